/*
 * Dialog button listener that closes the dialog that delivered the click, whichever button was
 * pressed. It is created with a LoginActivity.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    DismissClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
