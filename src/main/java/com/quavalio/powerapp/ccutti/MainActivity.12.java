package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.quavalio.powerapp.ccutti.php.PhpArray;
import com.quavalio.powerapp.ccutti.php.PhpSerialization;
import com.quavalio.powerapp.ccutti.php.PhpValue;
import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppState.ScreenType;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;

@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {

	AppState authManager;

    public static WebView mainWebView;
    private LinearLayout contentLayout;

    private final Handler uiHandler;

    boolean isNotificationEnabled = false;//알림이력에 들어가야될지

    private LinearLayout couponLayout2;

    boolean ignoreLoad = false;

    public static enum AlimMode {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        public static AlimMode parse(String raw) {
            try {
                return AlimMode.valueOf(raw);
            } catch (Exception e) {
                e.printStackTrace();
                return AlimMode.DEFAULT;
            }
        }
    }

    public static enum PageState {
        NONE,
        INIT,
        GALLY,
        SETTING,
        FILE_UPLOAD,
        COMPLETE
    }

    private String barotalkName;
    private String barotalkParam2;
    private String barotalkParam3;
    private String appVersion;
    private String barotalkParam5;
    private String barotalkParam6;
    private String keywordParam;
    private String extraParam;
    private String extraValue;
    private int selectedIndex;
    private PageState uploadStep;

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public class AndroidBridge  {

        @JavascriptInterface
        public void processContent(String content, String option, String extra) {
        	MainActivity.this.runOnUiThread(new PriceLookupTask(this,content,option,extra));
        }

        /**
         * 팝업창 닫기
         */
        @JavascriptInterface
        public void closeWindow() {
            MainActivity.this.runOnUiThread(new CloseWindowTask(this));
        }

        /**
         * powerapp 자동로그인 여부
         * powerapp 로그인 세션키 받기
         */
        @JavascriptInterface
        public void checkPowerappLoginState(String login, String loginKey) {
            AppUtil.log(LogLevel.ERROR, "checkPowerappLoginState Login :" + login);
            AppUtil.log(LogLevel.ERROR, "checkPowerappLoginState LoginKey received");
            PrefsHelper pref = new PrefsHelper(MainActivity.this);
            if (login.equals("N")) {
                AppUtil.log(LogLevel.ERROR, login);
                AppState.getInstance().setLoading(false);
                pref.putString("PREF_AUTOLOGIN_VALUE", "N");
            } else {
                AppState.getInstance().setLoading(true);
                pref.putString("PREF_AUTOLOGIN_VALUE", "Y");
            }

            if (isNotificationEnabled) {
                isNotificationEnabled = false;
                if (!login.equals("N")) {
                    Intent i = new Intent(MainActivity.this, PushHistoryActivity.class);
                    startActivityForResult(i, 1000);
                } else {
                    Toast.makeText(MainActivity.this, "알림 내용은 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
                    String returnUrl = "";
                    try {
                        returnUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl);
                }

                authManager.setScreenType(ScreenType.NONE);
            } else {
                runOnUiThread(new LoadUrlTask(this, loginKey));
            }
        }

        /**
         * usim 체크용
         */
        @JavascriptInterface
        public void powerapp_check_usim() {
            runOnUiThread(new UsimCheckTask(this));
        }

        /**
         * 현재 미사용 (로그만 출력)
         */
        @JavascriptInterface
        public void simpleReg() {
            AppUtil.log(LogLevel.ERROR, "++simpleReg++");
        }

        @JavascriptInterface
        public void showHTML(String html) {
            AppUtil.log(LogLevel.ERROR, "++showHTML++");
        }

        /**
         * 회원용/비회원용 request url 을 받아 저장한다.
         *
         * @param memberUrl 회원용 request url
         * @param guestUrl 비회원용 request url
         */
        @JavascriptInterface
        public void getRequestUrl(String memberUrl, String guestUrl) {
            AppUtil.log(LogLevel.ERROR, "getRequestUrl ++");
            if (memberUrl != null && memberUrl.length() > 0) {
                memberUrl = URLDecoder.decode(memberUrl);
                if (!memberUrl.startsWith("http://") && !memberUrl.startsWith("https://")) {
                    AppUtil.log(LogLevel.ERROR, "memberUrl.startsWith(http:// or http://) == false");
                    memberUrl = AppConfig.homeUrl + memberUrl;
                }
            }
            if (guestUrl != null && guestUrl.length() > 0) {
                guestUrl = URLDecoder.decode(guestUrl);
                if (!guestUrl.startsWith("http://") && !guestUrl.startsWith("https://")) {
                    guestUrl = AppConfig.homeUrl + guestUrl;
                }
            }
            AppUtil.log(LogLevel.ERROR, "memberUrl : " + memberUrl);
            AppUtil.log(LogLevel.ERROR, "guestUrl : " + guestUrl);
            AppState state = AppState.getInstance();
            state.setPageTitle(guestUrl);
            state.setUrl(memberUrl);
            AppUtil.log(LogLevel.ERROR, "getRequestUrl --");
        }

        /**
         * 회원용 request url 을 로그로 남긴다.
         *
         * @param memberUrl 회원용 request url
         */
        @JavascriptInterface
        public void getRequestUrl(String memberUrl) {
            AppUtil.log(LogLevel.ERROR, "memberUrl : " + memberUrl);
        }

        /**
         * 파워앱 로그인 여부에 따른 자동 로그인 처리
         */
        @JavascriptInterface
        public void powerappLogin(String user_id, String user_name) {
            AppState.getInstance().setLoading(true);
            PrefsHelper pref = new PrefsHelper(MainActivity.this);
            String prevId = pref.getString("PREF_USER_ID", "");
            String prevName = pref.getString("PREF_USER_NAME", "");
            try {
                user_id = AesCrypto.decrypt(user_id, "YOUR_AES_KEY");
                user_name = AesCrypto.decrypt(user_name, "YOUR_AES_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            if (user_id != null && !user_id.equals(prevId)) {
                pref.putString("PREF_USER_ID", user_id);
            }
            if (user_name != null && !user_name.equals(prevName)) {
                pref.putString("PREF_USER_NAME", user_name);
            }
            runOnUiThread(new UserNameRefreshTask(this, pref));
            pref.putString("PREF_AUTOLOGIN_VALUE", "Y");
            if (AppState.getInstance().isLoading()) {
                AlimSetTask asyncTask = new AlimSetTask(MainActivity.this, false);
                try {
                    asyncTask.execute(pref.getString("PREF_ALIM_VALUE", "N")).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            new UpdateTokenTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N")).execute();
        }

        /**
         * 파워앱 로그인 여부에 따른 자동 로그인 처리
         *
         * @param user_name - 사용자 이름
         * @param userAlim - 사용자 알림 동의 여부
         */
        @JavascriptInterface
        public void powerappLogin(String user_id, String user_name, String userAlim, String alimInfo) {
            AppState.getInstance().setLoading(true);
            PrefsHelper pref = new PrefsHelper(MainActivity.this);
            String prevId = pref.getString("PREF_USER_ID", "");
            String prevName = pref.getString("PREF_USER_NAME", "");
            try {
                user_id = AesCrypto.decrypt(user_id, "YOUR_AES_KEY");
                user_name = AesCrypto.decrypt(user_name, "YOUR_AES_KEY");
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            if (user_id != null && !user_id.equals(prevId)) {
                pref.putString("PREF_USER_ID", user_id);
            }
            if (user_name != null && !user_name.equals(prevName)) {
                pref.putString("PREF_USER_NAME", user_name);
            }
            pref.putString("PREF_AUTOLOGIN_VALUE", "Y");

            if (AppState.getInstance().isLoading()) {
                if (userAlim != null) {
                    String alimMessageHead = "";
                    if (userAlim.equals("Y")) {
                        pref.putString("PREF_ALIM_VALUE", "Y");
                        alimMessageHead = "회원가입시 앱Push알림 수신동의하여 푸시알림이 ON 상태로 변경됩니다.\n(슬라이드 메뉴에서 설정 가능)";
                    } else {
                        pref.putString("PREF_ALIM_VALUE", "N");
                        alimMessageHead = "회원가입시 앱Push알림 수신에 동의하지 않아 푸시알림이 OFF 상태로 변경됩니다.\n(슬라이드 메뉴에서 설정 가능)";
                    }
                    Date date = new Date() ;
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA) ;
                    String strRegDate = dateformat.format(date);
                    String message = String.format(alimMessageHead, AppConfig.settingsMap.get(AppConfig.shopNameKey),strRegDate);
                    AppUtil.showToast(MainActivity.this, message);
                }
                new UpdateTokenTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N")).execute();
            }
        }

        @JavascriptInterface
        public void powerappLogout() {
            uiHandler.post(new LogoutTask(this));
        }

        @JavascriptInterface
        public void powerappLogout(String check, String url) {
            AppUtil.log(LogLevel.ERROR, "powerappLogout2 check :" + check);
            AppUtil.log(LogLevel.ERROR, "powerappLogout2 returnUrl :" + url);
            String returnUrl = url;
            if (!returnUrl.startsWith("http://") && !returnUrl.startsWith("https://")) {
                returnUrl = AppConfig.homeUrl + returnUrl;
            }
            uiHandler.post(new LogoutBridge(this, check, returnUrl));
        }

        @JavascriptInterface
        public void barotalkUpload(String name, String param2, String param3, String version, String param5, String param6) {
            uploadStep = PageState.INIT;
            try {
                barotalkName = URLDecoder.decode(name, "EUC-KR");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            barotalkParam2 = param2;
            barotalkParam3 = param3;
            appVersion = version;
            barotalkParam5 = param5;
            barotalkParam6 = param6;
            openGalleryPicker();
        }

        /**
         * 푸시 키와 referrer 를 웹 페이지에 전달한다.
         */
        @JavascriptInterface
        public void powerappPushRkey() {
            String tmpReferer = AppUtil.getSavedReferrer(MainActivity.this);
            String value = null;
            try {
                value = AppUtil.getOneTimeRkey(MainActivity.this);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (value != null || tmpReferer == null || !tmpReferer.equals("")) {
                final String script = "javascript:return_powerapp_add_data('" + escapeJsString(value == null ? "" : value) + "' , '" + escapeJsString(String.valueOf(tmpReferer)) + "');";
                final WebView webView = mainWebView;
                if (webView != null) {
                    webView.post(new ScriptRunTask(this, script));
                }
            }
        }

        @JavascriptInterface
        public void basket_call(String data) {
            if (data != null && !data.isEmpty()) {
                long nowUtc = System.currentTimeMillis();
                java.util.Date nowDate = new java.util.Date(nowUtc);
                String strNowDate = new SimpleDateFormat("yyyy-MM-dd").format(nowDate).toString();

                PrefsHelper pref = new PrefsHelper(MainActivity.this);
                String prevDate = pref.getString("PREF_MANTOMANPUSH_DATE", null);
                if (prevDate != null) {
                    int prevDateInt = Integer.parseInt(prevDate.replace("-", ""));
                    int curDateInt = Integer.parseInt(strNowDate.replace("-", ""));
                    if (prevDateInt >= curDateInt) {
                        return;
                    }
                }

                // 데이터는 Base64 로 세 번 인코딩되어 있다
                byte[] base64DecodedByte = Base64.decode(Base64.decode(Base64.decode(data, 0), 0), 0);

                try {
                    String decodeString = new String(base64DecodedByte, "EUC-KR");
                    PhpValue value = PhpSerialization.unserialize(URLDecoder.decode(decodeString, "EUC-KR"));
                    if (value != null) {
                        PhpArray arr = value.toArray();
                        if (arr != null) {
                            String str = null;
                            if (arr.getEntry("step") != null) {
                                str = arr.getString("step");
                                if (str != null && str.equals("B")) {
                                    BasketInfoTask asyncTask = new BasketInfoTask(MainActivity.this, AppUtil.getDeviceId2(MainActivity.this), AppConfig.appName, data, "N");
                                    asyncTask.execute();
                                    pref.putString("PREF_MANTOMANPUSH_DATE", strNowDate);
                                }
                            } else {
                                String tmpCxName = arr.getString("cXname");
                                String tmpCmName = arr.getString("cMname");
                                String tmpCsName = arr.getString("cSname");
                                if (tmpCxName != null && tmpCxName.isEmpty() == false) {
                                    if (tmpCmName != null && tmpCmName.isEmpty()) {
                                        if (tmpCsName == null || tmpCsName.isEmpty() == false) {
                                            str = tmpCmName;
                                        } else {
                                            str = tmpCsName;
                                        }
                                    } else {
                                        str = tmpCxName;
                                    }
                                }

                                if (str != null) {
                                    String prevCName = pref.getString("PREF_MANTOMANPUSH_CNAME", null);
                                    if (prevCName != null) {
                                        if (prevCName.equals(str)) {
                                            BasketInfoTask asyncTask = new BasketInfoTask(MainActivity.this, AppUtil.getDeviceId2(MainActivity.this), AppConfig.appName, data, "N");
                                            asyncTask.execute();
                                            pref.putString("PREF_MANTOMANPUSH_DATE", strNowDate);
                                        }
                                    }
                                    pref.putString("PREF_MANTOMANPUSH_CNAME", str);
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class DialogCallbacks extends WebViewClient {

        private DialogCallbacks() {}

        @Override
        public void onLoadResource(WebView view, String url) {

            // 해쉬테그를 누를시 인스타그램 링크가 외부 앱으로 오픈되도록 처리한다.
            if (url.contains("instagram_link=") && view.getHitTestResult().getType() > 0) {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                AppUtil.log(LogLevel.ERROR, "view.getHitTestResult().getType() : " + view.getHitTestResult().getType());
                view.stopLoading();
                AppUtil.log(LogLevel.ERROR,"RESLOAD : " + Uri.parse(url).toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (!ignoreLoad){
                if(AppUtil.isNetworkConnected(MainActivity.this) == false) {
                    showNetworkError(view);
                }
            }
        }
    }
}
