/*
 * Shrinks or grows the floating button when the main WebView is scrolled by touch. The scroll
 * offset is read at finger down and finger up, and the sign of the change picks the animation.
 * isTouching and isScrolling stop the same animation from replaying until the direction changes.
 * While isRefreshing is set by the keyboard listener, the button is only hidden.
 */
package com.quavalio.powerapp.ccutti;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ScrollAnimationTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    ScrollAnimationTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.isRefreshing) {
            if (activity.fabImage != null) {
                activity.fabImage.setVisibility(View.GONE);
            }
        } else {
            // Scroll animations run only while isDialogShown is set.
            if (activity.isDialogShown) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // dragStartX holds the vertical scroll offset at finger down, despite its
                        // name.
                        activity.dragStartX = MainActivity.mainWebView.getScrollY();
                        break;
                    case MotionEvent.ACTION_UP:
                        activity.dragStartY = MainActivity.mainWebView.getScrollY();
                        // With an offset of 100 at down and 400 at up, dif is 300: the page moved
                        // down, so the small animation plays.
                        float dif = activity.dragStartY - activity.dragStartX;

                        // isTouching blocks repeats of the shrink until a scroll back up resets
                        // it.
                        if (dif > 0 && !activity.isTouching) {
                            Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.powerfolder_ss_small_animation);
                            activity.isTouching = true;
                            activity.isScrolling = false;
                            // fillAfter keeps the button at its final size instead of snapping
                            // back.
                            mAnimation.setFillAfter(true);
                            activity.fabImage.startAnimation(mAnimation);
                        } else if (dif < 0 && !activity.isScrolling) {
                            Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.powerfolder_ss_big_animation);
                            activity.isScrolling = true;
                            activity.isTouching = false;
                            mAnimation.setFillAfter(true);
                            activity.fabImage.startAnimation(mAnimation);
                        }
                        break;
                }
            }
        }
        // Returning false lets the WebView still scroll and handle the touch.
        return false;
    }
}
