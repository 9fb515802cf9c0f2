/*
 * Click handler for a dialog button raised by BlankActivity's upload result handling; pressing it
 * only dismisses the dialog and takes no further action.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class BlankDialogListener implements android.content.DialogInterface.OnClickListener {


    
    final BlankActivity.UploadResultHandler owner;

    BlankDialogListener(BlankActivity.UploadResultHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
