package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.util.AppConfig;

/**
 * 장바구니 화면을 웹뷰에 로드한다.
 */
class BasketLoadRunnable implements Runnable {
    final MainActivity activity;

    BasketLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This path starts with a slash, while other callers append "m/" to homeUrl without one.
        MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + "/m/basket.html");
    }
}
