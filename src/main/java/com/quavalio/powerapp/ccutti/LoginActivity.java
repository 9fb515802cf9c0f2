/*
 * Runs the login screen: it checks that the id and password fields are filled, then chains two
 * background posts, an SSL authentication whose pipe-separated reply feeds a second login request,
 * and on success opens MainActivity with the returned keys and any direct_link extra from the
 * launching intent. The outer loadingDialog is created by the auth click and dismissed by
 * whichever step ends that chain. Other buttons check a friend's invite id, fetch join terms, open
 * the search screen or open the mobile site as a guest. Each request picks its site id from
 * AppConfig.isInitialized: a fixed literal when true, AppConfig.appName otherwise.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private LoadingDialog loadingDialog;
	private EditText editId;
	private EditText editPwd;
	private EditText editInvite;

	/**
	 * Copied from the settings map in onCreate; only the exact text "false" hides the invite
	 * checkbox, so any other value, including "False", leaves it shown.
	 */
	private String inviteEnabled;

	private ImageView btnOk;
	private ImageView btnAuth;
	private ImageView btnJoin;
	private ImageView btnSearch;
	CheckBox inviteCheckBox;

	private LinearLayout rootLayout;
	private LinearLayout friendLayout;

	private ImageView btnGuest;

	/**
	 * Read from the launching intent and passed unchanged to MainActivity after a successful
	 * login; it stays null when the intent has no such extra.
	 */
	String directLink;

	/**
	 * Both are set when btn_ok is pressed: encodedInviteId receives the invite text as typed and
	 * encodedUserId the Base64 of the id field, which CheckInviteTask reads from this activity.
	 */
	private String encodedInviteId;
    private String encodedUserId;

	/**
	 * Holds the last validation result; true stops the auth or invite request from starting.
	 */
	private boolean hasError = false;

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);

		//intro
		String introPath = this.getFilesDir() + "/intro.png";
		File iFile = new File(introPath);

		// The background image is optional: it is replaced only when intro.png exists in the app's
		// private files directory, otherwise the layout's own background stays.
		if(iFile.exists()){
			Bitmap bitmap 	= BitmapFactory.decodeFile(introPath);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			rootLayout.setBackgroundDrawable(bd);
		}

		editId = (EditText) findViewById(R.id.edit_id);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		editInvite = (EditText) findViewById(R.id.edit_invite);
		friendLayout = (LinearLayout) findViewById(R.id.friend_value);
		inviteCheckBox = (CheckBox) findViewById(R.id.check01);

		btnOk = (ImageView) findViewById(R.id.btn_ok);
		btnAuth = (ImageView) findViewById(R.id.btn_auth);
		btnJoin = (ImageView) findViewById(R.id.btn_join);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnGuest = (ImageView) findViewById(R.id.btn_guest);

		btnOk.setOnClickListener(this);
		btnAuth.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		inviteCheckBox.setOnCheckedChangeListener(this);
		btnGuest.setOnClickListener(this);

		btnOk.setVisibility(View.GONE);

		inviteEnabled  		= AppConfig.settingsMap.get(AppConfig.isInvitationKey);

		if(inviteEnabled.equals("false")){
			inviteCheckBox.setVisibility(View.GONE);
		}

		directLink = getIntent().getStringExtra("direct_link");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_auth:
				// validateLogin returns true on the first empty field, so the dialog and
				// SslAuthTask start only when both id and password are non-empty.
				hasError = validateLogin();

				if(!hasError){
					// This dialog is kept in the activity field so that handleSslAuth or
					// LoginTask.showLoginResult can dismiss it at whichever step the chain stops.
					loadingDialog = LoadingDialog.create(this, "", "", true, false, null);
					new SslAuthTask(this).execute();
				}
				break;

			case R.id.btn_join:
				// Boolean.valueOf is true only for "true" in any case; a missing or other setting
				// such as "Y" gives false and shows the already-joined notice instead of fetching
				// terms.
				boolean joinpossible = Boolean.valueOf(AppConfig.settingsMap.get(AppConfig.isJoinKey));
				if(joinpossible) {
					new JoinContractTask(this).execute();
				}else {
					new AlertDialog.Builder(this)
							.setMessage("이미 가입된 회원이므로 로그인 해 주세요.")
							.setPositiveButton(android.R.string.ok, new DismissClickListener(this))
							.setCancelable(false)
							.create()
							.show();
				}
				break;

			case R.id.btn_search:
				Intent intentSearch = new Intent(LoginActivity.this, SearchActivity.class);
				this.startActivity(intentSearch);
				break;

			case R.id.btn_ok:
				hasError = validateInvite();

				if(!hasError){
					// The id field is Base64-encoded here, at click time, so later edits to the
					// field do not change the user_id that CheckInviteTask sends.
					encodedInviteId = editInvite.getText().toString();
		            encodedUserId   = Base64.encodeToString((editId.getText().toString()).getBytes(), Base64.DEFAULT);

					new CheckInviteTask(this).execute();
				}
				break;

			case R.id.btn_guest:
				// Opens the site's mobile path in whatever app handles ACTION_VIEW, then closes
				// this screen so back does not return to the login form.
				Intent intentGuest = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.homeUrl + "/m/"));
				startActivity(intentGuest);
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
							  boolean isChecked) {
		 if(isChecked){
			 // Fresh params are set each time the box is checked, giving full width and a 20-pixel
			 // bottom margin before the invite row is shown.
			 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 params.bottomMargin = 20;
			 friendLayout.setLayoutParams(params);
			 friendLayout.setVisibility(View.VISIBLE);
			 editInvite.requestFocus();
		 }
		 else{
			 friendLayout.setVisibility(View.GONE);
			 // Clearing the text on uncheck means a later login sends no invite id, because
			 // requestLogin reads this field directly.
			 editInvite.setText("");
		 }

	 }

    /**
     * Checks the typed invite id against the server and shows one of three dialogs; it keeps its
     * own progress dialog rather than the activity's loadingDialog.
     */
    class CheckInviteTask extends AsyncTask<Void, Void, Boolean> {
    	private LoginActivity context;
    	LoginActivity owner;
    	private LoadingDialog progressDialog;

    	private Boolean inviteValid = false;
    	private Boolean recommendValid = false;
    	private String resultMessage = "";

    	@Override
        protected void onPreExecute() {
            // A new task is built per click, so progressDialog is null on first run and this
            // dismiss only acts if execute is reached on a task that already made one.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = LoadingDialog.create(context, "", "", true, false, null);
    	}

    	public CheckInviteTask(LoginActivity context) {
    		owner = context;
    		this.context = context;
		}

		@Override
        protected Boolean doInBackground(Void... params) {
			return checkRecommendId(params);
		}

    	@Override
        protected void onPostExecute(Boolean result) {
			showRecommendResult(result);
		}

	    /**
	     * 추천인 유효성 체크
	     */
        protected Boolean checkRecommendId(Void... params) {
        	HttpRequester requester = new HttpRequester();
        	String result;

        	// Uses the value stored on the activity by the btn_ok click, while invite_id below is
        	// encoded afresh from the current field text.
        	String encodedUserId    = LoginActivity.this.encodedUserId;
        	String recommendUrl 	= AppConfig.homeUrl + "/list/API/powerapp_info.html";
        	List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();


			if(AppConfig.isInitialized){
				nameValuePairList.add(new BasicNameValuePair("admin_id",     "testshop"));
				nameValuePairList.add(new BasicNameValuePair("type",         "check_recommend_id"));
				nameValuePairList.add(new BasicNameValuePair("user_id",      encodedUserId));
				nameValuePairList.add(new BasicNameValuePair("invite_id",    Base64.encodeToString((editInvite.getText().toString()).getBytes(), Base64.DEFAULT)));
				nameValuePairList.add(new BasicNameValuePair("uuid",      	 AppUtil.getDeviceId2(context)));
			}else{
				nameValuePairList.add(new BasicNameValuePair("admin_id",     AppConfig.appName));
				nameValuePairList.add(new BasicNameValuePair("type",         "check_recommend_id"));
				nameValuePairList.add(new BasicNameValuePair("user_id",      encodedUserId));
				nameValuePairList.add(new BasicNameValuePair("invite_id",    Base64.encodeToString((editInvite.getText().toString()).getBytes(), Base64.DEFAULT)));
				nameValuePairList.add(new BasicNameValuePair("uuid",      	 AppUtil.getDeviceId2(context)));
			}

			// If the request returns null or the JSON lacks a field, recommendValid stays false and
			// showRecommendResult shows the not-found dialog.
			result = requester.request(recommendUrl, 2, nameValuePairList);

			if (result != null) {
				try {
					JSONObject dataObject = new JSONObject(result);

					// Each flag is the server's string passed to Boolean.valueOf, so "true" gives
					// true while "Y" or "1" gives false; a missing key throws and forces
					// recommendValid to false.
					recommendValid = Boolean.valueOf(dataObject.getString("result"));
					resultMessage = dataObject.getString("msg");
					inviteValid = Boolean.valueOf(dataObject.getString("invite_result"));
				} catch (JSONException e) {
					recommendValid = false;
					e.printStackTrace();
				}
			}

			return recommendValid;
        }

        protected void showRecommendResult(Boolean result) {
        	if (progressDialog != null) {
				progressDialog.dismiss();
			}

        	// Three outcomes: id found and invite accepted uses HideViewClickListener, id found
        	// but invite rejected uses CancelClickListener, and not found uses
        	// DismissNoticeClickListener; all decode the server message as URL-encoded text.
        	if(result){
        		if(inviteValid){
	        		new AlertDialog.Builder(LoginActivity.this)
	            	.setMessage(URLDecoder.decode(resultMessage))
	            	.setPositiveButton(android.R.string.ok, new HideViewClickListener(this))
	            	.setCancelable(false)
	            	.create()
	            	.show();
        		}
        		else{
	        		new AlertDialog.Builder(LoginActivity.this)
	            	.setMessage(URLDecoder.decode(resultMessage))
	            	.setPositiveButton(android.R.string.ok, new CancelClickListener(this))
	            	.setCancelable(false)
	            	.create()
	            	.show();
	        	}
        	}
        	else{
    			new AlertDialog.Builder(LoginActivity.this)
    			.setMessage(URLDecoder.decode(resultMessage))
    			.setPositiveButton(android.R.string.ok, new DismissNoticeClickListener(this))
    			.setCancelable(false)
    			.create()
    			.show();

        	}
        }
    }

    /**
     * Checks the id before the password, so with both empty only the id toast shows and focus goes
     * to the id field.
     */
    private boolean validateLogin() {
        boolean hasError = false;

        if (editId.getText().toString().isEmpty()) {
            hasError = true;
            Toast.makeText(this, "아이디를 입력하세요", Toast.LENGTH_SHORT).show();
            editId.requestFocus();
        }else if (editPwd.getText().toString().isEmpty()) {
                hasError = true;
                Toast.makeText(this, "비밀번호를 입력하세요", Toast.LENGTH_SHORT).show();
                editPwd.requestFocus();
        }

        return hasError;
    }

    private boolean validateInvite() {
        boolean hasError = false;

        if (editInvite.getText().toString().isEmpty()) {
            hasError = true;
            Toast.makeText(this, "친구 아이디를 입력하세요", Toast.LENGTH_SHORT).show();
            editInvite.requestFocus();
        }

        return hasError;
    }

    /**
     * 회원가입 정보 읽어오기 위해 task 호출
     */
    private class JoinContractTask extends AsyncTask<Void, String, ArrayList<String>> {
        /**
         * Filled with the string form of each element of the response's data array; it stays empty
         * when the request fails or the JSON has no such array.
         */
        private ArrayList<String> contractList = new ArrayList<String>();
        private JSONArray joinData;

        private LoginActivity owner;
    	private LoginActivity context;

        public JoinContractTask(LoginActivity context){
        	this.owner = context;
        	this.context = context;
        }

        /**
         * 백그라운드 작업이 시작되기 전 처리
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
        	return this.fetchJoinContract(params);
        }

    	@Override
        protected void onPostExecute(ArrayList<String> result) {
    		this.onContractFetched(result);
		}

        protected ArrayList<String> fetchJoinContract(Void... params) {
        	HttpRequester requester = new HttpRequester();
        	String result;

        	String joinUrl = "";
        	if(AppConfig.isInitialized) {
        		joinUrl = AppConfig.homeUrl + "/list/API/powerapp_info.html";
        	} else {
        		joinUrl = AppConfig.homeUrl + "/list/API/powerapp_info.html";
        	}

        	List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

			if(AppConfig.isInitialized){
				nameValuePairList.add(new BasicNameValuePair("admin_id", "testshop"));
				nameValuePairList.add(new BasicNameValuePair("type",     "get_join_contract"));
			}else{
				nameValuePairList.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				nameValuePairList.add(new BasicNameValuePair("type",     "get_join_contract"));
			}


			result = requester.request(joinUrl, 2, nameValuePairList);

			if (result != null) {
				try {
					JSONObject dataObject = new JSONObject(result);
					joinData = dataObject.getJSONArray("data");

					// An element that is a JSON object is stored as its JSON text through
					// toString.
					for (int i = 0; i < joinData.length(); i++) {
						this.contractList.add(joinData.get(i).toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return this.contractList;
        }

        /**
         * The fetched list is not read here; the activity closes once the request finishes,
         * whatever the list holds.
         */
        protected void onContractFetched(ArrayList<String> result) {
			finish();
        }
    }

	/**
	 * Second step of login, started only by handleSslAuth with the raw SSL reply as its single
	 * parameter; it posts the three tokens to the login API and routes to MainActivity or a
	 * message dialog.
	 */
	class LoginTask extends AsyncTask<String, Void, Boolean> {
    	private LoginActivity context;
    	LoginActivity owner;

    	private Boolean loginSuccess;
    	private String loginMessage = "";

    	String secureKey;
    	String memberKey;

    	public LoginTask(LoginActivity context) {
    		owner = context;
    		this.context = context;
		}

    	@Override
        protected void onPreExecute() {
    	}

    	@Override
        protected Boolean doInBackground(String... params) {
    		return requestLogin( params );
    	}

    	@Override
        protected void onPostExecute( Boolean result ) {
    		showLoginResult(result);
		}

	    /**
	     * 서버로부터 로그인 정보 가져오기
	     */
        protected Boolean requestLogin(String... params) {

        	loginSuccess = false;

        	// SSL AUTH 결과 받아오기
        	String sslAuthResultString 	= params[0];
        	// handleSslAuth starts this task only after seeing at least three tokens, so the three
        	// nextToken calls below have input; for "Y|k1|m1" they give "Y", "k1" and "m1".
        	StringTokenizer st 			= new StringTokenizer(sslAuthResultString, "|");

        	String successN 	        = st.nextToken();
        	String msecureKey 	        = st.nextToken();
        	String mKey 	      		= st.nextToken();

        	String inviteId = editInvite.getText().toString();
			String encoded_invite_id = "";

			try {
				// The invite is URL-encoded in EUC-KR and then Base64-encoded for sending; for
				// "abc" the URL step leaves "abc" and the Base64 step gives "YWJj", while
				// non-ASCII text becomes percent escapes first.
				if(!inviteId.equals("")) {
					encoded_invite_id = URLEncoder.encode(inviteId, "euc-kr");
				} else {
					encoded_invite_id = "";
				}
			}
			catch(UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

        	HttpRequester requester = new HttpRequester();
        	String result;


    		String secure = AppConfig.settingsMap.get(AppConfig.serverKey);
    		// The host prefix comes from the server setting, so a missing serverKey entry puts
    		// "null" into the hostname.
    		String loginUrl 	= "https://"+secure+".store.example/list/API/powerapp_login.html";
        	List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        	nameValuePairList.add(new BasicNameValuePair("success", successN));
			nameValuePairList.add(new BasicNameValuePair("msecure_key", msecureKey));
			nameValuePairList.add(new BasicNameValuePair("mkey", mKey));

        	if(AppConfig.isInitialized){
				nameValuePairList.add(new BasicNameValuePair("db", "testshop"));
				nameValuePairList.add(new BasicNameValuePair("url", "testshop.store.example"));
				nameValuePairList.add(new BasicNameValuePair("invite_user", Base64.encodeToString(encoded_invite_id.getBytes(), Base64.DEFAULT)));

			}
        	else{
		    	nameValuePairList.add(new BasicNameValuePair("db", AppConfig.appName));
		    	nameValuePairList.add(new BasicNameValuePair("url", AppConfig.siteHost));
				nameValuePairList.add(new BasicNameValuePair("invite_user", Base64.encodeToString(encoded_invite_id.getBytes(), Base64.DEFAULT)));
		    }

			nameValuePairList.add(new BasicNameValuePair("uuid", AppUtil.getDeviceId2(context)));


			result = requester.request(loginUrl, 2, nameValuePairList);

			if (result != null) {
				try {
					JSONObject dataObject = new JSONObject(result);

					// loginMessage is set only when the JSON parses; on a null response it stays
					// empty and showLoginResult shows an empty message.
					loginSuccess = Boolean.valueOf(dataObject.getString("result"));

					// The keys are read only on success; on failure secureKey and memberKey stay
					// null and only the message is kept.
					if(loginSuccess){

						loginMessage = dataObject.getString("msg");
						secureKey = dataObject.getString("msecure_key");
						memberKey = dataObject.getString("mkey");

					}
					else{
						loginMessage = dataObject.getString("msg");
					}

				} catch (JSONException e) {
					loginSuccess = false;
					e.printStackTrace();
				}
			}

			return loginSuccess;
        }

        protected void showLoginResult( Boolean result ) {

        	// This is the activity's dialog created by the auth click, not one owned by this task.
        	if ( loadingDialog != null ) {
        		loadingDialog.dismiss();
        	}

        	if(result){

        		PrefsHelper prefsHelper = new PrefsHelper(context);

	        	// The auto-login flag is written only when no value is stored yet, so an existing
	        	// value is left as it was.
	        	if(prefsHelper.getString("PREF_AUTOLOGIN_VALUE", "").isEmpty()){
	        		prefsHelper.putString("PREF_AUTOLOGIN_VALUE", "Y");
	        	}

	        	// An empty or blank message means plain success and goes straight to MainActivity;
	        	// a success with a message first shows it and leaves the next step to
	        	// MainLaunchClickListener.
	        	if(loginMessage.trim().isEmpty() ){
	        		// 성공
					Intent goToMainActivity = new Intent(LoginActivity.this, MainActivity.class);
					goToMainActivity.putExtra("msecurekey", secureKey);
					goToMainActivity.putExtra("mkey", memberKey);
					goToMainActivity.putExtra("direct_link", directLink);
					goToMainActivity.putExtra("status", true);
					startActivity(goToMainActivity);

					finish();
	        	}
	        	else{
	        		// 오류
	            		new AlertDialog.Builder(LoginActivity.this)
	                	.setMessage(URLDecoder.decode(loginMessage))
	                	.setPositiveButton(android.R.string.ok, new MainLaunchClickListener(this))
	                	.setCancelable(false)
	                	.create()
	                	.show();
	            	}
        	}
        	else{
        		// 오류
            		new AlertDialog.Builder(LoginActivity.this)
                	.setMessage(URLDecoder.decode(loginMessage))
                	.setPositiveButton(android.R.string.ok, new IgnoreClickListener(this))
                	.setCancelable(false)
                	.create()
                	.show();
            	}
        }
    }

	/**
	 * First step of login: posts id and password to the SSL endpoint and hands the raw reply to
	 * handleSslAuth, which decides whether LoginTask runs.
	 */
	private class SslAuthTask extends AsyncTask<Void, Void, String> {

    	private LoginActivity context;
    	private LoginActivity owner;

    	@Override
        protected void onPreExecute() {
    	}

    	public SslAuthTask(LoginActivity context) {

    		owner = context;
    		this.context = context;

    	}

    	@Override
        protected String doInBackground(Void... params) {
    		return requestSslAuth( params );
    	}

    	@Override
        protected void onPostExecute( String result ) {
    		handleSslAuth(result);
		}

	    /**
	     * 서버 SSL 로그인 인증 정보 가져오기
	     */
        protected String requestSslAuth(Void... params) {
        	HttpRequester requester = new HttpRequester();
        	String result;


	    	String sslAuthUrl 	= "https://ssl.store.example/ssl/msecure_ssl.html";


        	List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        	nameValuePairList.add(new BasicNameValuePair("sslip", AppConfig.sslIp));
        	nameValuePairList.add(new BasicNameValuePair("ok", "storehost"));

        	if(AppConfig.isInitialized){
        		nameValuePairList.add(new BasicNameValuePair("sslid", "testshop"));
        		nameValuePairList.add(new BasicNameValuePair("id", editId.getText().toString()));
        		nameValuePairList.add(new BasicNameValuePair("passwd", editPwd.getText().toString()));

				// The trimmed id is saved before the request is sent, so it is stored even when
				// authentication later fails.
				PrefsHelper prefHelper = new PrefsHelper(LoginActivity.this);
				prefHelper.putString("PREF_USER_ID", editId.getText().toString().trim());
        	}
        	else{
        		nameValuePairList.add(new BasicNameValuePair("sslid", AppConfig.appName));
        		nameValuePairList.add(new BasicNameValuePair("id", editId.getText().toString()));
	        	nameValuePairList.add(new BasicNameValuePair("passwd", editPwd.getText().toString()));

				PrefsHelper prefHelper = new PrefsHelper(LoginActivity.this);
				prefHelper.putString("PREF_USER_ID", editId.getText().toString().trim());
        	}

			// The raw response goes straight to handleSslAuth; a null result is treated there as
			// a failed login.
			result = requester.request(sslAuthUrl, 2, nameValuePairList);


			return result;
        }

        protected void handleSslAuth(String sslAuthResultString) {
        	// 응답 형식: 성공여부|msecure_key|mkey

        	StringTokenizer st 	 = new StringTokenizer(sslAuthResultString == null ? "" : sslAuthResultString, "|");
        	// StringTokenizer skips empty fields, so a reply such as "Y||m1" yields two tokens and
        	// ends here with only the dialog dismissed.
        	if(st.countTokens() < 3){
        		if(loadingDialog != null){
        			loadingDialog.dismiss();
        		}
        		return;
        	}
        	String	successN 	 = st.nextToken();
        	String msecureKey 	 = st.nextToken();
        	String mKey 	 	 = st.nextToken();

        	// Only "Y" goes on to LoginTask, which parses the string again. Any other flag adds no
        	// message and closes the loading dialog.
        	if(successN.equals("Y")){	// SSL 로그인 성공

        		// The whole reply string is passed on rather than the parsed tokens, because
        		// LoginTask splits it again itself.
        		new LoginTask(LoginActivity.this).execute(sslAuthResultString);

        	}else if(loadingDialog != null){
        		loadingDialog.dismiss();
        	}
        }
    }

}
