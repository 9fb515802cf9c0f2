/*
 * Fills the user name and id text views from stored prefs, but only when the settings map holds
 * "Y" for menuUserInfoKey.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class UserNameRefreshTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    final PrefsHelper prefs;

    UserNameRefreshTask(MainActivity.AndroidBridge owner, PrefsHelper prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        if (AppConfig.settingsMap.get(AppConfig.menuUserInfoKey).equals("Y")) {
            // The id is wrapped in parentheses: id abc shows as (abc), a missing one as ().
            owner.activity.userNameText.setText(prefs.getString("PREF_USER_NAME", "") + "");
            owner.activity.userIdText.setText("(" + prefs.getString("PREF_USER_ID", "") + ")");
        }
    }
}
