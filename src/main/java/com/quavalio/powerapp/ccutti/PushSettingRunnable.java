/*
 * Opens PushHistoryActivity with request code 1000 when the adultTypeKey setting is "N". Otherwise
 * it sets isNotificationEnabled and runs checkPowerappLoginState in the main WebView, logging the
 * result through scriptResultLogger.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * 설정값이 "N"이면 푸시 내역 화면을 띄우고, 아니면 웹뷰에서 로그인 상태 확인 스크립트를 실행한다.
 */
class PushSettingRunnable implements Runnable {
    final MainActivity activity;

    PushSettingRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any value other than "N" takes the script path; the key must be present or equals throws
        // on null.
        if (AppConfig.settingsMap.get(AppConfig.adultTypeKey).equals("N")) {
            Intent intent = new Intent(this.activity, PushHistoryActivity.class);
            this.activity.startActivityForResult(intent, 1000);
        } else {
            this.activity.isNotificationEnabled = true;
            AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();", this.activity.scriptResultLogger);
        }
    }
}
