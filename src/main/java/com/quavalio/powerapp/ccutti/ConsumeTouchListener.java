/*
 * Returning true marks every touch as handled, so the view's own onTouchEvent never runs and
 * touches stop at this view.
 */
package com.quavalio.powerapp.ccutti;

import android.view.MotionEvent;
import android.view.View;

/**
 * 모든 터치 이벤트를 소비한다.
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    ConsumeTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
