/*
 * A dialog button handler. It dismisses the dialog and opens homeUrl plus "m/" through an
 * ACTION_VIEW intent tied to the Chrome package, then finishes the activity. Without Chrome
 * installed, startActivity throws ActivityNotFoundException before finish runs.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavalio.powerapp.ccutti.util.AppConfig;

class OpenChromeClickListener implements DialogInterface.OnClickListener
{
  final MainActivity.UiHandler owner;

  OpenChromeClickListener(MainActivity.UiHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialogInterface.dismiss();
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.homeUrl + "m/"));
    intent.setPackage("com.android.chrome");
    owner.activity.startActivity(intent);
    owner.activity.finish();
  }
}
