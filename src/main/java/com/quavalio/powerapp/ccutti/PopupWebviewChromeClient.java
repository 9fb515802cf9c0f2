/*
 * Chrome client for the popup WebView screen: it supplies a progress view for video loading, shows
 * full-screen custom views over the whole window, and turns JavaScript alert and confirm into
 * AlertDialogs. Full-screen state lives on the PopupWebview host, where this class sets
 * loadingView, customView, customViewContainer and customViewCallback, while onHideCustomView
 * hands teardown to the host's hideCustomView.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlertDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

class PopupWebviewChromeClient extends WebChromeClient {
    final PopupWebview webview;

    PopupWebviewChromeClient(PopupWebview webview) {
        this.webview = webview;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once and cached on the host, so later calls return the same view.
        if (webview.loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(webview);
            webview.loadingView = inflater.inflate(R.layout.custom_progress_dialog, null);
        }
        return webview.loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Below API 14 only the superclass call runs, so no full-screen view is attached.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A full-screen view is already up, so the new one is refused by reporting it hidden
            // at once.
            if (webview.customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Show the full-screen view in a container on top of the window's decor view
            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout decorView = (FrameLayout) webview.getWindow().getDecorView();
            // A new container is made for each show; the view fills it and it fills the decor
            // view, both with the MATCH_PARENT params above.
            webview.customViewContainer = new PopupWebview.TouchBlockingFrameLayout(webview);
            webview.customViewContainer.addView(view, coverParams);
            decorView.addView(webview.customViewContainer, coverParams);

            // Set only after attaching, so a non-null customView means a full-screen view is on
            // screen and triggers the refusal check above.
            webview.customView = view;
            webview.customViewCallback = callback;
        }
    }

    @Override
    public void onHideCustomView() {
        // Removal of the container and use of the saved callback are left to the host.
        webview.hideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog dlg = new AlertDialog.Builder(webview)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new PopupOkListener(this, result))
                .setCancelable(false)
                .create();
        dlg.show();
        // True means this client shows the dialog and PopupOkListener resolves the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK confirms and Cancel cancels the same result; the dialog cannot be dismissed any other
        // way, so one of them always answers the script.
        AlertDialog dlg = new AlertDialog.Builder(webview)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new PopupConfirmListener(this, result))
                .setNegativeButton(android.R.string.cancel, new PopupCancelListener(this, result))
                .setCancelable(false)
                .create();
        dlg.show();
        return true;
    }
}
