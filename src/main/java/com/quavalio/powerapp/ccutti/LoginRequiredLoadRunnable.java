/*
 * Posted two seconds after a successful push check while AppState is not loading. It shows a toast
 * saying login is needed for the benefit, then loads the push link.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.db.PageItem;
import com.quavalio.powerapp.ccutti.util.AppUtil;

class LoginRequiredLoadRunnable implements Runnable
{
  final PushAnimationListener listener;

  final PageItem config;

  LoginRequiredLoadRunnable(final PushAnimationListener listener, final PageItem config)
  {
    this.listener = listener;
    this.config = config;
  }

  @Override
  public void run()
  {
    final String prompt = "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)";
    AppUtil.showToast(listener.launchTask.owner.activity, prompt);
    MainActivity.mainWebView.loadUrl(config.linkUrl);
  }
}
