package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a JavaScript dialog with confirm, whichever button this listener is attached to.
 */
class JsConfirmListener2 implements DialogInterface.OnClickListener {
    final UploadWebChromeClient host;
    final JsResult result;

    JsConfirmListener2(UploadWebChromeClient host, JsResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
