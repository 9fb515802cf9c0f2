/*
 * Turns a page's requests for a new window or a file picker into native actions on the activity
 * held by an ActivityHolder. When the main page opens a window, onCreateWindow hides the floating
 * image and the main web view. It builds and configures a ChildWebView with a bridge, its own
 * chrome and web clients and a download listener, puts it in a container, and hands it back
 * through the WebViewTransport. onCloseWindow restores the main view and the drawer, then removes
 * and destroys popupWebView. The file-chooser methods save the page's callback on the activity and
 * start an image picker for a result.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.ChildWebView;

class ChildChromeClient extends MainActivity.ChildWindowChromeBase {
    /**
     * Every method reads and writes the activity's views, flags and callback fields through this
     * holder, and the listeners built below reach it through this client.
     */
    final ActivityHolder host;

    ChildChromeClient(ActivityHolder holder, Activity activity) {
        // This is a qualified superclass constructor call: the base is an inner class of
        // MainActivity, so holder.activity supplies its enclosing instance.
        holder.activity.super(activity);
        this.host = holder;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++ onCreateWindow2 ++");
        AppUtil.log(AppUtil.LogLevel.ERROR, "onCreateView2 Url : " + view.getUrl());

        // The floating image may not exist; when it does, its animation is cleared and cancelled
        // before hiding, so it does not keep running behind the popup.
        if (host.activity.fabImage != null) {
            host.activity.fabImage.clearAnimation();
            Animation animation = host.activity.fabImage.getAnimation();

            if (animation != null) {
                animation.cancel();
            }

            host.activity.fabImage.setVisibility(View.GONE);
        }

        // Opening a popup sets this flag, and onCloseWindow does not clear it.
        host.activity.isLoggedIn = true;
        host.activity.childWebView = new ChildWebView(host.activity);
        host.activity.childWebView.getSettings().setAllowFileAccess(true);
        host.activity.childWebView.getSettings().setDatabaseEnabled(true);
        host.activity.childWebView.getSettings().setJavaScriptEnabled(true);
        host.activity.childWebView.getSettings().setDomStorageEnabled(true);
        host.activity.childWebView.getSettings().setCacheMode(2);
        host.activity.childWebView.getSettings().setSupportMultipleWindows(false);
        host.activity.childWebView.getSettings().setAppCacheEnabled(true);
        host.activity.childWebView.getSettings().setLoadWithOverviewMode(true);
        host.activity.childWebView.getSettings().setUseWideViewPort(true);
        host.activity.childWebView.getSettings().setBuiltInZoomControls(true);
        host.activity.childWebView.getSettings().setDisplayZoomControls(false);
        host.activity.childWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        host.activity.childWebView.getSettings().setAllowFileAccess(true);
        host.activity.childWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        host.activity.childWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        host.activity.applyUserAgent(host.activity.childWebView);
        host.activity.childWebView.setDownloadListener(new DownloadStartListener(this));

        // Text zoom is fixed at 100 percent so that system font scaling does not resize page text;
        // this is applied only above API 14.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host.activity.childWebView.getSettings().setTextZoom(100);
        }

        // Third-party cookies and mixed-content mode are Lollipop-and-later settings; older
        // versions keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "++ mChildWebView2 onCloseWindow ++");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(host.activity.childWebView, true);
            host.activity.childWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        host.activity.childWebView.addJavascriptInterface(host.activity.new AndroidBridge(), "android");
        // The child gets its own chrome and web clients; passing this lets them reach the same
        // host.
        host.activity.childWebView.setWebChromeClient(new PopupChromeClient(this, ChildChromeClient.this.host.activity));
        host.activity.childWebView.setWebViewClient(new ChildWebViewClient(this));
        // resultMsg carries the transport that returns the new view to the WebView that asked for
        // the window.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // The main view is hidden so that the child, once added to the container, is what the user
        // sees.
        MainActivity.mainWebView.setVisibility(View.GONE);
        FrameLayout frameLayout = (FrameLayout) host.activity.findViewById(R.id.fl_activity_child_container2);
        frameLayout.addView(host.activity.childWebView);
        // The view must be set on the transport before the message is sent; returning true tells
        // WebView a window was created, so it loads the popup into it.
        transport.setWebView(host.activity.childWebView);
        resultMsg.sendToTarget();
        AppUtil.log(AppUtil.LogLevel.ERROR, "-- onCreateWindow2 --");
        return true;
    }

    @Override
    public void onCloseWindow(WebView view) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++ onCloseWindow ++");
        super.onCloseWindow(view);

        // The floating image comes back only when powerFolderEnabled is exactly "Y" and the view
        // exists.
        if ((host.activity.powerFolderEnabled != null) && (host.activity.powerFolderEnabled.equals("Y")) && (host.activity.fabImage != null)) {
            host.activity.fabImage.setVisibility(View.VISIBLE);
        }

        host.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        MainActivity.mainWebView.setVisibility(View.VISIBLE);
        FrameLayout frameLayout = (FrameLayout) host.activity.findViewById(R.id.fl_activity_child_container2);
        // This detaches popupWebView and clears isPopupShowing before destroying the view; once
        // destroyed, that view cannot be used again.
        frameLayout.removeView(host.activity.popupWebView);
        host.activity.isPopupShowing = false;
        host.activity.popupWebView.destroy();
        AppUtil.log(AppUtil.LogLevel.ERROR, "-- onCloseWindow --");
    }

    /**
     * This is an older WebView entry point. All three overloads end in the two-argument form,
     * which ignores acceptType and always asks for images.
     */
    public void openFileChooser(ValueCallback<Uri> callback) {
        openFileChooser(callback, "");
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
        host.activity.fileUploadCallback = callback;
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Chooser");
        // The single-Uri path uses request code 10001 and fileUploadCallback, while
        // onShowFileChooser uses 10004 and fileChooserCallback, so a result can be matched to its
        // field.
        host.activity.startActivityForResult(chooserIntent, 10001);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        openFileChooser(callback, "");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++onShowFileChooser++");
        this.host.activity.fileChooserCallback = callback;
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Chooser");
        this.host.activity.startActivityForResult(chooserIntent, 10004);
        // Returning true claims the request, so under the WebChromeClient contract the saved
        // callback must be invoked later, with null if the user cancels.
        return true;
    }
}
