/*
 * Dialog button listener that cancels the pending JsResult so the page's dialog call returns as
 * cancelled; it makes no dismiss call itself.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsDialogCancelListener implements DialogInterface.OnClickListener {

    final UploadWebChromeClient owner;

    final JsResult result;

    JsDialogCancelListener(UploadWebChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
