/*
 * Runs a one-time report on its own thread. It saves a referrer URL and the day it was saved in
 * preferences, then sends the shop id, platform, referrer, opt-out flag and an encrypted key code
 * to a push server through HttpRequester. Because the class extends Thread, start() runs the work
 * on a new thread, while calling run() directly would block the caller on the network request.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;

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

public class AdPushReporter extends Thread {

    /**
     * Chooses the gubun value: true sends "0" and false sends "1".
     */
    private boolean optOut;
    private String ref;
    private Context context;

    public AdPushReporter(Context context, String referrerUrl, boolean optOut) {
        this.context = context;
        this.optOut = optOut;
        this.ref = referrerUrl;
    }

    @Override
    public void run() {
        String gubun;
        if (optOut) {
            gubun = "0";
        } else {
            gubun = "1";
        }

        // A null or empty referrer becomes an empty string, so neither the stored preference nor
        // the ref pair ever holds null.
        if (ref == null || ref.length() == 0)
            ref = "";
        PrefsHelper prefsHelper = new PrefsHelper(context);
        prefsHelper.putString("PREF_REF_VALUE", ref);
        // Saves the day alongside the referrer, in yyyyMMdd form.
        prefsHelper.putString("PREF_REF_INPUT_TIME", AppUtil.formatKstDate("yyyyMMdd"));

        String serverId = AppConfig.appName;
        String uuid = "examplevendor";

        HttpRequester h = new HttpRequester();
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("shop_id", serverId));
        headers.add(new BasicNameValuePair("os", "ANDROID"));
        headers.add(new BasicNameValuePair("ref", ref));
        headers.add(new BasicNameValuePair("gubun", gubun));

        AppUtil.log(AppUtil.LogLevel.ERROR, "uuid is " + uuid);
        // uuid is fixed above, so the plain key code is the same on every device.
        String keyCode = String.format("powerapp|%s", uuid);
        AppUtil.log(AppUtil.LogLevel.ERROR, "keyCode is " + keyCode);
        try {
            keyCode = AesCrypto.encrypt(keyCode, "<AES_SECRET_KEY>");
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
        AppUtil.log(AppUtil.LogLevel.ERROR, "encodedkeyCode is " + keyCode);
        // Removes any line breaks from the encrypted text so the keycode value is sent as a single
        // line.
        keyCode = keyCode.replace("\n", "");
        AppUtil.log(AppUtil.LogLevel.ERROR, "encodedkeyCode is " + keyCode);

        headers.add(new BasicNameValuePair("keycode", keyCode));

        // The reply is only logged, and nothing reads or checks it afterwards.
        String result = h.request("http://pushapp.examplevendor.example/api/ad_push_cnt.html", 2, headers);
        AppUtil.log(AppUtil.LogLevel.ERROR, result);
    }
}
