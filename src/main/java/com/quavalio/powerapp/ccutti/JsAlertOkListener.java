/*
 * OK-button handler for a JavaScript alert dialog shown by CommonFileChooserClient; confirming the
 * JsResult releases the page script that is waiting on alert().
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements android.content.DialogInterface.OnClickListener {

    
    final CommonFileChooserClient owner;
    final JsResult result;

    JsAlertOkListener(CommonFileChooserClient client, JsResult result) {
        this.owner = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
