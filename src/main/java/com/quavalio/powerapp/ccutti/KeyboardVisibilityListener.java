/*
 * Detects the on-screen keyboard on each layout pass and hides or restores the floating button and
 * bottom banner.
 */
package com.quavalio.powerapp.ccutti;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity activity;

    KeyboardVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // The visible frame shrinks when the keyboard covers the window, so the gap between its
        // bottom and the root height gives the keyboard height.
        MainActivity.mainWebView.getWindowVisibleDisplayFrame(r);
        int screenHeight = MainActivity.mainWebView.getRootView().getHeight();

        int keypadHeight = screenHeight - r.bottom;

        // More than 15 percent of the height counts as a keyboard: with a 2000 px root and visible
        // bottom at 1200, the gap of 800 exceeds 300.
        if (keypadHeight > screenHeight * 0.15) {
            // isRefreshing tells the touch listener to keep the floating button hidden while
            // typing.
            activity.isRefreshing = true;
            if (activity.fabImage != null) {
                activity.fabImage.clearAnimation();
                // Cancelling the running animation stops it from making the button visible again
                // after hiding.
                Animation mAnimation = activity.fabImage.getAnimation();
                if (mAnimation != null)
                    mAnimation.cancel();
                activity.fabImage.setVisibility(View.GONE);
            }
            activity.bannerLayout.setVisibility(View.GONE);
        } else {
            activity.isRefreshing = false;
            if (activity.fabImage != null)
                activity.fabImage.setVisibility(View.VISIBLE);
            PrefsHelper prefsHelper = new PrefsHelper(activity);
            // The banner comes back only if PREF_BOTTOM_DISPLAY is not "N", and the default "Y"
            // shows it.
            if (!prefsHelper.getString("PREF_BOTTOM_DISPLAY", "Y").equals("N"))
                activity.bannerLayout.setVisibility(View.VISIBLE);
        }
    }
}
