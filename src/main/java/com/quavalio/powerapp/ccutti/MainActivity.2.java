package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {

	public enum AlimMode {DEFAULT, ALIM_ON_ALERTPOPUP_OPEN, ALIM_ON_NEVER_SHOW, ALIM_ON_MAINTAIN, ALIM_ON_CHANGE_YES, ALIM_ON_EVENT_COMPLETE, ALIM_ON_EVENT_END;

		public static AlimMode parse(String s) {
			AlimMode mode;
			try {
				mode = AlimMode.valueOf(s);
			} catch(Exception e) {
				e.printStackTrace();
				mode = AlimMode.DEFAULT;
			}
			return mode;
		}

	};

	public static WebView mainWebView;
	LinearLayout bannerLayout;
	ProgressBar progressBar;

	LinearLayout closeLayout2;

	String alimValue;

	com.quavalio.powerapp.ccutti.util.CallbackHolder dailyDialog;
	DrawerLayout drawerLayout;
	ImageView alimToggle;
	private ImageView barcodeImage;
	private LinearLayout alimLayout;
	private String keywordParam;

	private int screenWidth;
	private int contentHeight;
	private boolean layoutInitialized;
	private boolean isFullscreen;
	static Context appContext;


	String pendingUrl = null;
	boolean ignoreLoad = false;

	/**
	 * 레이아웃 초기화 작업
	 * 
	 */
	private synchronized void initLayout() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideTypeKey).equals("HALF") 
				&& !com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("DEFAULT")) {
			View.inflate(this, R.layout.drawer_type1, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		} else if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideTypeKey).equals("HALF")) {
			View.inflate(this, R.layout.drawer_default, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		} else {
			View.inflate(this, R.layout.drawer_type2, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		}


		
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);


		View leftMenu = null;
		if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("WHITE")) { // 배경 흰색
			leftMenu = View.inflate(this, R.layout.menu_type1, (ViewGroup) findViewById(R.id.menu_right));	
		} else if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("GRAY")) {
			leftMenu = View.inflate(this, R.layout.menu_type2, (ViewGroup) findViewById(R.id.menu_right));	
		} else if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("BLACK")) {
			leftMenu = View.inflate(this, R.layout.menu_type3, (ViewGroup) findViewById(R.id.menu_right));	
		} else {
			leftMenu = View.inflate(this, R.layout.menu_default, (ViewGroup) findViewById(R.id.menu_right));	
		}
		View.inflate(this, R.layout.main_base, (ViewGroup) findViewById(R.id.base_frame));

	
		// 설정 리스트 제목 섹션 색상 및 정렬 적용
		if (!com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("DEFAULT")) {
			String slideTInfo = com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideTInfoKey);
			if (slideTInfo != null) {
				try {
					JSONObject slideTInfoObj = new JSONObject(slideTInfo);
					if (slideTInfoObj != null) {
						String sectionColor = slideTInfoObj.getString("color");
						String sectionAlign = slideTInfoObj.getString("align");

						if (sectionColor != null && sectionAlign != null) {
							float scale = getResources().getDisplayMetrics().density;
							int padPixel = (int) (16 * scale + 0.5f);

							RelativeLayout slideMenu_setting_titleLayout = (RelativeLayout) leftMenu.findViewById(R.id.slideMenu_setting_titleLayout);
							LinearLayout slideMenu_setting_titleTextLayout = (LinearLayout) leftMenu.findViewById(R.id.slideMenu_setting_titleTextLayout);
							ImageView slideMenu_setting_img = (ImageView) leftMenu.findViewById(R.id.slideMenu_setting_title_img);
							TextView slideMenu_setting_txt = (TextView) leftMenu.findViewById(R.id.slideMenu_setting_title_txt);
							View slideMenu_setting_subline = (View) leftMenu.findViewById(R.id.slideMenu_setting_sublineLayout);
							
							LinearLayout slideMenu_easy_titleLayout = (LinearLayout) leftMenu.findViewById(R.id.slideMenu_easy_titleLayout);
							ImageView slideMenu_easy_img = (ImageView) leftMenu.findViewById(R.id.slideMenu_easy_title_img);
							TextView slideMenu_easy_txt = (TextView) leftMenu.findViewById(R.id.slideMenu_easy_title_txt);
							View slideMenu_easy_subline = (View) leftMenu.findViewById(R.id.slideMenu_easy_sublineLayout);

							LinearLayout slideMenu_version_titleLayout = (LinearLayout) leftMenu.findViewById(R.id.slideMenu_version_titleLayout);
							ImageView slideMenu_version_img = (ImageView) leftMenu.findViewById(R.id.slideMenu_version_title_img);
							TextView slideMenu_version_txt = (TextView) leftMenu.findViewById(R.id.slideMenu_version_title_txt);
							View slideMenu_version_subline = (View) leftMenu.findViewById(R.id.slideMenu_version_sublineLayout);
							
							if (closeLayout2 == null) {
								closeLayout2 = (LinearLayout) findViewById(R.id.ly_close2);
							}

							if (sectionColor.equals("BLACK")) {
								slideMenu_setting_titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
								slideMenu_setting_img.setImageResource(R.drawable.ic_setting_wh);
								slideMenu_setting_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_setting_subline.setBackgroundColor(Color.parseColor("#444444"));
								closeLayout2.setBackgroundResource(R.drawable.ic_close_wh);
								
								slideMenu_easy_titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
								slideMenu_easy_img.setImageResource(R.drawable.ic_refresh_wh);
								slideMenu_easy_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_easy_subline.setBackgroundColor(Color.parseColor("#444444"));
								
								slideMenu_version_titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
								slideMenu_version_img.setImageResource(R.drawable.ic_version_wh);
								slideMenu_version_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_version_subline.setBackgroundColor(Color.parseColor("#444444"));
							} else if (sectionColor.equals("WHITE")) {
								slideMenu_setting_titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
								slideMenu_setting_img.setImageResource(R.drawable.ic_setting_bl);
								slideMenu_setting_txt.setTextColor(Color.parseColor("#555555"));
								slideMenu_setting_subline.setBackgroundColor(Color.parseColor("#D1D1D1"));
								closeLayout2.setBackgroundResource(R.drawable.ic_close_bl);
								
								slideMenu_easy_titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
								slideMenu_easy_img.setImageResource(R.drawable.ic_refresh_bl);
								slideMenu_easy_txt.setTextColor(Color.parseColor("#555555"));
								slideMenu_easy_subline.setBackgroundColor(Color.parseColor("#D1D1D1"));
								
								slideMenu_version_titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
								slideMenu_version_img.setImageResource(R.drawable.ic_version_grey);
								slideMenu_version_txt.setTextColor(Color.parseColor("#555555"));
								slideMenu_version_subline.setBackgroundColor(Color.parseColor("#D1D1D1"));
							} else if (sectionColor.equals("GRAY")) {
								slideMenu_setting_titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
								slideMenu_setting_img.setImageResource(R.drawable.ic_setting_wh);
								slideMenu_setting_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_setting_subline.setBackgroundColor(Color.parseColor("#999999"));
								closeLayout2.setBackgroundResource(R.drawable.ic_close_wh);
								
								slideMenu_easy_titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
								slideMenu_easy_img.setImageResource(R.drawable.ic_refresh_wh);
								slideMenu_easy_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_easy_subline.setBackgroundColor(Color.parseColor("#999999"));
								
								slideMenu_version_titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
								slideMenu_version_img.setImageResource(R.drawable.ic_version_wh);
								slideMenu_version_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_version_subline.setBackgroundColor(Color.parseColor("#999999"));
							}					

							if (sectionAlign.equals("CENTER")) {
								slideMenu_setting_titleTextLayout.setGravity(Gravity.CENTER);
								slideMenu_easy_titleLayout.setGravity(Gravity.CENTER);
								slideMenu_version_titleLayout.setGravity(Gravity.CENTER);
							} else if (sectionAlign.equals("LEFT")) {
								slideMenu_setting_titleTextLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
								slideMenu_setting_titleTextLayout.setPadding(padPixel, 0, 0, 0);
								slideMenu_easy_titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
								slideMenu_easy_titleLayout.setPadding(padPixel, 0, 0, 0);
								slideMenu_version_titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
								slideMenu_version_titleLayout.setPadding(padPixel, 0, 0, 0);
							}					
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		mainWebView = (WebView) findViewById(R.id.web_view);
		setupWebView();
		applyUserAgent();

		bannerLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		drawerLayout = (DrawerLayout)findViewById(R.id.dl_activity_main_drawer); //슬라이드메뉴

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		layoutInitialized = true;

		mainWebView.setOnTouchListener(new ScrollAnimationTouchListener(this) );

		ViewTreeObserver treeObserver = mainWebView.getViewTreeObserver();
		treeObserver.addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
	}

	private void setupWebView() {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"++setWebViewSetting++");

		mainWebView.getSettings().setUseWideViewPort(true);
		mainWebView.getSettings().setLoadWithOverviewMode(true);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setAppCacheEnabled(true);
		mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mainWebView.getSettings().setAllowFileAccess(true);
		mainWebView.getSettings().setDatabaseEnabled(true);
		mainWebView.getSettings().setDomStorageEnabled(true);


		mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mainWebView.getSettings().setBuiltInZoomControls(true);
		mainWebView.getSettings().setSupportMultipleWindows(true);
		mainWebView.getSettings().setAllowFileAccess(true);
		mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);


		mainWebView.setDownloadListener(new FileDownloadListener(this));

		if (android.os.Build.VERSION.SDK_INT > 14) {
			mainWebView.getSettings().setTextZoom(100);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(mainWebView, true);
			mainWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}



		// hide zoom Buttons
		ZoomButtonsController zoom_controll;
		if (Build.VERSION.SDK_INT >= 11) {
			new DisableZoomControlsRunnable(this).run();
		} else {
			try {
				zoom_controll = (ZoomButtonsController) mainWebView.getClass()
						.getMethod("getZoomButtonsController")
						.invoke(mainWebView, null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				zoom_controll = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				zoom_controll = null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				zoom_controll = null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				zoom_controll = null;
			}
			zoom_controll.getContainer().setVisibility(View.GONE);
		}

		mainWebView.addJavascriptInterface(new JsBridge(), "android");

		mainWebView.setOnLongClickListener(new ImageLongClickListener(this));

		mainWebView.setWebViewClient(new DeliveryAlertOkListener());
		mainWebView.setWebChromeClient(new ActivityHolder(this, this));
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"--setWebViewSetting--");
	}

	/** progress bar **/
	private void addProgressBar(FrameLayout topLayout) {
		int progressbarHeight = 5;
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"progressBarHeight : "+ progressbarHeight);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressbarHeight);
		layoutParams.gravity = Gravity.TOP;
		Resources res = getResources();
		Drawable progressDrawable = res.getDrawable(R.drawable.custom_progressbar);
		progressBar.setProgressDrawable(progressDrawable);
		
		progressBar.setLayoutParams(layoutParams);
		progressBar.setMax(100);
		
		topLayout.addView(progressBar);
	}

	/**
	 * 일일 팝업
	 */

	final void showDailyPopup() {
		com.quavalio.powerapp.ccutti.util.PrefsHelper prefsHelper = new com.quavalio.powerapp.ccutti.util.PrefsHelper(this);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String nowMonth;
		String nowDay;

		if(month+1 < 10) {
			nowMonth = "0"+ String.valueOf(month+1);
		} else {
			nowMonth = String.valueOf(month+1);
		}

		if(day < 10) {
			nowDay = "0"+ String.valueOf(day);
		} else {
			nowDay = String.valueOf(day);
		}

		String nowDate = String.valueOf(year)+nowMonth+nowDay;

		String popupValue;
		try {
			popupValue = com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.popupKey);
		} catch(NullPointerException e) {
			return;
		}
		String saveDate = prefsHelper.getString("PREF_CHECKONEDAY_VALUE", "");

		if(popupValue.equals("YES")) {		// 사용여부 체크
			if(saveDate.isEmpty() || !nowDate.equals(saveDate)) {	// 저장된 날짜 체크
				dailyDialog = new com.quavalio.powerapp.ccutti.util.CallbackHolder(this, new LoadUrlResultCallback(this));
				dailyDialog.show();
			}
		}

	}

	/**
	 * 푸시동의창
	 */
	final void showPushDialog() {
		com.quavalio.powerapp.ccutti.util.PrefsHelper prefsHelper = new com.quavalio.powerapp.ccutti.util.PrefsHelper(this);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootLayout = inflater.inflate(R.layout.push_dialog, (ViewGroup)findViewById(R.id.rootLayout));

		boolean pushAgreed = prefsHelper.getBoolean("PREF_AGREE_DIALOG", false);

		if(!pushAgreed) {
			PushAgreeHandler pushAgreeHandler = new PushAgreeHandler();

			com.quavalio.powerapp.ccutti.util.PushAgreeDialog pushAgreeDialog = new com.quavalio.powerapp.ccutti.util.PushAgreeDialog(this, rootLayout, pushAgreeHandler);
			pushAgreeDialog.show();
		} else {
			if(com.quavalio.powerapp.ccutti.util.AppState.getInstance().isLoading())  {
				com.quavalio.powerapp.ccutti.util.AlimSetTask alimSetTask = new com.quavalio.powerapp.ccutti.util.AlimSetTask(this, false);
				try {
					alimSetTask.execute(prefsHelper.getString("PREF_ALIM_VALUE", "N")).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}

			com.quavalio.powerapp.ccutti.util.UpdateTokenTask updateTokenTask = new com.quavalio.powerapp.ccutti.util.UpdateTokenTask(this, prefsHelper.getString("PREF_ALIM_VALUE", "N"));
			updateTokenTask.execute();

			alimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
			if(alimValue.equals("Y")) {		// 사용여부 체크
				if(com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.useKeywordKey).equals("true")) {
					alimLayout.setVisibility(View.VISIBLE);
				} else {
					alimLayout.setVisibility(View.GONE);
				}
			} else {
				alimLayout.setVisibility(View.GONE);
			}
		}
	}

	private void applyAgreement(boolean result) {
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"++onSaveInstanceState++");

		super.onSaveInstanceState(outState);

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"--onSaveInstanceState--");
	}

	private void applyUserAgent() {
		String previousAgent = mainWebView.getSettings().getUserAgentString();
		String fbCode = "FBPixel_" + com.quavalio.powerapp.ccutti.util.AppConfig.updateNote;

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent before: " + mainWebView.getSettings().getUserAgentString());

		final String USERAGENT_PREFIX = ";powerapp_build_20160615; acmeapp";

		if (previousAgent.endsWith(USERAGENT_PREFIX)) {
			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent : " + mainWebView.getSettings().getUserAgentString());
			return;
		}
		String appTag = buildAppTag();
		mainWebView.getSettings().setUserAgentString(previousAgent + ";" + fbCode + ";" + appTag + USERAGENT_PREFIX);

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent after: " + mainWebView.getSettings().getUserAgentString());
	}

	private void applyUserAgent(com.quavalio.powerapp.ccutti.util.ChildWebView childWebView) {
		String previousAgent = childWebView.getSettings().getUserAgentString();
		String fbCode = "FBPixel_" + com.quavalio.powerapp.ccutti.util.AppConfig.updateNote;

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent before: " + childWebView.getSettings().getUserAgentString());

		final String USERAGENT_PREFIX = ";powerapp_build_20160615; acmeapp";

		if(previousAgent.endsWith(USERAGENT_PREFIX)) {
			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent : " + childWebView.getSettings().getUserAgentString());
			return;
		}
		String appTag = buildAppTag();

		childWebView.getSettings().setUserAgentString(previousAgent + ";" + fbCode + ";" + appTag + USERAGENT_PREFIX);
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent after: " + childWebView.getSettings().getUserAgentString());
	}

	private String buildAppTag() {
		String appTag = "";
		try {
			appTag = com.quavalio.powerapp.ccutti.util.AesCrypto.encrypt(com.quavalio.powerapp.ccutti.util.AppUtil.getDeviceId2(this), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		if (!appTag.isEmpty()) {
			appTag = "PowerApp_" + appTag;
		}
		return appTag.replace("\n", "");
	}

	final void flushCookies() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.flush();
		} else {
			CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
			cookieSyncManager.sync();
		}
	}

}
