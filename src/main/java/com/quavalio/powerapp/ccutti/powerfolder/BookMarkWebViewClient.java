/*
 * Decides which links the share WebView loads itself. shouldOverrideUrlLoading returns true after
 * starting an activity and false when the WebView should load the URL. intent: links become view
 * intents with an app-store fallback, and a failure to open a kakaolink or kakaostory link falls
 * back to the matching store page.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.ccutti.util.AppConfig;

/**
 * Sends intent: and external links to other apps; only homeUrl links stay in this WebView.
 */
class BookMarkWebViewClient extends WebViewClient {

	BookMarkActivity activity;
	public BookMarkWebViewClient (BookMarkActivity _activity) {
		super ();

		activity = _activity;
	}

	public boolean shouldOverrideUrlLoading (WebView view , String url) {
		boolean returnVal = false;
		if(url.startsWith("intent:")) {

			int intentStart = "intent:".length();
			int intentEnd = url.indexOf("#Intent;");

			// A URL without the #Intent; marker is left for the WebView to load.
			if(intentEnd >= 0) {
				String scheme = intentExtra(url.substring(intentEnd + "#Intent;".length()), "scheme");
				String intentUri = (scheme != null ? scheme + ":" : "") + url.substring(intentStart,intentEnd);

				try {
					// 앱이 설치 되어 있는 경우
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
					activity.startActivity(intent);
					returnVal = true;
				} catch (ActivityNotFoundException e) {
					// 설치되어 있는 앱이 없을 경우 market으로 연결 될 수 있도록
					int packageStart = intentEnd + "#Intent;".length();
					// If ;end; is absent, for instance when the URL ends in ;end, the package is
					// searched up to the end of the URL, and intentExtra still finds package=p.q
					// there.
					int packageEnd = url.indexOf(";end;");
					int p = packageEnd < 0 ? url.length() : packageEnd;
					String packageName = intentExtra(url.substring(packageStart, p), "package");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
					activity.startActivity(intent);
					returnVal = true;
				}

			}
		} else {
			try {
				// Links outside homeUrl go to other apps; homeUrl links load in this WebView.
				if(url.indexOf(AppConfig.homeUrl) == -1){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
					returnVal = true;
				}
			} catch (Exception e) {

				// Reached when starting the activity throws. Only these two prefixes are
				// redirected; any other failure returns false, and the WebView then tries to load
				// the URL itself.
				if (url.startsWith("kakaolink")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
					activity.startActivity(intent);
					returnVal = true;
				} else if (url.startsWith("kakaostory")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.story"));
					activity.startActivity(intent);
					returnVal = true;
				}
			}
		}
		return returnVal;
	}

	/**
	 * Returns the value of the first key=value part in a semicolon-separated list, or null when
	 * the key is absent.
	 */
	private static String intentExtra(String extras, String key) {
		for (String part : extras.split(";")) {
			if (part.startsWith(key + "=")) {
				return part.substring(key.length() + 1);
			}
		}
		return null;
	}

	public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError (view, errorCode, description, failingUrl);
	}

	public void onPageFinished (WebView view, String url) {
		super.onPageFinished (view, url);

	}
}
