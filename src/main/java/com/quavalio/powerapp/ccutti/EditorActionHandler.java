/*
 * Handles the soft keyboard's Done action for a KeywordActivity input field. It reads the field's
 * text and, if the activity's validateKeyword accepts it, adds it as a keyword and hides the
 * keyboard.
 */
package com.quavalio.powerapp.ccutti;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorActionHandler implements OnEditorActionListener {
    final KeywordActivity activity;

    EditorActionHandler(KeywordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String s = activity.inputEdit.getText().toString();
            if (activity.validateKeyword(s) == true) {
                activity.addKeyword(s);
                activity.hideKeyboard();
            }
            // Done counts as consumed even when validation rejects the text, so the IME's default
            // Done handling never runs; any other action returns false.
            handled = true;
        }
        return handled;
    }
}
