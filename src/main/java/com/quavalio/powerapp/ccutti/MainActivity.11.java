package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.ccutti.util.AlimPushDialog;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FileUploader;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;

// 메인 엑티비티
@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {

	public static WebView mainWebView;
	
	static Context appContext;

	private LinearLayout alimLayout;
	private LinearLayout alimDetailLayoutPlaceholderUnused;

	LinearLayout contentLayout2;
	private LinearLayout contentLayout3;
	LinearLayout closeLayout;

	LinearLayout alimDetailLayout, alimMannerLayout, alimExtraLayout;
	EditText managerStartInput, managerEndInput;

	private String keywordParam;

	// arraylist
	ArrayList<String> historyList;
	ArrayList<String> favoriteList;

	// 알림 토글 관련
	String managerValue;

	// 토글버튼
	ImageView alimToggle;

	// views
	TextView titleView;

	String alimValue;

	private String mKey;

	float dragStartY;

	private String lastPushValue;

	// file upload
	ValueCallback<String> fileUploadCallback2;
	private FileUploader uploadParams;
	private PageState uploadStep;

	public enum PageState {
		NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
	}

	public enum AlimMode {

		DEFAULT, // 기본 상태
		
		ALIM_ON_ALERTPOPUP_OPEN,
		
		ALIM_ON_NEVER_SHOW,

		ALIM_ON_MAINTAIN,

		ALIM_ON_CHANGE_YES,

		ALIM_ON_EVENT_COMPLETE,

		ALIM_ON_EVENT_END;

		/**
		 * Unknown names and a null argument both make valueOf throw, so either one falls back to
		 * DEFAULT. Matching is case-sensitive.
		 */
		public static AlimMode parse(String alimMode) {
			AlimMode mode;
			try {
				mode = valueOf(alimMode);

			} catch (Exception e) {
				e.printStackTrace();
				return DEFAULT;

			}
			return mode;
		}
	}
	

	@SuppressLint("HandlerLeak")
	public class JsBridge extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			final PrefsHelper prefsHelper = new PrefsHelper(MainActivity.this);

			switch (msg.what) {
			case 1000:
				
				String alimonDay = AppConfig.settingsMap.get(AppConfig.alertonDayKey);
				String alimonHour = AppConfig.settingsMap.get(AppConfig.alertonTimeKey);
				String alimonEventNum = AppConfig.settingsMap.get(AppConfig.alertonCouponNumKey);
				String alimonEventUrl = AppConfig.settingsMap.get(AppConfig.alertonPageUrlKey);
				
				// Both values are saved before the check below, so null or empty settings also
				// overwrite what was stored.
				prefsHelper.putString("ALIM_ON_ALERTPOPUP_COUPONNUM", alimonEventNum);
            	prefsHelper.putString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", alimonEventUrl);
            	
				// && binds tighter than ||, so a non-empty coupon number or a non-empty page URL
				// is enough to continue.
				if (alimonEventNum != null && !alimonEventNum.isEmpty()
						|| alimonEventUrl != null && !alimonEventUrl.isEmpty()) {
					// Day and hour must parse as integers here. Only when both are 0 is the reset
					// handler used instead of the dialog.
					if (Integer.parseInt(alimonDay) == 0 && Integer.parseInt(alimonHour) == 0) {
						AlimResetHandler handler = new AlimResetHandler();
						Message alimResetMessage = new Message();
						alimResetMessage.what = 1000;
						handler.sendMessage(alimResetMessage);
					} else {
						//*********** 알림설정 다이얼로그 표시
						final LayoutInflater factory = (LayoutInflater) MainActivity.this
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View alimPushLayout = factory.inflate(R.layout.alimonpush_dialog,
								(ViewGroup) MainActivity.this.findViewById(R.id.rootLayout));
						AlimResetHandler handler = new AlimResetHandler();
						AlimPushDialog adialog = new AlimPushDialog(MainActivity.this,
								alimPushLayout, handler);
						adialog.show(alimonDay + "일 이상 알림 ON 유지 시\n혜택내용이 푸시로 발송됩니다.");
						
					}
				} else {
					// Leaving here skips the toggle refresh and the token update below. Other
					// message codes fall through the switch to them.
					return;
				}

				break;

			}


			alimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
			
			
			// Any stored value other than "Y" counts as off, and alimValue is normalized to
			// exactly "Y" or "N".
			if (alimValue.equals("Y")) {
				
				alimValue = "Y";
				
				if (AppConfig.settingsMap.get(AppConfig.toggleTypeKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_on);
				}
				
				alimDetailLayout.setVisibility(View.VISIBLE);
				alimMannerLayout.setVisibility(View.VISIBLE);

				alimExtraLayout.setVisibility(View.VISIBLE);

			} else {
				
				alimValue = "N";
				
				if (AppConfig.settingsMap.get(AppConfig.toggleTypeKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_off);
				}
				
				alimDetailLayout.setVisibility(View.GONE);
				alimMannerLayout.setVisibility(View.GONE);

				alimExtraLayout.setVisibility(View.GONE);
				
			}

			if (alimValue.equals("N")) {
				alimMannerLayout.setVisibility(View.GONE);
			} else {
				alimMannerLayout.setVisibility(View.VISIBLE);

				
				if (AppConfig.settingsMap.get(AppConfig.useKeywordKey).equals("true")) {
					alimLayout.setVisibility(View.VISIBLE);
				} else {
					alimLayout.setVisibility(View.GONE);
				}
				
			}
			
			// This block runs last, so alimMannerLayout ends up visible only when both the alim
			// and manager values are "Y".
			managerValue = prefsHelper.getString("PREF_MANAGER_VALUE", "N");
			
			String managerStartValue = prefsHelper
					.getString("PREF_MANAGER_START_VALUE", "");
			String managerEndValue = prefsHelper.getString(
					"PREF_MANAGER_END_VALUE", "");

			if (managerValue.equals("Y")) {
				managerValue = "Y";

				if (alimValue.equals("N")) {
					alimMannerLayout.setVisibility(View.GONE);
				} else {
					alimMannerLayout.setVisibility(View.VISIBLE);

				}
				managerStartInput.setText(managerStartValue);
				managerEndInput.setText(managerEndValue);

			} else {
				managerValue = "N";

				alimMannerLayout.setVisibility(View.GONE);
				managerStartInput.setText("");
				managerEndInput.setText("");

			}		

			// get() blocks this handler's thread until AlimSetTask finishes, so the token update
			// below starts only after it.
			if (AppState.getInstance().isLoading()) {
				// 앱 로딩인 경우
				AlimSetTask alimSet = new AlimSetTask(MainActivity.this, false);
				
				try {
					alimSet.execute(new String[]{prefsHelper.getString("PREF_ALIM_VALUE", "N")})
                            .get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			
			// The value is read again after the task has run rather than reusing alimValue.
			String alimOn = prefsHelper.getString("PREF_ALIM_VALUE", "N");
			UpdateTokenTask update = new UpdateTokenTask(MainActivity.this, alimOn);
			update.execute(new Void[0]);
		}
	}

	// 파일 업로드 결과 처리
	@SuppressLint("HandlerLeak")
	public class FileUploadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 carries an upload response; msg.obj must be the response string.
			if (msg.what == 1) {
				String response = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Boolean.valueOf gives true only for "true", ignoring case. Any other text
					// counts as a failure.
					Boolean result = Boolean.valueOf(jsonObj.getString("result"));
					String message = jsonObj.getString("msg");
					String fileName = jsonObj.getString("file_name");
					String fileObjName = jsonObj.getString("fileobj_name");
					if (result) {
						AppUtil.evaluateJavascript(mainWebView,
								"javascript:return_app_path(" + toJsString(fileObjName) + "," + toJsString(fileName) + ")",
								fileUploadCallback2);
					} else {
						// The server message arrives URL-encoded. It is decoded with the platform
						// default charset.
						new AlertDialog.Builder(MainActivity.this).setMessage(URLDecoder.decode(message))
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).setCancelable(false).create()
								.show();
					}
				} catch (JSONException e) {
					// This path handles a non-JSON response, and also JSON missing any of the four
					// keys. It is forwarded only in the COMPLETE step. The state is then reset and
					// the file list cleared, so the next upload starts empty.
					e.printStackTrace();
					if (response != null && uploadStep == PageState.COMPLETE) {
						mainWebView.loadUrl("javascript:barotalkCallBackMessage(" + toJsString(response) + ");");
						uploadStep = PageState.NONE;
						uploadParams.getFileList().clear();
					}
				}
			}
		}
	}

	// 문자열을 자바스크립트 문자열 리터럴로 변환
	private static String toJsString(String value) {
		return JSONObject.quote(value)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	// 회원 정보 갱신 요청 스레드
	class MainActivityPriceState extends Thread {
		private Context context;

		LoadingDialog joinListener;

		String userGroup = "";
		String userReserve = "";
		String userEmoney = "";
		String userPoint = "";
		String userCoupon = "";

		private String loginIdKey;

		public MainActivityPriceState(Context context,
				LoadingDialog joinListener, String loginIdKey) {
			this.context = context;
			this.joinListener = joinListener;
			this.loginIdKey = loginIdKey;
		}

		@Override
		public void run() {

			final PrefsHelper helper = new PrefsHelper(context);
			String temp = helper.getString("PREF_USER_ID", "");

			// The id is encoded with the platform default charset. Base64.DEFAULT appends a line
			// break. An empty id encodes to "", which later forces userUpdate to false.
			String user_id = Base64.encodeToString(temp.getBytes(), Base64.DEFAULT);
			HttpRequester requester = new HttpRequester();

			String url = "https://";
			url += AppConfig.settingsMap.get(AppConfig.serverKey);
			url += ".shophost.example/list/API/powerapp_join.html";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// The request parameters are the same in both branches except for admin_id.
			if(AppConfig.isInitialized){
				params.add(new BasicNameValuePair("admin_id", "sampleadmin"));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", user_id));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));
			}else {
				params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", user_id));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));

			}
							

			String responseString = requester.request(url, 2, params);
			AppUtil.log(AppUtil.LogLevel.ERROR, responseString);

			// These defaults survive a null response. Fields are read in order, so if a later key
			// such as user_update is missing, the push_agree value already read is kept.
			Boolean result = false; // 성공 유무
			String msg = ""; // 결과 메시지
			String pushAgree = "Y"; // 푸시허용 유무
			boolean userUpdate = false ; // 업데이트 유무
			if (responseString != null) {

				try {
					JSONObject jsonObj = new JSONObject(responseString);

					result = Boolean.valueOf(jsonObj.getString("result"));
					msg = jsonObj.getString("msg");
					pushAgree = jsonObj.getString("push_agree");
					if(user_id == null || user_id.length() == 0)
					{
						userUpdate = false;

					}
					else
					{
						userUpdate = Boolean.valueOf(jsonObj.getString("user_update"));

					}
					
					// Absent keys leave these fields as "".
					if (jsonObj.has("user_group")) {
						userGroup = jsonObj.getString("user_group");
					}
					if (jsonObj.has("user_reserve")) {
						userReserve = jsonObj.getString("user_reserve");
					}
					if (jsonObj.has("user_emoney")) {
						userEmoney = jsonObj.getString("user_emoney");
					}
					if (jsonObj.has("user_point")) {
						userPoint = jsonObj.getString("user_point");
					}
					if (jsonObj.has("user_coupon")) {
						userCoupon = jsonObj.getString("user_coupon");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// These are copied into final locals so the Runnable can capture them.
			final String finalPushAgree = pushAgree;
			final boolean finalUserUpdate = userUpdate;
			
			// 결과값을 ui에 따라 다르게 처리
			MainActivity.this.runOnUiThread(new Runnable() {
				// PREF_ALIM_VALUE is always written, so a failed request stores "Y".
				@Override
				public void run() {
					// 서버의 푸시 허용 값을 저장
					helper.putString("PREF_ALIM_VALUE", finalPushAgree);
				}
			});
		}
	}

}
