/*
 * On swipe dismissal, sets the activity's m_fFirstAlim flag, the same flag MenuOpenRunnable checks
 * and sets before it schedules its alim click.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.ResultCallbacks;

class DrawerCloseCallback implements ResultCallbacks.ResultCallback {

    final MainActivity activity;

    DrawerCloseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeDismiss() {
        // Marks m_fFirstAlim so MenuOpenRunnable will not auto-click afterwards.
        this.activity.m_fFirstAlim = true;
    }
}
