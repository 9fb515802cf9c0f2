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
    // Relative or non-http values are ignored and pendingLoad stays unchanged.
    if (owner.activity.m_fbDeferredUrl.startsWith("http")) {
      MainActivity.mainWebView.loadUrl(owner.activity.m_fbDeferredUrl);
      owner.activity.pendingLoad = true;
    }
  }
}
