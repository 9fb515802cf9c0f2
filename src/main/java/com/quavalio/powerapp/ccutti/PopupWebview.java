/*
 * Activity that shows a single web page under a title bar that has a close button. The title and
 * URL arrive as the mTitle and mUrl intent extras. Links followed in the page load in this same
 * WebView. customView, customViewContainer and customViewCallback hold a view layered over the
 * window's decor view. hideCustomView takes that view down, and Back goes through hideCustomView
 * before it leaves the activity.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupWebview extends Activity implements OnClickListener {
    private WebView webView;
    private TextView titleView;
    private LinearLayout closeButtonLayout;

    /**
     * A non-null value marks a layered custom view as showing. hideCustomView resets it to null.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    @Override
    public void onBackPressed() {
        // While a callback is held, Back only takes down the custom view. A second Back then
        // leaves the activity.
        if(customViewCallback != null) {
            hideCustomView();
        }
        else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonview);

        Intent intent = getIntent();
        // getExtras() is used with no check, so starting this activity without any extras throws
        // here. A missing title or URL gives null.
        String mTitle = intent.getExtras().getString("mTitle");
        String mUrl = intent.getExtras().getString("mUrl");

        webView = (WebView) findViewById(R.id.common_webview);
        webView.loadUrl(mUrl);

        TextView top = (TextView) findViewById(R.id.text_make);
        // The layout's text_make view is hidden, which leaves text_top as the only heading.
        top.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.text_top);
        titleView.setText(mTitle);

        closeButtonLayout = (LinearLayout) findViewById(R.id.ly_close);
        closeButtonLayout.setOnClickListener(this);

        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true); // Multitouch(Zoom) 설정
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With a wide viewport and overview mode together, the page is laid out at its viewport
        // width and then zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true); // 넓이 설정
        webView.getSettings().setLoadWithOverviewMode(true);
        // With multiple windows enabled, window.open and target=_blank requests go to the chrome
        // client's onCreateWindow instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setWebViewClient(new PopupWebViewClient());

        webView.setWebChromeClient(new PopupWebviewChromeClient(this));

        webView.loadUrl(mUrl);
    }

    /**
     * Null unless a custom view is attached; hideCustomView uses this field to decide whether
     * there is anything to remove.
     */
    View customView;
    FrameLayout customViewContainer;
    View loadingView;

    /**
     * Black full-size frame whose onTouchEvent returns true for every event, so touches that reach
     * it are consumed and go no further up the view hierarchy.
     */
    static class TouchBlockingFrameLayout extends FrameLayout {
        public TouchBlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }


    /**
     * Does nothing when no custom view is set. Otherwise it detaches the container from the decor
     * view, drops both view references, notifies the callback, and then clears it.
     */
    final void hideCustomView() {
        if (customView == null)
            return;
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // The callback must be non-null whenever customView is set. Clearing it afterwards lets
        // the next Back fall through to the default behaviour.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    /**
     * Loading the URL here and returning true keeps navigation inside this WebView instead of
     * handing it to another app.
     */
    private class PopupWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close layout registers this listener, and tapping it finishes the activity.
        switch(v.getId()) {
            case R.id.ly_close:
                finish();
                break;
        }
    }
}
