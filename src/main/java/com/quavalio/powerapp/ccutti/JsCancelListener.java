/*
 * View click listener for a custom JavaScript dialog's cancel button, answering the pending
 * JsResult with cancel and then dismissing the dialog.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Dialog;
import android.view.View;
import android.webkit.JsResult;

class JsCancelListener implements View.OnClickListener {

    final ActivityHolder owner;

    final JsResult result;
    final Dialog dialog;

    JsCancelListener(ActivityHolder owner, JsResult result, Dialog dialog) {
        this.owner = owner;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Answering the result lets the page's waiting dialog call return.
        result.cancel();
        dialog.dismiss();
    }
}
