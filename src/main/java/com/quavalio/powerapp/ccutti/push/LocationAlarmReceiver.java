/*
 * Rebuilds a PushMessage from the broadcast's extras and passes it to a new OfflinePushHelper. Any
 * missing string extra leaves its field null.
 */
package com.quavalio.powerapp.ccutti.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store (location) push and hands it to OfflinePushHelper, which checks it and shows
 * it. The push data comes as extras named after the OfflinePushData.PushMessage fields.
 */
public class LocationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OfflinePushData.PushMessage pushMessage = new OfflinePushData.PushMessage();
        pushMessage.shopName = intent.getStringExtra("shopName");
        pushMessage.title = intent.getStringExtra("title");
        pushMessage.message = intent.getStringExtra("message");
        pushMessage.imageUrl = intent.getStringExtra("imageUrl");
        pushMessage.directUrl = intent.getStringExtra("directUrl");
        pushMessage.startTime = intent.getStringExtra("startTime");
        pushMessage.endTime = intent.getStringExtra("endTime");
        pushMessage.useYn = intent.getStringExtra("useYn");
        pushMessage.blockYn = intent.getStringExtra("blockYn");
        // Missing coordinates default to 0.0, which cannot be told apart from a real zero.
        pushMessage.latitude = intent.getDoubleExtra("latitude", 0.0d);
        pushMessage.longitude = intent.getDoubleExtra("longitude", 0.0d);

        // A new helper is built for every broadcast, so no state carries over between alarms.
        // onReceive runs on the main thread.
        new OfflinePushHelper(context).handlePushMessage(pushMessage);
    }
}
