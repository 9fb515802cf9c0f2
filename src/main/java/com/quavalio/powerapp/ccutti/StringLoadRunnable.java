package com.quavalio.powerapp.ccutti;

/**
 * 페이지를 웹뷰에 로드한다.
 * 전달받은 URL 문자열을 현재 WebView로 로드하는 역할을 담당한다.
 */
class StringLoadRunnable implements Runnable {
    final MainActivity activity;
    final String url;

    StringLoadRunnable(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // Does the same thing as UrlLoadRunnable: it loads the given string as is.
        MainActivity.mainWebView.loadUrl(url);
    }
}
