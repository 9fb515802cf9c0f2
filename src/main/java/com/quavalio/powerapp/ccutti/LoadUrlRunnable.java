/*
 * Runnable that loads its URL into MainActivity's static WebView and sets pendingLoad, but only
 * when the URL starts with "http", which also admits "https".
 */
package com.quavalio.powerapp.ccutti;

class LoadUrlRunnable implements Runnable {
    final MainActivity activity;
    final String url;

    LoadUrlRunnable(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (url.startsWith("http")) {
            MainActivity.mainWebView.loadUrl(url);
            activity.pendingLoad = true;
        }
    }
}
