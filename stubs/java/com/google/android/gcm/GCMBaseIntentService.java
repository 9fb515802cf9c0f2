/*
 * Stand-in for the GCM helper library's GCMBaseIntentService (gcm.jar; obfuscated in the code as
 * com.google.android.a.a): Google Play services / GCM cannot run here; this plain IntentService takes the
 * c2dm intents the push host sends and dispatches them to the app's overrides. Only the members the app uses.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService() {
        super("GCMBaseIntentService");
    }

    protected abstract String[] getSenderIds(Context context);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent == null ? null : intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(context, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else {
                onError(context, intent.getStringExtra("error"));
            }
        }
    }
}
