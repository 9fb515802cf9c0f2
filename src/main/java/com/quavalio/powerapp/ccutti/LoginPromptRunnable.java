/*
 * Shows a toast saying login is needed for the benefit, then loads the PageItem's linkUrl in the
 * shared main WebView without waiting for the toast.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.db.PageItem;
import com.quavalio.powerapp.ccutti.util.AppUtil;

/**
 * 로그인이 필요하다는 안내를 표시한 뒤 페이지를 웹뷰에 로드한다.
 */
class LoginPromptRunnable implements Runnable {
    final MainActivity activity;
    final PageItem page;

    LoginPromptRunnable(MainActivity activity, PageItem page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        AppUtil.showToast(this.activity, "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)");
        MainActivity.mainWebView.loadUrl(page.linkUrl);
    }
}
