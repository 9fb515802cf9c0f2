package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.ResultCallbacks;

class DrawerCloseCallback implements ResultCallbacks.ResultCallback {

    final MainActivity activity;

    DrawerCloseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeDismiss() {
        // Marks flag 5 so MenuOpenRunnable will not auto-click afterwards.
        this.activity.flags.set(5);
    }
}
