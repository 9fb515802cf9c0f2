/*
 * A dialog button handler bound to a MainActivity.UiHandler. The "0" written to the static
 * AppConfig.minAppVersion outlives this activity for the rest of the process. Both prefs are
 * written before intro images are preloaded, and the dialog is dismissed before finish.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

class ResetDomainConfirmListener implements DialogInterface.OnClickListener
{
  final MainActivity.UiHandler owner;

  ResetDomainConfirmListener(MainActivity.UiHandler owner)
  {
    this.owner = owner;
  }

  /**
   * Clears the saved domain and intro image, reloads intro images, sets minAppVersion to "0",
   * then finishes the activity.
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
