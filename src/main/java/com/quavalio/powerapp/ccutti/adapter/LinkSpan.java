/*
 * A URL span that replaces Linkify's default span, so tapping a link clicks the adapter's
 * triggerView and then loads the URL in the shared WebView instead of handing it to another app.
 */
package com.quavalio.powerapp.ccutti.adapter;

import android.text.style.URLSpan;
import android.view.View;

import com.quavalio.powerapp.ccutti.util.AppState;

class LinkSpan extends URLSpan {
    final PushHistoryAdapter adapter;
    final String url;
    LinkSpan(PushHistoryAdapter adapter, String spanUrl, String url) {
        super(spanUrl);
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        adapter.triggerView.performClick();
        AppState.getInstance().getWebView().loadUrl(url);
    }
}
