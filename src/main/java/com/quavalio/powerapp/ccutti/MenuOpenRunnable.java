package com.quavalio.powerapp.ccutti;

import android.os.Handler;

/**
 * m_fFirstAlim 플래그가 설정되지 않았으면 설정하고, 잠시 후 알림 버튼 클릭을 예약한다.
 */
class MenuOpenRunnable implements Runnable {
    final MainActivity activity;

    MenuOpenRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // m_fFirstAlim makes the auto-click a one-time action; DrawerCloseCallback also sets it,
        // which suppresses the click.
        if (!this.activity.m_fFirstAlim) {
            this.activity.m_fFirstAlim = true;
            // The 500 ms delay lets the menu settle before the click is simulated; the Handler
            // uses the current thread's looper.
            new Handler().postDelayed(new AlimClickRunnable(this), 500);
        }
    }
}
