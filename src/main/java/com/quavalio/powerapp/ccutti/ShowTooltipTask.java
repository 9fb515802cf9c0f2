/*
 * Shows the permission dialog, then stores PREF_TOOLTIP as true as soon as showPermissionDialog
 * returns, whatever the user then chooses.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class ShowTooltipTask implements Runnable {

    final MainActivity.UiHandler owner;

    final PrefsHelper prefs;

    ShowTooltipTask(MainActivity.UiHandler owner, PrefsHelper prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        this.owner.activity.showPermissionDialog();
        this.prefs.putBoolean("PREF_TOOLTIP", true);
    }
}
