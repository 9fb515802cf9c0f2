package com.quavalio.powerapp.ccutti;

import java.util.Map;

/**
 * Same behaviour as HeaderUrlLoadRunnable: loads the given URL with the given headers into the shared
 * main WebView.
 */
class UrlLoadRunnableSecond implements Runnable {
    final MainActivity.DialogCallbacks host;
    final String url;
    final Map headers;

    UrlLoadRunnableSecond(MainActivity.DialogCallbacks host, String url, Map headers) {
        this.host = host;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(url, headers);
    }
}
