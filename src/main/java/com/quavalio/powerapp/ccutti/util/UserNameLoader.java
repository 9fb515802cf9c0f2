/*
 * Fetches a user's display name from the home server in the background and caches it in
 * preferences. onPreExecute shows a loading dialog. doInBackground sends the admin id, request
 * type, Base64 user id and an AES-encrypted query, then decrypts the name from the JSON reply.
 * onPostExecute dismisses the dialog, stores the name and notifies the listener. The name reaches
 * the UI-thread callback through the userName field.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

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

public class UserNameLoader
        extends AsyncTask<Void, Void, String> {

    private Context context;
    private String userId;
    /**
     * Written only at the end of doInBackground. It stays null when the server reports false or
     * when any step throws.
     */
    private String userName;

    private LoadingDialog progressDialog;
    private OnUserNameListener listener;

    public interface OnUserNameListener {
        void onFinished();
    }

    public UserNameLoader(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        // Dismisses any dialog still referenced before creating a new one.
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = LoadingDialog.create(context, "", "", true, false, null);
    }

    @Override
    protected String doInBackground(Void... params) {
        final String serverId = AppConfig.appName;
        // Base64.DEFAULT appends a line break, so the encoded user_id ends with a newline.
        final String encodedUserId = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
        String userName = null;

        String url = AppConfig.homeUrl + "/list/API/powerapp_join.html";

        HttpRequester h = new HttpRequester();
        List<NameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("admin_id", serverId));
        headers.add(new BasicNameValuePair("type", "GET_USER_NAME"));
        headers.add(new BasicNameValuePair("user_id", encodedUserId));

        // Joins server id, device id and the raw user id with pipes before encryption, for example
        // "shop|dev123|alice".
        String qParams = serverId + "|" + AppUtil.getDeviceId2(context) + "|" + userId;

        JSONObject jsonObj = null;
        String result = null;
        // Every checked exception below is only printed, which leaves userName null and skips
        // caching.
        try {
            result = AesCrypto.encrypt(qParams, "<AES_SECRET_KEY>");
            AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : " + result);
            headers.add(new BasicNameValuePair("q", result));
            result = h.request(url, 2, headers);
            AppUtil.log(AppUtil.LogLevel.ERROR, "response : " + result);
            jsonObj = new JSONObject(result);
            // There are three outcomes. If result is true and data is non-empty, the name is
            // decrypted. If result is true and data is empty, the name is "". If result is false,
            // userName stays null.
            if (jsonObj.getBoolean("result")) {
                JSONObject dataObj = jsonObj.getJSONObject("data");
                if (dataObj.length() > 0) {
                    String encodedUserName = dataObj.getString("name");
                    AppUtil.log(AppUtil.LogLevel.ERROR, "encodedName : " + encodedUserName);
                    userName = AesCrypto.decrypt(encodedUserName, "<AES_SECRET_KEY>");
                } else {
                    userName = "";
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

        this.userName = userName;

        return userName;
    }

    @Override
    protected void onPostExecute(String userName) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // A null name leaves any stored PREF_USER_NAME unchanged, while an empty string overwrites
        // it.
        if (this.userName != null) {
            PrefsHelper ph = new PrefsHelper(context);
            ph.putString("PREF_USER_NAME", this.userName);
        }

        if (listener != null)
            listener.onFinished();
    }
}
