/*
 * Stand-in for firebase-iid's FirebaseInstanceId: Google Play services / Firebase cannot run here; the
 * push token is made on this machine (random, kept in the app's preferences per sender and scope).
 * Only the members the app calls, plus setContext, through which the messaging service stand-in hands
 * over the app context (the real library takes it from its FirebaseApp).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static volatile Context context;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (context == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
