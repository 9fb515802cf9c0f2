/*
 * Handles web-page window and dialog callbacks for the app's WebView. When a page opens a new
 * window, it builds a child WebView, shows it in place of the main one and hands it back through
 * the window message. It also starts the system picker when a page asks for files, updates the
 * progress bar, and shows JavaScript alert and confirm messages in custom dialogs. All state it
 * touches lives in fields of the owning MainActivity, such as popupWebView, isPopupShowing, the
 * upload callbacks and drawerLayout.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.ChildWebView;

class ActivityHolder extends MainActivity.ChildWindowChromeBase {

    /**
     * Owning activity; every callback reads and writes its fields instead of keeping state here.
     */
    final MainActivity activity;

    /**
     * Because ChildWindowChromeBase is an inner class of MainActivity, activity2 is the enclosing
     * instance that the qualified super call needs, and activity is the argument passed to the
     * base constructor.
     */
    ActivityHolder(MainActivity activity2, Activity activity) {
        activity2.super(activity);
        this.activity = activity2;
    }

    /**
     * Builds a fresh popup WebView for each window request and hands it to the page through the
     * WebViewTransport in message.obj; returning true tells WebView that a window was supplied.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++ onCreateWindow ++");

        AppUtil.log(AppUtil.LogLevel.ERROR, "onCreateView Url : " + webView.getUrl());
        // While the popup is up, the drawer is locked shut and isPopupShowing is set so other
        // activity code can tell a popup is showing.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        activity.isPopupShowing = true;
        // Replaces any earlier popup reference, so only the most recent popup is reachable through
        // the activity.
        activity.popupWebView = new ChildWebView(activity);
        activity.popupWebView.getSettings().setAllowFileAccess(true);
        activity.popupWebView.getSettings().setDatabaseEnabled(true);
        activity.popupWebView.getSettings().setJavaScriptEnabled(true);
        activity.popupWebView.getSettings().setDomStorageEnabled(true);
        activity.popupWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        activity.popupWebView.getSettings().setSupportMultipleWindows(true);
        activity.popupWebView.getSettings().setAppCacheEnabled(true);
        activity.popupWebView.getSettings().setUseWideViewPort(true);
        activity.popupWebView.getSettings().setLoadWithOverviewMode(true);
        activity.popupWebView.getSettings().setBuiltInZoomControls(true);
        activity.popupWebView.getSettings().setDisplayZoomControls(false);
        activity.popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        activity.popupWebView.getSettings().setAllowFileAccess(true);
        activity.popupWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        activity.popupWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Gives the popup the same user agent handling as the activity's other web views.
        activity.applyUserAgent(activity.popupWebView);

        /////파일다운로드////////////
        activity.popupWebView.setDownloadListener(new ChildDownloadListener(this));
        // Pinning text zoom at 100 percent keeps the system font-size setting from rescaling page
        // text in the popup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.popupWebView.getSettings().setTextZoom(100);
        }

        // From Lollipop on, third-party cookies are off by default, so they are turned on here;
        // compatibility mode lets the popup load some insecure content on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "++ mChildWebView onCloseWindow ++");
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptThirdPartyCookies(activity.popupWebView, true);
            activity.popupWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes a new AndroidBridge to the popup's scripts under the name "android".
        activity.popupWebView.addJavascriptInterface(activity.new AndroidBridge(), "android");
        activity.popupWebView.setWebChromeClient(new ChildChromeClient(this, activity));
        activity.popupWebView.setWebViewClient(new MainWebViewClient(this));

        ///팝업창화면///
        WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
        // The main WebView is hidden rather than removed, so its page and state stay as they are
        // under the popup.
        MainActivity.mainWebView.setVisibility(View.GONE);
        ((FrameLayout) activity.findViewById(R.id.fl_activity_child_container2)).addView(activity.popupWebView);
        // The transport must hold the popup before sendToTarget; otherwise the page's new window
        // has no WebView to load into.
        transport.setWebView(activity.popupWebView);
        message.sendToTarget();

        AppUtil.log(AppUtil.LogLevel.ERROR, "-- onCreateWindow --");

        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "-- onCloseWindow --");
    }

    /**
     * Older WebView versions call this overload by reflection; it forwards with an empty accept
     * type.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The activity keeps the callback and must complete it when the picker result comes back
        // with request code 10001.
        activity.fileUploadCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i,"File Chooser"), 10001);
    }

    @Override
    public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, "");
    }

    @Override
    public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "++onShowFileChooser++");
        // Lollipop and later use this array-based callback, which the activity completes for
        // request code 10004.
        activity.fileChooserCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent intent = Intent.createChooser(i, "File Chooser");
        activity.startActivityForResult(intent, 10004);
        // Returning true commits to calling fileChooserCallback later, even if the user cancels.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The progress bar is optional, so updates are skipped when it is not set.
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // A one-character alert is confirmed at once with no dialog, so pages can use it as a
        // silent signal.
        if (message.length() == 1) {
            result.confirm();
        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview_custom_dialog);
            Button okBtn = (Button) dialog.findViewById(R.id.alimPush_dialog_okBtn);
            TextView dialog_message = (TextView) dialog.findViewById(R.id.alimPush_dialog_message);
            dialog_message.setText(message);
            // With no cancel, the dialog closes only through the OK button, which must confirm the
            // result so the page's script can continue.
            dialog.setCancelable(false);

            WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int width = 0;

            // Dialog width is 80 percent of the screen and the message text 80 percent of that; a
            // 1080 px screen gives 864 px and 691 px.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                params.width = (int) (size.x * 0.8);
                width = (int) (params.width * 0.8);
            } else {
                params.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
                width = (int) (params.width * 0.8);
            }
            dialog_message.setWidth(width);

            dialog.show();

            // The listener is attached after show, but the dialog cannot be dismissed any other
            // way before a click.
            okBtn.setOnClickListener(new JsConfirmListener(this, result, dialog));
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        // One-character confirms act as loading signals: "N" sets AppState loading to false, and
        // any other single character sets it to true; all are confirmed without a dialog.
        if (message.length() == 1) {
            if (message.equals("N")) {
                AppUtil.log(AppUtil.LogLevel.ERROR, message);
                AppState.getInstance().setLoading(false);
            } else {
                AppState.getInstance().setLoading(true);
                AppUtil.log(AppUtil.LogLevel.ERROR, message);
            }
            result.confirm();
        } else {
            // Longer messages get a two-button dialog, sized the same way as the alert dialog, in
            // which OK and cancel each settle the JsResult.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview_custom_dialog2);
            Button okBtn = (Button) dialog.findViewById(R.id.alimPush_dialog_okBtn);
            Button cancel = (Button) dialog.findViewById(R.id.alimPush_dialog_cancleBtn);
            TextView dialog_message = (TextView) dialog.findViewById(R.id.alimPush_dialog_message);
            dialog_message.setText(message);
            dialog.setCancelable(false);

            WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int width = 0;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                params.width = (int) (size.x * 0.8);
                width = (int) (params.width * 0.8);
            } else {
                params.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
                width = (int) (params.width * 0.8);
            }
            dialog_message.setWidth(width);

            dialog.show();

            okBtn.setOnClickListener(new JsConfirmDialogListener(this, result, dialog));
            cancel.setOnClickListener(new JsCancelListener(this, result, dialog));
        }
        return true;
    }


}
