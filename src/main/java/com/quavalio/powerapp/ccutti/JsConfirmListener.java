/*
 * Same confirm-then-dismiss handling as JsConfirmDialogListener: a view click confirms the stored
 * JsResult and then closes the stored dialog.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Dialog;
import android.view.View;
import android.webkit.JsResult;

class JsConfirmListener implements View.OnClickListener {

    final ActivityHolder owner;

    final JsResult result;
    final Dialog dialog;

    JsConfirmListener(ActivityHolder owner, JsResult result, Dialog dialog) {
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
