/*
 * Hides badgeText and loginLayout. Then, by the menuUserInfoKey setting, either shows the saved
 * user name and id, or hides those parts and shows layoutLogin. contentLayout2 is shown in both
 * cases.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

/**
 * 로딩 뷰를 숨기고, 로그인 상태 설정값에 따라 저장된 사용자 이름과 아이디 또는 폴백 화면을 표시한다.
 */
class UserInfoRunnable implements Runnable {
    final MainActivity activity;
    final PrefsHelper prefs;

    UserInfoRunnable(MainActivity activity, PrefsHelper prefsHelper) {
        this.activity = activity;
        this.prefs = prefsHelper;
    }

    @Override
    public void run() {
        this.activity.badgeText.setVisibility(View.GONE);
        this.activity.loginLayout.setVisibility(View.GONE);
        if (AppConfig.settingsMap.get(AppConfig.menuUserInfoKey).equals("Y")) {
            this.activity.firstTabLayout.setVisibility(View.VISIBLE);
            this.activity.contentFrame.setVisibility(View.VISIBLE);
            this.activity.userNameText.setText("" + this.prefs.getString("PREF_USER_NAME", ""));
            // The id is wrapped in parentheses, so abc shows as (abc), and with no saved id the
            // empty default shows as ().
            this.activity.userIdText.setText("(" + this.prefs.getString("PREF_USER_ID", "") + ")");
        } else {
            this.activity.firstTabLayout.setVisibility(View.GONE);
            this.activity.contentFrame.setVisibility(View.GONE);
            if (this.activity.layoutLogin != null) {
                this.activity.layoutLogin.setVisibility(View.VISIBLE);
            }
        }
        this.activity.contentLayout2.setVisibility(View.VISIBLE);
    }
}
