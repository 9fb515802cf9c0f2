/*
 * OK-button handler for a JavaScript confirm dialog from DeliveryChromeClient; confirming the
 * JsResult makes the page's confirm() call return true.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.webkit.JsResult;

class DeliveryConfirmOkListener implements android.content.DialogInterface.OnClickListener {


    
    final DeliveryChromeClient owner;
    final JsResult result;

     DeliveryConfirmOkListener(DeliveryChromeClient client, JsResult result) {
        this.owner = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
