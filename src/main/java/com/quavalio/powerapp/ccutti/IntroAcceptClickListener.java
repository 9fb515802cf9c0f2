/*
 * Handles acceptance of the permission guide on IntroActivity.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class IntroAcceptClickListener implements View.OnClickListener {

    
    final IntroActivity activity;
    final PrefsHelper permissions;

     IntroAcceptClickListener(IntroActivity introActivity, PrefsHelper prefsHelper) {
        this.activity = introActivity;
        this.permissions = prefsHelper;
    }

    @Override
    public void onClick(View v) {
        // The acceptance is saved under the "permission" key first; the guide is then hidden, and
        // only after that are runtime permissions checked.
        this.permissions.putBoolean("permission", true);
        this.activity.hidePermissionGuide();
        this.activity.checkPermissions();
    }
}
