/*
 * AppState is read first, so the settings map is consulted only when the app is not loading. Every
 * branch reaches the activity through listener.launchTask.owner.activity, which must be set by the
 * time this runs.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * After a push without a link: opens history when login is not required or the app is loading,
 * otherwise asks the page for login state.
 */
class BenefitPushLoginGate implements Runnable
{
  final PushAnimationListener listener;

  BenefitPushLoginGate(final PushAnimationListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    if (!AppState.getInstance().isLoading()) {
      // Only the exact string "N" opens history; any other value takes the login branch.
      if (AppConfig.settingsMap.get(AppConfig.adultTypeKey).equals("N")) {
        Intent intent = new Intent(listener.launchTask.owner.activity, PushHistoryActivity.class);
        listener.launchTask.owner.activity.startActivityForResult(intent, 1000);
      } else {
        // Flags the login request so the login callback can act on the push.
        listener.launchTask.owner.activity.isNotificationEnabled = true;
        // The script's result goes to the activity's scriptResultLogger callback, not back to this
        // runnable.
        AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();", listener.launchTask.owner.activity.scriptResultLogger);
      }
    } else {
      Intent intent = new Intent(listener.launchTask.owner.activity, PushHistoryActivity.class);
      listener.launchTask.owner.activity.startActivityForResult(intent, 1000);
    }
  }
}
