/*
 * Refreshes the screen for a page change: sends message 1 to a new NavigationListener, refreshes
 * the screen, then updates the alim buttons.
 */
package com.quavalio.powerapp.ccutti;

class LoadUrlTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    final String url;

    LoadUrlTask(MainActivity.AndroidBridge owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        this.owner.activity.new NavigationListener().sendEmptyMessage(1);
        this.owner.activity.refreshScreen();
        // Skipped until layoutInitialized is set; url is used only here and is not loaded.
        if (this.owner.activity.layoutInitialized) {
            this.owner.activity.updateAlimButtons(url);
        }
    }
}
