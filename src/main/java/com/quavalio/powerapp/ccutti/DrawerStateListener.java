/*
 * Responds to MainActivity's navigation drawer, which it reaches through
 * splashTask.owner.activity. LaunchAnimationRunnable installs it once a splash image exists. Slide
 * offsets are read in groups of three. For a group whose offset is not falling, the screen is
 * refreshed, tracking is stopped if location services are off, and the login-state script may run
 * in the main web view. Closing the drawer also saves the manager inputs.
 */
package com.quavalio.powerapp.ccutti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.quavalio.powerapp.ccutti.push.LocationAlarmManager;
import com.quavalio.powerapp.ccutti.push.LocationAlarmReceiver;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.util.ArrayList;

class DrawerStateListener implements DrawerLayout.DrawerListener
{
  /**
   * Gives access to the activity through owner.activity. Nothing here calls the runnable itself.
   */
  final LaunchAnimationRunnable splashTask;
  /**
   * Buffer of up to three offsets. It is cleared each time it reaches three.
   */
  private ArrayList<Float> slideOffsets;

  DrawerStateListener(LaunchAnimationRunnable splashTask)
  {
    this.splashTask = splashTask;
    slideOffsets = new ArrayList<>();
  }

  @Override
  public void onDrawerStateChanged(int i)
  {

  }

  @Override
  public void onDrawerSlide(View view, float v)
  {
    slideOffsets.add(v);
    // With samples 0.1, 0.3, 0.5 the first is not greater than the third, so isOpen is false and
    // the refresh branch runs. With 0.5, 0.3, 0.1 it is skipped. Groups do not overlap, so
    // refreshScreen can run several times during one drag.
    if (slideOffsets.size() == 3) {
      boolean isOpen = slideOffsets.get(0) > slideOffsets.get(2);
      if (!isOpen) {
        splashTask.owner.activity.refreshScreen();

        //# 위치서비스 사용여부 동의 stopTracking
        LocationAlarmManager locationHelper = LocationAlarmManager.getInstance();
        try{
          // With location services off, the toggle image is switched off and "N" is recorded in
          // currentUrl and in prefs. Then the alarm is cancelled and tracking stops. The cancel
          // matches only an alarm set with an equal intent to LocationAlarmReceiver and request
          // code 0.
          if(!locationHelper.isLocationEnabled(splashTask.owner.activity)) {
            splashTask.owner.activity.locationAlim2.setImageResource(R.drawable.toggle_off);
            splashTask.owner.activity.currentUrl = "N";
            PrefsHelper prefsHelper = new PrefsHelper(splashTask.owner.activity);
            prefsHelper.putString("PREF_LOCATION_VALUE", "N");

            Intent intent = new Intent(splashTask.owner.activity, LocationAlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(splashTask.owner.activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) splashTask.owner.activity.getSystemService(splashTask.owner.activity.ALARM_SERVICE);
            alarmManager.cancel(sender);
            locationHelper.stop(splashTask.owner.activity);
          }
        }catch (Exception e){
          // A failure here is only printed, and the login check below still runs.
          e.printStackTrace();
        }

        // drawerBusy lets the login check run once per drawer cycle; the opened and closed
        // callbacks clear it.
        if (!splashTask.owner.activity.drawerBusy) {
          boolean isLoggedIn = AppState.getInstance().isLoading();
          splashTask.owner.activity.drawerBusy = true;
          // The script runs only when AppState.isLoading() returns false.
          if (!isLoggedIn) {
            AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();", splashTask.owner.activity.scriptResultLogger);
          }
        }
      }

      slideOffsets.clear();
    }
  }

  @Override
  public void onDrawerOpened(View view)
  {
    splashTask.owner.activity.drawerBusy = false;
  }

  /**
   * Saves the manager start and end inputs only when managerValue is "Y"; empty input is saved
   * as an empty string.
   */
  @Override
  public void onDrawerClosed(View view)
  {
    PrefsHelper prefsHelper = new PrefsHelper(splashTask.owner.activity);
    // Clearing drawerBusy lets the next slide toward open run the login check again.
    splashTask.owner.activity.drawerBusy = false;
    if (splashTask.owner.activity.managerValue.equals("Y")) {
      if (splashTask.owner.activity.managerStartInput.getText().toString().isEmpty()) {
        prefsHelper.putString("PREF_MANAGER_START_VALUE", "");
      } else {
        prefsHelper.putString("PREF_MANAGER_START_VALUE", splashTask.owner.activity.managerStartInput.getText().toString());
      }
      if (splashTask.owner.activity.managerEndInput.getText().toString().isEmpty()) {
        prefsHelper.putString("PREF_MANAGER_END_VALUE", "");
      } else {
        prefsHelper.putString("PREF_MANAGER_END_VALUE", splashTask.owner.activity.managerEndInput.getText().toString());
      }
    }
  }
}
