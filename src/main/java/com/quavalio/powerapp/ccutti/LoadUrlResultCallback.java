/*
 * Result callback for MainActivity's daily dialog. It clears the activity's dialog reference on
 * every result, and only when the result is "Y" does it load the configured popup link in the
 * shared static main WebView with an extra PowerApp header.
 */
package com.quavalio.powerapp.ccutti;

import java.util.HashMap;
import java.util.Map;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.CallbackHolder;

class LoadUrlResultCallback implements CallbackHolder.ResultCallback {
    final MainActivity activity;

    LoadUrlResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        activity.dailyDialog = null;
        // A null result throws here, after the dialog reference is already cleared.
        if(result.equals("Y")) {
            String homeUrl = AppConfig.settingsMap.get(AppConfig.popupLinkKey);
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("PowerApp", "PowerApp");
            MainActivity.mainWebView.loadUrl(homeUrl, extraHeaders);
        }
    }
}
