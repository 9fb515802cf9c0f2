/*
 * Evaluates the given script in the static main web view through AppUtil.evaluateScript, with the
 * activity's scriptResultLogger receiving the result.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class ScriptRunTask implements Runnable {

    final MainActivity.AndroidBridge owner;

    final String script;

    ScriptRunTask(MainActivity.AndroidBridge owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public void run() {
        AppUtil.evaluateScript(MainActivity.mainWebView, script, this.owner.activity.scriptResultLogger);
    }
}
