package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.FileUploader;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener {

    public static WebView mainWebView;

    /** Enum Type alim mode value. */
    public enum AlimMode {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        /**
         * 문자열에 해당하는 AlimMode 값을 리턴한다. 해당하는 값이 없으면 DEFAULT를 리턴한다.
         * @param str AlimMode 값의 이름 문자열
         * @return AlimMode type 의 value
         */
        public static AlimMode parse(String str) {
            AlimMode value;
            try {
                value = valueOf(str);
            } catch (Exception ex) {
                value = DEFAULT;
                ex.printStackTrace();
            }

            return value;
        }
    }// end enum AlimMode

    TextView userNameText;
    TextView userIdText;
    EditText managerStartInput;
    TextView infoText;
    ImageView alimToggle;

    private String msecureKey;
    private String mKey;
    private String keywordParam;
    private boolean isFullscreen;

    /** 파일 업로드 관련 파라미터 값을 담은 객체. */
    private FileUploader uploadParams;

    private String lastPushValue;

    private LinearLayout contentLayout;

    /** 연결 실패시 재접속 하고자 하는 URL 저장. */
    String pendingUrl = null;

    boolean ignoreLoad = false;
    class DialogCallbacks extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 넷 연결부터 먼저 확인한다.
            boolean retVal;

            if (ignoreLoad) {
                return false;
            }

            if (!AppUtil.isNetworkConnected(MainActivity.this)) {
                MainActivity.this.pendingUrl = url;
                showNetworkError(view);
                retVal = false;
            } else {
                ignoreLoad = false;
                AppUtil.log(AppUtil.LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);
                // 링크가 naversearchapp://addshortcut 이면 naver 로 처리
                if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                    view.stopLoading();
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    retVal = true;
                } else if (url.startsWith("naversearchapp://addshortcut")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    retVal = true;
                } else if (url.startsWith("intent:bandapp")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    retVal = true;
                } else if (url.contains("about:blank")) {
                    retVal = false;
                } else if (url.contains("app.html")) {
                    Toast.makeText(MainActivity.this, "이미 앱이 실행중입니다", Toast.LENGTH_LONG).show();
                    retVal = true;
                } else if (url.contains("powerapp://powerappReg")) {
                    // 회원가입이 허용되었는지 여부를 먼저 체크하고 모바일용 사이트로 전환한다.
                    if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
                        // Alert창으로 안내한다.
                        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                                .setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.")
                                .setPositiveButton(
                                        android.R.string.ok, new DismissClickListener3(this))
                                .setCancelable(false).create();

                        dialog.show();
                    } else {
                        // 간편회원가입을 위한 레이어 폼을 실행시키거나 이동한다.
                        if (AppConfig.settingsMap.get(AppConfig.useSimpleJoinKey).equals("YES")) {
                            AppState.getInstance().setCurrentActivity(MainActivity.this);
                            final String url2 = AppConfig.homeUrl + "m/powerapp_join.html";
                            final Intent intent = new Intent(MainActivity.this, CommonWebView.class);
                            intent.putExtra("isAd", false);
                            intent.putExtra("mUrl", url2);
                            intent.putExtra("isJoin", true);
                            intent.putExtra("mTitle", getString(R.string.btn_join));
                            MainActivity.this.startActivity(intent);
                            mainWebView.goBack();
                        } else {
                            mainWebView.loadUrl(AppConfig.homeUrl + "m/join_contract.html");
                        }
                    }
                    retVal = true;
                } else if (url.contains("powerapp://login")) {
                    final PrefsHelper prefs = new PrefsHelper(MainActivity.this);
                    final Uri uri2 = Uri.parse(url);
                    msecureKey = uri2.getQueryParameter("msecure_key");
                    mKey = uri2.getQueryParameter("mkey");
                    final String snsLoginType = uri2.getQueryParameter("sns_login_type");
                    String returnUrl = uri2.getQueryParameter("returnurl");
                    String userName = uri2.getQueryParameter("user_name");
                    final String userId = uri2.getQueryParameter("u_id");
                    final String userName2 = uri2.getQueryParameter("u_name");

                    String decryptedID = null;
                    String decryptedName = null;

                    try {
                        decryptedID = AesCrypto.decrypt(userId, "AES_KEY_PLACEHOLDER");
                        decryptedName = AesCrypto.decrypt(userName2, "AES_KEY_PLACEHOLDER");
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

                    AppState.getInstance().setLoading(true);

                    // 멤버 ID 값에 URI 디코딩을 해준다.
                    final String[] param = url.split("&");
                    if (param == null || param.length == 0) {
                        retVal = false;
                    } else {
                        String userID = null;
                        for (int i = 0; i < param.length; i++) {
                            if (param[i].contains("user_id")) {
                                userID = param[i].replace("user_id=", "");
                            }
                        }
                        if (userID == null) {
                            retVal = false;
                        } else {
                            if (userName == null || userName.length() == 0) {
                                userName = "";
                            }

                            String utf8_user = "";
                            try {
                                utf8_user = URLDecoder.decode(userName, "EUC-KR");
                                userID = URLDecoder.decode(userID, "EUC-KR");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                userID = null;
                            }

                            AppUtil.log(AppUtil.LogLevel.ERROR, "decodedUserName : " + utf8_user);

                            if (userID == null) {
                                retVal = false;
                            } else {
                                prefs.putString("PREF_USER_ID", userID);
                                prefs.putString("PREF_USER_NAME", utf8_user);

                                // 메뉴에 회원 정보를 표시한다.
                                if (AppConfig.settingsMap.get(AppConfig.menuUserInfoKey).equals("Y")) {
                                    userNameText.setText("" + prefs.getString("PREF_USER_NAME", ""));
                                    userIdText.setText("(" + prefs.getString("PREF_USER_ID", "") + ")");
                                }
                                // 간혹 login 시의 u_id, u_name을 학인해서 prefs 정보와 다를 시 교정해 준다..
                                if (decryptedID != null && !userID.equals(decryptedID)) {
                                    prefs.putString("PREF_USER_ID", decryptedID);
                                }

                                if (decryptedName != null && !utf8_user.equals(decryptedName)) {
                                    prefs.putString("PREF_USER_NAME", decryptedName);
                                }

                                prefs.putString("PREF_AUTOLOGIN_VALUE", "Y");

                                if (AppState.getInstance().isLoading()) {
                                    final AlimSetTask alimTask =
                                            new AlimSetTask(MainActivity.this, false);
                                    try {
                                        alimTask
                                                .execute(prefs.getString("PREF_ALIM_VALUE", "N"))
                                                .get();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }

                                final UpdateTokenTask tokenTask =
                                        new UpdateTokenTask(
                                                MainActivity.this,
                                                prefs.getString("PREF_ALIM_VALUE", "N"));
                                tokenTask.execute();
                                if (snsLoginType == null || snsLoginType.length() == 0) {
                                    mainWebView.clearCache(true);
                                    flushCookies();
                                }

                                String url2 =
                                        AppConfig.homeUrl
                                                + "m/member.html?type=login&msecure_key="
                                                + msecureKey
                                                + "&mkey="
                                                + mKey
                                                + "&auto_login=Y&returnurl="
                                                + returnUrl;
                                if (snsLoginType != null && snsLoginType.length() > 0) {
                                    url2 += "&sns_login_type=" + snsLoginType;
                                }
                                final Map<String, String> headers = new HashMap<String, String>();
                                headers.put("PowerApp", "PowerApp");
                                final Handler handler = new Handler();
                                handler.postDelayed(
                                        new UrlLoadRunnable2(this, url2, headers), 500L);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    CookieManager.getInstance().flush();
                                } else {
                                    CookieSyncManager.getInstance().sync();
                                }

                                retVal = true;
                            }
                        }
                    }
                } else if (url.contains("powerapp://modify")) {
                    final PrefsHelper prefs = new PrefsHelper(MainActivity.this);
                    final Uri uri2 = Uri.parse(url);
                    final String returnUrl = uri2.getQueryParameter("returnurl");
                    String userName = uri2.getQueryParameter("user_name");
                    final String userId = uri2.getQueryParameter("u_id");
                    final String userName2 = uri2.getQueryParameter("u_name");

                    String decryptedID = null;
                    String decryptedName = null;

                    try {
                        decryptedID = AesCrypto.decrypt(userId, "AES_KEY_PLACEHOLDER");
                        decryptedName = AesCrypto.decrypt(userName2, "AES_KEY_PLACEHOLDER");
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

                    if (userName == null || userName.length() == 0) {
                        userName = "";
                    }
                    String utf8_user = "";
                    try {
                        utf8_user = URLDecoder.decode(userName, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    AppUtil.log(AppUtil.LogLevel.ERROR, "decodedUserName : " + utf8_user);

                    prefs.putString("PREF_USER_NAME", utf8_user);
                    final String localID = prefs.getString("PREF_USER_ID", "");
                    if (localID != null && localID.length() != 0 && !localID.equals(decryptedID)) {
                        prefs.putString("PREF_USER_ID", decryptedID);
                    }

                    if (decryptedName != null && !utf8_user.equals(decryptedName)) {
                        prefs.putString("PREF_USER_NAME", decryptedName);
                    }

                    if (AppState.getInstance().isLoading()) {
                        final AlimSetTask alimTask = new AlimSetTask(MainActivity.this, false);
                        try {
                            alimTask.execute(prefs.getString("PREF_ALIM_VALUE", "N")).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }

                    final UpdateTokenTask tokenTask =
                            new UpdateTokenTask(
                                    MainActivity.this, prefs.getString("PREF_ALIM_VALUE", "N"));
                    tokenTask.execute();

                    mainWebView.loadUrl(AppConfig.homeUrl + returnUrl);
                    retVal = true;
                } else if (url.contains("m/product_detail.html")) {
                    final Intent intent = new Intent(MainActivity.this, PopupWebview.class);
                    intent.putExtra("mTitle", "확대보기");
                    intent.putExtra("mUrl", url);
                    MainActivity.this.startActivity(intent);
                    retVal = true;
                } else if (url.startsWith("powerapp://powerappUpload")) {
                    final Uri uri2 = Uri.parse(url);
                    uploadParams = new FileUploader(MainActivity.this);
                    for (int i = 0; i < uploadParams.getFormFieldCount(); i++) {
                        String name = uri2.getQueryParameter(uploadParams.getFormFieldName(i));
                        uploadParams.putParam(uploadParams.getFormFieldName(i), name);
                    }
                    openGalleryPicker();
                    retVal = true;
                } else if (url.startsWith("powerappad://powerappAD")) {
                    final Uri uri2 = Uri.parse(url);
                    String load_url = uri2.getQueryParameter("load_url");
                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse(load_url));
                    MainActivity.this.startActivity(browser);
                    retVal = true;
                } else if (url.startsWith("lguthepay")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (URISyntaxException URISyntaxe) {
                        URISyntaxe.printStackTrace();
                    } catch (android.content.ActivityNotFoundException A) {
                        A.printStackTrace();
                    }
                    retVal = true;
                } else if (url.contains("ispmobile")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        final Intent marketView =
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                        MainActivity.this.startActivity(marketView);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.startsWith("intent://") && url.contains("lottecard")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        String packageName =
                                url.substring(
                                        url.lastIndexOf("package=") + "package=".length(),
                                        url.indexOf(";end"));
                        MainActivity.this.startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.contains("mpocket.online.ansimclick")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        final Intent marketView =
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                        MainActivity.this.startActivity(marketView);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.startsWith("vguardcheck://")
                        || url.startsWith("vguardstart://")
                        || url.startsWith("vguardend://")
                        || url.startsWith("ahnlabv3mobileplus")
                        || url.startsWith("intent://mvaccine")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        if (url.startsWith("intent://mvaccine")) {
                            final Intent marketView =
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    "market://details?id=com.TouchEn.mVaccine.webs"));
                            MainActivity.this.startActivity(marketView);
                        } else {
                            anfe.printStackTrace();
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.contains("shinhan-sr-ansimclick")
                        || url.contains("com.shcard.smartpay")) {
                    try {
                        flushCookies();
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        final Intent marketView =
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.shcard.smartpay"));
                        MainActivity.this.startActivity(marketView);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.contains("hdcardappcardansimclick://")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        final Intent marketView =
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.hyundaicard.appcard"));
                        MainActivity.this.startActivity(marketView);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.startsWith("wallet")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intent =
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "samsungapps://ProductDetail/com.sec.android.wallet"));
                        MainActivity.this.startActivity(intent);
                        anfe.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent sendIntent = parseIntentUri(url);
                        MainActivity.this.startActivity(sendIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        if (url.contains("com.hanaskcard.paycla")) {
                            // 하나카드
                            final Intent marketView =
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    "market://details?id=com.hanaskcard.paycla"));
                            MainActivity.this.startActivity(marketView);
                        } else if (url.contains("com.skp.android.paypin")) {
                            // SK페이
                            final Intent marketView =
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.skp.android.paypin"));
                            MainActivity.this.startActivity(marketView);
                        } else if (url.indexOf("intent://citispayapp") > -1) {
                            // 씨티카드 단말에 어플 미설치시 마켓으로
                            final Intent marketView =
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.citibank.cardapp"));
                            MainActivity.this.startActivity(marketView);
                        } else {
                            // Google Play에 등록된 패키지명을 사용
                            try {
                                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                final Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                String packageName = intent.getPackage();

                                if (packageName.equals("com.kakao.talk")
                                        || packageName.equals("com.kakao.story")
                                        || packageName.equals("jp.naver.line.android")
                                        || packageName.equals("com.nhn.android.band")) {
                                    mainWebView.stopLoading();
                                    Toast.makeText(
                                                    MainActivity.this,
                                                    "앱 설치 후 실행 해주세요.",
                                                    Toast.LENGTH_LONG)
                                            .show();
                                    return true;
                                } else {
                                    installIntent.setData(
                                            Uri.parse("market://details?id=" + packageName));
                                    MainActivity.this.startActivity(installIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mainWebView.stopLoading();
                                Toast.makeText(
                                                MainActivity.this,
                                                "앱 설치 후 실행 해주세요.",
                                                Toast.LENGTH_LONG)
                                        .show();
                                return true;
                            }
                        }
                        anfe.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    retVal = true;
                } else if (url.startsWith("market://details?id=")) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        MainActivity.this.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                    }
                    retVal = true;
                } else if (url.contains("youtube.com")) {
                    mainWebView.stopLoading();
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    it.setPackage("com.google.android.youtube");
                    MainActivity.this.startActivity(it);
                    retVal = true;
                } else if (!url.startsWith("http://")
                        && !url.startsWith("https://")) {
                    // link scheme가 http 가 아닐 경우 앱으로 연결
                    if (url.startsWith("intent:kakaolink://send")) {
                        try {
                            Intent sendIntent = parseIntentUri(url);
                            MainActivity.this.startActivity(sendIntent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        retVal = true;
                    } else if (url.startsWith("intent:storylink://posting")) {
                        try {
                            Intent sendIntent = parseIntentUri(url);
                            MainActivity.this.startActivity(sendIntent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Toast.makeText(MainActivity.this, "앱 설치 후 실행 해주세요.", Toast.LENGTH_LONG).show();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        retVal = true;
                    } else {
                        try {
                            // 설치된 값이 있는지 확인한다.
                            Intent sendIntent = parseIntentUri(url);
                            MainActivity.this.startActivity(sendIntent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            if (url.indexOf("paypin://") > -1) {
                                // SK페이
                                final Intent marketView =
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.skp.android.paypin"));
                                MainActivity.this.startActivity(marketView);
                            } else {
                                // Google Play에 등록된 패키지명을 사용
                                try {
                                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    final Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    String packageName = intent.getPackage();

                                    installIntent.setData(Uri.parse("market://details?id=" + packageName));
                                    MainActivity.this.startActivity(installIntent);
                                } catch (URISyntaxException anfe2) {
                                    anfe2.printStackTrace();
                                }
                            }
                            anfe.printStackTrace();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        retVal = true;
                    }
                } else {
                    retVal = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return retVal;
        }
    }

    private static Intent parseIntentUri(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }
}
