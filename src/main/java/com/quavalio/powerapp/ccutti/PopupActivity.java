/*
 * Shows the popup page at AppConfig.homeUrl plus POPUP_PAGE in a WebView with two buttons below
 * it. OK finishes with RESULT_OK and an intent carrying "end" = "Y"; the other button simply
 * finishes, leaving the default canceled result. Links whose URL contains "click.html" are handed
 * to an external viewer, while other URLs load inside the WebView.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;

@SuppressLint("NewApi")
public class PopupActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private Button okBtn;
    private Button noBtn;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Touching outside the dialog window does not close it; before Honeycomb, the
        // outside-touch flag is cleared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        setContentView(R.layout.popup_activity);

        // UI Init
        webView = (WebView) findViewById(R.id.webview2);
        okBtn = (Button) findViewById(R.id.btn_ok);
        noBtn = (Button) findViewById(R.id.btn_no);

        okBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);

        // JavaScript and DOM storage are enabled for the popup page, and LOAD_NO_CACHE makes each
        // opening fetch the page again.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시무시
        webView.getSettings().setUseWideViewPort(true); // 화면사이즈 맞추기 재설정
        webView.getSettings().setLoadWithOverviewMode(true); // 내용이 웹뷰 사이즈에 맞게 조절
        webView.getSettings().setSupportMultipleWindows(false); // 멀티윈도우 X
        webView.getSettings().setDomStorageEnabled(true); // HTML5 Local Storage Open
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100); // 줌설정
        }
        webView.setWebViewClient(new PopupWebViewClient());
        webView.setWebChromeClient(new PopupActivityChromeClient(this));
        webView.loadUrl(AppConfig.homeUrl + AppConfig.POPUP_PAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // This intent only carries the result extra and is never started; MainActivity is
                // simply named as its target.
                Intent i = new Intent(PopupActivity.this, MainActivity.class);
                i.putExtra("end", "Y");
                this.setResult(RESULT_OK, i);
                this.finish();
                break;

            case R.id.btn_no:
                this.finish();
                break;
        }
    }

    private class PopupWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "onPageStarted : " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            AppUtil.log(AppUtil.LogLevel.ERROR, "shouldOverrideUrlLoading : " + url);
            // The match can occur anywhere in the URL. Returning true stops the WebView from also
            // loading the link after ACTION_VIEW hands it off.
            if (url.contains("click.html")) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browse);
                return true;
            } else {
                // WebViewClient's default returns false, so every other URL loads inside the
                // popup.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "onPageFinished : " + url);
            super.onPageFinished(view, url);
        }

    }

}
