/*
 * Dialog button handler that confirms the JavaScript alert result it was built with, so the page
 * can continue past alert().
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertOkListener implements DialogInterface.OnClickListener {
    final PopupActivityChromeClient chromeClient;
    final JsResult result;

    AlertOkListener(PopupActivityChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An alert has no answer, so confirming only releases the script that was waiting on it.
        result.confirm();
    }
}
