/*
 * Loads the linkUrl of the PageItem given at construction into the static main WebView, reading
 * the field when run rather than when built.
 */
package com.quavalio.powerapp.ccutti;

import com.quavalio.powerapp.ccutti.db.PageItem;

/**
 * 페이지를 웹뷰에 로드한다.
 */
class PageLoadRunnable implements Runnable {
    final MainActivity activity;
    final PageItem page;

    PageLoadRunnable(MainActivity activity, PageItem page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        MainActivity.mainWebView.loadUrl(page.linkUrl);
    }
}
