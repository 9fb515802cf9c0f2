/*
 * Chrome client for DeliveryActivity that replaces the WebView's JavaScript alert and confirm
 * prompts with native AlertDialogs; each button passes the JsResult to a listener that confirms or
 * cancels it.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DeliveryChromeClient extends WebChromeClient {

    
    final DeliveryActivity activity;


    DeliveryChromeClient(DeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        (new AlertDialog.Builder(this.activity)).setMessage(message).setPositiveButton(android.R.string.ok, new DeliveryAlertOkListener(this, result)).setCancelable(false).create().show();
        // True means this client owns the dialog. With cancellation disabled, the user must tap
        // OK, so the JsResult is always confirmed.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        (new AlertDialog.Builder(this.activity)).setMessage(message).setPositiveButton(android.R.string.ok, new DeliveryConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new DeliveryConfirmCancelListener(this, result)).setCancelable(false).create().show();
        // OK maps to confirm(), making the page's confirm() return true, and Cancel maps to
        // cancel(), making it return false.
        return true;
    }
}
