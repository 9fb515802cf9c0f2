/*
 * Starts PushHistoryActivity for result with request code 1000. It is posted one second after a
 * successful push check while loading, when the push has no link.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;

class OpenPushHistoryFallback implements Runnable
{
  final PushAnimationListener listener;

  OpenPushHistoryFallback(final PushAnimationListener listener)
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
