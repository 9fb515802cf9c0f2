package com.quavalio.powerapp.ccutti;

/**
 * Closes the open window: the child window if one is open, else the popup, in the order the back key closes them.
 */
class CloseWindowTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    CloseWindowTask(MainActivity.AndroidBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity activity = this.owner.activity;
        if (activity.isPopupShowing && activity.isLoggedIn && activity.childWebView != null) {
            activity.childWebView.closeWindow();
        } else if (activity.isPopupShowing && activity.popupWebView != null) {
            activity.popupWebView.closeWindow();
        }
    }
}
