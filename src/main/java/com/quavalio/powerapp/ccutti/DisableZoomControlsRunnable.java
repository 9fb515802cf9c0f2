/*
 * Hides the zoom buttons on the shared main WebView, as a Runnable that can be posted to run
 * later.
 */
package com.quavalio.powerapp.ccutti;

class DisableZoomControlsRunnable implements Runnable {

    final MainActivity activity;

    DisableZoomControlsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.getSettings().setDisplayZoomControls(false);
    }
}
