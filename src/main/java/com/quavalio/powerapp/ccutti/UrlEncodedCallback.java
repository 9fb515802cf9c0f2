/*
 * Takes the string result of a WebView script, strips every double quote, URL-encodes it as UTF-8
 * and starts a BasketInfoTask on the main activity with the device ID, app name, encoded text and
 * "Y".
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UrlEncodedCallback implements ValueCallback {
    final MainActivity.DialogCallbacks host;

    UrlEncodedCallback(MainActivity.DialogCallbacks host) {
        this.host = host;
    }

    @Override
    public void onReceiveValue(Object o) {
        submitEncodedResult((String) o);
    }

    public void submitEncodedResult(String result) {
        AppUtil.log(AppUtil.LogLevel.DEBUG, "================= onReceiveValue : " + result.replaceAll("\"", ""));
        // For example, a result of "a b" with its quotes becomes a b, and a+b after encoding.
        String urlEnc = result.replaceAll("\"", "");
        try {
            urlEnc = URLEncoder.encode(urlEnc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        host.activity.new BasketInfoTask(host.activity, AppUtil.getDeviceId2(host.activity), AppConfig.appName, urlEnc, "Y").execute(new Void[0]);
    }
}
