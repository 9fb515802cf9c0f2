/*
 * Exit-confirmation button handler: it first records in the shared AppState that the menu is open,
 * then finishes the activity held by ShareMenuListener.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

import com.quavalio.powerapp.ccutti.util.AppState;

class ExitDialogListener implements android.content.DialogInterface.OnClickListener {

    
    final ShareMenuListener owner;

    ExitDialogListener(ShareMenuListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.getInstance().setMenuOpen(true);
        this.owner.activity.finish();
    }
}
