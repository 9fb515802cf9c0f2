/*
 * A dialog button handler bound to a MainActivity.UiHandler. minAppVersion is a static AppConfig
 * field, so the "0" value lasts for the rest of the process, not only for this activity. Intro
 * images are preloaded after both prefs are written, and the dialog is dismissed before the
 * activity finishes.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class ResetDomainClickListener implements DialogInterface.OnClickListener
{
  final MainActivity.UiHandler owner;

  ResetDomainClickListener(MainActivity.UiHandler owner)
  {
    this.owner = owner;
  }

  /**
   * Clears the saved domain and intro image, reloads intro images, sets minAppVersion to "0",
   * then closes the app.
   */
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    PrefsHelper appPrefs = new PrefsHelper(owner.activity);
    appPrefs.putString("PREF_NEW_DOMAIN", null);
    appPrefs.putString("PREF_INTRO_RANDOM_IMG", null);
    AppUtil.preloadIntroImages(owner.activity);
    AppConfig.minAppVersion = "0";
    dialogInterface.dismiss();
    owner.activity.finish();
  }
}
