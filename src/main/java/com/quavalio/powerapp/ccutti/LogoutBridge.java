/*
 * Runs a logout only when agreed is "Y": if AppState reports isLoading, the stored user id and
 * name are blanked, auto-login cleared if it was "Y", and the alert popup state reset. Loading is
 * then set to false and LoadUrlAfterLogout is posted to load url one second later. Any other
 * agreed value changes nothing beyond logging.
 */
package com.quavalio.powerapp.ccutti;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class LogoutBridge implements Runnable {

    final MainActivity.AndroidBridge owner;

    final String agreed;
    final String url;

    LogoutBridge(MainActivity.AndroidBridge owner, String agreed, String url) {
        this.owner = owner;
        this.agreed = agreed;
        this.url = url;
    }

    @Override
    public void run() {
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout2 ++");

        if (agreed.equals("Y")) {
            if (AppState.getInstance().isLoading()) {
                PrefsHelper prefs = new PrefsHelper(owner.activity);
                prefs.putString("PREF_USER_ID", "");
                prefs.putString("PREF_USER_NAME", "");
                if (prefs.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y")) {
                    prefs.putString("PREF_AUTOLOGIN_VALUE", "");
                }
                owner.activity.resetAlertPopupState();
            }

            // Reset only after the check above, which reads the flag this line clears.
            AppState.getInstance().setLoading(false);
           new Handler().postDelayed(new LoadUrlAfterLogout(this), 1000L);

        }
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout2 --");
    }

    @JavascriptInterface
    public void powerappAgree(String s) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappAgree ++" + s);
    }
}
