/*
 * Dialog button listener with an empty body, so a press has no effect beyond the dialog's own
 * dismissal.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity owner;

    EmptyDialogClickListener(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
