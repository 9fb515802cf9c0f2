/*
 * Accepts a value delivered to a WebView value callback for CommonWebView and discards it; the
 * String cast is the only work done.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;

class CommonValueCallback implements ValueCallback {

    
    final CommonWebView view;

    CommonValueCallback(CommonWebView view) {
        this.view = view;
    }

    @Override
    public void onReceiveValue(Object value) {
        this.onValueReceived((String)value);
    }

    public void onValueReceived(String value) {
    }
}
