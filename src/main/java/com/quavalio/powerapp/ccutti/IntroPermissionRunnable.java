/*
 * Asks the system for phone-state and external-storage write permissions on IntroActivity; the
 * user's answer returns to that activity under request code 128.
 */
package com.quavalio.powerapp.ccutti;

import android.Manifest;

class IntroPermissionRunnable implements Runnable {

     final IntroDebounceClickListener intro;

     IntroPermissionRunnable(IntroDebounceClickListener listener) {
        this.intro = listener;
    }

    @Override
    public void run() {
        intro.activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
    }
}
