/*
 * Routes links clicked in the push history WebView. intent: URLs become a VIEW intent for the
 * address embedded before #Intent;, with a market page fallback, and any URL not containing
 * AppConfig.siteHost is handed to another app. Returning true keeps the WebView from loading the
 * link, while false lets it load in place. When launching an external app throws, kakaolink and
 * kakaostory links open the matching market page instead.
 */
package com.quavalio.powerapp.ccutti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.ccutti.util.AppConfig;

class PushHistoryWebViewClient extends WebViewClient {
    final PushHistoryActivity activity;

    PushHistoryWebViewClient(PushHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        String PREFIX_INTENT = "intent:";
        String INTENT = "#Intent;";
        String END = ";end;";
        int s, e;

        if (url.startsWith(PREFIX_INTENT)) {
            s = PREFIX_INTENT.length();
            // Without a #Intent; marker the intent: URL is not handled here, result stays false
            // and the WebView tries to load it.
            e = url.indexOf(INTENT);
            if (e >= 0) {
                Intent intent;
                String redirectUrl = url.substring(s, e);
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    // No app handles the link: open the package's market page instead
                    e += INTENT.length();
                    // The package text runs from just after the marker to ;end;, or to the end of
                    // the URL when ;end; is absent; in the example above it is package=a.b.
                    s = url.indexOf(END);
                    if (s < 0) {
                        s = url.length();
                    }
                    String packageStr = url.substring(e, s);
                    packageStr = packageStr.replaceAll("package=", "");
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageStr));
                    activity.startActivity(intent);
                }
                // Set after either launch, so the WebView never loads an intent: URL that had the
                // marker.
                result = true;
            }
        } else {
            try {
                // A URL without siteHost opens outside; one with it loads in this WebView.
                if (url.indexOf(AppConfig.siteHost) == -1) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(it);
                    result = true;
                }
            } catch (Exception e2) {
                // Reached when startActivity throws, for instance when no app handles the scheme;
                // other URLs fall through with result false.
                if (url.startsWith("kakaolink")) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
                    activity.startActivity(it);
                    result = true;
                }
                if (url.startsWith("kakaostory")) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.story"));
                    activity.startActivity(it);
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
