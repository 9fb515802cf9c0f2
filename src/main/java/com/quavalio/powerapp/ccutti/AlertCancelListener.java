/*
 * Dialog button handler that cancels the JavaScript dialog result it was built with, resolving the
 * pending script call with a negative answer.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertCancelListener implements DialogInterface.OnClickListener {
    final PopupActivityChromeClient chromeClient;
    final JsResult result;

    AlertCancelListener(PopupActivityChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a confirm() call this makes the script receive false and unblocks the page.
        result.cancel();
    }
}
