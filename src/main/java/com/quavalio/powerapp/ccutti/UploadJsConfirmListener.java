/*
 * Confirms the stored JsResult on click, whatever button index arrives. onJsConfirm attaches it to
 * the OK button, and the host client is kept but not read here.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a JavaScript dialog with confirm, whichever button this listener is attached to.
 */
class UploadJsConfirmListener implements DialogInterface.OnClickListener {
    final UploadWebChromeClient host;
    final JsResult result;

    UploadJsConfirmListener(UploadWebChromeClient host, JsResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
