/*
 * Loads url into the static MainActivity.mainWebView with the headers map passed through
 * unchanged. The WebView is read at run time, not at construction.
 */
package com.quavalio.powerapp.ccutti;

import java.util.Map;

/**
 * Posted to load a URL with extra request headers into the shared main WebView; the host reference
 * is kept but not used here.
 */
class HeaderUrlLoadRunnable implements Runnable {
    final MainActivity.DialogCallbacks host;
    final String url;
    final Map headers;

    HeaderUrlLoadRunnable(MainActivity.DialogCallbacks host, String url, Map headers) {
        this.host = host;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(url, headers);
    }
}
