/*
 * Loads the creating LogoutBridge's url into the static main web view; LogoutBridge posts it one
 * second after logout.
 */
package com.quavalio.powerapp.ccutti;

class LoadUrlAfterLogout implements Runnable {

    final LogoutBridge parent;

    LoadUrlAfterLogout(LogoutBridge parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(parent.url);
    }
}
