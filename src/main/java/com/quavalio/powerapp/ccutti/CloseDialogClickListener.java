/*
 * Dismisses the activity's permissionDialog on click; the dialog must already exist, since the
 * field is used directly.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

/**
 * 클릭 시 정보 다이얼로그를 닫는다.
 */
class CloseDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    CloseDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.permissionDialog.dismiss();
    }
}
