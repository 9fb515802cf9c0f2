/*
 * Opens PushHistoryActivity for a result when session.isLoading() is true or the adultTypeKey
 * setting is "N". Otherwise it sets isNotificationEnabled on the activity and runs
 * checkPowerappLoginState in the main WebView, with the result going to scriptResultLogger.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * 로그인 상태면 푸시 내역 화면을 띄운다. 아니면 설정값에 따라 푸시 내역 화면을 띄우거나
 * 웹뷰에서 로그인 상태 확인 스크립트를 실행한다.
 */
class LoginCheckRunnable implements Runnable {
    final MainActivity activity;
    final AppState session;

    LoginCheckRunnable(MainActivity activity, AppState session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void run() {
        if (!this.session.isLoading()) {
            // adultTypeKey must be present in settingsMap; a missing key returns null and equals
            // would throw.
            if (AppConfig.settingsMap.get(AppConfig.adultTypeKey).equals("N")) {
                Intent intent = new Intent(this.activity, PushHistoryActivity.class);
                // Request code 1000 identifies this launch when the result returns to the
                // activity.
                this.activity.startActivityForResult(intent, 1000);
            } else {
                this.activity.isNotificationEnabled = true;
                AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();", this.activity.scriptResultLogger);
            }
        } else {
            Intent intent2 = new Intent(this.activity, PushHistoryActivity.class);
            this.activity.startActivityForResult(intent2, 1000);
        }
    }
}
