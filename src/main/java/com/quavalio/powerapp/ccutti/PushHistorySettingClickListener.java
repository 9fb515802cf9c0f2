/*
 * Click handler for the push history settings icon: it switches the icon to its on image, returns
 * result code 1000 with isNotiSettingY set to true, and closes the screen.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

class PushHistorySettingClickListener implements View.OnClickListener {
    final PushHistoryActivity activity;

    PushHistorySettingClickListener(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((ImageView) activity.findViewById(R.id.pushHistoryActivity_ivSetting)).setBackgroundResource(R.drawable.toggle_on);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNotiSettingY", true);
        intent.putExtras(bundle);
        // setResult must come before finish so the result is delivered when the activity closes.
        activity.setResult(1000, intent);
        activity.finish();
    }
}
