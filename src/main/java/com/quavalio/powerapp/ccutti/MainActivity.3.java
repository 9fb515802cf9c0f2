package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.core.TrackingManager;
import com.quavalio.powerapp.ccutti.db.PageItem;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.ChildWebView;
import com.quavalio.powerapp.ccutti.util.FileUploader;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.PushRegisterTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {
	public static WebView mainWebView;

	static Context appContext;

	ValueCallback<Uri[]> fileChooserCallback;

	private FileUploader uploadParams;

	ValueCallback<Uri> fileUploadCallback;

	String directLink;

	private String keywordParam;

	private String lastPushValue;

	private LinearLayout managerLineLayout;
	private LinearLayout managerChkLayout;

	EditText managerStartInput;
	EditText managerEndInput;

	LinearLayout alimExtraLayout;
	private ImageView managerToggle;
	private LinearLayout barcodeLineLayout;
	LinearLayout footerMenu3;
	private TextView joinText;

	ChildWebView popupWebView;
	ChildWebView bottomBanner;

	private RefreshReceiver pushReceiver;

	private WebView backupWebView;

	ImageView alimToggle;

	private Bitmap barcodeBitmap;

	LinearLayout contentLayout3;

	String pendingUrl = null;
	boolean ignoreLoad = false;

	String pagePurpose;

	boolean pendingLoad;

	boolean alimEnabled;

	private PageState uploadStep;

	private String barotalkName;
	private String barotalkParam2;
	private String barotalkParam3;
	private String barotalkAuthCode;
	private String barotalkParam5;
	private String barotalkParam6;

	private int cellWidth;

	private boolean isPaused;

	public enum AlimMode {
		DEFAULT, ALIM_ON_ALERTPOPUP_OPEN, ALIM_ON_NEVER_SHOW, ALIM_ON_MAINTAIN,
		ALIM_ON_CHANGE_YES,
		ALIM_ON_EVENT_COMPLETE, // 이벤트 참여완료
		ALIM_ON_EVENT_END, // 이벤트 종료
		;

		public static AlimMode parse(String str) {
			AlimMode res = DEFAULT;

			try {
				res = AlimMode.valueOf(str);
			} catch (Exception e) {
				e.printStackTrace();
				res = AlimMode.DEFAULT;
			}

			return res;
		}
	}

	public enum PageState {
		NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE,
	}

	private void goBackOrToast() {
		if (MainActivity.mainWebView.canGoBack()) {
			MainActivity.mainWebView.goBack();
		} else {
			Toast.makeText(this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "main onNewIntent()");
		super.onNewIntent(intent);

		isPaused = true;

		if (intent != null) {
			final String tmp = intent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");
			if (tmp != null) {
				if (!pendingLoad) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mainWebView.loadUrl(tmp);
						}
					}, 2000);
				}
			}
		}

		if (intent != null && intent.getBooleanExtra("status", false)) {

			directLink = intent.getStringExtra("direct_link");
			keywordParam = intent.getStringExtra("keywordParam");
			
			if (directLink != null && !directLink.isEmpty() && !directLink.equals("Y")) {
				if(directLink!=null && directLink.startsWith("/m/")) {
					String url = AppConfig.baseUrl + directLink; 
					if(keywordParam != null && !keywordParam.isEmpty()) {
						url = url + (url.contains("?") ? "&" : "?") + keywordParam;
					}
					
					mainWebView.loadUrl(url);
					
				}else {
					String url = mainWebView.getUrl();
					if(keywordParam != null && !keywordParam.isEmpty()) {
						url = url + (url.contains("?") ? "&" : "?") + keywordParam;
						mainWebView.loadUrl(url);
					}
				}

			} else if (directLink != null && !directLink.isEmpty()) {
				boolean isFreeShop = com.quavalio.powerapp.ccutti.util.AppConfig.configMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.KEY_FREE_SHOP).equals("true");
				if (AppConfig.shopId.equals("examplea")) {
					startActivityForResult(new Intent(MainActivity.this, com.quavalio.powerapp.ccutti.PushHistoryActivity.class), 1000);
				} else if (!isFreeShop && (AppConfig.shopId.equals("exampleb") || AppConfig.shopId.equals("examplec") || AppConfig.shopId.equals("exampled"))) {
					startActivityForResult(new Intent(MainActivity.this, com.quavalio.powerapp.ccutti.PushHistoryActivity.class), 1000);
				} else {

					if (intent.getStringExtra("noticlick") != null) {
						if (directLink.equals("Y")) {
							String rkey = null;
							try {
								rkey = com.quavalio.powerapp.ccutti.util.AppUtil.getOneTimeRkey(this);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							TrackingManager.getInstance().trackNotificationOpen(MainActivity.this, rkey);
						}
					}

					final AppState state = AppState.getInstance();
					final PageItem lastPushMsg = com.quavalio.powerapp.ccutti.util.AppUtil.getLatestPushMessage(this);

					if (lastPushMsg != null) {
						FetchTask task = new FetchTask(MainActivity.this, lastPushMsg.pushDate);
						boolean isBenefitPush = false;

						try {
							isBenefitPush = (Boolean) task.execute().get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}

						if (isBenefitPush) {
							// 회원 혜택일경우 무조건 개인화나 로그인이 되어 있어야 한다.
							if (state.isLoggedIn()) {
								if (lastPushMsg.linkUrl != null && lastPushMsg.linkUrl.length() > 0) {
									PushRegisterTask rTask = new PushRegisterTask(MainActivity.this, lastPushMsg.pushId);
									rTask.setUrl(lastPushMsg.linkUrl);
									rTask.setWebView(MainActivity.mainWebView);
									rTask.execute(lastPushMsg.pushDate);
								} else {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mainWebView.loadUrl(AppConfig.baseUrl + "m/notice.html?f=pushlist.html");
										}
									}, 1000);
								}
							} else {

								if (lastPushMsg.linkUrl != null && lastPushMsg.linkUrl.length() > 0) {
									if (!lastPushMsg.linkUrl.startsWith("http")) {
										lastPushMsg.linkUrl = AppConfig.baseUrl + "m/" + lastPushMsg.linkUrl;
									}

									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mainWebView.loadUrl(lastPushMsg.linkUrl);
										}
									}, 2000);
								} else {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mainWebView.loadUrl(AppConfig.baseUrl + "m/my_privacy.html?f=loginpage.html");
										}
									}, 1000);
								}
							}
						} else {
							if (lastPushMsg.linkUrl != null && lastPushMsg.linkUrl.length() > 0) {
								if (!lastPushMsg.linkUrl.startsWith("http")) {
									lastPushMsg.linkUrl = AppConfig.baseUrl + "m/" + lastPushMsg.linkUrl;
								}
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mainWebView.loadUrl(lastPushMsg.linkUrl);
									}
								}, 2000);
							} else {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										int tCnt = state.getTabCount();
										if (tCnt > 0) {
											String url = AppUtil.getTabUrl(0, state);
											mainWebView.loadUrl(url);
										}
									}
								}, 1000);
							}
						}
					}
				}
			} else {
				String url = mainWebView.getUrl();
				if(keywordParam != null && !keywordParam.isEmpty()) {
					url = url + (url.contains("?") ? "&" : "?") + keywordParam;
					mainWebView.loadUrl(url);
				}
			}
		}

		if (intent != null && intent.getScheme() != null && intent.getScheme().length() > 0 && intent.getScheme().equals(String.format("mk-%s", AppConfig.shopId))) {

			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "Scheme  : " + intent.getScheme());
			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "Data  : " + intent.getDataString());

			Uri uri = intent.getData();
			final String returnUrl = uri.getQueryParameter("url");
			String approvalKeyStr = uri.getQueryParameter("approval_key");

			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "url : " + returnUrl);

			if (returnUrl == null) {
				if (null != approvalKeyStr && approvalKeyStr.equals("Cancel3001")) {
					setIntent(null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mainWebView.loadUrl(AppConfig.baseUrl + "m/cart.html");
						}
					}, 1000);
				} else {
					String tmpData = intent.getDataString();
					com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "Data : " + tmpData);

					int index = tmpData.indexOf("http://");
					if (index == -1)
						index = 0;

					final String tmp = tmpData.substring(index, tmpData.length());

					setIntent(null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mainWebView.loadUrl(tmp);
						}
					}, 1000);
				}
			} else {
				setIntent(null);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						com.quavalio.powerapp.ccutti.util.AppUtil.handleRedirectUrl(MainActivity.this, returnUrl);
					}
				}, 1000);
			}
		}

	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavalio.powerapp.ccutti.pushbadge");
		registerReceiver(pushReceiver, filter);

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onResume ++ ");
		JsBridge bridge = new JsBridge();
		AppState.getInstance().setJsBridge(bridge);

		super.onResume();

		if (mainWebView != null) {
			mainWebView.onResume();

			boolean tmp = AppState.getInstance().isMenuOpen();

			if (mainWebView != null && mainWebView.getUrl() != null) {
				if (tmp) {
					AppState.getInstance().setOneTimeKey(mainWebView.getUrl());
					mainWebView.loadUrl(AppConfig.baseUrl + "m/login.html");
					AppState.getInstance().setMenuOpen(false);
				}
			}
		}

		if (popupWebView != null) {
			popupWebView.onResume();
		}

		if (bottomBanner != null) {
			bottomBanner.onResume();
		}

		if (isPaused) {
			isPaused = false;
			updateBadgeVisibility(false, false);
		}

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onResume -- ");
	}

	@Override
	protected void onPause() {
		try {
			flushCookies();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();

		if (mainWebView != null) {
			mainWebView.onPause();
		}

		if (popupWebView != null) {
			popupWebView.onPause();
		}

		if (bottomBanner != null) {
			bottomBanner.onPause();
		}

		String core = null;
		try {
			core = com.quavalio.powerapp.ccutti.util.AppUtil.getOneTimeRkey(this);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		AppConfig.isForeground = false;
		if (AppConfig.configMap != null) {
			if (AppConfig.configMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.KEY_TRACKING) != null) {
				TrackingManager.getInstance().trackPurchase(this, false, core, AppConfig.configMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.KEY_TRACKING_PARAM));
			}
		}
	}

	@Override
	public void onDestroy() {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onDestroy ++");

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "++onDestroy preference reset++");
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "--onDestroy preference reset--");

		if(AppConfig.responseCode != "403"){
			try {
				flushCookies();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onDestroy --");

		unregisterReceiver(pushReceiver);
	}

	private void updateAlimButtons(String pushValue) {
		if (alimEnabled) {
			if (AppState.getInstance().isLoggedIn()) {
				LoadingDialog ld = LoadingDialog.create(this, "", "", true, false, null);
				MainActivityPriceState pState = new MainActivityPriceState(MainActivity.this, ld, pushValue);
				pState.start();
			}

			PrefsHelper prefs = new PrefsHelper(this);
			String alimPref = prefs.getString("PREF_ALIM_VALUE", "N");
			if (alimPref.equals("Y")) {
				if (AppConfig.configMap.get(AppConfig.KEY_TAB_NAV_TYPE).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_on);
				}
			} else {
				if (AppConfig.configMap.get(AppConfig.KEY_TAB_NAV_TYPE).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_off);
				}
			}

			String managerPref = prefs.getString("PREF_MANAGER_VALUE", "N");
			if (managerPref.equals("Y")) {
				if (AppConfig.configMap.get(AppConfig.KEY_TAB_NAV_TYPE).equals("DEFAULT")) {
					managerToggle.setImageResource(R.drawable.toggle_on);
				} else {
					managerToggle.setImageResource(R.drawable.toggle_on);
				}
			} else {
				if (AppConfig.configMap.get(AppConfig.KEY_TAB_NAV_TYPE).equals("DEFAULT")) {
					managerToggle.setImageResource(R.drawable.toggle_off);
				} else {
					managerToggle.setImageResource(R.drawable.toggle_off);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 10000) {
			if (intent != null) {
				String linkYn = intent.getStringExtra("linkYn");
				if (linkYn.equals("Y")) {
					String url = AppConfig.configMap.get(AppConfig.KEY_LINK_URL);

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("PowerApp", "PowerApp");

					mainWebView.loadUrl(url, headers);
				}
			}
		} else if (requestCode == 10004) {
			Uri[] uris = null;
			if (resultCode == RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				if (dataString != null) {
					uris = new Uri[] { Uri.parse(dataString) };
				}
			}

			fileChooserCallback.onReceiveValue(uris);
			fileChooserCallback = null;
			return;
		} else if (requestCode == 10001) {
			if (null == fileUploadCallback) {
				return;
			}
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}

			fileUploadCallback.onReceiveValue(result);
			fileUploadCallback = null;
		} else if (requestCode == 10002) {
			int orientation = -1;

			Bitmap bm = null;
			if (intent != null) {
				Uri uri = intent.getData();
				try {
					AssetFileDescriptor assetFileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 4;
					bm = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, opts);

					String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
					Cursor cur = getApplicationContext().getContentResolver().query(uri, orientationColumn, null, null, null);

					if (cur.getCount() == 1) {
						cur.moveToFirst();
						orientation = cur.getInt(0);

						com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "orientation :" + orientation);
					}

					if (orientation != 0) {
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);

						cursor.moveToFirst();

						String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

						bm = com.quavalio.powerapp.ccutti.util.AppUtil.loadRotatedBitmap(filePath, orientation);
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream();

					bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					byte[] byte_arr = stream.toByteArray();

					final File file = new File(uri.getPath());
					if (file.exists()) {
						file.delete();
					}

					Cursor cursor = getContentResolver().query(uri, null, null, null, null);

					cursor.moveToFirst();

					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

					FileUploadHandler handler = new FileUploadHandler();

					if (uploadStep == PageState.GALLY) {
						uploadParams = new FileUploader(this);
						uploadStep = PageState.SETTING;

						uploadParams.putParam("isBaroTalk", "true");
						uploadParams.putParam("host", barotalkName);
						uploadParams.putParam("fileobj_name", barotalkParam2);
						uploadParams.putParam("mode", barotalkParam3);
						uploadParams.putParam("auth_code", barotalkAuthCode);
						uploadParams.putParam("user_no", barotalkParam5);
						uploadParams.putParam("no", barotalkParam6);
					}

					uploadParams.upload(byte_arr, filePath, handler);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1000) {
			if (intent != null) {
				Bundle bun = intent.getExtras();
				if (bun != null) {
					if (bun.getBoolean("isNotiSettingY")) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Cursor cursor = AppUtil.getPushItemList(MainActivity.this, 0);
								int idx = AppUtil.getPushItemIndexAtList(MainActivity.this, cursor, 0);
								if (idx < cursor.getCount()) {
									AppUtil.setPushBadge(MainActivity.this);
								} else {
									AppUtil.setCancelBadge(MainActivity.this);
								}
							}
						}, 500);
					}
				}
			}
		} else if (requestCode == 400) {
			if (!com.quavalio.powerapp.ccutti.util.AppUtil.isNetworkConnected(this)) {
				startActivityForResult(new Intent(MainActivity.this, NetworkErrorActivity.class), 400);
			} else {
				if (pendingUrl != null) {
					backupWebView.loadUrl(pendingUrl);
				} else {
					backupWebView.reload();
				}

				ignoreLoad = false;
				pendingUrl = null;
			}
		} else if (requestCode == 30005) {
			if (intent != null) {
				Bundle bun = intent.getExtras();
				if (bun != null) {
					String end = bun.getString("end");
					if (end.endsWith("Y")) {
						finish();
					}
				}
			}
		} else if (requestCode == 6666) {
			if (resultCode == RESULT_OK) {
				PrefsHelper helper = new PrefsHelper(this);

				boolean isCloseAlim = intent.getBooleanExtra("isCloseAlimOnAlertPopup", false);
				boolean neverNonShowAlim = intent.getBooleanExtra("isNeverNonShowAlimOnAlertPopup", false);
				boolean showPushAgree = intent.getBooleanExtra("isShowPushAgreeDialog", false);

				if (isCloseAlim) {
					// "닫기"를 누른 경우
					int close_cnt = helper.getInt("ALIM_ON_CLOSE_COUNT", 0);
					close_cnt++;

					if (close_cnt == 3) {
						saveAlertPopupState(AlimMode.ALIM_ON_EVENT_END);
					} else {
						saveAlertPopupState(AlimMode.ALIM_ON_NEVER_SHOW);
						snoozeAlimPopup();
						helper.putInt("ALIM_ON_CLOSE_COUNT", close_cnt);
					}
					return;
				} else if (neverNonShowAlim) {
					// 알림 수신권 이벤트 참여완료
					saveAlertPopupState(AlimMode.ALIM_ON_EVENT_COMPLETE);
					return;
				} else {
					if (showPushAgree) {
						helper.putBoolean("PREF_AGREE_DIALOG", false);
						showPushDialog();
					} else {
						saveAlertPopupState(AlimMode.ALIM_ON_NEVER_SHOW);
						snoozeAlimPopup();
					}
				}
			}
		}

		if (uploadStep == PageState.GALLY) {
			uploadStep = PageState.NONE;
		}
	}

	private void snoozeAlimPopup() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 7);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String setting_post = dateFormat.format(calendar.getTime());

		new PrefsHelper(this).putString("ALIM_ON_ALERTPOPUP_VALIDDAY", setting_post);
	}

	// 오늘 하루 그만 보기 선택시, 그리고 알림팝업창창 on상태값, 유효기간체크시
	private boolean isAlimPopupValidToday() {
		boolean isValid = true;
		Calendar calendar = Calendar.getInstance();
		String storedDate = new PrefsHelper(this).getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);
		if (storedDate != null) {
			String tmpStoredDate = storedDate.split(" ")[0];
			String[] tmpStoredDateStrs = tmpStoredDate.split("-");

			if (Integer.valueOf(tmpStoredDateStrs[0]) == calendar.get(Calendar.YEAR) && Integer.valueOf(tmpStoredDateStrs[1]) == (calendar.get(Calendar.MONTH) + 1) && Integer.valueOf(tmpStoredDateStrs[2]) == calendar.get(Calendar.DAY_OF_MONTH) && loadAlertPopupState() == AlimMode.ALIM_ON_NEVER_SHOW) {
				saveAlertPopupState(AlimMode.DEFAULT);
			} else if (Integer.valueOf(tmpStoredDateStrs[0]) == calendar.get(Calendar.YEAR) && Integer.valueOf(tmpStoredDateStrs[1]) == (calendar.get(Calendar.MONTH) + 1) && Integer.valueOf(tmpStoredDateStrs[2]) > calendar.get(Calendar.DAY_OF_MONTH)) {
				saveAlertPopupState(AlimMode.DEFAULT);
				isValid = false;
			} else {
				isValid = false;
			}
		}
		return isValid;
	}
}
