package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FileUploader;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	public static WebView mainWebView;

	//mainlayout
	private LinearLayout contentLayout;
	ImageView alimToggle;
	TextView userNameText;
	TextView userIdText;
	TextView statusText;
	EditText managerStartInput;
	String pendingUrl = null;


	boolean ignoreLoad = false;
	private String mKey, msecureKey;
	private String lastPushValue;
	private String keywordParam;

	private boolean isFullscreen;

	private FileUploader uploadParams;


	public enum AlimAction {
		DEFAULT,
		ALIM_ON_ALERTPOPUP_OPEN,
		ALIM_ON_NEVER_SHOW,
		ALIM_ON_MAINTAIN,
		ALIM_ON_CHANGE_YES,
		ALIM_ON_EVENT_COMPLETE,
		ALIM_ON_EVENT_END;

		// unknown names fall back to DEFAULT
		public static AlimAction fromName(String name) {
			AlimAction action;
			try {
				action = valueOf(name);
			} catch (Exception e) {
				e.printStackTrace();
				action = DEFAULT;
			}
			return action;
		}
	}


	class UrlOverrideClient extends WebViewClient {
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			if(ignoreLoad) return false;

			if(!AppUtil.isNetworkConnected(MainActivity.this)){
				pendingUrl = url;
				showNetworkError(view);
				return false;
			}
			ignoreLoad = false;
			AppUtil.log(AppUtil.LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);
			if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {

				try {

					Intent intent = parseBrowsableIntent(url);

					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;


			} else if (url.startsWith("naversearchapp://addshortcut")) {

				try {
					Intent intent = parseBrowsableIntent(url);

					startActivity(intent);


				} catch (ActivityNotFoundException e) {

					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;

			} else if (url.startsWith("intent:bandapp")) {

				try {
					Intent intent;
					intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.contains("about:blank")) {
				return false;

			} else if (url.contains("app.html")) {
				Toast.makeText(MainActivity.this, "이미 앱이 실행중입니다", Toast.LENGTH_LONG).show();
				return true;

			} else if (url.contains("powerapp://powerappReg")) {
				if(AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")){
					AlertDialog alert = new AlertDialog.Builder(MainActivity.this).setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.").
							setPositiveButton(android.R.string.ok, new JoinBlockedOkListener(this)).setCancelable(false).create();
					alert.show();
				}else{
					if(AppConfig.settingsMap.get(AppConfig.useSimpleJoinKey).equals("YES")) {
						AppState.getInstance().setCurrentActivity(MainActivity.this);
						String joinUrl = AppConfig.homeUrl
								+ "m/powerapp_join.html";

						Intent intent = new Intent(MainActivity.this, CommonWebView.class);
						intent.putExtra("isAd", false);
						intent.putExtra("mUrl", joinUrl);
						intent.putExtra("isJoin", true);
						intent.putExtra("mTitle", getString(R.string.btn_join));
						startActivity(intent);
						mainWebView.goBack();
					}else{
						mainWebView.loadUrl(AppConfig.homeUrl + "m/join_contract.html");
					}
				}
				return true;

			} else if (url.contains("powerapp://login")) {

				PrefsHelper pref = new PrefsHelper(MainActivity.this);
				Uri loginUri = Uri.parse(url);
				msecureKey = loginUri.getQueryParameter("msecure_key");
				mKey = loginUri.getQueryParameter("mkey");
				String sns_login_type = loginUri.getQueryParameter("sns_login_type"); // sns로그인 타입
				String returnUrl = loginUri.getQueryParameter("returnurl");
				String un = loginUri.getQueryParameter("user_name");
				String encrypt_id = loginUri.getQueryParameter("u_id");
				String encrypt_name = loginUri.getQueryParameter("u_name");
				String enc_key = "<AES_KEY_PLACEHOLDER>";

				String userId = null;
				String userName = null;
				try {
					userId = AesCrypto.decrypt(encrypt_id, enc_key);
					userName = AesCrypto.decrypt(encrypt_name, enc_key);
				} catch (InvalidKeyException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				} catch (NoSuchPaddingException e1) {
					e1.printStackTrace();
				} catch (InvalidAlgorithmParameterException e1) {
					e1.printStackTrace();
				} catch (IllegalBlockSizeException e1) {
					e1.printStackTrace();
				} catch (BadPaddingException e1) {
					e1.printStackTrace();
				}

				AppState.getInstance().setLoading(true);
				String par[] = url.split("&");
				if (par == null || par.length == 0)
					return false;
				String retID = null;
				for (int i = 0; i < par.length; i++) {
					if (par[i].contains("user_id")) {
						retID = par[i].replace("user_id=", "");
					}
				}
				if (retID == null)
					return false;
				if (un == null || un.length() == 0)
					un = "";
				try {
					un = URLDecoder.decode(un, "EUC-KR");
					retID = URLDecoder.decode(retID, "EUC-KR");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					un = "";
					retID = null;
				}

				AppUtil.log(AppUtil.LogLevel.ERROR, "decodedUserName : " + un);
				if (retID == null)
					return false;

				pref.putString("PREF_USER_ID", retID);
				pref.putString("PREF_USER_NAME", un);
				if (AppConfig.settingsMap.get(AppConfig.menuUserInfoKey).equals("Y")) {
					userNameText.setText(pref.getString("PREF_USER_NAME", "") + "");
					userIdText.setText("(" + pref.getString("PREF_USER_ID", "") + ")");
				}

				if (userId != null && !retID.equals(userId))
					pref.putString("PREF_USER_ID", userId);
				if (userName != null && !un.equals(userName))
					pref.putString("PREF_USER_NAME", userName);
				pref.putString("PREF_AUTOLOGIN_VALUE", "Y");

				if (AppState.getInstance().isLoading()) {

					AlimSetTask task = new AlimSetTask(MainActivity.this, false);
					try {
						task.execute(pref.getString("PREF_ALIM_VALUE", "N")).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

				}
				UpdateTokenTask updateTask = new UpdateTokenTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N"));
				updateTask.execute();
				if (sns_login_type == null || sns_login_type.length() == 0) {
					mainWebView.clearCache(true);
					flushCookies();
				}
				String loginURL = AppConfig.homeUrl + "m/member.html?type=login&msecure_key=" + msecureKey + "&mkey=" + mKey + "&auto_login=Y&returnurl=" + returnUrl;

				if (sns_login_type != null && sns_login_type.length() > 0) {
					loginURL = loginURL + "&sns_login_type=" + sns_login_type;

				}

				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("PowerApp", "PowerApp");

				Handler handler = new Handler();
				handler.postDelayed(new UrlLoadRunnableSecond(this, loginURL, extraHeaders), 500);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().flush();
				} else {
					CookieSyncManager.getInstance().sync();
				}


				return true;
			} else if (url.contains("powerapp://modify")) {

				PrefsHelper pref = new PrefsHelper(MainActivity.this);
				Uri modifyUri = Uri.parse(url);
				String returnUrl = modifyUri.getQueryParameter("returnurl");
				String un = modifyUri.getQueryParameter("user_name");
				String encrypt_id = modifyUri.getQueryParameter("u_id");
				String encrypt_name = modifyUri.getQueryParameter("u_name");
				String enc_key = "<AES_KEY_PLACEHOLDER>";

				String userId = null;
				String userName = null;
				try {
					userId = AesCrypto.decrypt(encrypt_id, enc_key);
					userName = AesCrypto.decrypt(encrypt_name, enc_key);
				} catch (InvalidKeyException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				} catch (NoSuchPaddingException e1) {
					e1.printStackTrace();
				} catch (InvalidAlgorithmParameterException e1) {
					e1.printStackTrace();
				} catch (IllegalBlockSizeException e1) {
					e1.printStackTrace();
				} catch (BadPaddingException e1) {
					e1.printStackTrace();
				}
				if (un == null || un.length() == 0)
					un = "";
				try {
					un = URLDecoder.decode(un, "EUC-KR");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					un = "";
				}
				AppUtil.log(AppUtil.LogLevel.ERROR, "decodedUserName : " + un);

				pref.putString("PREF_USER_NAME", un);
				String prevId = pref.getString("PREF_USER_ID", "");
				if (!(prevId == null || prevId.length() == 0)) {
					if (!prevId.equals(userId))
						pref.putString("PREF_USER_ID", userId);
				}
				if (userName != null && !un.equals(userName))
					pref.putString("PREF_USER_NAME", userName);

				if (AppState.getInstance().isLoading()) {
					AlimSetTask task = new AlimSetTask(MainActivity.this, false);
					try {
						task.execute(pref.getString("PREF_ALIM_VALUE", "N")).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
				UpdateTokenTask updateTask = new UpdateTokenTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N"));
				updateTask.execute();

				mainWebView.loadUrl(AppConfig.homeUrl + returnUrl);
				return true;

			} else if (url.contains("m/product_detail.html")) {

				Intent intent = new Intent(MainActivity.this, PopupWebview.class);
				intent.putExtra("mTitle", "확대보기");
				intent.putExtra("mUrl", url);
				startActivity(intent);

				return true;


			} else if (url.startsWith("powerapp://powerappUpload")) {
				Uri uploadUri = Uri.parse(url);
				uploadParams = new FileUploader(MainActivity.this);
				for (int i = 0; i < uploadParams.getFormFieldCount(); i++) {
					String temp = uploadUri.getQueryParameter(uploadParams.getFormFieldName(i));
					uploadParams.putParam(uploadParams.getFormFieldName(i), temp);
				}
				openGalleryPicker();
				return true;
			} else if (url.startsWith("powerappad://powerappAD")) {
				Uri loadUri = Uri.parse(url);
				String loadUrl = loadUri.getQueryParameter("load_url");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(loadUrl));
				startActivity(intent);
				return true;
			} else if (url.startsWith("lguthepay")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.contains("ispmobile")) {

				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.startsWith("intent://") && url.contains("lottecard")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					{
						String packageName = url.substring(
								url.lastIndexOf("package=")
										+ "package=".length(), url.indexOf(";end"));
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ packageName)));
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.contains("mpocket.online.ansimclick")) {

				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.startsWith("vguardcheck://") || url.startsWith("vguardstart://")
					|| url.startsWith("vguardend://") || url.startsWith("ahnlabv3mobileplus")
					|| url.startsWith("intent://mvaccine")) {

				try {

					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					if (url.startsWith("intent://mvaccine")) {

						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
						startActivity(in);
					} else {
						e.printStackTrace();
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.contains("shinhan-sr-ansimclick") || url.contains("com.shcard.smartpay")) {
				try {
					flushCookies();
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.shcard.smartpay"));
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.contains("hdcardappcardansimclick://")) {

				try {
					Intent intent = parseBrowsableIntent(url);

					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.startsWith("wallet")) {

				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {

					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
					startActivity(intent);
					e.printStackTrace();
				} catch (URISyntaxException e) {

					e.printStackTrace();
				}
				return true;
			} else if (url.startsWith("intent://")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					if (url.contains("com.hanaskcard.paycla")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
						startActivity(intent);
					} else if (url.contains("com.skp.android.paypin")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
						startActivity(intent);
					} else if (url.indexOf("intent://citispayapp") > -1) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
						startActivity(intent);
					} else {
						try {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							Intent i = new Intent(Intent.ACTION_VIEW);
							if (intent.getPackage().equals("com.kakao.talk")
									|| intent.getPackage().equals("com.kakao.story")
									|| intent.getPackage().equals("jp.naver.line.android")
									|| intent.getPackage().equals("com.nhn.android.band")) {
								mainWebView.stopLoading();
								Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
								return true;

							} else {
								i.setData(Uri.parse("market://details?id=" + intent.getPackage()));
								startActivity(i);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
							mainWebView.stopLoading();
							Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
							return true;
						}
					}
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return true;

			} else if (url.startsWith("market://details?id=")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				return true;
			} else if (url.startsWith("http://") || url.startsWith("https://")) {

				return super.shouldOverrideUrlLoading(view, url);
			} else if (url.startsWith("intent:kakaolink://send")) {

				try {
					Intent intent = parseBrowsableIntent(url);

					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				return true;

			} else if (url.startsWith("intent:storylink://posting")) {

				try {
					Intent intent = parseBrowsableIntent(url);

					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				return true;
			} else {

				try {
					Intent intent = parseBrowsableIntent(url);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					if (url.indexOf("paypin://") > -1) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
						startActivity(intent);
					} else {
						try {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("market://details?id=" + intent.getPackage()));
							startActivity(i);
						} catch (URISyntaxException e1) {
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				return true;
			}
		}

		private Intent parseBrowsableIntent(String url) throws URISyntaxException {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			return intent;
		}


	}
}
