/*
 * A delayed load of a push's link in the main web view. PushAnimationListener posts it after a
 * failed push check, with the link already made absolute.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.db.PageItem;

class LoadDirectLinkRunnable implements Runnable
{
  final PushAnimationListener listener;

  final PageItem config;

  LoadDirectLinkRunnable(final PushAnimationListener listener, final PageItem config)
  {
    this.listener = listener;
    this.config = config;
  }

  @Override
  public void run()
  {
    MainActivity.mainWebView.loadUrl(config.linkUrl);
  }
}
