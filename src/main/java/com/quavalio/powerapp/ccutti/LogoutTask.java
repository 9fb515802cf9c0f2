/*
 * Clears the signed-in user: when AppState reports isLoading, the stored user id and name are
 * blanked, auto-login cleared if it was "Y", and the alert popup state reset. Unlike LogoutBridge
 * it needs no agreement and loads no page.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class LogoutTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    LogoutTask(MainActivity.AndroidBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout ++");

        if (AppState.getInstance().isLoading()) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "is Login");
            PrefsHelper prefs = new PrefsHelper(this.owner.activity);
            prefs.putString("PREF_USER_ID", "");
            prefs.putString("PREF_USER_NAME", "");
            if (prefs.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y")) {
                prefs.putString("PREF_AUTOLOGIN_VALUE", "");
            }
            this.owner.activity.resetAlertPopupState();
        }

        // Reset after the check so the check sees the prior value; runs even when nothing was
        // cleared.
        AppState.getInstance().setLoading(false);
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout --");
    }
}
