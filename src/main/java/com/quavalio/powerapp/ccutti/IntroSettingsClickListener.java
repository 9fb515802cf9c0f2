/*
 * Opens the system details page for this app, built from a package: URI with the activity's own
 * package name, so the user can change its permissions there.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class IntroSettingsClickListener implements View.OnClickListener {


    
    final IntroActivity activity;

     IntroSettingsClickListener(IntroActivity destination) {
        this.activity = destination;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
