/*
 * Dispatches a menu item's click on the String tag of the clicked view, after first closing the
 * folder menu. Most tags end in a WebView load, an Android intent or a task. The bookmark tag
 * instead starts a chain of two evaluateJavascript calls, TitleCallback then
 * BookmarkDialogCallback, that reads og:title and og:image before the bookmark dialog opens. Tags
 * that match no branch do nothing beyond closing the folder.
 */
package com.quavalio.powerapp.ccutti;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 메뉴 항목의 태그에 따라 해당 기능을 수행한다.
 * bookmark(페이지 북마크), tel(전화 연결), product(상품 조회),
 * delivery(배송 조회), cartfree·custom(해당 페이지 로드),
 * sns(SNS 공유)를 처리한다.
 */
class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Holds the phone number for the tel tag, and the page path appended to homeUrl plus "m/" for
     * the cartfree and custom tags.
     */
    final String url;

    ActionClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        this.activity.setFolderOpen(false);
        // The tag must be a non-null String, since the equals calls below would throw on null.
        String actionTag = (String) view.getTag();

        if (!actionTag.equals("bookmark")) {
            if (actionTag.equals("tel")) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + url)));
                return;
            } else if (actionTag.equals("product")) {
                activity.new ProductLoadTask().execute(new String[0]);
                return;
            } else if (actionTag.equals("delivery")) {
                if (AppState.getInstance().isLoading()) {
                    Intent intent = new Intent(this.activity, DeliveryActivity.class);
                    this.activity.startActivity(intent);
                } else {
                    Toast.makeText(this.activity, "배송조회는 로그인 후 조회 가능합니다.", Toast.LENGTH_LONG).show();
                    String encodedUrl = "";
                    try {
                        // URL-encodes the current page so it survives as a query value, e.g. a &
                        // becomes %26; if encoding fails, encodedUrl stays empty.
                        encodedUrl = URLEncoder.encode(MainActivity.mainWebView.getUrl(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + encodedUrl);
                }
                // Runs on both delivery paths, whether DeliveryActivity or the login page was
                // opened.
                this.activity.appState.setCurrentScreen(AppState.ScreenType.NONE);
                return;
            } else if (actionTag.equals("cartfree")) {
                this.activity.setFolderOpen(false);
                MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + "m/" + url);
                return;
            } else if (actionTag.equals("sns")) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", MainActivity.mainWebView.getUrl());
                this.activity.startActivity(Intent.createChooser(shareIntent, "퍼가기"));
                return;
            } else if (actionTag.startsWith("custom")) {
                MainActivity.mainWebView.loadUrl(AppConfig.homeUrl + "m/" + url);
                return;
            } else {
                return; // no-op
            }
        }

        // 북마크: og:title을 먼저 조회한다
        String jsExpression = "(function() { const metas = document.getElementsByTagName('meta'); for(i = 0; i < metas.length; i++) { if(metas[i].getAttribute('property') == 'og:title') { return metas[i].getAttribute('content'); }} })();";
        MainActivity.mainWebView.evaluateJavascript(jsExpression, new TitleCallback(this));
    }
}
