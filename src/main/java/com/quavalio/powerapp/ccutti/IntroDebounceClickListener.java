/*
 * Lets only the first click on IntroActivity schedule the runtime permission request.
 */
package com.quavalio.powerapp.ccutti;

import android.os.Handler;
import android.view.View;

class IntroDebounceClickListener implements View.OnClickListener {
    
    final IntroActivity activity;

     IntroDebounceClickListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onClick(View v) {
        // firstRun is cleared at once, so later clicks do nothing; the request runs about 100 ms
        // later on this thread's Handler.
        if (activity.firstRun) {
            activity.firstRun = false;
            Handler handler = new Handler();
            handler.postDelayed(new IntroPermissionRunnable(this), 100);
        }
    }
}
