/*
 * Chrome client for the push history WebView that holds its activity but overrides no
 * WebChromeClient behaviour.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.WebChromeClient;

class PushHistoryChromeClient extends WebChromeClient {
    final PushHistoryActivity activity;

    PushHistoryChromeClient(PushHistoryActivity activity) {
        this.activity = activity;
    }
}
