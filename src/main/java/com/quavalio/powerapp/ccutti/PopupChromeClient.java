/*
 * Chrome client of the child WebView built in ChildChromeClient.onCreateWindow. When the child
 * page closes its window, it shows mainWebView again, detaches and destroys childWebView and
 * clears isLoggedIn, undoing the state set when the window was created. Its file chooser methods
 * match ChildChromeClient's: they store the callback on the activity and ask for an image.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class PopupChromeClient extends MainActivity.ChildWindowChromeBase {
    final ChildChromeClient host;

    PopupChromeClient(ChildChromeClient chromeClient, Activity activity) {
        // The qualified super call supplies the MainActivity instance that encloses the inner base
        // class.
        chromeClient.host.activity.super(activity);
        this.host = chromeClient;
    }

    @Override
    public void onCloseWindow(WebView view) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++ onCloseWindow2 ++");
        super.onCloseWindow(view);
        host.host.activity.mainWebView.setVisibility(WebView.VISIBLE);
        FrameLayout frameLayout = (FrameLayout) host.host.activity.findViewById(R.id.fl_activity_child_container2);
        // The child is removed from the container before destroy. After this, the childWebView
        // field still refers to the destroyed view until the next onCreateWindow replaces it.
        frameLayout.removeView(host.host.activity.childWebView);
        host.host.activity.childWebView.destroy();
        host.host.activity.isLoggedIn = false;
        AppUtil.log(AppUtil.LogLevel.ERROR, "-- onCloseWindow2 --");
    }

    public void openFileChooser(ValueCallback<Uri> callback) {
        openFileChooser(callback, "");
    }

    /**
     * acceptType is ignored; request code 10001 pairs the picked file with fileUploadCallback.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
        host.host.activity.fileUploadCallback = callback;
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Chooser");
        host.host.activity.startActivityForResult(chooserIntent, 10001);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        openFileChooser(callback, "");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++onShowFileChooser++");
        host.host.activity.fileChooserCallback = callback;
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Chooser");
        host.host.activity.startActivityForResult(chooserIntent, 10004);
        return true;
    }
}
