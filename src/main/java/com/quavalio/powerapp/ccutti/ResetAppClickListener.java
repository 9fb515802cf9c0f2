/*
 * Dialog button listener that resets MainActivity's stored domain and intro image choice to null
 * and runs intro image preloading again. It then sets the static minimum app version to "0",
 * dismisses the dialog and closes the activity.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class ResetAppClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper preferences = new PrefsHelper(activity);

        preferences.putString("PREF_NEW_DOMAIN", null);
        preferences.putString("PREF_INTRO_RANDOM_IMG",null);
        AppUtil.preloadIntroImages(activity);

        // minAppVersion is a static field, so "0" stays in effect for the rest of the process.
        AppConfig.minAppVersion = "0";

        dialog.dismiss();
        activity.finish();
    }
}
