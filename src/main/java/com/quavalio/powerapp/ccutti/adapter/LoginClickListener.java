/*
 * Handles the login button: it clicks triggerView, then loads homeUrl plus "m/login.html" in the
 * shared WebView. It ignores select mode.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.view.View;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;

class LoginClickListener implements View.OnClickListener {
    final PushHistoryAdapter adapter;
    LoginClickListener(PushHistoryAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        adapter.triggerView.performClick();
        AppState.getInstance().getWebView().loadUrl(AppConfig.homeUrl+"m/login.html");
    }
}
