/*
 * Page client of the popup WebView that hands non-web links to other apps and shows the progress
 * bar only while a page loads.
 */
package com.quavalio.powerapp.ccutti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SharePopupWebViewClient extends WebViewClient {


    
    final ShareChromeClient outer;

    SharePopupWebViewClient(ShareChromeClient client) {
        this.outer = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled;
        if(url == null || !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                this.outer.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            handled = true;
            return handled;
        }

        // Web URLs fall through to the default handling, so the popup loads them itself.
        handled = super.shouldOverrideUrlLoading(view, url);
        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.outer.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // INVISIBLE hides the bar but keeps its layout space.
        this.outer.activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
