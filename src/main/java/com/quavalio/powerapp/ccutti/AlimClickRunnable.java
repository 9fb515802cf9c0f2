/*
 * Simulates a tap on the btn_alim view of the activity reached through the parent
 * MenuOpenRunnable, so its click listener runs as if touched.
 */
package com.quavalio.powerapp.ccutti;

import android.widget.LinearLayout;

/**
 * 알림 버튼을 자동으로 클릭한다.
 */
class AlimClickRunnable implements Runnable {
    final MenuOpenRunnable parent;

    AlimClickRunnable(MenuOpenRunnable menuOpenRunnable) {
        this.parent = menuOpenRunnable;
    }

    @Override
    public void run() {
        ((LinearLayout) this.parent.activity.findViewById(R.id.btn_alim)).performClick();
    }
}
