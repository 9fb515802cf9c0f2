package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * Tells the page the result of AppUtil.hasUsimOnReleaseBuild by calling return_powerapp_check_usim with 'Y'
 * when it is true and 'N' when it is false.
 */
class UsimCheckTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    UsimCheckTask(MainActivity.AndroidBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (AppUtil.hasUsimOnReleaseBuild(this.owner.activity)) {
            // The script goes to the static mainWebView.
            AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:return_powerapp_check_usim('Y');", this.owner.activity.scriptResultLogger);
        } else {
            AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:return_powerapp_check_usim('N');", this.owner.activity.scriptResultLogger);
        }
    }
}
