package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

/**
 * 팝업 버튼 클릭 시 동작이 없는 빈 리스너.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
