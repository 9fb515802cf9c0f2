/*
 * Background service that reports the push token to the server when it changes. onHandleIntent
 * compares PREF_TOKEN_VALUE with PREF_TOKEN_VALUE_PREV. On a mismatch, sendTokenToServer gathers
 * the device id, user name, alert setting and advertising id, encrypts the device id with
 * AesCrypto, and passes the form fields to TokenPostThread. That thread posts them on a thread of
 * its own and only logs the reply.
 */
package com.quavalio.powerapp.ccutti;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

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

import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

public class RegistrationIntentService extends IntentService {

    /**
     * IntentService takes the worker thread's name through super.
     */
    public RegistrationIntentService() {
        super("dddd");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PrefsHelper prefs = new PrefsHelper(RegistrationIntentService.this);

        String token = prefs.getString("PREF_TOKEN_VALUE", "");
        String tokenValue = prefs.getString("PREF_TOKEN_VALUE_PREV", "");

        // Example: current "B" with previous "A" sends "B", and equal values send nothing. An
        // empty current token with a stored previous one still differs, so it is sent.
        if (!token.equals(tokenValue)) {
            // 토큰이 변경되었음을 서버로 알림
            sendTokenToServer(getApplicationContext(), token, true, true);
        }

        // PREF_TOKEN_VALUE_PREV is written only while it is still empty; once set, this method
        // leaves it unchanged.
        if (tokenValue.equals("")) {
            prefs.putString("PREF_TOKEN_VALUE_PREV", token);
        }
    };

    /**
     * With allow false nothing is collected or sent.
     */
    private void sendTokenToServer(Context ctx, String token, boolean allow, boolean foreground) {
        if (allow) {

            String str_uuid = AppUtil.getDeviceId2(ctx);
            String str_phoneNum = AppUtil.getPhoneNumber(ctx);

            if (str_phoneNum != null && str_phoneNum.isEmpty()) {


            }


            PrefsHelper preferences = new PrefsHelper(ctx);
            // With no stored preferences, alerts default to "N" and the name and id default to
            // empty strings.
            String str_alim_on_off = preferences.getString("PREF_ALIM_VALUE","N");
            String str_user_name = preferences.getString("PREF_USER_NAME","");
            String str_user_id = preferences.getString("PREF_USER_ID","");

            try {
                // The name goes into the form URL-encoded as UTF-8. Every Java platform supports
                // UTF-8, so the catch is not reached in practice.
                str_user_name = URLEncoder.encode(str_user_name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            str_user_id = str_user_id.trim();


            // Stays empty if encryption throws, so the uuid field is then sent as an empty string.
            String encode = "";
            try {
                encode = AesCrypto.encrypt(str_uuid, "ENCRYPTION_KEY_PLACEHOLDER");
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

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Newlines are removed from the encrypted text so the uuid field goes out as a single
            // line.
            nameValuePairs.add(new BasicNameValuePair("uuid",encode.replace("\n", "")));
            nameValuePairs.add(new BasicNameValuePair("token",token));
            nameValuePairs.add(new BasicNameValuePair("app_id","ANDROID"));
            nameValuePairs.add(new BasicNameValuePair("shop_id", AppConfig.appName));
            nameValuePairs.add(new BasicNameValuePair("alim_yn",str_alim_on_off));
            nameValuePairs.add(new BasicNameValuePair("user_name",str_user_name));

            nameValuePairs.add(new BasicNameValuePair("common_uuid", AppUtil.getAdvertisingId(ctx)));

            // The post runs on its own thread; nothing waits for it or reads its result.
            new TokenPostThread("http://pushapp.shop-platform.example/api/insert_token_new.html", nameValuePairs).start();
        }
    }

    /**
     * Worker thread that sends the stored form fields to its URL through HttpRequester, with 2 as
     * the second argument, and logs whatever comes back.
     */
    private class TokenPostThread extends Thread {
        private String url;
        private List<NameValuePair> params;

        public TokenPostThread(String url, List<NameValuePair> nameValuePair) {
            this.url = url;
            this.params = nameValuePair;
        }
        public void run() {
            String result = null;
            HttpRequester request;
            request = new HttpRequester();
            try {
                // Any exception here is caught without handling, and result then stays null.
                result = request.request(url, 2, params);

                AppUtil.log(AppUtil.LogLevel.ERROR, "response : " + result);
            } catch(Exception e) {

            }
            // This log runs on every path, so after a failure it reports null.
            AppUtil.log(AppUtil.LogLevel.WARN, "Success :" + result);
        }
    }
}
