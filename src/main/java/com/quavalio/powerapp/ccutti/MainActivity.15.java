package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.cydaren.core.TrackingManager;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import java.text.ParseException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	public static WebView mainWebView;
	ProgressBar progressBar;
	LinearLayout closeLayout2;
	ValueCallback<String> fileUploadCallback2;
	private String currentUrl2; // url 백업
	String lastUrl; // 장바구니주문번호백업
	private LinearLayout badgeLayout;
	private int screenWidth;
	private boolean isAutoLogin;
	private String lastPushValue;
	private int bannerFlag;
	boolean ignoreLoad = false;
	boolean pendingLoad;

	// 메인 웹뷰의 페이지 로딩 시작/완료를 처리한다.
	class DialogCallbacks extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// While ignoreLoad is set, page starts get no handling at all, including the progress
			// bar and tracking.
			if (!ignoreLoad) {
				if (!AppUtil.isNetworkConnected(MainActivity.this)) { // 인터넷 연결
																   // 안되었을 때
					showNetworkError(view);
					// Returning here skips super and every step below for this page.
					return;
				}

				if (url.contains("join_complete.html")) {
				}

				super.onPageStarted(view, url, favicon);
				AppUtil.log(AppUtil.LogLevel.ERROR, "onPageStarted : " + url);
				currentUrl2 = url;
				// The login-state script runs only once, on the first page from the site host; the
				// flag is then cleared.
				if (isAutoLogin == true) {// 자동 로그인 대기 중이면 로그인 상태 확인 스크립트를 실행
					if (url.contains(AppConfig.siteHost)) {
						AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();",
								fileUploadCallback2);
						isAutoLogin = false;
					}
				}
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null && cookie.length() > 0) {
					AppUtil.log(AppUtil.LogLevel.ERROR, cookie);
				}

				AppState.getInstance().setPushToken(url);

				// 페이지 로딩시 프로그래스 바 표시
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}

				// 로그아웃 페이지에서는 로그 처리가 되지 않도록 한다.
				if (url.contains("logout.html") && url.contains("login.html") == false) {
					// nothing to do
				} else {
					// Tracking runs only when a log URL is configured; rkey stays null if reading
					// it throws.
					if (null != AppConfig.settingsMap.get(AppConfig.logUrlKey)) {
						String rkey = null;
						try {
							rkey = AppUtil.getOneTimeRkey(MainActivity.this);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						TrackingManager.getInstance().trackTransaction(MainActivity.this, rkey, url);
					}
				}

				// YouTube pages are stopped in the WebView and handed to the YouTube app;
				// startActivity throws ActivityNotFoundException when that app is not installed.
				if (url.contains("youtube.com")) {
					mainWebView.stopLoading();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.setPackage("com.google.android.youtube");
					startActivity(intent);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (url != null && url.contains("m/login.html")) {
				// A zero delay still posts to the message queue, so the scroll runs after this
				// callback returns.
				mainWebView.postDelayed(new ScrollToTopRunnable(this), 0);
			}

			// For these app names, page links containing /m/ get the tracking parameters appended
			// with & or ? depending on whether a query is already present.
			if (AppConfig.appName.equals("naning9") || AppConfig.appName.equals("naning0") || AppConfig.appName.equals("neufhotel")) {
				String script = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;var n = hrefValue.indexOf(\"/m/\"); var m = hrefValue.indexOf(\".html\");if(n > 0){ if(m > 0){ if(aTagArr[i].href.indexOf(\"?\") > 0){aTagArr[i].href=hrefValue+\"&utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}else{aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}else{aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}}";

				AppUtil.evaluateScript(view, script, fileUploadCallback2);
			}

			// 로딩가 끝나면 프로그래스바를 제거
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			// 카드 결제 페이지의 viewport 를 고정
			if (url.contains("http://pggw.kcp.co.kr/card.do")) {
				String customWidth = "width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0";
				AppUtil.evaluateScript(view,
						"javascript:metaArr = document.getElementsByTagName(\"meta\");" + "for(var i = 0; i < metaArr.length; i++){metaName = metaArr[i].name;"
								+ "if(metaName==\"viewport\"){" + "metaArr[i].content=\"" + customWidth + "\"" + "}}",
						fileUploadCallback2);
			}

			// 주문서 폼에 rkey 와 설치 referrer 를 채운다.
			if (url.contains("m/order.html")) {
				String referrer = AppUtil.getSavedReferrer(MainActivity.this);
				String rkey = null;
				try {
					rkey = AppUtil.getOneTimeRkey(MainActivity.this);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (rkey != null && rkey.length() > 0) {
					// Backslashes are doubled before quotes are escaped, so the backslash added
					// for each quote is not doubled again; for example it's becomes it\'s and a\b
					// becomes a\\b, keeping the value inside the single-quoted script literal.
					String safeRkey = rkey.replace("\\", "\\\\").replace("'", "\\'");
					AppUtil.evaluateScript(view, String.format("javascript:document.form1.powerapp_rkey.value = '%s';", safeRkey), fileUploadCallback2);
				}
				if (referrer != null && referrer.length() > 0) {
					String safeReferrer = referrer.replace("\\", "\\\\").replace("'", "\\'");
					AppUtil.evaluateScript(view, String.format("javascript:document.form1.powerapp_install_referrer.value = '%s';", safeReferrer),
							fileUploadCallback2);
				}
			}

			if (url.contains("order_complete.html") && AppConfig.settingsMap.get(AppConfig.logUrlKey) != null) {
				try {
					AppUtil.getOneTimeRkey(MainActivity.this);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse(url);
				// ordernum is null when the URL has no such parameter.
				lastUrl = uri.getQueryParameter("ordernum");
				AppUtil.log(AppUtil.LogLevel.ERROR, "url getQueryParameter : " + lastUrl);

				String script = "" + "javascript:function getDeliveryInfo() {" + "     var getTd = document.getElementsByTagName('td');"
						+ "     var localEight = new Array('서울', '경기','경기도','경남','경상남도','경북','경상북도','부산','전남','전라남도','전북','전라북도','충남','충청남도','충북','충청북도','대전','강원','강원도','제주','제주도','대구','울산','인천','광주','세종');" + "    for (i = 0; i < getTd.length; i++) {"
						+ "         for (j = 0; j < localEight.length; j++) {" + "             var tdTxt = document.getElementsByTagName('td')[i].outerText;"
						+ "             if (tdTxt.match(localEight[j])) {" + "                 var sign = /^[가-힣a-zA-Z\\s]+$/;" + "                 var out_text = '';"
						+ "                 for (var j = 0; j < tdTxt.length; j++) {" + "                     if (sign.test(tdTxt.charAt(j))) {"
						+ "                         out_text += tdTxt.charAt(j);" + "                     }" + "                 }"
						+ "                 var outTxtArray = out_text.split(' ');" + "                 for (var i1 = 0; i1 < outTxtArray.length; i1++) {"
						+ "                     for (var i2 = 0; i2 < localEight.length; i2++) {" + "                         var txt = String(outTxtArray[i1]);"
						+ "                         if (txt.match(localEight[i2])) {" + "                             out_text = outTxtArray[i1] + ' ' + outTxtArray[i1 + 1];"
						+ "                             return out_text;" + "                         }" + "                     }" + "                 }"
						+ "                 break;" + "             }" + "         }" + "     }" + " }; getDeliveryInfo();";

				AppUtil.evaluateScript(view, script, new PriceScriptCallback(this, view));
			}

			if (url.contains("search.html")) {
				String script = "javascript:document.getElementById('keyword_search').value;";
				AppUtil.evaluateScript(view, script, new UrlEncodedCallback(this));
			}

			if (bannerFlag == 3) {
				String alimOn = AppConfig.settingsMap.get(AppConfig.useAlertonKey);
				// The alert popup is considered only when the setting is exactly "YES"; a missing,
				// empty or other value ends the handler here.
				if (alimOn == null || alimOn.isEmpty() || !alimOn.equals("YES")) {
					return;
				}
				String couponName = AppConfig.settingsMap.get(AppConfig.alertonCouponNumKey);
				@SuppressWarnings("unused")
				String couponWebViewURL = AppConfig.settingsMap.get(AppConfig.alertonPageUrlKey);

				// 이벤트 종료 시, 현재 이벤트 종료 화면이므로 알람 팝업을 띄우지 않음.
				if (loadAlertPopupState() == AlimMode.ALIM_ON_EVENT_END) {
					return;
				}

				// In the complete state a popup on a valid day is not shown either, because only
				// DEFAULT opens the popup below.
				if (loadAlertPopupState() == AlimMode.ALIM_ON_EVENT_COMPLETE && !isAlimPopupValidToday()) {
					// 이벤트 완료 상태에서 팝업을 다시 띄울 시점이 아니면 띄우지 않음.
					return;
				} else if (loadAlertPopupState() == AlimMode.DEFAULT) {
					PrefsHelper prefsHelper = new PrefsHelper(MainActivity.this);
					String alimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
					if (alimValue.equals("N")) {
						// 알림 설정이 꺼져 있으면 알림 On 팝업으로 유도한다.
						saveAlertPopupState(AlimMode.ALIM_ON_ALERTPOPUP_OPEN);
						Intent intent = new Intent(MainActivity.this, AlimOnAlertPopupActivity.class);
						startActivityForResult(intent, 6666);
					}
				}
			}
			// The early returns above skip this increment, so once the count reaches 3 the alert
			// check repeats on every later page finish until it falls through.
			bannerFlag++;
		}

	}
	public class ChildWindowChromeBase extends WebChromeClient {
		private Activity activity = null;
		private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		private FrameLayout decorLayout;
		private int savedOrientation;
		private CustomViewCallback customViewCallback;
		private View customView;

		public ChildWindowChromeBase(Activity activity) {
			this.activity = activity;
		}

		// 풀스크린 기능 지원.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// API 레벨 14 이상에서만 처리
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Only one custom view is shown at a time; a second request is dismissed at once
				// through its own callback.
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// Restored in onHideCustomView after the fullscreen view is removed.
				this.savedOrientation = activity.getRequestedOrientation();

				final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
				// The wrapper consumes every touch so that taps do not reach the page underneath
				// while the fullscreen view is up.
				this.decorLayout = new TouchBlockerLayout(this.activity);

				this.decorLayout.addView(view, this.fullscreenParams);
				this.decorLayout.setBackgroundColor(0xFF000000); // to entirely
																 // hide system
																 // UI
				decor.addView(this.decorLayout, this.fullscreenParams);
				this.customView = view;
				setFullScreen(true);
				this.customViewCallback = callback;
			}
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, int orientation, CustomViewCallback callback) {
			// The requested orientation is ignored; both overloads share the same handling.
			this.onShowCustomView(view, callback);
		}

		/**
		 * 풀스크린으로 표시한 custom view 를 닫고 화면 방향을 되돌린다.
		 */
		@Override
		public void onHideCustomView() {
			// A hide without a prior show does nothing, which also keeps customViewCallback from
			// being used while null.
			if (this.customView == null) {
				return; // We didn't show a custom view yet
			}
			setFullScreen(false);
			final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
			decor.removeView(this.decorLayout);
			this.decorLayout = null;
			this.customView = null;
			this.customViewCallback.onCustomViewHidden();
			activity.setRequestedOrientation(this.savedOrientation);
		}

		private void setFullScreen(boolean enabled) {
			Window window = activity.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			if (enabled) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				if (this.customView != null) {
					this.customView.setSystemUiVisibility(View.VISIBLE);
				}
			}
			window.setAttributes(winParams);
		}

		private class TouchBlockerLayout extends FrameLayout {
			public TouchBlockerLayout(Context context) {
				super(context);
			}

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouchEvent(MotionEvent evt) {
				return true; // Consume all touch events
			}
		}
	}
	
	public static enum AlimMode {
		DEFAULT, ALIM_ON_ALERTPOPUP_OPEN, ALIM_ON_NEVER_SHOW, ALIM_ON_MAINTAIN, ALIM_ON_CHANGE_YES, ALIM_ON_EVENT_COMPLETE, ALIM_ON_EVENT_END;
		public static AlimMode parse(String desc){
			AlimMode mode;
			try{
				// valueOf throws for null or for any name not listed above, and both cases fall
				// back to DEFAULT.
				mode = AlimMode.valueOf(desc);
			}catch(Exception e){
				e.printStackTrace();
				mode = DEFAULT;
			}
			return mode;
		}
	};
	
	public static enum PageState{
		NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
	}
}
