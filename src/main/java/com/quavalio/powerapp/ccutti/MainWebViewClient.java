/*
 * Decides, for each page start, whether a URL is handed to another app, sent to a store page,
 * answered with a toast, or loaded normally, by testing it against prefixes and substrings in a
 * fixed order. All branches work on state held by host.activity: ignoreLoad gates both
 * onPageStarted and onReceivedError, pendingUrl keeps the URL met while offline, and progressBar
 * is shown at a load's start and hidden at its end. onPageFinished also injects a script that
 * rewires popup_close links.
 */
package com.quavalio.powerapp.ccutti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.util.AppUtil;

import java.net.URISyntaxException;

/**
 * Routes page loads in the popup web view: app links, store links and phone or SMS schemes are
 * handed to other apps instead of being loaded, and an offline state shows the network-unavailable
 * page.
 */
class MainWebViewClient extends WebViewClient {

    /**
     * Holder whose activity carries all shared state used here: ignoreLoad, pendingUrl,
     * popupWebView, childWebView and progressBar.
     */
    final ActivityHolder host;

    MainWebViewClient(ActivityHolder activity) {
        this.host = activity;
    }

    /**
     * Builds an Intent limited to browsable targets by adding the category and clearing the
     * explicit component, plus the selector from API 15, where setSelector first exists. A
     * malformed URI throws URISyntaxException, which each caller catches.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        return intent;
    }

    /**
     * The first matching test wins; only the final else branch can reach the progress bar and
     * super.onPageStarted.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // While ignoreLoad is set, nothing else is started or shown.
        if (this.host.activity.ignoreLoad) {
            return;
        }

        // Offline: the URL is kept in pendingUrl and the error page shown, with no progress bar
        // and no super call.
        if (!AppUtil.isNetworkConnected(this.host.activity)) {
            this.host.activity.pendingUrl = url;
            this.host.activity.showNetworkError(view);
        } else if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
            // Loading is stopped and the popup window closed before the intent fires, so the web
            // view never tries to render the intent: URL itself.
            this.host.activity.popupWebView.stopLoading();
            this.host.activity.popupWebView.closeWindow();

            // A missing target app shows the install-first toast; a malformed URI is only logged.
            try {
                Intent intent = parseBrowsableIntent(url);
                this.host.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
            } catch (URISyntaxException e2) {
                e2.printStackTrace();
            }
        } else if (url.startsWith("naversearchapp://addshortcut")) {
            // Same handling for the direct scheme form, except that a missing app is only logged,
            // with no toast.
            this.host.activity.popupWebView.stopLoading();
            this.host.activity.popupWebView.closeWindow();

            try {
                Intent intent = parseBrowsableIntent(url);
                this.host.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (URISyntaxException e2) {
                e2.printStackTrace();
            }
        } else if (url.contains("com.kakao.story") || url.contains("kakaolink://send") || url.contains("intent://plusfriend") || url.contains("storylink://posting") || url.contains("kakaostory://") || url.startsWith("market://details?id=")) {
            // Messenger share links and store links; the inner checks below choose how each is
            // opened once popup loading is stopped.
            AppUtil.log(AppUtil.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            this.host.activity.popupWebView.stopLoading();

            // Store links go out as a plain ACTION_VIEW, and an ActivityNotFoundException here is
            // not caught in this method.
            if (url.startsWith("market://details?id=")) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(url));
                this.host.activity.startActivity(marketIntent);
            } else if (url.startsWith("intent:kakaolink://send")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    this.host.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                } catch (URISyntaxException e2) {
                    e2.printStackTrace();
                }
            } else if (url.startsWith("intent:storylink://posting")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    this.host.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                } catch (URISyntaxException e2) {
                    e2.printStackTrace();
                }
            } else {
                // Other matched URLs: if the parsed package has a launch intent, the URL is parsed
                // again and started; otherwise its store page opens, except that a null package or
                // one of four listed messenger packages gets the toast.
                String pckName = null;
                try {
                    Intent parsed_Intent = parseBrowsableIntent(url);
                    pckName = parsed_Intent.getPackage();
                    if (this.host.activity.getPackageManager().getLaunchIntentForPackage(pckName) != null) {
                        parsed_Intent = parseBrowsableIntent(url);
                        this.host.activity.startActivity(parsed_Intent);
                    } else {
                        Intent goMarket = new Intent(Intent.ACTION_VIEW);
                        goMarket.setData(Uri.parse("market://details?id=" + pckName));
                        if (pckName == null) {
                            this.host.activity.childWebView.stopLoading();
                            Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                        } else if (pckName.equals("com.kakao.talk") || pckName.equals("com.kakao.story") || pckName.equals("jp.naver.line.android") || pckName.equals("com.nhn.android.band")) {
                            this.host.activity.popupWebView.stopLoading();
                            Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                        } else {
                            this.host.activity.startActivity(goMarket);
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // With no package known, the name is cut from the URL text between package=
                    // and the next ';'. Example: ...#Intent;package=com.example.app;end gives
                    // tempStr com.example.app;end, then pckName com.example.app. Without package=
                    // followed by ';', or for a listed messenger package, a toast is shown and the
                    // method returns.
                    if (pckName == null) {
                        if (!url.contains("package=") || url.indexOf(";", url.indexOf("package=")) < 0) {
                            this.host.activity.popupWebView.stopLoading();
                            Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        int endIndex = url.length();
                        String tempStr = url.substring(url.indexOf("package=") + 8, endIndex);
                        pckName = tempStr.substring(0, tempStr.indexOf(";"));
                        if (pckName.equals("com.kakao.talk") || pckName.equals("com.kakao.story") || pckName.equals("jp.naver.line.android") || pckName.equals("com.nhn.android.band")) {
                            this.host.activity.popupWebView.stopLoading();
                            Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Reached with a package from the parsed intent or from the text above; a
                    // failure to open the store is not caught.
                    Intent goMarket = new Intent(Intent.ACTION_VIEW);
                    goMarket.setData(Uri.parse("market://details?id=" + pckName));
                    this.host.activity.startActivity(goMarket);
                }
            }
        } else {
            // Video links open in the app with the fixed package; no return follows, so the scheme
            // check, progress bar and super call below still run.
            if (url.contains("youtube.com")) {
                this.host.activity.popupWebView.stopLoading();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("com.google.android.youtube");
                this.host.activity.startActivity(intent);

                // The popup window is closed after the activity starts, so returning to the app
                // does not leave a half-loaded page.
                this.host.activity.popupWebView.closeWindow();
            } else if (url.startsWith("intent://")) {
                this.host.activity.popupWebView.stopLoading();

                try {
                    Intent intent = parseBrowsableIntent(url);
                    this.host.activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // No app handles the intent: three fixed URL markers map to fixed store pages;
                    // any other URL is reparsed and its package opened in the store, except the
                    // four messenger packages.
                    if (url.contains("com.hanaskcard.paycla")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                        this.host.activity.startActivity(intent);
                    } else if (url.contains("com.skp.android.paypin")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        this.host.activity.startActivity(intent);
                    } else if (url.indexOf("intent://citispayapp") > -1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                        this.host.activity.startActivity(intent);
                    } else {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            // A null package makes equals throw, which lands in the catch below
                            // with a toast.
                            if (intent.getPackage().equals("com.kakao.talk") || intent.getPackage().equals("com.kakao.story") || intent.getPackage().equals("jp.naver.line.android") || intent.getPackage().equals("com.nhn.android.band")) {
                                this.host.activity.popupWebView.stopLoading();
                                Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            this.host.activity.startActivity(marketIntent);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            this.host.activity.popupWebView.stopLoading();
                            Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Paths that opened a store page end here, logging the original failure and
                    // returning.
                    e.printStackTrace();
                    return;
                } catch (URISyntaxException e2) {
                    e2.printStackTrace();
                    return;
                }
            }

            // Phone and messaging schemes go to ACTION_VIEW; on success the method still goes on
            // to the progress bar and super call.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    this.host.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    this.host.activity.popupWebView.stopLoading();
                    Toast.makeText(this.host.activity, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            AppUtil.log(AppUtil.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);

            // progressBar may be null, so it is checked before use, here and in onPageFinished.
            if (this.host.activity.progressBar != null) {
                this.host.activity.progressBar.setVisibility(View.VISIBLE);
            }

            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * After each load, rewrites links whose href is javascript:popup_close(); so that tapping them
     * closes the window.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        AppUtil.log(AppUtil.LogLevel.ERROR, "mChildWebView onPageFinish : " + url);

        String script;
        // On API 19 and 20 only, links call window.close(); on all other levels they call
        // closeWindow on the JavaScript object named android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            script = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.close();\"}}";
        } else {
            script = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.android.closeWindow();\"}}";
        }

        // The script is always run on the popup web view, whichever view triggered the callback.
        AppUtil.evaluateScript(this.host.activity.popupWebView, script, this.host.activity.scriptResultLogger);

        if (this.host.activity.progressBar != null) {
            this.host.activity.progressBar.setVisibility(View.GONE);
        }

        super.onPageFinished(view, url);
    }

    /**
     * Default handling runs first; then, unless ignoreLoad is set, only a lost connection swaps in
     * the error page, and pendingUrl is not updated.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.host.activity.ignoreLoad) {
            return;
        }
        if (!AppUtil.isNetworkConnected(this.host.activity)) {
            this.host.activity.showNetworkError(view);
        }
    }
}
