/*
 * Starts PushHistoryActivity for result with request code 1000. PushAnimationListener posts it one
 * second later for a "00" push key while AppState reports loading.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

class OpenPushHistoryDelayed implements Runnable
{
  final PushAnimationListener listener;

  OpenPushHistoryDelayed(final PushAnimationListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    Intent intent = new Intent(listener.launchTask.owner.activity, PushHistoryActivity.class);
    listener.launchTask.owner.activity.startActivityForResult(intent, 1000);
  }
}
