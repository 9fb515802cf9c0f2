/*
 * Shows the locally stored push history as a paged list, lets the user select and delete entries,
 * and shares one entry through JavaScript in a hidden WebView or through other activities. On
 * creation it clears the badge, wires the views, loads a share page into the WebView and starts
 * LoginCheckTask. That task either runs UserInfoTask first or goes straight on. Both paths then
 * run PushHistorySyncTask, which applies server-side edits to the local database, followed by
 * PushBenefitTask, which fills benefitMap and finally rebuilds the list. appendPage turns one
 * database page into list beans using benefitMap and the user values that UserInfoTask stores, so
 * the list is only built after that chain ends. The pushDb and cursor fields are shared and
 * reassigned by every database step.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.ccutti.adapter.PushHistoryAdapter;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.db.PushSettings;
import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;
import com.quavalio.powerapp.ccutti.util.CookieHttpRequester;
import com.quavalio.powerapp.ccutti.util.FontManager;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class PushHistoryActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

	// Page number passed to queryPushPage; reset to 0 before every rebuild and pre-incremented
	// before each further page load.
	private int pageIndex = 0;
	private ListView historyList;
	private PushHistoryDb pushDb;
	private Cursor cursor;
	// True for the whole run of appendPage, so onScroll cannot start a second page load while one
	// is in progress.
	private boolean loading = false;
	// Row count from queryAllPushes, set by loadTotalCount and by PushBenefitTask.onPreExecute;
	// compared with items.size() to decide whether more pages remain.
	private int totalCount;
	PushHistoryAdapter adapter;
	// Last state reported by onScrollStateChanged; onScroll loads more only while this is not
	// idle.
	private int scrollState;
	private TextView editButton,allCheckButton,deleteButton,completeButton,closeButton;
	// Select-all toggle. Each new bean's silent flag is copied from it, and the delete button
	// treats the silent flag as "selected".
	boolean allChecked = false;
	// Null until PushBenefitTask gets a response. Maps the part of a row key before "|" to a
	// benefit flag, which appendPage copies into each bean's visibility.
	private HashMap<String, Boolean> benefitMap = null;
	// Written by UserInfoTask and substituted into the [COUPON], [RESERVE], [POINT] and [EMONEY]
	// placeholders; they stay empty strings if that request fails or a field is absent.
	private String userGroup = "", userReserve = "", userEmoney = "", userPoint = "", userCoupon = "";
	private final String appPath = "/powerapp";
	private WebView webView;
	// Cleared when a page query returns no rows and set back to true by reloadList.
	private Boolean hasMore = true;
	// Backing list of the current adapter; reloadList replaces it with a new list.
	ArrayList<PushSettings> items;
	private LoadingDialog progressDialog;
	AsyncTask<String, Void, String> pendingTask;
	// Static reference to the activity, set in onCreate; the background tasks use it for
	// preferences and the device id.
	public static Context appContext;

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity2);
		// Assigned before any task starts, because UserInfoTask and PushHistorySyncTask read it on
		// their worker threads.
		appContext = PushHistoryActivity.this;
		
		clearBadge(PushHistoryActivity.this);
		// Removes the posted notification with id 100; the null check covers a missing system
		// service.
		NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationmanager != null)
			notificationmanager.cancel(100);
		initViews();
		applyTypeface();
		
	}


	@Override
	public void onResume() {
		// The AppState offline flag is true while this screen is in front, and onPause sets it
		// back to false.
		AppState.getInstance().setOffline(true);
		super.onResume();
		if (this != null) {
			// Runs on every resume, not only on creation, so badge counts that arrive while the
			// screen is paused are reset too.
			clearBadge(this);
		}
	}

	@Override
	public void onPause() {
		AppState.getInstance().setOffline(false);
		super.onPause();
	}

	private void initViews() {
		// Created before LoginCheckTask starts, because that task's onPreExecute shows this dialog
		// and the later tasks dismiss it.
		progressDialog = LoadingDialog.create(this, "", "", true, false, null);		
		historyList = (ListView) findViewById(R.id.lv_list);
		historyList.setOnScrollListener(this);
		webView = (WebView) findViewById(R.id.share_webview);
		editButton = (TextView)findViewById(R.id.pushHistoryActivity_tvEdit);
		editButton.setOnClickListener(this);
		allCheckButton = (TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck);
		allCheckButton.setOnClickListener(this);
		deleteButton = (TextView)findViewById(R.id.pushHistoryActivity_tvDelete);
		deleteButton.setOnClickListener(this);
		completeButton = (TextView)findViewById(R.id.pushHistoryActivity_tvComplete);
		completeButton.setOnClickListener(this);
		closeButton = (TextView)findViewById(R.id.pushHistoryActivity_tvClose);
		closeButton.setOnClickListener(this);

		// Must run before loadUrl so that the first page request already carries the modified
		// User-Agent.
		setUserAgent();
		
		// JavaScript is needed because shareItem calls functions defined in the loaded share page
		// through evaluateScript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PushHistoryWebViewClient(this));
		webView.setWebChromeClient(new PushHistoryChromeClient(this));
		
		webView.loadUrl(AppConfig.homeUrl + "m/share.html");
		// Starts the chain that ends in reloadList, so the list stays empty until login check,
		// sync and benefit lookup have finished.
		new LoginCheckTask().execute();
		
		// The notification-setting banner and its click listener are active only when
		// PREF_ALIM_VALUE is "N" or unset, since the default is "N"; otherwise the banner is
		// hidden and the listener removed.
		if(new PrefsHelper(this).getString("PREF_ALIM_VALUE", "N").equals("N")){
			((LinearLayout)findViewById(R.id.pushHistoryActivity_notiSettingLayout)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.pushHistoryActivity_ivSetting)).setOnClickListener(new PushHistorySettingClickListener(this));
		} else {
			((LinearLayout)findViewById(R.id.pushHistoryActivity_notiSettingLayout)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.pushHistoryActivity_ivSetting)).setOnClickListener(null);
		}
		// Set while initViews is still running on the main thread, so it is already set when a
		// task's onPostExecute later calls reloadList, which passes it to each new adapter.
		adapterListener = new ShareMenuListener(this);
	}

	/**
	 * WebView User-Agent 에 앱 식별값을 한 번만 추가
	 */
	private void setUserAgent() {
		String originUA = webView.getSettings().getUserAgentString();
		AppUtil.log(LogLevel.ERROR, "User-Agent before: " + webView.getSettings().getUserAgentString());
		// The endsWith test on the fixed trailing marker keeps repeated calls from appending the
		// suffix a second time.
		if (!originUA.endsWith(";powerapp_build_20160615; shopvendorapp")) {
			webView.getSettings().setUserAgentString(originUA + ";" + getUserAgentSuffix() + ";powerapp_build_20160615; shopvendorapp");
			AppUtil.log(LogLevel.ERROR, "User-Agent after: " + webView.getSettings().getUserAgentString());
		} else {
			AppUtil.log(LogLevel.ERROR, "User-Agent : " + webView.getSettings().getUserAgentString());
		}
	}

	/**
	 * @return User-Agent 설정에 붙을 suffix 값
	 */
	private String getUserAgentSuffix() {
		// Encrypts the device id with AesCrypto. Any crypto exception is printed and leaves suffix
		// empty; then no "PowerApp_" prefix is added and the User-Agent gets an empty segment
		// between the two separators.
		String suffix = "";
		try {
			suffix = AesCrypto.encrypt(AppUtil.getDeviceId2(this), "YOUR_ENCRYPTION_KEY");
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
		
		if (!suffix.isEmpty()) {
			suffix = ("PowerApp"+ "_" + suffix);
		}
		// Strips line breaks from the encrypted text, because a User-Agent header value must stay
		// on one line.
		suffix = suffix.replace("\n", "");
		
		return suffix;
	}

	// Scales by densityDpi / 160; for example 10 dp at 480 dpi gives 3 × 10 = 30 px.
	float dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int densityDpi = displayMetrics.densityDpi;
		return (densityDpi / 160f) * dp;
	}

	/**
	 * @param position
	 * @param shareType
	 *            0 : Message, 1 : 카카오스토리, 2 : Facebook, 3 : Twitter, 4 : Instagram,
	 */
	final void shareItem(int position, int shareType) {

		// Every value is read from items, so position must be a valid index into the list as
		// currently loaded.
		String shareMsg = items.get(position).getMessage() + "\n" + items.get(position).getTitle();
		String webMsg = items.get(position).getMessage() + "\n" + items.get(position).getTitle() + "\n";
		String webTit = items.get(position).getTitle() + "\n";
		String pushUrl = "";
		// Null or empty extra data gives the bare homeUrl + "m/" page as the link.
		if (items.get(position).getExtraData() != null && !items.get(position).getExtraData().isEmpty()) {
			pushUrl = AppConfig.homeUrl + "m/" + items.get(position).getExtraData();
		} else {
			pushUrl = AppConfig.homeUrl + "m/";
		}
		
		// Type 0 calls sendToImg when the item has an image URL and sendToText otherwise. The
		// title and message are URL-encoded first, and the catch branches fall back to the raw
		// text.
		if (shareType == 0) {
			String optionMsg = "";
			String jsString = null;
			if (items.get(position).getImageUrl() != null && !items.get(position).getImageUrl().isEmpty()) {
				AppUtil.log(LogLevel.ERROR, "title :" + webTit);
				AppUtil.log(LogLevel.ERROR, "msg :" + items.get(position).getMessage());
				try {
					String encTit = URLEncoder.encode(webTit, "UTF-8");
					optionMsg = URLEncoder.encode(items.get(position).getMessage(), "UTF-8");
					pushUrl = AppConfig.homeUrl + "m/" + items.get(position).getExtraData();
					String imgUrl = AppConfig.homeUrl + items.get(position).getExtraData();
					webTit = encTit;
					// Argument order is: settings key, title, message, image URL, priority, retry
					// count, page URL, then homeUrl + extra data. Values taken from the item go
					// through jsEscape so that quotes and line breaks cannot close the
					// single-quoted literals.
					jsString = "javascript:sendToImg('" + AppConfig.settingsMap.get(AppConfig.kakaoJsKey) + "','" + jsEscape(webTit) + "','" + jsEscape(optionMsg) + "','" + jsEscape(items.get(position).getImageUrl()) + "','" + jsEscape(String.valueOf(items.get(position).getPriority())) + "','"
							+ jsEscape(String.valueOf(items.get(position).getRetryCount())) + "','" + jsEscape(pushUrl) + "','" + jsEscape(imgUrl) + "')";
				} catch (Exception e) {
					// Fallback when encoding fails: the message is passed unencoded and webTit
					// keeps the plain title with its trailing newline.
					optionMsg = items.get(position).getMessage();
					pushUrl = AppConfig.homeUrl + "m/" + items.get(position).getExtraData();
					String imgUrl = AppConfig.homeUrl + items.get(position).getExtraData();
					jsString = "javascript:sendToImg('" + AppConfig.settingsMap.get(AppConfig.kakaoJsKey) + "','" + jsEscape(webTit) + "','" + jsEscape(optionMsg) + "','" + jsEscape(items.get(position).getImageUrl()) + "','" + jsEscape(String.valueOf(items.get(position).getPriority())) + "','"
							+ jsEscape(String.valueOf(items.get(position).getRetryCount())) + "','" + jsEscape(pushUrl) + "','" + jsEscape(imgUrl) + "')";
				}
			} else {
				try {
					String encTit = URLEncoder.encode(webTit, "UTF-8");
					optionMsg = URLEncoder.encode(items.get(position).getMessage(), "UTF-8");
					pushUrl = AppConfig.homeUrl + "m/" + items.get(position).getExtraData();
					String imgUrl = AppConfig.homeUrl + items.get(position).getExtraData();
					webTit = encTit;
					jsString = "javascript:sendToText('" + AppConfig.settingsMap.get(AppConfig.kakaoJsKey) + "','" + jsEscape(webTit) + "','" + jsEscape(optionMsg) + "','" + jsEscape(pushUrl) + "','" + jsEscape(imgUrl) + "')";
				} catch (Exception e) {
					optionMsg = items.get(position).getMessage();
					pushUrl = AppConfig.homeUrl + "m/" + items.get(position).getExtraData();
					String imgUrl = AppConfig.homeUrl + items.get(position).getExtraData();
					jsString = "javascript:sendToText('" + AppConfig.settingsMap.get(AppConfig.kakaoJsKey) + "','" + jsEscape(webTit) + "','" + jsEscape(optionMsg) + "','" + jsEscape(pushUrl) + "','" + jsEscape(imgUrl) + "')";
				}
				AppUtil.log(LogLevel.ERROR, "js :" + jsString);
			}
			// One of the branches above has always set jsString by this point; the script's return
			// value is delivered to jsCallback.
			AppUtil.evaluateScript(webView, jsString, this.jsCallback);
		} else if (shareType == 1) {
			// Type 1 passes the link, then message + newline + title, then the message, title and
			// image URL, all URL-encoded. If encoding fails, title and message are passed raw and
			// shareMsg stays unencoded.
			String optionMsg;
			try {
				String encMsg = URLEncoder.encode(shareMsg, "UTF-8");
				optionMsg = URLEncoder.encode(items.get(position).getMessage(), "UTF-8");
				webTit = URLEncoder.encode(items.get(position).getTitle(), "UTF-8");
				shareMsg = encMsg;
			} catch (Exception e) {
				optionMsg = items.get(position).getMessage();
				webTit = items.get(position).getTitle();
			}
			String jsString = "javascript:send_kakao_story('" + jsEscape(pushUrl) + "','" + jsEscape(shareMsg) + "','" + jsEscape(optionMsg) + "','" + jsEscape(webTit) + "','" + jsEscape(items.get(position).getImageUrl()) + "')";
			AppUtil.evaluateScript(webView, jsString, jsCallback);
		} else if (shareType == 2) { // Facebook
			// Opens the sharer address in ShareActivity with pushUrl URL-encoded once as the u
			// parameter; any exception is swallowed and nothing opens.
			try {
				Intent i = new Intent(PushHistoryActivity.this, ShareActivity.class);
				i.putExtra("url", "https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(pushUrl, "UTF-8"));
				startActivity(i);
			} catch (Exception e) {

			}
		} else if (shareType == 3) { // Twitter
			try {
				String twitterUrl = "";
				// Below KitKat the text and link are URL-encoded once, from KitKat on twice. For
				// example "a b" becomes "a+b" after one pass and "a%2Bb" after two. Both encoded
				// parts are appended directly after text=.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					String twText = URLEncoder.encode(webMsg, "UTF-8");
					String twURL = URLEncoder.encode(pushUrl, "UTF-8");
					twitterUrl = "https://www.twitter.com/share?text=" + twText + twURL;
				} else {
					String twText = URLEncoder.encode(URLEncoder.encode(webMsg, "UTF-8"), "UTF-8");
					String twURL = URLEncoder.encode(URLEncoder.encode(pushUrl, "UTF-8"), "UTF-8");
					twitterUrl = "https://www.twitter.com/share?text=" + twText + twURL;
				}
				Intent i = new Intent(PushHistoryActivity.this, ShareActivity.class);
				i.putExtra("url", twitterUrl);
				startActivity(i);
			} catch (Exception e) {

			}
		} else { // Instagram
			// Any shareType other than 0 to 3 falls through to this branch, which downloads the
			// item's image URL and hands the file to Instagram.
			new InstagramShareTask().execute(items.get(position).getImageUrl());

		}

	}

	// Escapes a value for use inside a quoted JavaScript string literal; for example it's becomes
	// it\'s. A null value returns the bare text null, which inside quotes becomes the literal
	// string 'null'.
	private static String jsEscape(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			// U+2028 and U+2029 count as line terminators in older JavaScript string literals, so
			// they are written as escapes as well.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void applyTypeface() {

		// Uses the buttons that initViews assigns, so it must run after initViews, as onCreate
		// does.
		final Typeface tf = FontManager.getTypeface(this, FontManager.FontType.TITLE_FONT);

		editButton.setTypeface(tf);
		allCheckButton.setTypeface(tf);
		completeButton.setTypeface(tf);
		deleteButton.setTypeface(tf);
		closeButton.setTypeface(tf);
	}

	
	// Resets both the stored badge count and the launcher badge to 0.
	private void clearBadge(Context c) {
		new PrefsHelper(c).putInt("PREF_BADGE_COUNT", 0);
		AppUtil.sendBadgeCount(c, 0);
	}

	// Builds a new list and adapter, which drops any previous selection and scroll position.
	// loadTotalCount runs before the first appendPage so that totalCount matches the database.
	private void reloadList(int index) {
		hasMore = true;
		items = new ArrayList<PushSettings>();
		adapter = new PushHistoryAdapter(this,items,adapterListener);
		adapter.setTriggerView(closeButton);
		historyList.setAdapter(adapter);
		
		loadTotalCount();
		appendPage(index);

		// Decides empty versus filled from the first page only.
		if (items.size() == 0) { // The list is empty
			historyList.setVisibility(View.GONE);
			((TextView) findViewById(R.id.activityPushHistory_tvEmptyMessage)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.activityPushHistory_tvEmptyMessage)).setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
		// If the database holds more rows than the first page, the next page loads right away.
		// Callers set pageIndex to index beforehand, so the increment points at the following
		// page.
		if (totalCount > items.size())
			appendPage(++pageIndex);
	}
	}

	
	
	// Opens a new PushHistoryDb and reads page index into new beans appended to items. It then
	// closes the cursor and database and notifies the adapter.
	private void appendPage(int index) {
		loading = true;
		pushDb = new PushHistoryDb(this);
		pushDb.open();
		cursor = null;
		cursor = pushDb.queryPushPage(String.valueOf(index));
		// An empty page clears hasMore, which stops onScroll from asking for further pages.
		if(cursor.getCount()==0){
			hasMore = false;
		} else {
			
		while(cursor.moveToNext()){
			String category = cursor.getString(cursor.getColumnIndex("key"));
			// A key such as "abc|123" gives the category "abc"; a key without "|" is used whole.
			if(category.contains("|")){
				String[] splited = category.split("[|]");
				category = splited[0];
			}
			PushSettings bean = new PushSettings();
			bean.setNotifyId(cursor.getInt(cursor.getColumnIndex("_id")));
			// The check_yn column is carried in the bean's icon URL field.
			bean.setIconUrl(cursor.getString(cursor.getColumnIndex("check_yn")));
			// A missing map entry gives false. While benefitMap is still null the lookup throws,
			// and the empty catch leaves the bean's visibility at its default.
			try{
				if(benefitMap.get(category) != null){
					bean.setVisible(benefitMap.get(category));
				} else {
					bean.setVisible(false);
				}
			} catch (Exception e){
				
			}

			bean.setCategory(cursor.getString(cursor.getColumnIndex("key")));
			bean.setExtraData(cursor.getString(cursor.getColumnIndex("loadurl")));
			bean.setSender(category);
			bean.setLinkUrl(cursor.getString(cursor.getColumnIndex("loadurl")));
			bean.setDate(cursor.getString(cursor.getColumnIndex("regdate")));
			// Rows loaded while select-all is on come in already selected.
			bean.setSilent(allChecked);
			
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String message = cursor.getString(cursor.getColumnIndex("msg"));
			
			String shopName = new PrefsHelper(this).getString("PREF_USER_NAME", "");
			
			// The title is tested only for [NAME]. The message, which may be null, is tested for
			// all five placeholders.
			if (title.indexOf("[NAME]") != -1 || (message != null && (message.indexOf("[NAME]") != -1 || message.indexOf("[COUPON]") != -1 || message.indexOf("[RESERVE]") != -1 || message.indexOf("[POINT]") != -1 || message.indexOf("[EMONEY]") != -1))) {
					bean.setEnabled(true);
				// AppState's loading flag is set to true by LoginCheckTask when the server reports
				// a login. The placeholders are replaced and the result is written back through
				// updatePushWithCtp, so the stored row loses its placeholders. For example "Hi
				// [NAME], [POINT] points" with shop name A and point 500 becomes "Hi A, 500
				// points".
				if (AppState.getInstance().isLoading()) {
					// Change from "[NAME]" to the user's name
					title = title.replace("[NAME]", shopName);
					if (message != null) message = message.replace("[NAME]", shopName).replace("[COUPON]", userCoupon).replace("[RESERVE]", userReserve).replace("[POINT]", userPoint).replace("[EMONEY]", userEmoney);
					pushDb.updatePushWithCtp(message, title, cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("imgurl")),
							cursor.getString(cursor.getColumnIndex("loadurl")));
					bean.setActive(true);
				} else {
					// When not logged in, only the displayed bean changes: [NAME] becomes a
					// generic customer word and the message becomes a login prompt. The database
					// keeps the placeholders for a later logged-in load.
					title = title.replace("[NAME]", "고객");
					message = "로그인 후 내용을 확인 해주세요.";
					bean.setActive(false);
				}
			}
			
			
			bean.setMessage(message);
			bean.setTitle(title);
			bean.setImageUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			bean.setSubtitle(cursor.getString(cursor.getColumnIndex("ctp")));
			items.add(bean);
		}
		}
		// The cursor and database are closed on every page, including an empty one, before the
		// adapter is told about the new rows.
		cursor.close();
		pushDb.close();
		adapter.notifyDataSetChanged();
		loading = false;
	}

	// Counts every stored push through a separate query; only the count is kept.
	private void loadTotalCount(){
		pushDb = new PushHistoryDb(this);
		pushDb.open();
		cursor = null;
		cursor = pushDb.queryAllPushes();
		totalCount = cursor.getCount();
		cursor.close();
		pushDb.close();
	}
	
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// loadMore is true once the last visible row reaches the adapter's end. For example first
		// 10, visible 8 and total 18 gives 18 >= 18. All five conditions must hold before the next
		// page is read.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE && totalCount > items.size() && hasMore) {
			appendPage(++pageIndex);
		}
	}

	// Edit mode hides the edit and close buttons and shows select-all, delete and complete;
	// leaving edit mode reverses this. The adapter must already exist, which the edit button's
	// empty-list check ensures.
	private void setEditMode(boolean isEditMode){
		int isEdit,isUneidt;
		if(isEditMode){
			isEdit = View.GONE;
		} else {
			 isEdit = View.VISIBLE;
		}
		if(isEditMode){
			isUneidt = View.VISIBLE;
		} else {
			isUneidt = View.GONE;
		}
		editButton.setVisibility(isEdit);
		closeButton.setVisibility(isEdit);
		allCheckButton.setVisibility(isUneidt);
		deleteButton.setVisibility(isUneidt);
		completeButton.setVisibility(isUneidt);		
		
		adapter.setSelectMode(isEditMode);
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pushHistoryActivity_tvEdit:			
			// Edit mode is entered only when at least one item is loaded; otherwise a toast is
			// shown.
			if(items == null || items.size() == 0){
				Toast.makeText(this, getResources().getString(R.string.pushHistoryActivity_emptyToastTxt), Toast.LENGTH_SHORT).show();
			} else {
			setEditMode(true);
			}
			break;
		case R.id.pushHistoryActivity_tvAllCheck:
			// Flips the toggle, swaps the check icon text, and copies the new state to the silent
			// flag of every loaded item, which is what the delete button reads.
			allChecked = (allChecked ? false: true);
			if(allChecked)
				((TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
			else 
				((TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
				
			
			for(int i=0;i<items.size();i++){
		     items.get(i).setSilent(allChecked);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.pushHistoryActivity_tvDelete:
			// Collects the notify ids of all loaded items whose silent flag is set.
			ArrayList<Integer> idList = new ArrayList<Integer>();
			for(int i=0;i<items.size();i++){
				if(items.get(i).isSilent()){
				idList.add(items.get(i).getNotifyId()); // List<Integer> 형으로 id 값저장
				}
			}
			int idListSize = idList.size();
			if(idListSize==0){
				Toast.makeText(this, getResources().getString(R.string.pushHistoryActivity_selectDeleteTxt), Toast.LENGTH_SHORT).show();
				
			} else {
				pushDb = new PushHistoryDb(this);
				pushDb.open();
				int t = 0; 
				for(int i=0;i<idListSize;i++){
					t = idList.get(i);
					AppUtil.log(LogLevel.ERROR, "" + t);
					pushDb.deletePush((long) t); // 히스토리 delete
				}
				pushDb.close();
				// After the deletes the list is rebuilt from page 0, then the deleted count is
				// shown in a toast.
				pageIndex = 0;
				reloadList(pageIndex);
				Toast.makeText(this, idListSize + getResources().getString(R.string.pushHistoryActivity_deleteCompleteTxxt), Toast.LENGTH_SHORT).show();
				// Runs the complete button's handler at once, which leaves edit mode and clears
				// every selection.
				completeButton.callOnClick();				
			}
			break;
		case R.id.pushHistoryActivity_tvComplete:
			setEditMode(false);			
			// Setting allChecked to true and then clicking select-all toggles it back to false.
			// That resets the icon and clears the selection flag on every item.
			allChecked = true;
			allCheckButton.performClick();
			break;
		case R.id.pushHistoryActivity_tvClose:
			finish();
		}

	}

	// For what == 0, arg1 is the database id whose check_yn is set to "Y" and arg2 is the position
	// in items whose flag is hidden; arg2 must be a valid index.
	public class ReadStateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				pushDb = new PushHistoryDb(PushHistoryActivity.this);
				pushDb.open();
				AppUtil.log(LogLevel.ERROR,"mDatabaseId : " + msg.arg1 + " , Position:" + msg.arg2);
				pushDb.updateCheckYn(msg.arg1, "Y");
				pushDb.close();
				items.get(msg.arg2).setVisible(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	// Posts a login check that carries the WebView's cookies for the request URL, so the server
	// sees the same session as the WebView. It reads login_id_key and login from the JSON reply;
	// the returned callbackUrl is always empty.
	public class LoginCheckTask extends AsyncTask<String, Void, String> {
		final PushHistoryActivity outer = PushHistoryActivity.this;
		String loginIdKey;
		private String loginState;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog only if it is not already visible, so the same dialog is never
			// shown twice.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String callbackUrl = "";
			CookieHttpRequester httpRequester = new CookieHttpRequester();
			String url = AppConfig.homeUrl + "m/userinfo_check.ajax.html";
			List<NameValuePair> postParam = new ArrayList<NameValuePair>();
			postParam.add(new BasicNameValuePair("action_type", "powerapp_login_chk"));
			String response = httpRequester.requestWithCookie(url, 2, postParam, CookieManager.getInstance().getCookie(url));
			AppUtil.log(LogLevel.ERROR, response);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("login_id_key")) {
						loginIdKey = jsonObject.getString("login_id_key");
					}
					if (jsonObject.has("login")) {
						loginState = jsonObject.getString("login");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return callbackUrl;
		}

		@Override
		protected void onPostExecute(String callbackUrl) {
			super.onPostExecute(callbackUrl);
			PrefsHelper helper = new PrefsHelper(PushHistoryActivity.this);
			// Counts as logged in when a key was received and login is not "N". That path sets the
			// loading flag and auto-login "Y", then starts UserInfoTask, which runs the sync next.
			if (loginIdKey != null && !loginState.equals("N")) {
				AppState.getInstance().setLoading(true);
				helper.putString("PREF_AUTOLOGIN_VALUE", "Y");
				// onPostExecute already runs on the main thread, so runOnUiThread executes this
				// Runnable immediately.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new UserInfoTask(loginIdKey).execute();						
					}
				});
			} else {
				AppUtil.log(LogLevel.ERROR,"" + loginState);
				AppState.getInstance().setLoading(false);
				helper.putString("PREF_AUTOLOGIN_VALUE", "N");
				// Logged-out path: this subclass overrides onSyncDone so that PushBenefitTask
				// starts only after the sync's onPostExecute. The dialog is dismissed here while
				// both tasks are still running.
				PushHistorySyncTask syncTask = new PushHistorySyncTask() {
					@Override
					protected void onSyncDone(Boolean result) {
						new PushBenefitTask().execute();
					}
				};
				syncTask.execute();
				
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 사용자 정보 업데이트 (회원상태, 적립금, 예치금, 쿠폰)
	 */
	public class UserInfoTask extends AsyncTask<String, Void, String> {
		/**
		 * Key received by LoginCheckTask and sent as login_id_key.
		 */
		private String loginIdKey;

		public UserInfoTask(String loginIdKey) {
			super();
			this.loginIdKey = loginIdKey;
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			String userId = new PrefsHelper(appContext).getString("PREF_USER_ID", "");
			
			// Base64.DEFAULT wraps its output and ends it with a newline, so the encoded id is
			// sent with that line break included.
			String encUserId =  Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
			HttpRequester httpRequester = new HttpRequester();
			final String userInfoUrl = "https://" + AppConfig.settingsMap.get(AppConfig.serverKey) + ".shopvendor.example/list/API/powerapp_join.html";
			final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// Only admin_id differs between the branches: a fixed value when
			// AppConfig.isInitialized is true, otherwise AppConfig.appName.
			if (AppConfig.isInitialized) {
				postParams.add(new BasicNameValuePair("admin_id", "test_admin"));
				postParams.add(new BasicNameValuePair("type", "update_user_info"));
				postParams.add(new BasicNameValuePair("user_id", encUserId));
				postParams.add(new BasicNameValuePair("login_id_key", loginIdKey));
			} else {
				postParams.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				postParams.add(new BasicNameValuePair("type", "update_user_info"));
				postParams.add(new BasicNameValuePair("user_id", encUserId));
				postParams.add(new BasicNameValuePair("login_id_key", loginIdKey));
			}

			String response = httpRequester.request(userInfoUrl, 2, postParams);
			AppUtil.log(LogLevel.ERROR, response);
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws when msg is missing, and the catch then skips reading every
					// user field below.
					msg = jsonObject.getString("msg");

					// Each field is overwritten only when present in the reply. These activity
					// fields are written from the worker thread and read later by appendPage on
					// the main thread.
					if (jsonObject.has("user_group"))
						userGroup = jsonObject.getString("user_group");
					if (jsonObject.has("user_reserve"))
						userReserve = jsonObject.getString("user_reserve");
					if (jsonObject.has("user_emoney"))
						userEmoney = jsonObject.getString("user_emoney");
					if (jsonObject.has("user_point"))
						userPoint = jsonObject.getString("user_point");
					if (jsonObject.has("user_coupon"))
						userCoupon = jsonObject.getString("user_coupon");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return msg;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String msg) {
			super.onPostExecute(msg);
			PushHistorySyncTask syncTask = new PushHistorySyncTask();
			try {
				// get() holds the main thread until the sync's background work has returned, so
				// PushBenefitTask starts only after the database edits are applied.
				syncTask.execute().get();
				new PushBenefitTask().execute();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			// Dismissed once the benefit task has been started, before the list rebuild that task
			// triggers.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * JS 함수 호출 결과 콜백
	 */
	private ValueCallback<String> jsCallback = new PushHistoryCallback(this);

	// Opens pushDb on the main thread in onPreExecute, then fetches history edits and applies them
	// to that shared database object in doInBackground.
	private class PushHistorySyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			pushDb = new PushHistoryDb(PushHistoryActivity.this);
			pushDb.open();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String encKey = "";
			// Encrypted "powerapp|" plus the device id, sent as keycode.
			String keyCode = "powerapp|" + AppUtil.getDeviceId2(appContext);
			AppUtil.log(LogLevel.ERROR, "keyCode, before Encode " + keyCode);
			try {
				encKey = AesCrypto.encrypt(keyCode, "YOUR_ENCRYPTION_KEY");
				AppUtil.log(LogLevel.ERROR, "keyCode, after Encode " + encKey);

				HttpRequester httpRequester = new HttpRequester();
				final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				final String url = "http://pushapp.shopvendor.example/api/push_history_edit.html";
				
				postParams.add(new BasicNameValuePair("shop_id", AppConfig.appName));
				
				PrefsHelper prefs = new PrefsHelper(appContext);
				// The first run stores the current KST time for later syncs, but sends the value
				// read before that, which is empty on the first run.
				String search_date = prefs.getString("PREF_INIT_PUSHHISTORY_TIME", "");
				if (search_date.equals("")) {
					prefs.putString("PREF_INIT_PUSHHISTORY_TIME", AppUtil.formatKstDate("yyyy-MM-dd HH:mm:ss"));
				}
				
				postParams.add(new BasicNameValuePair("search_date", search_date));

				postParams.add(new BasicNameValuePair("keycode", encKey));
				final String response = httpRequester.request(url, 2, postParams);
				if (response != null) {
					JSONArray jsonArray = new JSONArray(response);
					int jsonSize = jsonArray.length();
					for (int i = 0; i < jsonSize; i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i); // 한개의 JSONObject 값을 담음
						if (jsonObject != null) {
							// Each getString throws if its field is missing, and the JSONException
							// ends the whole loop.
							String changeType = jsonObject.getString("chg_type");
							String newTitle = jsonObject.getString("title");
							String newMessage = jsonObject.getString("msg");
							String newImgUrl = jsonObject.getString("img_url");
							String newLoadUrl = jsonObject.getString("link_url");
							String receiptKey = jsonObject.getString("rkey");
							// chg_type "1" rewrites title, message, image and link for the row
							// with that rkey, "2" sets its use flag to "N", and "3" sets it to
							// "Y"; any other value is ignored.
							if (changeType != null && !changeType.isEmpty()) {
								if (changeType.equals("1")) {
									pushDb.updatePushMessage(newMessage, newTitle, receiptKey, newImgUrl, newLoadUrl);
								} else if (changeType.equals("2")) {
									pushDb.updateUseYn(receiptKey, "N");
								} else if (changeType.equals("3")) {
									pushDb.updateUseYn(receiptKey, "Y");
								}
							}
						}
					}
					pushDb.close();
				}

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
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Always returns null, so onSyncDone receives null whether or not the sync worked.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSyncDone(result);
		}

		/**
		 * Does nothing by default; LoginCheckTask overrides it to chain the benefit lookup.
		 */
		protected void onSyncDone(Boolean result) {

		}

	}

	
	
	// Set in initViews and handed to every adapter that reloadList creates.
	private PushHistoryAdapter.Listener adapterListener;
	
	// onPreExecute opens the database and a cursor over all pushes on the main thread and
	// refreshes totalCount. doInBackground iterates that cursor, asks the server which key
	// prefixes carry a benefit, and stores the answers in benefitMap.
	private class PushBenefitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			pushDb = new PushHistoryDb(PushHistoryActivity.this);
			pushDb.open();
			cursor = pushDb.queryAllPushes();
			totalCount = cursor.getCount();

		}

		@Override
		protected Void doInBackground(Void... params) {
			String pushList = "";
			ArrayList<String> loginIdKeyList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String category = cursor.getString(cursor.getColumnIndex("key"));
				AppUtil.log(LogLevel.ERROR, "key : " + category);
				String loginKey = "";
				// The login key is the part before the first "|"; keys without "|" add an empty
				// entry. For example keys "a|1", "b" and "c|2" build ",a,,c", which becomes "a,,c"
				// below.
				if (category.contains("|")) {
					loginKey = category.substring(0, category.indexOf("|"));
				}
				loginIdKeyList.add(loginKey);
				pushList += ("," + loginKey);
			}
			// Only a leading comma is removed, and only when the string is longer than one
			// character; a single row without "|" leaves ",".
			if (pushList.length() > 1)
				pushList = pushList.substring(1);
			cursor.close();
			pushDb.close();

			String infoUrl = AppConfig.homeUrl + "/list/API/powerapp_info.html";
			AppUtil.log(LogLevel.INFO,"pushBenefitTask url",infoUrl);
			AppUtil.log(LogLevel.INFO,"admin_id",AppConfig.appName);
			HttpRequester httpRequester = new HttpRequester();
			final List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			postParams.add(new BasicNameValuePair("admin_id", AppConfig.appName));
			postParams.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT_LIST"));
			// appName, device id and "powerapp" joined with "|" and encrypted into q.
			String qParam = AppConfig.appName + "|" + AppUtil.getDeviceId2(PushHistoryActivity.this) + "|" + "powerapp";
			AppUtil.log(LogLevel.ERROR, "qParam : " + qParam);
			try {
				String encParam = AesCrypto.encrypt(qParam, "YOUR_ENCRYPTION_KEY");
				AppUtil.log(LogLevel.ERROR, "qParam : " + encParam);
				postParams.add(new BasicNameValuePair("q", encParam));
				postParams.add(new BasicNameValuePair("push_list", pushList));
				AppUtil.log(LogLevel.ERROR, "push_list : " + pushList);

				String response = httpRequester.request(infoUrl, 2, postParams);
				if (response != null) {
					AppUtil.log(LogLevel.ERROR, "response : " + response);
					JSONObject json = null;
					json = new JSONObject(response);
					boolean retResult = json.getBoolean("result");
					// The map is replaced with a new empty one whenever any reply arrives, even
					// when result is false. Without a reply, the previous map, possibly null, is
					// kept.
					benefitMap = new HashMap<String, Boolean>();
					if (retResult) {
						if (!json.isNull("data")) {
							JSONObject data = json.getJSONObject("data");
							if (data.length() > 0) {
								// For every non-empty key the data object's benefit flag is
								// stored. Missing or malformed entries are skipped by the inner
								// catch, and duplicate keys simply overwrite.
								for (int i = 0; i < loginIdKeyList.size(); i++) {
									if (loginIdKeyList.get(i) != null && loginIdKeyList.get(i).length() > 0)
										try {
											JSONObject loginIdObj = data.getJSONObject(loginIdKeyList.get(i));
											boolean isTrue = loginIdObj.getBoolean("benefit");
											AppUtil.log(LogLevel.ERROR,"isTrue : " + isTrue);
											benefitMap.put(loginIdKeyList.get(i), isTrue);
										} catch (Exception e) {

										}
								}

							}
						}
					}
				}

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
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the background work, so the rebuilt list sees the new
			// benefitMap.
			finishReload();
		}

		/**
		 * Protected so a subclass can change what happens after the lookup; by default it rebuilds
		 * from page 0 and dismisses the dialog.
		 */
		protected void finishReload() {
			pageIndex = 0;
			reloadList(pageIndex);
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();				
			}	
		}

	}


	// Downloads the image URL into the external-storage folder appPath under a time-stamped .jpg
	// name. It then announces the file to the media scanner and sends it to Instagram, or opens
	// the store page when Instagram is not installed.
	private class InstagramShareTask extends AsyncTask<String, Void, Void>{

		private String fileName;
		@Override
		protected Void doInBackground(String... params) {
			String bp = Environment.getExternalStorageDirectory().toString()+appPath;
			File fPath = new File(bp);
			if(!fPath.exists()){
				fPath.mkdirs();
			}
			Date date = new Date();
			// The name has one-second resolution with the pattern yyyyMMdd_HHmmss, so two shares
			// within the same second write the same file.
			fileName = String.valueOf(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(date));
			String URL = params[0];
			File imgFile = new File(bp+"/"+fileName);
			
			if(!imgFile.exists()){
				
			}
			try {
			    URL url = new URL(URL);
			    HttpURLConnection con  = (HttpURLConnection) url.openConnection();
			    byte[] buf = new byte[8192];
			    InputStream is = con.getInputStream();
			    // ".jpg" is appended whatever format the server returns.
			    File outputFile = new File(bp+"/"+fileName+".jpg");
			    FileOutputStream fos = new FileOutputStream(outputFile);
			    while (true){
			        int read = is.read(buf);
			        // read returns -1 at end of stream, which ends the copy loop.
			        if (read <= 0){
			            break;
			        }
			        fos.write(buf, 0, read); 
			    }
			    is.close();
			    fos.close();
			    con.disconnect();
			    
			}
			catch (Exception e) {    
			    // Any failure is only printed; onPostExecute still runs and shares whatever exists
			    // at the path.
			    e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String save = fileName+".jpg";
			String bp = Environment.getExternalStorageDirectory().toString()+appPath;
			File fPath = new File(bp+"/"+save);
			
	        // The scan broadcast makes the new file visible to gallery apps.
	        sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fPath)));
			Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("image/*");
		    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fPath));
		    // Restricting the intent to the package and then checking queryIntentActivities
		    // confirms that a matching Instagram activity exists before it is started.
		    share.setPackage("com.instagram.android");
		    boolean found = false;
		    for (ResolveInfo info : getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
		        if (info.activityInfo.packageName.startsWith("com.instagram.android")) {
		            share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		            found = true;
		            break;
		        }
		    }
		    if (!found) {
		        // With no matching activity, the store listing for the package is opened instead.
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")));
		    } else {
		        startActivity(share);
		    }
		}
		
	}
}
