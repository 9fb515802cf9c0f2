/*
 * Process-wide singleton for the app's shared UI state: the main web view and its JS bridge, the
 * navigation listener, the current activity and screen, the offline, loading and menu flags, the
 * page title and url, badge counts per bottom-menu key, the push token and a one-time key. Callers
 * reach it through getInstance and read back whatever was last set. The token and key getters turn
 * null into "".
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.Activity;
import android.webkit.WebView;

import com.quavalio.powerapp.ccutti.MainActivity;

import java.util.Map;

public class AppState {
	public enum ScreenType { MAIN, DELIVERY, PUSH, INVITE, MORE, NONE, QNA, REVIEW }

	private boolean offline;
	private boolean loading;
	private boolean menuOpen;
	private WebView webView;
	private Activity currentActivity;
	private ScreenType currentScreen;

	private Map<String, Integer> badgeCounts;

	private String pageTitle;
	private String url;
	private String oneTimeKey;

	private MainActivity.JsBridge jsBridge;
	private MainActivity.NavigationListener navigationListener;
	
	private String pushToken;

	private AppState() {

	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AppState instance = new AppState();

	public static AppState getInstance() {
		return instance;
	}

	public void setBadgeCounts(Map<String, Integer> pCounts) {
		// Keeps the caller's map itself rather than a copy. getTabCount and AppUtil.getTabUrl read
		// it, and getTabUrl orders its keys by these values.
		badgeCounts = pCounts;
	}

	public Map<String, Integer> getBadgeCounts() {
		return badgeCounts;
	}

	/** How many bottom-menu keys the settings gave, in their order. */
	public int getTabCount() {
		return badgeCounts == null ? 0 : badgeCounts.size();
	}

	public void setJsBridge(MainActivity.JsBridge bridge) {
		this.jsBridge = bridge;
	}

	public MainActivity.JsBridge getJsBridge() {
		return jsBridge;
	}

	public void setWebView(WebView web) {
		this.webView = web;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	
	public boolean isOffline() {
		return offline;
	}
	
	public void setUrl(String url) { 
		this.url = url;
	}
	
	public void setPageTitle(String pageTitle) { 
		this.pageTitle = pageTitle;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public void setCurrentScreen(ScreenType currentScreen) {
		// The log call has no effect, because AppUtil.log has an empty body.
		AppUtil.log(AppUtil.LogLevel.ERROR, ""+currentScreen);
		this.currentScreen = currentScreen;
	}

	public ScreenType getCurrentScreen() {
		return this.currentScreen;
	}

	public void setPushToken(String token) {
		this.pushToken = token;
	}

	public String getPushToken() {
		// Null and empty both come back as "", so callers always get a non-null string.
		return ( this.pushToken == null || this.pushToken.length() == 0) ? "" : this.pushToken;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return this.loading;
	}

	public void setNavigationListener(MainActivity.NavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	public MainActivity.NavigationListener getNavigationListener() {
		return this.navigationListener;
	}

	public void setMenuOpen(boolean menuOpen) {
		this.menuOpen = menuOpen;
	}

	public boolean isMenuOpen() {
		return this.menuOpen;
	}

	public void setOneTimeKey(String key) {
		this.oneTimeKey = key;
	}

	public String getOneTimeKey() {
		// Same rule as getPushToken: null or an empty key gives "".
		return ( this.oneTimeKey == null || this.oneTimeKey.length() == 0) ? "" : this.oneTimeKey;
	}
}
