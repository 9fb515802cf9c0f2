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
            String s = activity.keywordEdit.getText().toString();
            if (activity.checkKeyword(s) == true) {
                activity.submitKeyword(s);
                activity.finishInput();
            }
            handled = true;
        }
        return handled;
    }
}
