/*
 * Loads the my-page view with mypage_type=mym2mwrite, built by appending a fixed path and query to
 * homeUrl, into the static main web view.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppConfig;

class LoadMyPostWriteTask implements Runnable {

    final MainActivity.NavigationListener owner;

    LoadMyPostWriteTask(MainActivity.NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + "m/mypage.html?mypage_type=mym2mwrite");
    }
}
