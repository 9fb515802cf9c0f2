/*
 * Page client of ShareActivity's main WebView that sends links with schemes other than http and
 * https to outside apps and lets web links load in place.
 */
package com.quavalio.powerapp.ccutti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShareWebViewClient extends WebViewClient {

    
    final ShareActivity activity;

    ShareWebViewClient(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled;
        // A non-web URL starts an ACTION_VIEW intent. True is returned even if no app can take the
        // intent, so the WebView never tries to load that URL.
        if(url == null || !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no installed app handles this link
            }
            handled = true;
            return handled;
        }

        handled = super.shouldOverrideUrlLoading(view, url);
        return handled;
    }
}
