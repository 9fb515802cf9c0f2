/*
 * Dialog button handler that confirms the JavaScript dialog result it was built with, resolving
 * the pending script call with a positive answer.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertConfirmListener implements DialogInterface.OnClickListener {
    final PopupActivityChromeClient chromeClient;
    final JsResult result;

    AlertConfirmListener(PopupActivityChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a confirm() call this makes the script receive true and unblocks the page.
        result.confirm();
    }
}
