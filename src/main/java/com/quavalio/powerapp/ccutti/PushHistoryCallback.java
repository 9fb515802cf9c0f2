/*
 * Receives a value from a WebView value callback for PushHistoryActivity and discards it after
 * casting it to a String.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;

class PushHistoryCallback implements ValueCallback {

    
    final PushHistoryActivity activity;

    PushHistoryCallback(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        this.onValueReceived((String)value);
    }

    public void onValueReceived(String value) {
    }
}
