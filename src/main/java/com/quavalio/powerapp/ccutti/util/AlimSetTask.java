/*
 * Sends the user's push-agreement choice to the server on a worker thread and, when the server
 * accepts it, shows a toast and signals the JS bridge on the UI thread. doInBackground hands its
 * arguments to requestPushAgree, which builds form parameters: a shop id, an API type, the Base64
 * user id, an AES-encrypted "admin|phone|user" string and push_agree. It then posts them and reads
 * "result" and "msg" from the JSON reply. The field result carries the outcome from the worker
 * thread to onPostExecute.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.quavalio.powerapp.ccutti.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AlimSetTask extends AsyncTask<String, Void, Boolean> {
	private Context context;
	private LoadingDialog progressDialog;
	private boolean showProgress;
	/**
	 * Written on the worker thread and read in onPostExecute; stays false whenever the request,
	 * encryption or JSON parsing fails.
	 */
	private boolean result = false;
	/**
	 * Filled from the reply's "msg" only when the server returns result false.
	 */
	private String message;
	private PushAgreeState pushState;

	public AlimSetTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		// Dismisses any dialog left from an earlier run before a new one is created.
		if(progressDialog!=null) progressDialog.dismiss();
		if (showProgress) progressDialog = LoadingDialog.create(context, "", "", true, false, null);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if(progressDialog!=null) progressDialog.dismiss();
		// Only runs with a visible progress dialog and a true server result, so quiet runs make no
		// UI changes.
		if (showProgress && result) {
			if(pushState == PushAgreeState.CRMY_PUSHN){
				String string = context.getString(R.string.crm_y_push_n);
				PrefsHelper prf = new PrefsHelper(context);
				// The CRMY_PUSHN case also stores "Y" under PREF_ALIM_VALUE before its toast.
				prf.putString("PREF_ALIM_VALUE", "Y");
				AppUtil.showToast(context,string);
			}else if(pushState == PushAgreeState.CRMN_PUSHY){
				String string = context.getString(R.string.crm_n_push_y);
				AppUtil.showToast(context,string);
			}

			// Signals the JS bridge handler with what 0 after every successful run, whichever
			// toast branch was taken.
			AppState.getInstance().getJsBridge().sendEmptyMessage(0);

		}
	}

	@Override
	protected Boolean doInBackground(String... str) {
		// The first argument is required as the push_agree value; with none, param[0] throws
		// outside the caught exception types.
		return requestPushAgree(str);
	}

	protected Boolean requestPushAgree(String... param) {
		PrefsHelper pref = new PrefsHelper(context);
		String userId = pref.getString("PREF_USER_ID", "");
		// Base64.DEFAULT adds a trailing newline, so a user id of "abc" is sent as "YWJj\n"; an
		// empty id gives an empty string.
		byte[] encuId = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT).getBytes();
		String strUrl = AppConfig.homeUrl + "/list/API/powerapp_join.html";
		HttpRequester httpRequester = new HttpRequester();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		/* 보안강화: qParam=admin_id|phone_id|user_id */
		String adminId = AppConfig.appName;
				
		// 1. parameter 요청
		params.add(new BasicNameValuePair("admin_id", adminId)); // 상점 고유번호
		params.add(new BasicNameValuePair("type", "SET_PUSH_AGREE")); // API TYPE
		params.add(new BasicNameValuePair("user_id", new String(encuId)));

		String phoneId = AppUtil.getDeviceId2(context);
		
		// 2. parmeter 인크립션 및 ENCODING 전송
		try {
			// For example admin "shop", phone "p1" and user "abc" give "shop|p1|abc"; an empty
			// user id leaves a trailing "|".
			String strParam = adminId + "|" + phoneId + "|" + userId;

			AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : " + strParam);

			// The crypto checked exceptions caught below can come from this call.
			String qParam	= AesCrypto.encrypt(strParam, "YOUR_AES_KEY_PLACEHOLDER");

			AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : " + qParam);

			// 파라몌터 정상적으로 셋팅
			params.add(new BasicNameValuePair("q", qParam));

			String pushAgree = param[0];

			AppUtil.log(AppUtil.LogLevel.ERROR,  "push_agree : " + pushAgree );
			params.add(new BasicNameValuePair("push_agree", pushAgree));

			// A null response skips parsing, so result stays false.
			String response = httpRequester.request(strUrl, 2, params);
			AppUtil.log(AppUtil.LogLevel.ERROR, "response : " + response);
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if (json != null) {

					// A missing "result" key throws JSONException, which is caught, leaving result
					// false.
					result = json.getBoolean("result");
					if (!result) {
						message = json.getString("msg");
					}
				}
			}
		} catch (InvalidKeyException e) {
			// Each catch only prints the stack trace, so any failure ends with the method
			// returning false.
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
		return result;
	}

	private enum PushAgreeState {
		CRMY_PUSHY, CRMY_PUSHN, CRMN_PUSHY, CRMN_PUSHN
	}

}
