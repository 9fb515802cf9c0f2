package com.quavalio.powerapp.ccutti;

/**
 * Loads the pending URL only when it is absolute.
 */
class LoadPendingUrlRunnable implements Runnable
{
  final MainActivity.UiHandler owner;

  LoadPendingUrlRunnable(MainActivity.UiHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // Relative or non-http values are ignored and urlLoaded stays unchanged.
    if (owner.activity.pendingUrl.startsWith("http")) {
      MainActivity.webView.loadUrl(owner.activity.pendingUrl);
      owner.activity.urlLoaded = true;
    }
  }
}
