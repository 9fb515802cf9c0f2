/*
 * Routes any pending push when the launch exit animation starts. A directLink of "Y" marks a push
 * launch. Depending on app name and freeShopKey, it either opens push history or reads the latest
 * stored push. For a key other than "00", a FetchTask check then picks one of several delayed
 * runnables. When no push route took over and the badge count is positive, the push key may be
 * reported for stats and a badge login gate is posted. When the animation ends, the fade-in starts
 * and a pending alert popup may show.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.quavalio.powerapp.ccutti.db.PageItem;
import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.PushRegisterTask;

import java.util.Calendar;

class PushAnimationListener implements Animation.AnimationListener
{
  final FrameLayout container;
  /**
   * Holds the animation LaunchAnimationRunnable passes as its fade-in. It is started on the
   * container in onAnimationEnd.
   */
  final Animation fadeOut;
  final LaunchAnimationRunnable launchTask;

  PushAnimationListener(LaunchAnimationRunnable launchTask, FrameLayout container, Animation fadeOut)
  {
    this.launchTask = launchTask;
    this.container = container;
    this.fadeOut = fadeOut;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    boolean directlyLaunched = false;
    AppState appState = AppState.getInstance();
    // A null directLink, or one starting with "/m/", skips push routing and leaves the badge
    // handling below enabled.
    if (launchTask.owner.activity.directLink != null && launchTask.owner.activity.directLink.startsWith("/m/")) {
      directlyLaunched = false;
    } else if (launchTask.owner.activity.directLink != null && launchTask.owner.activity.directLink.equals("Y")) {
      boolean gcmTokenMode = AppConfig.settingsMap.get(AppConfig.freeShopKey).equals("true");
      // These app names open push history at once; the last three do so only when freeShopKey is
      // off.
      if (AppConfig.appName.equals("storealpha")) {
        Intent intent = new Intent(launchTask.owner.activity, PushHistoryActivity.class);
        launchTask.owner.activity.startActivityForResult(intent, 1000);
      } else if (!gcmTokenMode && (AppConfig.appName.equals("storebeta") || AppConfig.appName.equals("storegamma") || AppConfig.appName.equals("storedelta"))) {
        Intent intent = new Intent(launchTask.owner.activity, PushHistoryActivity.class);
        launchTask.owner.activity.startActivityForResult(intent, 1000);
      } else {
        // Every path from here on handles the push itself, so the badge handling below is skipped
        directlyLaunched = true;
        PageItem pushMessage = AppUtil.getLatestPushMessage(launchTask.owner.activity);
        // Nothing is routed when there is no stored push, its key is empty, or title or message is
        // null. directlyLaunched is already true, so the badge block is skipped too.
        if (pushMessage != null && pushMessage.deliveryKey != null && pushMessage.deliveryKey.length() > 0) {
          String title = pushMessage.title;
          String message = pushMessage.message;
          if (title != null && message != null) {
            // Key "00": while loading, push history opens after one second. Otherwise the PUSH
            // screen is selected and message 1 goes to the navigation listener.
            if (pushMessage.deliveryKey.equals("00")) {
              if (appState.isLoading()) {
                new Handler().postDelayed(new OpenPushHistoryDelayed(this), 1000L);
              } else {
                appState.setCurrentScreen(AppState.ScreenType.PUSH);
                appState.getNavigationListener().sendEmptyMessage(1);
              }
            } else {
              // Other keys are checked by a FetchTask built with the key. On success while
              // loading, the link is registered with PushRegisterTask, or push history opens if
              // there is no link. On success otherwise, the link loads after two seconds with a
              // login toast, or the benefit login gate is posted. On failure, the link loads
              // without the toast, or the no-benefit login gate is posted.
              MainActivity.FetchTask checkTask = launchTask.owner.activity.new FetchTask(launchTask.owner.activity, pushMessage.deliveryKey) {
                @Override
                protected void onPostExecute(Boolean result) {
                  // A failed check leaves requestSuccess false.
                  boolean requestSuccess = Boolean.TRUE.equals(result);
                  if (requestSuccess) {
                    if (appState.isLoading()) {
                      if (pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                        int rkey = pushMessage.id;
                        // The push id goes to the constructor, and the delivery key goes to
                        // execute.
                        PushRegisterTask task = new PushRegisterTask(launchTask.owner.activity, rkey);
                        task.setUrl(pushMessage.linkUrl);
                        task.setWebView(MainActivity.mainWebView);
                        task.execute(pushMessage.deliveryKey);
                      } else {
                        new Handler().postDelayed(new OpenPushHistoryFallback(PushAnimationListener.this), 1000L);
                      }
                    } else if (pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                      if (!pushMessage.linkUrl.startsWith("http")) {
                        // A relative link is made absolute, so "event/1" becomes homeUrl +
                        // "m/event/1". Links starting with "http" are kept as they are.
                        pushMessage.linkUrl = AppConfig.homeUrl + "m/" + pushMessage.linkUrl;
                      }
                      new Handler().postDelayed(new LoginRequiredLoadRunnable(PushAnimationListener.this, pushMessage), 2000L);
                    } else {
                      new Handler().postDelayed(new BenefitPushLoginGate(PushAnimationListener.this), 1000L);
                    }
                  } else if (pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                    if (!pushMessage.linkUrl.startsWith("http")) {
                      pushMessage.linkUrl = AppConfig.homeUrl + "m/" + pushMessage.linkUrl;
                    }
                    new Handler().postDelayed(new LoadDirectLinkRunnable(PushAnimationListener.this, pushMessage), 2000L);
                  } else {
                    new Handler().postDelayed(new NoBenefitPushLoginGate(PushAnimationListener.this), 1000L);
                  }
                }
              };
              checkTask.execute();
            }
          }
        }
      }
    }
    PrefsHelper appPrefs = new PrefsHelper(launchTask.owner.activity);
    // Runs for a positive badge count whenever directlyLaunched stayed false, including after the
    // storealpha and other direct push history opens.
    if (appPrefs.getInt("PREF_BADGE_COUNT", 0) > 0 && !directlyLaunched) {
      PageItem pushMessage = AppUtil.getLatestPushMessage(launchTask.owner.activity);
      PrefsHelper p = new PrefsHelper(launchTask.owner.activity);
      // "123|makepowerapp" gives "123". A missing message or key gives "00", which skips the stats
      // report.
      String rkey = (pushMessage != null && pushMessage.deliveryKey != null) ? pushMessage.deliveryKey.replace("|makepowerapp", "") : "00";
      boolean locationPush = rkey.equals("location");  //# 위치정보
      String alimMode = appPrefs.getString("PREF_ALIM_VALUE", "N");
      // Stats are reported only when PREF_ALIM_VALUE is "Y", rkey is neither "00" nor "location",
      // and it parses to -1 or more. Any other non-numeric key throws NumberFormatException here.
      if (!rkey.equals("00") && !locationPush && alimMode.equals("Y") && Integer.parseInt(rkey) > -2) {
        p.putString("PREF_ONETIME_RKEY_VALUE", pushMessage.deliveryKey.replace("|makepowerapp", ""));
        // The key and its KST input time are stored before the stats request is sent.
        p.putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtil.formatKstDate("yyyy-MM-dd HH:mm:ss"));
        NotificationReceiver.StatsTask statTask = (new NotificationReceiver()).new StatsTask();
        statTask.setup(pushMessage.deliveryKey.replace("|makepowerapp", ""), launchTask.owner.activity.getApplicationContext());
        AppUtil.log(AppUtil.LogLevel.INFO, "delieveryKey :" + pushMessage.deliveryKey.replace("|makepowerapp", ""));
        statTask.execute("http://push.appstats.example/api/daily_push_stats2.html");
      }

      // Posted one second later whether or not stats were sent.
      new Handler().postDelayed(new BadgePushLoginGate(this), 1000L);
    }
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // The fade-in starts first. The popup check follows only in ALIM_ON_MAINTAIN mode and when
    // GCMIntentService.isDaytime() is true.
    container.startAnimation(this.fadeOut);
    if (MainActivity.loadAlertPopupState() == MainActivity.AlimMode.ALIM_ON_MAINTAIN && GCMIntentService.isDaytime()) {
      PrefsHelper appPrefs = new PrefsHelper(MainActivity.appContext);
      Calendar calendar = Calendar.getInstance();
      String alimMode = appPrefs.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);
      if (alimMode != null) {
        // The stored value is split on the space into date and time, then on "-" and ":". The
        // popup shows when the year matches and the month matches, with +1 because Calendar.MONTH
        // counts from zero. The stored day must also be on or before today, and the stored hour on
        // or before the current hour.
        String[] days = alimMode.split(" ");
        String[] day = days[0].split("-");
        String[] time = days[1].split(":");
        if (Integer.valueOf(day[0]) == calendar.get(Calendar.YEAR) && Integer.valueOf(day[1]) == Integer.valueOf(calendar.get(Calendar.MONTH)) + 1 && Integer.valueOf(day[2]) <= calendar.get(Calendar.DAY_OF_MONTH) && Integer.valueOf(time[0]) <= Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY))) {
          launchTask.owner.activity.showEventNotification(false);
        }
      } else {
        // With no stored valid day, the popup state falls back to DEFAULT.
        MainActivity.saveAlertPopupState(MainActivity.AlimMode.DEFAULT);
      }
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {

  }
}
