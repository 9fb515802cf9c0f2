/*
 * Loads the start page into the static main web view, using the one-time key from AppState as the
 * URL when one is set.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;

class LoadHomeTask implements Runnable {

    final MainActivity.NavigationListener owner;

    LoadHomeTask(MainActivity.NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String mOneTimeKey = AppState.getInstance().getOneTimeKey();
        // A null or empty key falls back to homeUrl with m/main.html appended as is, with no
        // separator added.
        if (mOneTimeKey == null || mOneTimeKey.length() == 0) {
            mOneTimeKey = AppConfig.homeUrl + "m/main.html";
        }
        MainActivity.mainWebView.loadUrl(mOneTimeKey);
    }
}
