/*
 * Dialog button listener built around a LoginActivity.CheckInviteTask; its onClick body is empty,
 * so pressing the button runs no code here.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class DismissNoticeClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.CheckInviteTask state;

    DismissNoticeClickListener(LoginActivity.CheckInviteTask state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
