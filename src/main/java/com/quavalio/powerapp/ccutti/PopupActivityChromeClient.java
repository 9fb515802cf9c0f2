/*
 * Replaces the WebView's built-in JavaScript alert and confirm popups with AlertDialogs owned by
 * the popup activity. Each handler builds a non-cancelable dialog whose buttons resolve the
 * JsResult through the Alert listener classes, so the script stays blocked until a button is
 * pressed.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PopupActivityChromeClient extends WebChromeClient {
    final PopupActivity activity;

    PopupActivityChromeClient(PopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new AlertOkListener(this, result))
                .setCancelable(false)
                .create();
        dlg.show();
        // Returning true tells WebView this client shows the dialog and will resolve result
        // itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK confirms and Cancel cancels the same result, and setCancelable(false) means back or
        // outside taps cannot leave it unresolved.
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new AlertConfirmListener(this, result))
                .setNegativeButton(android.R.string.cancel, new AlertCancelListener(this, result))
                .setCancelable(false)
                .create();
        dlg.show();
        return true;
    }
}
