/*
 * Dialog button handler that closes whichever dialog was clicked, holding a reference to the main
 * activity's dialog callbacks host.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.DialogCallbacks host;

    DismissDialogListener(MainActivity.DialogCallbacks host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
