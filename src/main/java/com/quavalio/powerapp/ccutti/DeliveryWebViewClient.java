/*
 * Starts a new DeliveryLoadTask on the activity each time the WebView reports a finished page
 * load, passing along the WebView that finished loading.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DeliveryWebViewClient extends WebViewClient {

    
    final DeliveryActivity activity;

     DeliveryWebViewClient(DeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.new DeliveryLoadTask(this.activity, view).execute(new Void[0]);
    }
}
