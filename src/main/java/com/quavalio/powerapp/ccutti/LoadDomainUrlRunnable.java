/*
 * Loads homeUrl followed by the activity's directLink into the shared main web view, with the
 * given extra headers, and logs the combined URL first. directLink is read when run, not when this
 * object is built.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;

import java.util.Map;

class LoadDomainUrlRunnable implements Runnable
{
  final Map headers;
  final MainActivity.UiHandler owner;

  LoadDomainUrlRunnable(MainActivity.UiHandler owner, Map headers)
  {
    this.owner = owner;
    this.headers = headers;
  }

  @Override
  public void run()
  {
    AppUtil.log(AppUtil.LogLevel.ERROR, "AppConfig.DOMAIN+mDirectLink is " + AppConfig.homeUrl + owner.activity.directLink);
    MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + owner.activity.directLink, headers);
  }
}
