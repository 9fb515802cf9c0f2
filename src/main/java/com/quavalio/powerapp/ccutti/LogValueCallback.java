/*
 * Receives an evaluateJavascript result, which WebView delivers as a JSON-encoded String, and
 * writes it at DEBUG level through AppUtil.log behind a fixed prefix.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class LogValueCallback implements ValueCallback {

    final MainActivity activity;

    LogValueCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object o) {
        logValue((String) o);
    }

    /**
     * evaluateJavascript() 결과값을 디버그 로그로 출력한다.
     * @param value JavaScript 실행 결과
     */
    public void logValue(String value) {
        AppUtil.log(AppUtil.LogLevel.DEBUG, "mValueCallback onReceiveValue : " + value);
    }
}
