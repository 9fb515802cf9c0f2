/*
 * Dialog button handler for the popup WebView that confirms the JavaScript result it was built
 * with, giving the script a positive answer.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PopupConfirmListener implements DialogInterface.OnClickListener {
    final PopupWebviewChromeClient chromeClient;
    final JsResult result;

    PopupConfirmListener(PopupWebviewChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a confirm() call the script receives true and the page continues.
        result.confirm();
    }
}
