/*
 * View click handler that closes the network error screen by finishing the activity it was given.
 */
package com.quavalio.powerapp.ccutti;

import android.view.View;

class FinishActivityListener implements View.OnClickListener {
    final NetworkErrorActivity activity;

    FinishActivityListener(NetworkErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
