/*
 * Loads homeUrl with m/simple_review.html appended into the static main web view, replacing the
 * page it shows.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppConfig;

class LoadReviewPageTask implements Runnable {

    final MainActivity.NavigationListener owner;

    LoadReviewPageTask(MainActivity.NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + "m/simple_review.html");
    }
}
