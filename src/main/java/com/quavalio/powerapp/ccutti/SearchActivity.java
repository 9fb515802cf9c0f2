/*
 * Account lookup screen. The user enters a name and an email, and when OK passes the input check,
 * FindAccountTask posts both to the server's join API with type find_id_password. The name is sent
 * as Base64 of its EUC-KR bytes. The JSON reply's result and msg fields decide the outcome. On
 * success the URL-decoded message appears in a non-cancelable dialog whose OK button is handled by
 * SearchFinishListener. Otherwise the message is written to the state text.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;

@SuppressLint("NewApi")
public class SearchActivity extends Activity implements OnClickListener {
    private EditText nameEdit;
    private EditText emailEdit;
    private Button okButton;
    private TextView stateText;

    /**
     * Holds the last value validateInput returned, which is true when a field is missing.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        okButton = (Button) findViewById(R.id.btn_ok);
        stateText = (TextView) findViewById(R.id.search_state);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_ok :
                // 데이터 유효성 체크
                searching = validateInput();

                // validateInput returns true on error, so false here means both fields are filled
                // and the lookup starts. Each qualifying tap starts a new task.
                if(searching == false)
                    new FindAccountTask(this).execute();

                break;
        }
    }

    /**
     * Checks the fields in order and reports only the first one that is empty. With an empty name
     * the email is not checked. For a missing field it returns true after showing a toast and
     * focusing that field.
     */
    private Boolean validateInput() {
        Boolean hasError = false;
        String name = nameEdit.getText().toString();

        // isEmpty does no trimming, so a name made only of spaces passes.
        if (name.isEmpty()) {
            Toast.makeText(this, "이름을 입력하세요", Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
            hasError = true;
        }
        else if (emailEdit.getText().toString().isEmpty()) {
            Toast.makeText(this, "이메일 주소를 입력하세요", Toast.LENGTH_SHORT).show();
            emailEdit.requestFocus();
            hasError = true;
        }

        return hasError;
    }

    /**
     * Runs the lookup. onPreExecute shows a loading dialog on the UI thread, doInBackground builds
     * and sends the request and parses the reply, and onPostExecute passes the outcome to
     * showResult.
     */
    @SuppressWarnings("unused")
	class FindAccountTask extends AsyncTask<Void, Void, Boolean> {
        private LoadingDialog progressDialog;
        private Boolean success;
        private String message;
        /**
         * Holds the same reference as activity; this one is the context for the loading dialog.
         */
        private SearchActivity activityRef;

        // The containing activity
        SearchActivity activity;
        public FindAccountTask(SearchActivity activity) {
            this.activity = activity;
            this.activityRef = activity;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = LoadingDialog.create(activityRef, "", "", true, false, null);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both are reset before the request, so a missing reply or an unparsable one ends with
            // false and an empty message.
            success = false;
            message = "";

            String user_name = nameEdit.getText().toString();
            String base64Name = "";
            try {
                // Base64.DEFAULT wraps long output and adds a trailing newline, so the encoded
                // name goes out ending in a line break.
                base64Name = Base64.encodeToString(user_name.getBytes("EUC-KR"),Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            HttpRequester request;
            request = new HttpRequester();

            // The host is formed by using the configured server key as a subdomain.
            String url = "https://" + AppConfig.settingsMap.get(AppConfig.serverKey) + ".shop-platform.example/list/API/powerapp_join.html";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The two branches differ only in admin_id: debug mode sends a fixed id, and release
            // sends AppConfig.appName.
            if(AppConfig.debugMode) {
                nameValuePairs.add(new BasicNameValuePair("admin_id","sample_admin"));
                nameValuePairs.add(new BasicNameValuePair("type","find_id_password"));
                nameValuePairs.add(new BasicNameValuePair("email",emailEdit.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("user_name",base64Name));
                nameValuePairs.add(new BasicNameValuePair("url",AppConfig.homeUrl));
            } else {
                nameValuePairs.add(new BasicNameValuePair("admin_id",AppConfig.appName));
                nameValuePairs.add(new BasicNameValuePair("type","find_id_password"));
                nameValuePairs.add(new BasicNameValuePair("email",emailEdit.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("user_name",base64Name));
                nameValuePairs.add(new BasicNameValuePair("url",AppConfig.homeUrl));
            }

            // Blocks this background thread until the request returns; a null reply counts as
            // failure.
            String result = request.request(url, 2, nameValuePairs);

            if (result != null) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // Boolean.valueOf(String) is true only for "true", ignoring case. For example,
                    // "Y" or "1" give false.
                    success = Boolean.valueOf(resultJson.getString("result"));
                    message = resultJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * The loading dialog is always dismissed first, whatever the outcome.
         */
        protected void showResult(Boolean success) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // message is never null here, because doInBackground sets it to "" before any other
            // path runs, so the decode calls cannot receive null.
            if (success) {
                // The one-argument URLDecoder.decode uses the platform default charset.
                new AlertDialog.Builder(SearchActivity.this)
                        .setMessage(URLDecoder.decode(message))
                        .setPositiveButton(android.R.string.ok, new SearchFinishListener(this))
                        .setCancelable(false)
                        .create()
                        .show();
            }
            else {
                stateText.setText(URLDecoder.decode(message));
            }
        }
    }
}
