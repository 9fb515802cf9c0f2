/*
 * Chrome client of the popup WebView: it mirrors load progress (0 to 100) onto the activity's
 * progress bar, and when the page closes its window the whole ShareActivity finishes.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SharePopupChromeClient extends WebChromeClient {

    
    final ShareChromeClient outer;

    SharePopupChromeClient(ShareChromeClient client) {
        this.outer = client;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        this.outer.activity.progressBar.setProgress(progress);
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
        this.outer.activity.finish();
    }
}
