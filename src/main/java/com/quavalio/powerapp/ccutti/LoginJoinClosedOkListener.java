/*
 * Dismisses the dialog on any button index. The activity reference is kept but not read in this
 * class.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

/**
 * 다이얼로그 버튼 클릭 시 다이얼로그를 닫는다.
 */
class LoginJoinClosedOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LoginJoinClosedOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
