/*
 * Runnable that opens PushHistoryActivity from MainActivity for a result, so the reply comes back
 * tagged with request code 1000.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

class OpenHistoryRunnable implements Runnable {
    final MainActivity activity;

    OpenHistoryRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent pushintent = new Intent(activity, PushHistoryActivity.class);
        activity.startActivityForResult(pushintent, 1000);
    }
}
