/*
 * View click listener for a custom JavaScript dialog's confirm button: it confirms the pending
 * JsResult, which lets the page's dialog call return, and then dismisses the dialog.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Dialog;
import android.view.View;
import android.webkit.JsResult;

class JsConfirmDialogListener implements View.OnClickListener {

    final ActivityHolder owner;

    final JsResult result;
    final Dialog dialog;

    JsConfirmDialogListener(ActivityHolder owner, JsResult result, Dialog dialog) {
        this.owner = owner;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        result.confirm();
        dialog.dismiss();
    }
}
