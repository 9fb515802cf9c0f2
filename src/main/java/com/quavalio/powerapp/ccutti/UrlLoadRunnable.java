package com.quavalio.powerapp.ccutti;

/**
 * 페이지를 웹뷰에 로드한다.
 * 전달받은 URL 문자열을 현재 WebView로 로드하는 역할을 담당한다.
 */
class UrlLoadRunnable implements Runnable {
    final MainActivity activity;
    final String url;

    UrlLoadRunnable(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // The string is passed to the WebView as given, without encoding or validation.
        MainActivity.mainWebView.loadUrl(url);
    }
}
