/*
 * Sends this device's notification on or off choice to the push token API in the background. It
 * posts the shop id, the alim value and a keycode made by encrypting powerapp| plus the device id
 * with AesCrypto, and only logs the response. If encryption throws, the error is printed and no
 * request is made; the task returns nothing to the UI.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class UpdateTokenTask extends AsyncTask<Void, Void, Void> {
	
	private Context context;
	private String alimValue;
	
	public UpdateTokenTask(Context context, String alimValue) {
		this.context = context;
		this.alimValue = alimValue;
	}

	@Override
	protected Void doInBackground(Void... params) {
		PrefsHelper prefs = new PrefsHelper(context);
		String userId	= prefs.getString("PREF_USER_ID", "");
		String userName = prefs.getString("PREF_USER_NAME", "");
		String userNameEncoded = "";
		try {
			userNameEncoded = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String domain = "https://pushapp.shopvendor.example/api/update_token_new.html";
		
		HttpRequester httpRequester = new HttpRequester();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shop_id", AppConfig.appName));
		// alim_yn carries the value passed to the constructor unchanged.
		nameValuePairs.add(new BasicNameValuePair("alim_yn", alimValue));
		
		AppUtil.log(AppUtil.LogLevel.INFO, "userName : " + userName + ", encodedName : " + userNameEncoded);
		
		// A device id of abc123 gives the plain text powerapp|abc123 before encryption.
		String qParam = "powerapp|" + AppUtil.getDeviceId2(context); 
		AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : " + qParam);
		
		try {
			
			// Encryption runs before keycode is added, so if it throws, the POST below is never
			// made.
			String rKey = AesCrypto.encrypt(qParam, "YOUR_SECRET_KEY");
			
			AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : " + rKey);
			
			nameValuePairs.add(new BasicNameValuePair("keycode", rKey));
			
			// 2: POST
			String response = httpRequester.request(domain, 2, nameValuePairs);
			
			AppUtil.log(AppUtil.LogLevel.ERROR, "response : " + response);
			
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
		
		// Void result type, so null is the only return value and onPostExecute has nothing to
		// handle.
		return null;
	}
}
