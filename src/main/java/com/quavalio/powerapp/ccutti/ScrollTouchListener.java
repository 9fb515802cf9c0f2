/*
 * Animates fabImage by scroll direction while isDialogShown is true: scrolling down between press
 * and release shrinks it, and scrolling up expands it. While isRefreshing is true it hides
 * fabImage instead.
 */
package com.quavalio.powerapp.ccutti;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 스크롤 방향에 따라 헤더 뷰 크기를 애니메이션으로 조절한다.
 * 아래로 스크롤 시 헤더를 작게 축소(Shrink Animation),
 * 위로 스크롤 시 헤더를 크게 확장(Expand Animation)하며,
 * 헤더 비활성화 상태에서는 헤더 뷰를 숨긴다.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    ScrollTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // isRefreshing takes priority; when fabImage is null this branch falls through to the
        // final return false.
        if (this.activity.isRefreshing) {
            if (this.activity.fabImage != null) {
                this.activity.fabImage.setVisibility(View.GONE);
                return false;
            }
        } else if (this.activity.isDialogShown) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN /* 0 */:
                    // dragStartX holds the WebView's vertical scroll offset at press time, and
                    // dragStartY holds it at release.
                    this.activity.dragStartX = MainActivity.mainWebView.getScrollY();
                    break;
                case MotionEvent.ACTION_UP /* 1 */:
                    this.activity.dragStartY = MainActivity.mainWebView.getScrollY();
                    // Positive distance means the page scrolled down: pressing at scrollY 200 and
                    // releasing at 350 gives 150 and the shrink animation. Equal offsets give 0,
                    // and nothing runs.
                    float distance = this.activity.dragStartY - this.activity.dragStartX;
                    // The isTouching/isScrolling pair stops the same animation from replaying on
                    // every gesture.
                    if (0.0f < distance && !this.activity.isTouching) {
                        Animation shrinkAnim = AnimationUtils.loadAnimation(this.activity, R.anim.powerfolder_ss_small_animation);
                        this.activity.isTouching = true;
                        this.activity.isScrolling = false;
                        // setFillAfter keeps the end size after the animation finishes instead of
                        // snapping back.
                        shrinkAnim.setFillAfter(true);
                        this.activity.fabImage.startAnimation(shrinkAnim);
                        break;
                    } else if (distance < 0.0f && !this.activity.isScrolling) {
                        Animation expandAnim = AnimationUtils.loadAnimation(this.activity, R.anim.powerfolder_ss_big_animation);
                        this.activity.isScrolling = true;
                        this.activity.isTouching = false;
                        expandAnim.setFillAfter(true);
                        this.activity.fabImage.startAnimation(expandAnim);
                        break;
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch and
        // scrolls.
        return false;
    }
}
