/*
 * Runnable that scrolls the shared static main WebView back to its top-left corner when run.
 */
package com.quavalio.powerapp.ccutti;

class ScrollToTopRunnable implements Runnable {
    final MainActivity.DialogCallbacks host;

    ScrollToTopRunnable(MainActivity.DialogCallbacks host) {
        this.host = host;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.scrollTo(0, 0);
    }
}
