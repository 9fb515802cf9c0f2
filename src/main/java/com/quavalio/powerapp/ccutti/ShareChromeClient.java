/*
 * Serves the page's requests to open a new window in ShareActivity by building a second WebView in
 * place of the main one. The popup is stored as historyWebView, given its own chrome and page
 * clients, added to the base frame, and handed back to the engine through the WebViewTransport.
 */
package com.quavalio.powerapp.ccutti;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

class ShareChromeClient extends WebChromeClient {

    
    final ShareActivity activity;

    ShareChromeClient(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Each request replaces historyWebView with a new instance set up like a full browser
        // view: JavaScript, DOM storage and nested windows are on, and cache mode 2 is
        // LOAD_NO_CACHE.
        this.activity.historyWebView = new WebView(this.activity);
        this.activity.historyWebView.getSettings().setAllowFileAccess(true);
        this.activity.historyWebView.getSettings().setDatabaseEnabled(true);
        this.activity.historyWebView.getSettings().setJavaScriptEnabled(true);
        this.activity.historyWebView.getSettings().setDomStorageEnabled(true);
        this.activity.historyWebView.getSettings().setCacheMode(2);
        this.activity.historyWebView.getSettings().setSupportMultipleWindows(true);
        this.activity.historyWebView.getSettings().setAppCacheEnabled(true);
        this.activity.historyWebView.getSettings().setUseWideViewPort(true);
        this.activity.historyWebView.getSettings().setBuiltInZoomControls(true);
        this.activity.historyWebView.getSettings().setDisplayZoomControls(false);
        this.activity.historyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.activity.historyWebView.setWebChromeClient(new SharePopupChromeClient(this));
        this.activity.historyWebView.setWebViewClient(new SharePopupWebViewClient(this));
        WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
        // The main view is hidden rather than removed, so only the popup is visible.
        this.activity.webView.setVisibility(View.GONE);
        ((FrameLayout)this.activity.findViewById(R.id.base_frame)).addView(this.activity.historyWebView);
        // The transport must receive the new view before sendToTarget, and returning true confirms
        // that a window was created.
        transport.setWebView(this.activity.historyWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
