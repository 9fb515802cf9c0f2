/*
 * Receives a value from a WebView value callback for DeliveryActivity and writes it to the debug
 * log through AppUtil, with no other effect.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;

class DeliveryValueCallback implements ValueCallback {


    
    final DeliveryActivity activity;

    DeliveryValueCallback(DeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value is treated as a String before it is logged.
        this.logValue((String)value);
    }

    public void logValue(String value) {
        AppUtil.log(LogLevel.DEBUG, "mValueCallback onReceiveValue : " + value);
    }
}
