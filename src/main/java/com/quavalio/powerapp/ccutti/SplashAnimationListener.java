/*
 * Listens to the fade-in that PushAnimationListener starts after the exit animation. At its start
 * the splash view is removed, and at its end the main screen is enabled.
 */
package com.quavalio.powerapp.ccutti;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

class SplashAnimationListener implements Animation.AnimationListener
{
  final FrameLayout container;
  final LaunchAnimationRunnable launchTask;

  SplashAnimationListener(LaunchAnimationRunnable launchTask, FrameLayout container)
  {
    this.launchTask = launchTask;
    this.container = container;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    // Runs when the fade-in starts, so the splash view is removed before the container shows
    // again; clearing backgroundImage makes later launch runs return early.
    launchTask.owner.activity.splashHidden = true;
    container.removeView(launchTask.owner.activity.backgroundImage);
    launchTask.owner.activity.backgroundImage = null;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // A stopped handler skips everything below, leaving the drawer lock and the web view
    // visibility unchanged. Otherwise the drawer is unlocked, a progress bar is added and the web
    // view shown, then the daily popup and the push dialog follow.
    if (launchTask.owner.stopped) {
      return;
    }

    launchTask.owner.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    launchTask.owner.activity.addProgressBar(container);
    MainActivity.mainWebView.setVisibility(View.VISIBLE);
    launchTask.owner.activity.showDailyPopup();
    launchTask.owner.activity.showPushDialog();
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {

  }
}
