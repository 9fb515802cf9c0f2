/*
 * Dialog button handler for the popup WebView that confirms a JavaScript alert result, letting the
 * page continue past alert().
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PopupOkListener implements DialogInterface.OnClickListener {
    final PopupWebviewChromeClient chromeClient;
    final JsResult result;

    PopupOkListener(PopupWebviewChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Alert has no answer, so confirming only releases the waiting script.
        result.confirm();
    }
}
