/*
 * Dialog button handler for the popup WebView that cancels the JavaScript result it was built
 * with, giving the script a negative answer.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PopupCancelListener implements DialogInterface.OnClickListener {
    final PopupWebviewChromeClient chromeClient;
    final JsResult result;

    PopupCancelListener(PopupWebviewChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a confirm() call the script receives false and the page continues.
        result.cancel();
    }
}
