/*
 * Handler for the neutral button of the keyword length warning; pressing it only dismisses the
 * dialog and leaves the text unchanged.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class KeywordLimitDialogListener implements android.content.DialogInterface.OnClickListener {


    
    final KeywordTextWatcher owner;

     KeywordLimitDialogListener(KeywordTextWatcher watcher) {
        this.owner = watcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
