package com.quavalio.powerapp.ccutti;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * Plays the configured exit animation on the main container, then fades the container back in
 * with the splash view removed.
 */
class LaunchAnimationRunnable implements Runnable
{
  final MainActivity.UiHandler owner;

  LaunchAnimationRunnable(MainActivity.UiHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    AppUtil.log(AppUtil.LogLevel.ERROR, owner.activity.backgroundImage + "");

    if (owner.activity.backgroundImage == null) {
      return;
    }

    owner.activity.drawerLayout.setDrawerListener(new DrawerStateListener(this));

    final FrameLayout container = (FrameLayout)owner.activity.findViewById(R.id.fl_activity_main_container);
    // The fade-in is prepared here but only started by PushAnimationListener once the exit
    // animation ends, so its listener runs second.
    final Animation fadeIn = AnimationUtils.loadAnimation(owner.activity, R.anim.fadein);
    fadeIn.setAnimationListener(new SplashAnimationListener(this, container));

    MainActivity.currentTime = System.currentTimeMillis();
    // Whole seconds since launch, e.g. 3500 ms elapsed gives 3; a non-empty useIntroTimeKey setting
    // replaces it. The value is not read again in this method.
    int delay = (int)((MainActivity.currentTime - MainActivity.introStartTime) / 1000);
    String showDelay = AppConfig.settingsMap.get(AppConfig.useIntroTimeKey);
    if (showDelay != null && !showDelay.equals("")) {
      // A non-numeric useIntroTimeKey throws NumberFormatException and aborts the whole transition.
      delay = Integer.parseInt(showDelay);
    }

    Animation fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.fadeout);
    // The configured animation type applies only when freeShopKey is not "true"; an unknown or
    // missing type keeps the plain fade-out.
    if (!AppConfig.settingsMap.get(AppConfig.freeShopKey).equals("true")){
      String animType = AppConfig.settingsMap.get(AppConfig.USE_INTRO_SETSHOW);
      if (animType != null) {
        if (animType.equals("SLIDE_UP")) {
          fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.slideup);
        } else if (animType.equals("SLIDE_DOWN")) {
          fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.slidedown);
        } else if (animType.equals("SLIDE_LEFT")) {
          fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.slideleft);
        } else if (animType.equals("SLIDE_RIGHT")) {
          fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.slideright);
        } else if (animType.equals("EXPAND")) {
          fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.expand);
        } else if (animType.equals("REDUCE")) {
          fadeOut = AnimationUtils.loadAnimation(owner.activity, R.anim.reduce);
        }
      }
    }

    // The fade-in is passed in the constructor slot named fadeOut; PushAnimationListener starts it
    // when this exit animation finishes.
    Animation.AnimationListener listener = new PushAnimationListener(this, container, fadeIn);
    fadeOut.setAnimationListener(listener);
    container.startAnimation(fadeOut);
  }
}
