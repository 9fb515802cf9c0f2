/*
 * Handles a back request: loads the URL held as the push token when one is set, and otherwise
 * steps back in the main web view's history.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

class GoBackTask implements Runnable {

    final MainActivity.NavigationListener owner;

    GoBackTask(MainActivity.NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String backUrl = AppState.getInstance().getPushToken();
        // A null or empty token means history navigation; with no history to go back to, nothing
        // happens.
        if (backUrl == null || backUrl.length() == 0) {
            if (MainActivity.mainWebView.canGoBack()) {
                this.owner.activity.handleBackNavigation();
            }
        } else {
            AppUtil.log(AppUtil.LogLevel.ERROR, "backurl : " + backUrl);
            MainActivity.mainWebView.loadUrl(backUrl);
        }
    }
}
