/*
 * Steers navigation inside the child WebView. At each page start it either shows the offline
 * error, hands app, store, intent and phone or message links to other apps, or lets the page load
 * with a progress bar. Links that leave the WebView are stopped first. When no app is found, it
 * opens the store page for the app's package or shows an install-the-app toast. On finish it
 * injects a script that rewires popup-close links to close the child window, then hides the
 * progress bar. All state it touches lives on the activity reached through host.host.
 */
package com.quavalio.powerapp.ccutti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

import com.quavalio.powerapp.ccutti.util.AppUtil;

class ChildWebViewClient extends WebViewClient {

	final ChildChromeClient host;

	ChildWebViewClient(ChildChromeClient chromeClient) {
		host = chromeClient;
	}

	/**
	 * Turns an intent: URI into an Intent marked BROWSABLE and strips any explicit component and
	 * selector. The system then resolves the target from the intent's action, data, categories and
	 * package, not from a class named in the URI. Throws URISyntaxException for a malformed URI.
	 */
	private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setSelector(null);
		}
		return intent;
	}

	@Override
	public void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		// While ignoreLoad is set, page starts are not inspected at all.
		if (host.host.activity.ignoreLoad)
			return;

		// Offline: the URL is kept in pendingUrl and the error view is shown; the load itself is
		// not stopped here.
		if (!AppUtil.isNetworkConnected(host.host.activity)) {
			host.host.activity.pendingUrl = url;
			host.host.activity.showNetworkError(view);
		} else if ((url.startsWith("intent://addshortcut"))
				&& (url.contains("naversearchapp"))) {
			// Shortcut links stop the load and close the child window before the external intent
			// starts; a missing target app gives the install toast.
			host.host.activity.childWebView.stopLoading();
			host.host.activity.childWebView.closeWindow();
			try {
				Intent intent = parseBrowsableIntent(url);
				host.host.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(host.host.activity,
						"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else if (url.startsWith("naversearchapp://addshortcut")) {
			host.host.activity.childWebView.stopLoading();
			host.host.activity.childWebView.closeWindow();
			try {
				Intent intent = parseBrowsableIntent(url);
				host.host.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		} else if ((url.contains("com.kakao.story"))
				|| (url.contains("kakaolink://send"))
				|| (url.contains("intent://plusfriend"))
				|| (url.contains("storylink://posting"))
				|| (url.contains("kakaostory://"))
				|| (url.startsWith("market://details?id="))) {
			AppUtil.log(AppUtil.LogLevel.ERROR,
					"mChildWebView onPageStarted : " + url);
			host.host.activity.childWebView.stopLoading();
			// Store links are opened as a VIEW intent on the same URI.
			if (url.startsWith("market://details?id=")) {
				Intent marketIntent = new Intent(
						"android.intent.action.VIEW");
				marketIntent.setData(Uri.parse(url));
				host.host.activity.startActivity(marketIntent);
			} else if (url.startsWith("intent:kakaolink://send")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					host.host.activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(host.host.activity,
							"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("intent:storylink://posting")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					host.host.activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(host.host.activity,
							"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				// For the remaining matches, the package named in the intent URI decides the
				// target. If that package has a launch intent, the URI itself is started.
				// Otherwise its store page is opened, except that a null package or one of the
				// four listed packages gives the install toast instead.
				String packageName = null;
				try {
					packageName = Intent.parseUri(url, 1).getPackage();
					Intent intent;
					if (host.host.activity.getPackageManager()
							.getLaunchIntentForPackage(packageName) != null) {
						intent = parseBrowsableIntent(url);
					} else {
						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri
								.parse("market://details?id=" + packageName));
						if (packageName == null) {
							host.host.activity.childWebView.stopLoading();
							Toast.makeText(host.host.activity, "앱 설치 후 실행 해주세요.",
									1).show();
							return;
						}
						if ((packageName.equals("com.kakao.talk"))
								|| (packageName.equals("com.kakao.story"))
								|| (packageName.equals("jp.naver.line.android"))
								|| (packageName.equals("com.nhn.android.band"))) {
							host.host.activity.childWebView.stopLoading();
							Toast.makeText(host.host.activity,
									"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
							return;
						}
					}
					host.host.activity.startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					if (packageName == null) {
						// Pull the package name out of the raw intent URI
						int length = url.length();
						int start = url.indexOf("package=");
						// With no "package=", or no ";" after it, no name can be cut out, so the
						// toast is shown instead.
						if (start < 0 || url.indexOf(";", start) < 0) {
							host.host.activity.childWebView.stopLoading();
							Toast.makeText(host.host.activity,
									"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
							return;
						}
						String rest = url.substring(start + 8, length);
						packageName = rest.substring(0, rest.indexOf(";"));
						if ((packageName.equals("com.kakao.talk"))
								|| (packageName.equals("com.kakao.story"))
								|| (packageName.equals("jp.naver.line.android"))
								|| (packageName.equals("com.nhn.android.band"))) {
							host.host.activity.childWebView.stopLoading();
							Toast.makeText(host.host.activity,
									"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
							return;
						}
					}
					// Any other package name, parsed or cut out, goes to its store page.
					Intent marketIntent = new Intent(
							"android.intent.action.VIEW");
					marketIntent.setData(Uri
							.parse("market://details?id=" + packageName));
					host.host.activity.startActivity(marketIntent);
				}
			}
		} else {
			// Links containing youtube.com are opened with the package set on the intent and the
			// child window is closed; execution then continues to the checks below.
			if (url.contains("youtube.com")) {
				host.host.activity.childWebView.stopLoading();
				Intent youtubeIntent = new Intent("android.intent.action.VIEW");
				youtubeIntent.setData(Uri.parse(url));
				youtubeIntent.setPackage("com.google.android.youtube");
				host.host.activity.startActivity(youtubeIntent);
				host.host.activity.childWebView.closeWindow();
			} else if (url.startsWith("intent://")) {
				host.host.activity.childWebView.stopLoading();
				try {
					Intent intent = parseBrowsableIntent(url);
					host.host.activity.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e) {
					// When no app handles the link, three payment-app hints map to fixed store
					// pages. Any other URI sends its declared package to the store, unless it is
					// one of the four listed packages.
					if (url.contains("com.hanaskcard.paycla")) {
						Intent marketIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("market://details?id=com.hanaskcard.paycla"));
						host.host.activity.startActivity(marketIntent);
					} else if (url.contains("com.skp.android.paypin")) {
						Intent marketIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("market://details?id=com.skp.android.paypin"));
						host.host.activity.startActivity(marketIntent);
					} else if (url.indexOf("intent://citispayapp") > -1) {
						Intent marketIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("market://details?id=com.citibank.cardapp"));
						host.host.activity.startActivity(marketIntent);
					} else {
						try {
							Intent parsedIntent = Intent.parseUri(
									url, 1);
							Intent marketIntent = new Intent(
									"android.intent.action.VIEW");
							if ((parsedIntent.getPackage().equals(
									"com.kakao.talk"))
									|| (parsedIntent.getPackage().equals(
											"com.kakao.story"))
									|| (parsedIntent.getPackage().equals(
											"jp.naver.line.android"))
									|| (parsedIntent.getPackage().equals(
											"com.nhn.android.band"))) {
								host.host.activity.childWebView.stopLoading();
								Toast.makeText(host.host.activity,
										"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
								return;
							} else {
								marketIntent.setData(Uri.parse("market://details?id="
										+ parsedIntent.getPackage()));
								host.host.activity
										.startActivity(marketIntent);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
							host.host.activity.childWebView.stopLoading();
							Toast.makeText(host.host.activity,
									"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
							return;
						}
					}
					e.printStackTrace();
					return;
				} catch (URISyntaxException e) {
					e.printStackTrace();
					return;
				}
			}
			// Phone and message schemes go to a VIEW intent. On success the method still runs on
			// to show the progress bar and call super.onPageStarted.
			if ((url.startsWith("tel:"))
					|| (url.startsWith("sms:"))
					|| (url.startsWith("smsto:"))
					|| (url.startsWith("mms:"))
					|| (url.startsWith("mmsto:"))) {
				Intent dialIntent = new Intent(
						"android.intent.action.VIEW", Uri.parse(url));
				try {
					host.host.activity.startActivity(dialIntent);
				} catch (ActivityNotFoundException e) {
					host.host.activity.childWebView.stopLoading();
					Toast.makeText(host.host.activity,
							"앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
					return;
				}
			}
			AppUtil.log(AppUtil.LogLevel.ERROR, "mChildWebView onPageStarted : "
					+ url);
			if (host.host.activity.progressBar != null) {
				host.host.activity.progressBar.setVisibility(View.VISIBLE);
			}

			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		AppUtil.log(AppUtil.LogLevel.ERROR, "mChildWebView onPageFinish : " + url);
		// Rewrites every anchor whose href is javascript:popup_close(); so that it calls
		// window.android.closeWindow(), the bridge registered on the child in ChildChromeClient.
		String script = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.android.closeWindow();\"}}";
		// From KITKAT up to but not including LOLLIPOP, the rewritten links call window.close()
		// instead of the bridge.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
			script = "javascript:aTagArr = document.getElementsByTagName(\"a\");"
					+ "for(var i = 0; i < aTagArr.length; i++){" + "var hrefValue =aTagArr[i].href;"
					+ "if(hrefValue==\"javascript:popup_close();\"){"
					+ "aTagArr[i].href=\"javascript:window.close();\"" + "}" + "}";
		}
		// The script runs on childWebView rather than the view passed in, and its result goes to
		// scriptResultLogger.
		AppUtil.evaluateScript(host.host.activity.childWebView, script, host.host.activity.scriptResultLogger);
		if (host.host.activity.progressBar != null) {
			host.host.activity.progressBar.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// This is the older four-argument error callback; it reacts only when loads are not being
		// ignored and the device is offline.
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (host.host.activity.ignoreLoad)
			return;
		if (!AppUtil.isNetworkConnected(host.host.activity)) {
			host.host.activity.showNetworkError(view);
		}
	}

}
