/*
 * Opens a given URL from a WebView that has no page loaded, by running window.open with it as a
 * script. Multiple-window support then routes the request to ShareChromeClient. The URL and a type
 * both come from intent extras. With type "delivery", any key press closes the activity.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavalio.powerapp.ccutti.util.AppConfig;

public class ShareActivity extends Activity{
    WebView webView;
    ProgressBar progressBar;
    WebView historyWebView;
    private String url = "";
    private String type = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar)findViewById(R.id.progress);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));

        webView.getSettings().setJavaScriptEnabled(true);
        // Both settings are needed for a script-issued window.open to reach the chrome client's
        // onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString + " " + AppConfig.userAgentSuffix);

        webView.setWebViewClient(new ShareWebViewClient(this));
        webView.setWebChromeClient(new ShareChromeClient(this));

        // escape the URL so it cannot break out of the JavaScript string literal
        String safeUrl = url != null ? url.replace("\\", "\\\\").replace("'", "\\'") : null;
        // Example: the URL a'b produces window.open('a\'b'); a null URL is concatenated as
        // window.open('null').
        webView.loadUrl("javascript:window.open('"+safeUrl+"')");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            // With "delivery", every key, not only Back, finishes the activity, and the event
            // still goes on to the superclass afterwards.
            if(type != null && type.equals("delivery")){
                finish();
            }else{
                // Otherwise Back first steps back through historyWebView's history. Default
                // handling runs only when it has nowhere to go back to, and any exception in this
                // block finishes the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (historyWebView.canGoBack()) {
                        historyWebView.goBack();
                        return true;
                    }
                }
            }
        }catch(Exception e){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostResume(){
        super.onPostResume();
    }
}
