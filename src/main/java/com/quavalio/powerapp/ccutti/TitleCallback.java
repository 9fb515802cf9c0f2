/*
 * Second link of the bookmark chain: sets activity.pageTitle from the og:title script result, then
 * runs an og:image script whose result goes to BookmarkDialogCallback.
 */
package com.quavalio.powerapp.ccutti;

import android.webkit.ValueCallback;

class TitleCallback implements ValueCallback {

    final ActionClickListener owner;

    TitleCallback(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(Object o) {
        handleTitle((String) o);
    }

    /**
     * og:title 값(없으면 웹뷰 제목)으로 페이지 제목을 정하고 og:image 값을 조회한다.
     * @param title og:title 값
     */
    public void handleTitle(String title) {
        // WebView reports an undefined script result as the string null, so that case, like null
        // or empty, falls back to the WebView's own title.
        if (title == null || title.isEmpty() || title.equals("null")) {
            owner.activity.pageTitle = MainActivity.mainWebView.getTitle();
        } else {
            // A result such as the quoted text "Shop" becomes Shop once its first and last
            // characters are cut.
            owner.activity.pageTitle = title;
            // Remove surrounding double quotes (Android WebView string serialization)
            owner.activity.pageTitle = owner.activity.pageTitle.substring(1, owner.activity.pageTitle.length() - 1);
        }
        String jsExpression = "(function() { const metas = document.getElementsByTagName('meta'); for(i = 0; i < metas.length; i++) { if(metas[i].getAttribute('property') == 'og:image') { return metas[i].getAttribute('content'); }} })();";
        MainActivity.mainWebView.evaluateJavascript(jsExpression, new BookmarkDialogCallback(this));
    }
}
