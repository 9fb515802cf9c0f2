/*
 * Shows a titled page in a WebView with a close button, optionally with an alternate header style
 * and optionally feeding a map page its coordinates. onCreate reads the mTitle, mUrl, isAd, isMap,
 * latitude and longitude extras. CommonWebViewClient keeps navigation inside the view, except that
 * powerappad links open their load_url with an external ACTION_VIEW, and in map mode it sends the
 * coordinates to the page after each load. File chooser results for request 10001 go to
 * filePathCallback, preferring cameraFile when it exists.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;

@SuppressLint("NewApi")
public class CommonWebView extends Activity implements View.OnClickListener{
	private ImageView closeButton;
	private WebView webView;
	private TextView titleView;

	private String title;

	ValueCallback<Uri> filePathCallback;
	private ValueCallback<String> locationCallback = new CommonValueCallback(this);

	public File cameraFile;

	private boolean isMapMode = false;
	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonview);

		Intent intent = getIntent();
		// getExtras() is used without a null check, so the launching intent must carry extras;
		// missing latitude and longitude read as 0.0.
		title = intent.getExtras().getString("mTitle");
		String url = intent.getExtras().getString("mUrl");
		boolean isAd = intent.getExtras().getBoolean("isAd", false);
		isMapMode = intent.getExtras().getBoolean("isMap", false);

		latitude = intent.getExtras().getDouble("latitude");
		longitude = intent.getExtras().getDouble("longitude");

		titleView = (TextView)findViewById(R.id.text_top);
		titleView.setText(title);;

		TextView makeText = (TextView)findViewById(R.id.text_make);
		makeText.setVisibility(View.GONE);

		// The ad style overrides the header texts, text sizes, title color and navigation bar
		// background set just above.
		if(isAd){
			makeText.setVisibility(View.VISIBLE);
			makeText.setText("Acme");
			makeText.setTextSize(25);

			titleView.setTextSize(25);
			titleView.setText("Mart");
			titleView.setTextColor(Color.BLACK);

			RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.navigationbar);
			relativeLayout.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}

		webView = (WebView)findViewById(R.id.common_webview);
	    webView.loadUrl(url);

	    closeButton = (ImageView)findViewById(R.id.btn_close);
	    closeButton.setOnClickListener(this);

	    webView.getSettings().setJavaScriptEnabled(true);
	    // Pages loaded from file URLs can read neither other file URLs nor content from any other
	    // origin.
	    webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

	    webView.setWebViewClient(new CommonWebViewClient());
	    webView.setWebChromeClient(new CommonFileChooserClient(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		}
	}

	private class CommonWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The target is the decoded load_url query parameter and is handed to whichever app
			// handles ACTION_VIEW; other URLs are loaded manually in this same view.
			if(url.startsWith("powerappad://powerappAD")) {
				Uri uri = Uri.parse(url);
				String loadUrl = uri.getQueryParameter("load_url");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(loadUrl));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			// Returning true for both branches means the WebView never starts the original
			// navigation itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Runs after every finished page, redirects included, so the map script can run more
			// than once per visit.
			if (isMapMode) {
				// The label is the shop name from settings, a space, then this activity's title,
				// all passed as single-quoted script arguments.
				String title = AppConfig.settingsMap.get(AppConfig.shopNameKey) + " " + CommonWebView.this.title;
				String tempScript = "javascript:getLocationUpdate('" + latitude + "','" + longitude + "', '" + title + "')";

				AppUtil.log(AppUtil.LogLevel.ERROR, tempScript);

				AppUtil.evaluateScript(view, tempScript, locationCallback);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10001 && filePathCallback != null){
			// A cancelled pick or a result with no data gives null.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

			// On success an existing cameraFile wins over the picked Uri, so cameraFile must be
			// set before the chooser returns; either branch clears the callback so it is answered
			// once.
			if(resultCode == RESULT_OK && cameraFile.exists()){
				filePathCallback.onReceiveValue(Uri.fromFile(cameraFile));
				filePathCallback = null;
			}else{
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		}
	}
}
