/*
 * Dialog button listener that cleans the given keyword for KeywordActivity, puts the result in the
 * input field, and moves the cursor to the end.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class SanitizeClickListener implements DialogInterface.OnClickListener {
    final KeywordActivity activity;
    final String keyword;

    SanitizeClickListener(KeywordActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String disallowed = "[^가-힣xfe0-9a-zA-Z\\s]";      //별,초성중성,이모티콘
        // Drops every character outside the allowed class, then every space, then trims any
        // whitespace left at the ends. Example: " ab c! " becomes "abc".
        String text = keyword.replaceAll(disallowed,"").replace(" ","").trim();
        activity.inputEdit.setText(text);
        activity.inputEdit.setSelection(activity.inputEdit.length());
    }
}
