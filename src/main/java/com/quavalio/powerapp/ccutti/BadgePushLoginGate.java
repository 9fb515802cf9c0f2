/*
 * When run, this either opens the push history screen or asks the loaded page for its login state.
 * History opens while the app is loading or when the adult-type setting is "N"; otherwise the page
 * script is evaluated.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * Same gate, used after badge stats are reported on launch.
 */
class BadgePushLoginGate implements Runnable
{
  final PushAnimationListener listener;

  BadgePushLoginGate(final PushAnimationListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    if (!AppState.getInstance().isLoading()) {
      // adultTypeKey must be present, or equals throws on null.
      if (AppConfig.settingsMap.get(AppConfig.adultTypeKey).equals("N")) {
        // Request code 1000 is what the owning activity's onActivityResult receives when the
        // history screen returns.
        Intent intent = new Intent(listener.launchTask.owner.activity, PushHistoryActivity.class);
        listener.launchTask.owner.activity.startActivityForResult(intent, 1000);
      } else {
        // The flag tells the login callback that this check came from a push.
        listener.launchTask.owner.activity.isNotificationEnabled = true;
        AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();", listener.launchTask.owner.activity.scriptResultLogger);
      }
    } else {
      // While the app is loading, history opens at once without reading settingsMap.
      Intent intent = new Intent(listener.launchTask.owner.activity, PushHistoryActivity.class);
      listener.launchTask.owner.activity.startActivityForResult(intent, 1000);
    }
  }
}
