/*
 * Dialog button listener built around a LoginActivity.CheckInviteTask; its onClick body is empty,
 * so a click runs no code here.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.CheckInviteTask state;

    CancelClickListener(LoginActivity.CheckInviteTask state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
