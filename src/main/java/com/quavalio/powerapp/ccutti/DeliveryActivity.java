/*
 * Shows a delivery page in a WebView and fills it with the user's delivery records fetched from
 * the shop server. DeliveryLoadTask shows a loading dialog, builds the date range and request
 * parameters on a background thread, posts them and keeps the parsed reply in its fields. On the
 * main thread it then passes the records as a JSON array to the page's insertData function and
 * closes the dialog.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

public class DeliveryActivity extends Activity{
	
	private WebView webView;
	private String deliveryUrl = "http://delivery.example/api/delivery/delivery.html";
	
	/**
	 * Kept on the activity so a reply without a data array re-sends the last array received;
	 * before any array arrives it is null and the page gets insertData(null).
	 */
	private String deliveryJson;
	
	private ValueCallback<String> insertCallback = new DeliveryValueCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		
		webView = (WebView)findViewById(R.id.mWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new DeliveryWebViewClient(this));
		webView.setWebChromeClient(new DeliveryChromeClient(this));
		
		webView.loadUrl(deliveryUrl);
	}

	class DeliveryLoadTask extends AsyncTask<Void, Void, ArrayList<String>>{
		
		/**
		 * Both fields hold the same activity reference.
		 */
		private DeliveryActivity activityContext;
		private DeliveryActivity activity;
		
		private WebView webView;
		private LoadingDialog progressDialog;
		
		private Boolean success;
		private String message;
		private String data;
		private JSONArray dataArray;
		
		private ArrayList<String> dateList = new ArrayList<String>();

		public DeliveryLoadTask(DeliveryActivity activity, WebView webView) {
			this.activityContext = activity;
			this.activity = activity;
			this.webView = webView;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// The dialog is created before the request starts and is dismissed in showDeliveries
			// once the data has been sent to the page.
			progressDialog = LoadingDialog.create(activityContext, "", "", true, false, null);
		}
		
		@Override
		protected ArrayList<String> doInBackground(Void... voids) {
			success = false;
			message = "";
			
			HttpRequester requester = new HttpRequester();
			PrefsHelper prefsHelper = new PrefsHelper(activity);
			
			// A missing user id encodes the empty string; Base64.DEFAULT appends a newline that
			// only the second parameter branch strips.
			String userId = Base64.encodeToString(prefsHelper.getString("PREF_USER_ID", "").getBytes(),
					Base64.DEFAULT);
			
			// The first three entries are joined, in order, into the yyyyMMdd start date.
			ArrayList<String> arrayList = AppUtil.getPastDateParts(3);
			
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			String monthStr;
			// Calendar.MONTH counts from 0, so one is added, and one-digit values get a leading
			// zero: day 5 of March gives month "03", day "05" and an end date of the year followed
			// by "0305".
			if(String.valueOf(month + 1).length() == 1){
				monthStr = "0" + String.valueOf(month + 1);
			}else{
				monthStr = String.valueOf(month + 1);
			}
			
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String dayStr;
			if(String.valueOf(day).length() == 1){
				dayStr = "0" + String.valueOf(day);
			}else{
				dayStr = String.valueOf(day);
			}

			String deviceId = AppUtil.getDeviceId2(activityContext);
			// The key is the device id plus "|make_delivery", encrypted with AesCrypto; if
			// encryption throws, the plain text is sent instead.
			String deviceKey = deviceId + "|make_delivery";
			try{
				deviceKey = AesCrypto.encrypt(deviceKey, "YOUR_AES_KEY");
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
			
			String endDate = String.valueOf(year) + monthStr + dayStr;
			String startDate = arrayList.get(0) + arrayList.get(1) + arrayList.get(2);
			
			String url = AppConfig.homeUrl + "/list/API/powerapp_info.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// When AppConfig.isInitialized, a fixed admin id and the unstripped user id are sent
			// with no m_key; otherwise the app name is the admin id, newlines are stripped and
			// m_key is added.
			if(AppConfig.isInitialized){
				params.add(new BasicNameValuePair("admin_id", "test_admin"));
				params.add(new BasicNameValuePair("type", "find_delivery"));
				params.add(new BasicNameValuePair("user_id", userId));
				params.add(new BasicNameValuePair("start_date", startDate));
				params.add(new BasicNameValuePair("end_date", endDate));
			}else{
				params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				params.add(new BasicNameValuePair("type", "find_delivery"));
				params.add(new BasicNameValuePair("user_id", userId.replace("\n", "")));
				params.add(new BasicNameValuePair("start_date", startDate));
				params.add(new BasicNameValuePair("end_date", endDate));
				params.add(new BasicNameValuePair("m_key", deviceKey.replace("\n", "")));
			}
			// A null reply sets success to false and leaves dataArray null.
			String result = requester.request(url, 2, params);
			
			if(result != null){
				JSONObject jsonResult;
				try {
					jsonResult = new JSONObject(result);
					
					// The keys are read in order, so a missing key stops parsing there and leaves
					// later fields unset; a reply without "data" keeps success and message but
					// leaves dataArray null.
					success = Boolean.valueOf(jsonResult.getString("result"));
					message = jsonResult.getString("msg");
					data = jsonResult.getString("data");
					dataArray = (JSONArray) jsonResult.get("data");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				success = false;
			}
			
			return dateList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// Runs on the main thread, so it may call into the WebView.
			showDeliveries(result);
		}
		
		protected void showDeliveries(ArrayList<String> result){
			// Both branches call insertData; only a received array replaces deliveryJson, whose
			// array text is inserted directly as the script argument.
			if (dataArray == null) {
				AppUtil.evaluateScript(webView, "javascript:insertData(" + deliveryJson + ")", insertCallback);
			} else {
				deliveryJson = dataArray.toString();
				AppUtil.evaluateScript(webView, "javascript:insertData(" + deliveryJson + ")", insertCallback);
			}

			// Dismissed whether or not an array arrived, so the dialog never outlives one run of
			// the task.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}	
}
