/*
 * Starts OpenSourceActivity from the stored MainActivity with an explicit intent; it passes no
 * extras and expects no result.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

/**
 * 오픈소스 화면(OpenSourceActivity)을 실행한다.
 */
class OpenSourceRunnable implements Runnable {
    final MainActivity activity;

    OpenSourceRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, OpenSourceActivity.class);
        this.activity.startActivity(intent);
    }
}
