/*
 * Receives the value from a WebView script evaluation and feeds it back to the page. It builds a
 * javascript: call to window.android.processContent with the mk_totalprice element's HTML,
 * MSLOG_var and the received value, then evaluates it on the same WebView with the main activity's
 * result logger.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class PriceScriptCallback implements ValueCallback {
    final MainActivity.DialogCallbacks host;
    final WebView webView;

    PriceScriptCallback(MainActivity.DialogCallbacks host, WebView webView) {
        this.host = host;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(Object o) {
        sendPriceToPage((String) o);
    }

    public void sendPriceToPage(String price) {
        AppUtil.log(AppUtil.LogLevel.DEBUG, "================= onReceiveValue : " + price);
        String js = "javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var,";
        // A null value is treated as empty before being appended as the last argument.
        if (price == null) {
            price = "";
        }
        js += price + ");";
        AppUtil.evaluateScript(webView, js, host.activity.scriptResultLogger);
    }
}
