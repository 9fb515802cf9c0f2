/*
 * Closes the dialog, opens the mobile home page in Chrome, then finishes this activity.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavalio.powerapp.ccutti.util.AppConfig;

/**
 * 다이얼로그 버튼 클릭 시 Google Chrome 앱으로 모바일 페이지를 열고 현재 액티비티를 종료한다.
 */
class ChromeOpenClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ChromeOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.homeUrl + "m/"));
        // setPackage limits the VIEW intent to the Chrome package instead of letting the system
        // pick a browser.
        intent.setPackage("com.android.chrome");
        this.activity.startActivity(intent);
        // finish runs after startActivity, so the page is handed off before this screen closes.
        this.activity.finish();
    }
}
