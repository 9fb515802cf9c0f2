package com.quavalio.powerapp.ccutti;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.AppConfig;

/**
 * 로그인 상태 설정값에 따라 게스트/회원/폴백 화면 표시를 전환한다.
 */
class LoginViewRunnable implements Runnable {
    final MainActivity activity;

    LoginViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Account info is hidden first and shown only by UserInfoRunnable.
        this.activity.contentFrame.setVisibility(View.GONE);
        // When the login state is "Y", both the guest and member views are shown here.
        if (AppConfig.settingsMap.get(AppConfig.menuUserInfoKey).equals("Y")) {
            this.activity.loginLayout.setVisibility(View.VISIBLE);
            this.activity.firstTabLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.firstTabLayout.setVisibility(View.GONE);
        this.activity.loginLayout.setVisibility(View.GONE);
        // layoutLogin may not exist in every layout, so it is checked for null.
        if (this.activity.layoutLogin != null) {
            this.activity.layoutLogin.setVisibility(View.VISIBLE);
        }
    }
}
