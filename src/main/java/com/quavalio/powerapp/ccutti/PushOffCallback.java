/*
 * Turns push notifications off once the user agrees in an AgreeDialog. It switches the toggle
 * image, hides the banner and three alim layouts, and stores "N" on the activity and in
 * preferences. Then it updates the server and the token, shows a toast and refreshes the screen.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.AgreeDialog;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;

/**
 * 알림 해제에 동의했을 때 실행된다.
 *
 * PREF_ALIM_VALUE를 "N"으로 저장하고, 토글을 OFF 이미지로 바꾸며 관련 뷰를 숨긴다.
 * 로그인된 경우 AlimSetTask로 서버 설정도 변경하고, UpdateTokenTask를 실행한 뒤 안내 메시지를 표시한다.
 */
class PushOffCallback implements AgreeDialog.AgreeListener {
    final MainActivity activity;
    final String message;

    PushOffCallback(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onAgree() {
        PrefsHelper prefs = new PrefsHelper(this.activity);
        // The format adds a line with the shop name and then the message in parentheses, e.g. shop
        // A and message B give "A (B)" under the resource text.
        String format = this.activity.getString(R.string.push_off_toast_msg) + "\n%s (%s)";
        if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
            this.activity.alimToggle.setImageResource(R.drawable.toggle_off);
        } else {
            this.activity.alimToggle.setImageResource(R.drawable.toggle_off);
        }
        this.activity.setBannerVisible(false);
        this.activity.alimValue = "N";
        // alimValue must be "N" before the tasks below, since both are handed that value.
        prefs.putString("PREF_ALIM_VALUE", "N");
        this.activity.alimDetailLayout.setVisibility(View.GONE);
        this.activity.alimMannerLayout.setVisibility(View.GONE);
        this.activity.alimExtraLayout.setVisibility(View.GONE);
        // The AlimSetTask server change runs only when isLoading() is true; UpdateTokenTask runs
        // either way.
        if (AppState.getInstance().isLoading()) {
            AlimSetTask task = new AlimSetTask(this.activity, false);
            // The server update runs in the background without blocking the calling thread.
            task.execute(new String[]{this.activity.alimValue});
        }
        new UpdateTokenTask(this.activity, this.activity.alimValue).execute(new Void[0]);
        String toastMsg = String.format(format, new Object[]{AppConfig.settingsMap.get(AppConfig.shopNameKey), this.message});
        AppUtil.showToast(this.activity, toastMsg);
        this.activity.refreshScreen();
    }
}
