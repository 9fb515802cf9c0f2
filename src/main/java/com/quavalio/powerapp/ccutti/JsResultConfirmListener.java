/*
 * Dialog button handler that confirms a JavaScript dialog's JsResult, letting the page's script
 * continue.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsResultConfirmListener implements DialogInterface.OnClickListener {

    final UploadWebChromeClient outer;
    final JsResult result;

    JsResultConfirmListener(UploadWebChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        result.confirm();
    }
}
