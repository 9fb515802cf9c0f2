/*
 * Runs a two-step push check in the background. PushRegisterTask encrypts its first argument with
 * AesCrypto and posts it with the stored user id and device id, then hands any non-null reply to
 * an inner PushVerifyTask. That task splits the reply on '|' into success flag, key and mkey,
 * posts them to the shop's push API and reads result and msg from the JSON answer. On success it
 * notifies the history handler and, when a WebView is set, flags the history row and later loads
 * the URL or opens the history screen; otherwise msg is shown in an alert. url, webView and
 * historyHandler are read only after verification finishes.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.quavalio.powerapp.ccutti.PushHistoryActivity;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterTask extends AsyncTask<String, Void, String>{
		
	Context context;
	String url;
	WebView webView; 
	/**
	 * Shown while the registration request runs and dismissed in handleResult.
	 */
	private LoadingDialog progressDialog;
	private int databaseId;
	private PushHistoryActivity.ReadStateHandler historyHandler;
	/**
	 * Sent back as arg2 to the history handler; stays 0 with the two-argument constructor.
	 */
	private int historyIndex = 0;

	public PushRegisterTask(Context context, int databaseId){
		this.context = context;
		this.databaseId = databaseId;
	}
	
	public PushRegisterTask(Context context, int databaseId, int index){
		this.context = context;
		this.databaseId = databaseId;
		this.historyIndex	= index;
	}

	public void setUrl(String url){
		this.url = url;
	}
	
	public void setWebView(WebView webView){
		this.webView = webView;
	}
	
	public void setHistoryHandler(PushHistoryActivity.ReadStateHandler handler) {
		this.historyHandler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		if(progressDialog != null)
			progressDialog.dismiss();
		progressDialog = LoadingDialog.create(this.context,  "",  "" ,  true,  false,  null);
	}
	
	@Override
	protected String doInBackground(String... params) {
		return requestRegistration(params);
	}
	
	/**
	 * params[0] is the plain value encrypted as rkey; the raw POST response is returned as given
	 * by HttpRequester.
	 */
	protected String requestRegistration(String[] params){
		HttpRequester request = new HttpRequester();
		String rKey = "";
		try {
			// If encryption throws, the trace is printed and rKey stays empty, so the request
			// still goes out with an empty rkey.
			rKey = AesCrypto.encrypt(params[0], "YOUR_SECRET_KEY");
		} catch (InvalidKeyException e)						{		e.printStackTrace();	} 
		  catch (UnsupportedEncodingException e)			{		e.printStackTrace();	} 
		  catch (NoSuchAlgorithmException e)				{		e.printStackTrace();	} 
		  catch (NoSuchPaddingException e)					{		e.printStackTrace();	} 
		  catch (InvalidAlgorithmParameterException e)		{		e.printStackTrace();	} 
		  catch (IllegalBlockSizeException e)				{		e.printStackTrace();	} 
		  catch (BadPaddingException e)						{		e.printStackTrace();	} 
		
		String userId = "";
		String encodedUserId = "";
		PrefsHelper prefHelper	= new PrefsHelper(context);
		// Empty when no user id is stored, which gives an empty user_id field.
		userId	= prefHelper.getString("PREF_USER_ID", "");

		// EUC-KR encoding turns each Hangul syllable into two %XX escapes rather than UTF-8's
		// three.
		try {
			//userid euc-kr인코딩
			encodedUserId = URLEncoder.encode(userId, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String reqUrl = "https://ssl.shopvendor.example/ssl/msecure_ssl.html";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		// Both branches add the same five fields in the same order.
		if(AppConfig.SSL_MODE) {
		nameValuePairs.add(new BasicNameValuePair("rkey", rKey));
		nameValuePairs.add(new BasicNameValuePair("ok", "shopvendor"));
		nameValuePairs.add(new BasicNameValuePair("user_id", encodedUserId));
		nameValuePairs.add(new BasicNameValuePair("admin_id", AppConfig.appName));
		nameValuePairs.add(new BasicNameValuePair("uuid", AppUtil.getDeviceId2(context)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("rkey", rKey));
			nameValuePairs.add(new BasicNameValuePair("ok", "shopvendor"));
			nameValuePairs.add(new BasicNameValuePair("user_id", encodedUserId));
			nameValuePairs.add(new BasicNameValuePair("admin_id", AppConfig.appName));
			nameValuePairs.add(new BasicNameValuePair("uuid", AppUtil.getDeviceId2(context)));
		}
		
		// 2: POST
		String result = request.request(reqUrl, 2, nameValuePairs);
		
		return result;
	}

	/**
	 * Second step, started from handleResult with the registration reply; it reads the outer
	 * task's url, webView, databaseId, historyIndex and historyHandler through the implicit outer
	 * reference.
	 */
	class PushVerifyTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * Lets the package-level runnables and listeners reach the enclosing task's context, url
		 * and webView.
		 */
		final PushRegisterTask pushRegisterTask = PushRegisterTask.this;
		private Context context;
		private LoadingDialog progressDialog;
		/**
		 * Filled from the JSON msg field and read later by ToastLoadUrlRunnable; stays empty when
		 * the call fails or the reply does not parse.
		 */
		String message = "";
		private Boolean result;
		public PushVerifyTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog != null)
				progressDialog.dismiss();
			progressDialog = LoadingDialog.create(this.context,  "",  "" ,  true,  false,  null);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			return verifyPush(params);
		}
		
		protected Boolean verifyPush(String[] params) {
			result = false;
			
			// StringTokenizer drops empty fields, so Y||abc gives two tokens and is rejected
			// below, while Y|k1|m1 gives success Y, key k1 and mkey m1.
			StringTokenizer st = new StringTokenizer(params[0], "|");
			ArrayList<String> tokens = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
			
			// With any token count other than three no request is made and false is returned.
			if(tokens.size() == 3){
				String success = tokens.get(0);
				String rKey = tokens.get(1);
				String mkey = tokens.get(2);
				
				HttpRequester httpRequester = new HttpRequester();
				
				// The host prefix comes from the serverKey setting; if it is missing the host
				// starts with the text null.
				String domain = "https://" + AppConfig.settingsMap.get(AppConfig.serverKey) + ".shopvendor.example/list/API/powerapp_push.html";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("success", success));
				nameValuePairs.add(new BasicNameValuePair("msecure_key", rKey));
				nameValuePairs.add(new BasicNameValuePair("mkey", mkey));
	
				String response = httpRequester.request(domain, 2, nameValuePairs);
				if(response != null){
					try
					{
						JSONObject jObj = new JSONObject(response);
						// Boolean.valueOf is true only for the text true in any letter case, so Y
						// or 1 counts as failure; a missing result key throws JSONException and
						// leaves result false.
						result = Boolean.valueOf(jObj.getString("result"));
						message = jObj.getString("msg");
						
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}else{
					result = false;
				}
			}
			 return result;
		}
		
		/**
		 * Runs on the UI thread from onPostExecute; result is never null because verifyPush starts
		 * it at false and only assigns Boolean.valueOf results.
		 */
		protected void onVerified(Boolean result){
			if(progressDialog != null)
				progressDialog.dismiss();
			if(result){
				// Message what 0 carries the database id in arg1 and the list position in arg2.
				if(historyHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = databaseId;
					msg.arg2 = historyIndex;
					historyHandler.sendMessage(msg);
				}
				
				// The row's check flag is set to Y only when a WebView was supplied; without one
				// the msg alert is shown instead.
				if(webView != null){
					PushHistoryDb history = new PushHistoryDb(PushRegisterTask.this.context);
					history.open();
					AppUtil.log(AppUtil.LogLevel.ERROR, "mDatabaseId : " + databaseId);
					history.updateCheckYn(databaseId, "Y");
					history.close();
					if(url != null && url.length()>0){
						// Relative links resolve under the shop's mobile path, e.g. "a.html"
						// becomes homeUrl + "/m/a.html".
						if(!url.startsWith("http"))
							url = AppConfig.homeUrl + "/m/"+url;
						// Both branches wait two seconds on a Handler created here on the UI
						// thread before acting.
						Handler handler = new Handler();
						handler.postDelayed(new ToastLoadUrlRunnable(this), 2000);
						
					}else{//go History
						Handler handler = new Handler();
						handler.postDelayed(new OpenHistoryRunnable(this), 2000);
					}
				}else{
					// URLDecoder.decode without a charset uses the platform default, turning +
					// into a space and decoding %XX escapes.
					new AlertDialog.Builder(context).setMessage(URLDecoder.decode(message))
					.setPositiveButton(android.R.string.ok, new OkDialogClickListener(this))
					.setCancelable(false).create().show();
				}
				
			}else{
				
				// Failure, including an unparseable or missing reply, shows msg in an alert that
				// cannot be cancelled; msg may be empty.
				new AlertDialog.Builder(context).setMessage(URLDecoder.decode(message))
					.setPositiveButton(android.R.string.ok, new ErrorDialogClickListener(this))
					.setCancelable(false).create().show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onVerified(result);
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	/**
	 * A null registration reply ends the chain once the loading dialog closes, with no message to
	 * the user.
	 */
	protected void handleResult(String result){
		if(progressDialog != null)
			progressDialog.dismiss();
		if(result != null){
			// The verify task gets this task's context, so its alerts and loading dialog attach to
			// the same screen.
			new PushVerifyTask(context).execute(result);
		}
	}
}
