/*
 * Dismisses whichever dialog it is attached to, whatever the button index. The activity reference
 * is stored but not read here.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

/**
 * 다이얼로그 버튼 클릭 시 다이얼로그를 닫는다.
 */
class JoinClosedOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    JoinClosedOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
