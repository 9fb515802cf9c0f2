/*
 * Saves MainActivity's notification switches as preferences. Each checked change of the LED,
 * vibration, sound or screen switch is written as a boolean under that switch's key, through a new
 * PrefsHelper for each event.
 */
package com.quavalio.powerapp.ccutti;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class NotificationSettingListener implements OnCheckedChangeListener {
    final MainActivity activity;

    NotificationSettingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The branch is chosen by view id, so one instance can serve all four switches; a view
        // with any other id writes nothing.
        int viewId = buttonView.getId();
        PrefsHelper preferences = new PrefsHelper(activity);
        if (viewId == R.id.select_led) {
            // The stored value always equals isChecked. For example, unchecking the vibration
            // switch writes false under PREF_VIBRATION_VALUE.
            if (isChecked) {
                preferences.putBoolean("PREF_LED_VALUE", true);
            } else {
                preferences.putBoolean("PREF_LED_VALUE", false);
            }
        } else if (viewId == R.id.select_vibration) {
            if (isChecked) {
                preferences.putBoolean("PREF_VIBRATION_VALUE", true);
            } else {
                preferences.putBoolean("PREF_VIBRATION_VALUE", false);
            }
        } else if (viewId == R.id.select_sound) {
            if (isChecked) {
                preferences.putBoolean("PREF_SOUND_VALUE", true);
            } else {
                preferences.putBoolean("PREF_SOUND_VALUE", false);
            }
        } else if (viewId == R.id.select_screen) {
            if (isChecked) {
                preferences.putBoolean("PREF_SCREEN_VALUE", true);
            } else {
                preferences.putBoolean("PREF_SCREEN_VALUE", false);
            }
        }
    }
}
