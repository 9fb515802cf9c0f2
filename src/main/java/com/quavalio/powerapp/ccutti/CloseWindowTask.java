package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * Runs window.close() in the main web view, which triggers the page's own close handling.
 */
class CloseWindowTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    CloseWindowTask(MainActivity.AndroidBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtil.evaluateScript(this.owner.activity.mainWebView, "javascript:window.close();", this.owner.activity.mUpload2);
    }
}
