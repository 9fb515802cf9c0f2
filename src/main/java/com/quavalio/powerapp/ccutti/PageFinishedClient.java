/*
 * When any page finishes loading in a BlankActivity WebView, wraps the activity's prevButtonScript
 * in an immediately invoked function and runs it through AppUtil.evaluateScript, passing the
 * activity's barotalkCallback.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * Web view client which runs the activity's script on the page after load.
 */
class PageFinishedClient extends WebViewClient {
    final BlankActivity activity;

    PageFinishedClient(BlankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The superclass runs its default handling first, and only then is the script injected.
        super.onPageFinished(view, url);
        // Inside the function wrapper, variables the script declares stay out of the page's global
        // scope.
        AppUtil.evaluateScript(view,
                "javascript:(function() { " + activity.prevButtonScript + "})()",
                activity.barotalkCallback);
    }
}
