package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.cydaren.core.TrackingManager;
import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UserNameLoader;

@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {
    public static WebView mainWebView;
    static Context appContext;
    public static long lastPressTime = 0L;
    FrameLayout contentFrame;
    TextView titleView;
    LinearLayout bannerLayout;
    AppState authManager;
    private String msecureKey;
    private String mKey;
    private String deferredUrl;
    private LinearLayout menuContainer;
    String directLink;
    private String keywordParam;
    private String lastPushValue;
    ArrayList<String> historyList;
    ArrayList<String> favoriteList;
    AlertDialog.Builder dialogBuilder;
    private CoordinatorLayout.d coordinatorParams;
    private int categoryType;
    DrawerLayout drawerLayout;
    ImageView alimToggle;
    LinearLayout closeLayout;
    String eventCode;
    boolean pendingLoad;
    private boolean hasPermission;
    private int agreeType;
    int bannerFlag;
    boolean isNotificationEnabled;
    ValueCallback<String> fileUploadCallback2;
    boolean setting;

    public enum AlimMode {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        /**
         * Matching is exact and case-sensitive. A null or unknown status makes valueOf throw, and
         * the result is DEFAULT instead.
         */
        public static AlimMode parse(String status)
        {
            AlimMode result;

            try {
                result = valueOf(status);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = DEFAULT;
            }
            return result;
        }
    }

    // Asks the server whether the given push carries a benefit.
    class FetchTask extends AsyncTask<Void, Void, Boolean>
    {
        private boolean benefit;
        private Activity activity;
        private String pushList;

        FetchTask(Activity activity, String pushList)
        {
            this.activity = activity;
            // pushList must be non-null. The "|makepowerapp" suffix is removed so that the sent
            // value matches the key the server uses in its reply.
            this.pushList = pushList.replace("|makepowerapp", "");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String url = AppConfig.homeUrl + "/list/API/powerapp_info.html";

            HttpRequester requester = new HttpRequester();
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("admin_id", AppConfig.appName));
            data.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT_LIST"));

            // The plain value is appName|deviceId|powerapp, and it is encrypted before being sent
            // as "q".
            String qParam = AppConfig.appName + "|" + AppUtil.getDeviceId2(activity) + "|powerapp";
            AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : "+qParam);
            try
            {
                qParam = AesCrypto.encrypt(qParam, "<AES_KEY_PLACEHOLDER>");
                AppUtil.log(AppUtil.LogLevel.ERROR, "qParam : "+qParam);

                data.add(new BasicNameValuePair("q", qParam));
                data.add(new BasicNameValuePair("push_list", pushList));
                AppUtil.log(AppUtil.LogLevel.ERROR, "push_list : "+pushList);

                // 2 selects a POST request
                String response = requester.request(url, 2, data);
                AppUtil.log(AppUtil.LogLevel.ERROR, "response : "+response);
                JSONObject json = new JSONObject(response);
                boolean result = json.getBoolean("result");
                if(result)
                {
                    JSONObject dataJson = json.getJSONObject("data");
                    if(dataJson.length() > 0)
                    {
                        // The response's data object is keyed by the same push list string that
                        // was sent. If that key is missing, getJSONObject throws, the exception is
                        // caught, and the result stays false.
                        JSONObject pushBenefitJson = dataJson.getJSONObject(pushList);
                        benefit = pushBenefitJson.getBoolean("benefit");
                    }
                }
            }
            catch (InvalidKeyException e){e.printStackTrace();}
            catch (UnsupportedEncodingException e){e.printStackTrace();}
            catch (NoSuchAlgorithmException e){e.printStackTrace();}
            catch (NoSuchPaddingException e){e.printStackTrace();}
            catch (InvalidAlgorithmParameterException e){e.printStackTrace();}
            catch (IllegalBlockSizeException e){e.printStackTrace();}
            catch (BadPaddingException e){e.printStackTrace();}
            catch (JSONException e){e.printStackTrace();}
            catch (IllegalArgumentException e){e.printStackTrace();}
            catch (Exception e){e.printStackTrace();}

            // benefit starts false and is only set on a successful parse, so any failure along the
            // way reports no benefit.
            return benefit;
        }
    }

    @SuppressLint("HandlerLeak")
    public class AlimResetHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            PrefsHelper prefs = new PrefsHelper(appContext);

            switch (msg.what) {
            case 1000:
                // Push history is prepared before the activity opens. Request code 1000 matches
                // this message code.
                preparePushHistory(true);
                Intent intent = new Intent(MainActivity.this, PushHistoryActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case 2000:
                String alertonDay = AppConfig.settingsMap.get(AppConfig.alertonDayKey);
                String alertonTime = AppConfig.settingsMap.get(AppConfig.alertonTimeKey);

                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar is lenient, so a day past the month's end rolls into the next month.
                // For example, on the 30th of a 31-day month with alertonDay "3", 30 + 3 = 33
                // becomes the 2nd of the next month. Both settings must be numeric strings, or
                // parseInt throws.
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(alertonDay) + day);
                // alertonTime is used as the hour of day. Minutes and seconds are zeroed, so the
                // popup becomes valid exactly on that hour.
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(alertonTime));
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                String validDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
                prefs.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", validDate);

                // The popup state is saved only after the valid-until date has been stored.
                MainActivity.saveAlertPopupState(AlimMode.ALIM_ON_MAINTAIN);
                break;
            default:
                break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class NavigationListener extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // The offline flag is set before dispatch, so the screen actions below already see
                // it.
                if(msg.arg1 == 1) AppState.getInstance().setOffline(true);

                AppUtil.log(AppUtil.LogLevel.ERROR, "SessionEventHandler ++ ");
                AppState state = AppState.getInstance();
                AppState.ScreenType screenType = state.getCurrentScreen();

                // Switching on a null enum throws NullPointerException, so an unset screen is
                // mapped to NONE and falls through to default.
                if (screenType == null) {
                    screenType = AppState.ScreenType.NONE;
                }

                switch (screenType) {
                    case MORE:
                        if (drawerLayout.g(Gravity.RIGHT)) {
                            drawerLayout.f(Gravity.RIGHT);
                        } else {
                            drawerLayout.e(Gravity.RIGHT);
                        }
                        // Every handled screen is reset to NONE, so the next message does not
                        // replay the same action.
                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case PUSH:
                        if (drawerLayout.g(Gravity.RIGHT)) {
                            drawerLayout.f(Gravity.RIGHT);
                        }

                        // Any value other than "N" runs the page's login check in JavaScript
                        // instead of opening push history directly.
                        if (!AppConfig.settingsMap.get(AppConfig.adultTypeKey).equals("N")) {
                            MainActivity.this.isNotificationEnabled = true;
                            AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                        } else {

                            Intent intent = new Intent(MainActivity.this, PushHistoryActivity.class);
                            startActivityForResult(intent, 1000);
                        }

                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case INVITE:
                        if (drawerLayout.g(Gravity.RIGHT)) {
                            drawerLayout.f(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
                            PrefsHelper prefs = new PrefsHelper(MainActivity.this);
                            String userId = prefs.getString("PREF_USER_ID", "");
                            String name = prefs.getString("PREF_USER_NAME", "");
                            if (name == null || name.length() == 0) {
                                UserNameLoader loader = new UserNameLoader(MainActivity.this, userId);
                                try {
                                    // get() blocks the current thread until the loader finishes.
                                    // If it is interrupted or fails, name keeps its empty or null
                                    // value.
                                    name = (String) loader.execute().get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }

                            deferredUrl = AppConfig.settingsMap.get(AppConfig.isInvitationKey);
                            // The inviter line is added only when the invitation setting parses as
                            // true, ignoring case. The name is included only when it is non-empty;
                            // otherwise only the id is shown.
                            String nameText = Boolean.parseBoolean(deferredUrl) ? name == null || name.length() == 0 ? String.format("초대한 친구 아이디:%s\n", userId) : String.format("초대한 친구 %s님 아이디:%s\n", name, userId) : "";
                            String sendURL = AppConfig.settingsMap.get(AppConfig.shopNameKey) + " 쇼핑몰앱 설치하고 다양한 혜택 받아보세요.\n" + nameText + AppConfig.homeUrl + "m/app.html";

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, sendURL);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TITLE, getResources().getText(R.string.send_to));
                            startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, "친구초대는 로그인 후 초대 가능합니다.", Toast.LENGTH_LONG).show();
                            String responseUrl = "";

                            try {
                                // The current page is URL-encoded so that it travels as a single
                                // return_url value and login can come back to it.
                                responseUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String loginUrl = AppConfig.homeUrl + "m/login.html?return_url=" + responseUrl;
                            mainWebView.loadUrl(loginUrl);
                        }

                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case REVIEW:
                        if (drawerLayout.g(Gravity.RIGHT)) {
                            drawerLayout.f(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
                            // The review page loads after two seconds. The delayed task receives
                            // this handler, not the activity.
                            new Handler().postDelayed(new LoadReviewPageTask(this), 2000L);
                        } else {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.review_toast), Toast.LENGTH_LONG).show();
                            String responseUrl = "";

                            try {
                                responseUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String url = AppConfig.homeUrl + "m/login.html?return_url=" + responseUrl;
                            mainWebView.loadUrl(url);
                        }
                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case QNA:
                        if (drawerLayout.g(Gravity.RIGHT)) {
                            drawerLayout.f(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
                            new Handler().postDelayed(new LoadMyPostWriteTask(this), 2000L);
                        } else {
                            Toast.makeText(MainActivity.this, "간편문의는 로그인 후 작성 가능합니다.", Toast.LENGTH_LONG).show();
                        }
                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case DELIVERY:
                        if (drawerLayout.g(Gravity.RIGHT)) {
                            drawerLayout.f(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
                            Intent deliverIntent = new Intent(MainActivity.this, DeliveryActivity.class);
                            startActivity(deliverIntent);
                        } else {
                            Toast.makeText(MainActivity.this, "배송조회는 로그인 후 조회 가능합니다.", Toast.LENGTH_LONG).show();

                            String returnUrl2 = "";
                            try {
                                returnUrl2 = URLEncoder.encode(MainActivity.mainWebView.getUrl(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String loginUrl2 = AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl2;
                            mainWebView.loadUrl(loginUrl2);
                        }

                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    default:
                        break;
                }

                AppUtil.log(AppUtil.LogLevel.ERROR, "SessionEventHandler -- ");
            } else if (msg.what == 2) {
                new Handler().postDelayed(new LoadHomeTask(this), 2000L);
            } else if (msg.what == 3) {
                // arg1 of 1 marks the app offline before the delayed back navigation.
                if (msg.arg1 == 1) AppState.getInstance().setOffline(true);

                new Handler().postDelayed(new GoBackTask(this), 2000L);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler{
        boolean initialized = false;

        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 0)
            {
                // initLayout runs here only when hasPermission is false.
                if(!hasPermission){
                    initLayout();
                }
                // These settings must be present, because calling equals on a missing entry
                // throws.
                boolean isFreeShop = AppConfig.settingsMap.get(AppConfig.freeShopKey).equals("true");

                AppState state = AppState.getInstance();
                Map<String, Integer> badgeMap = state.getBadgeCounts();
                buildMenu(badgeMap, isFreeShop);

                // "Y" shows the banner and "N" hides it. Any other value hides it and shows the
                // tooltip after two seconds, as long as PREF_TOOLTIP is still false.
                if(AppConfig.settingsMap.get(AppConfig.bottomDisplayKey).equals("Y")){
                    bannerLayout.setVisibility(View.VISIBLE);
                } else if(AppConfig.settingsMap.get(AppConfig.bottomDisplayKey).equals("N")){
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.GONE);
                    PrefsHelper prefs = new PrefsHelper(MainActivity.this);
                    boolean checked = prefs.getBoolean("PREF_TOOLTIP", false);
                    if(!checked){
                        Handler delayTooltipHandler = new Handler();
                        delayTooltipHandler.postDelayed(new ShowTooltipTask(this, prefs), 2000);
                    }
                }

                int useIntroTime = Integer.parseInt(AppConfig.settingsMap.get(AppConfig.useIntroTimeKey));

                Handler h = new Handler();
                LaunchAnimationRunnable task = new LaunchAnimationRunnable(this);
                // useIntroTime is in seconds. For example, "2" delays the launch animation by 2 *
                // 1000 = 2000 ms.
                h.postDelayed(task, useIntroTime * 1000);
            }
            else if(msg.what == 1)
            {
                AppUtil.log(AppUtil.LogLevel.INFO,"logUrl :"+AppConfig.settingsMap.get(AppConfig.logUrlKey));
                // Launch tracking runs only when a log URL is configured. Notification-open
                // tracking also requires a stored push value, and rkey stays null if parsing
                // fails.
                if(AppConfig.settingsMap.get(AppConfig.logUrlKey)!=null) {
                    TrackingManager.getInstance().trackAppLaunch(MainActivity.this, false, AppConfig.settingsMap.get(AppConfig.logUrlKey));

                    AppUtil.log(AppUtil.LogLevel.INFO, "mNotiTime :" + lastPushValue);
                    if (lastPushValue != null) {
                        String rkey = null;

                        try {
                            rkey = AppUtil.getOneTimeRkey(MainActivity.this);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        TrackingManager.getInstance().trackNotificationOpen(MainActivity.this, rkey);
                    }
                }

                if(!hasPermission){
                    initLayout();
                }

                String url ="";
                // When AppConfig.isInitialized is set, auto-login goes to the fixed host instead
                // of homeUrl.
                if(AppConfig.isInitialized){
                    url = "http://dev.example/m/member.html?type=login&msecure_key=" + msecureKey + "&mkey=" + mKey + "&auto_login=Y";
                }else {
                    url = AppConfig.homeUrl + "m/member.html?type=login&msecure_key=" + msecureKey + "&mkey=" + mKey + "&auto_login=Y";
                }

                if(keywordParam!=null){
                    // The login URL already has a query string, so the keyword is joined with "&".
                    url = url+"&"+keywordParam;
                }

                // With no secure key, the auto-login URL built above is discarded and the shop's
                // mobile home page is loaded instead. This check must stay after the keyword
                // append, because it rebuilds the URL from scratch.
                if(msecureKey==null||msecureKey.isEmpty()){
                    url = AppConfig.homeUrl + "m/";

                    if(keywordParam!=null){
                        // Here the keyword is the first query parameter, so it is joined with "?"
                        // rather than "&".
                        url = url+"?"+keywordParam;
                    }
                }

                // This map is sent as extra request headers, not query parameters. The same map is
                // reused for the delayed direct-link load.
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("PowerApp", "PowerApp");

                mainWebView.loadUrl(url,urlParam);

                // Only site-relative mobile paths are followed. They are loaded two seconds after
                // the main page so that they replace it rather than race it.
                if (directLink != null && directLink.startsWith("/m/")) {
                    Handler delayGoToWebPageHandler = new Handler();
                    LoadDomainUrlRunnable loadUrlRunnable = new LoadDomainUrlRunnable(this, urlParam);
                    delayGoToWebPageHandler.postDelayed(loadUrlRunnable, 2000);
                }

                // The pending event page loads only once, and only while no pending load is
                // already flagged.
                if (pendingLoad == false && eventCode != null) {
                    Handler eventHandler = new Handler();
                    eventHandler.postDelayed(new LoadPendingUrlRunnable(this), 2000);
                }

                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie is set for the URL just requested and then flushed, so later requests
                // to the same host carry refurl=powerapp.
                cookieManager.setCookie(url, "refurl=powerapp");
                flushCookies();

                authManager.setWebView(mainWebView);

                boolean rooted = isRooted();

                AppUtil.log(AppUtil.LogLevel.ERROR, "isRooted :"+rooted);


                if(rooted)
                {
                    // This is a local builder and leaves the dialogBuilder field untouched. The
                    // dialog cannot be cancelled, so its OK listener is the only way out.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setMessage("루팅된 단말기이므로 \n앱이 종료 됩니다.").setPositiveButton(android.R.string.ok, new RootedDeviceExitListener(this)).setCancelable(false).create().show();

                }

            } else if(msg.what == 9999) {
                // The builder is created only once and then reused. Whichever of 9999 or 8888
                // arrives first fixes the message and button listener for both codes.
                if(dialogBuilder == null){
                    dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setMessage(R.string.setting_fail).setPositiveButton(android.R.string.ok, new SettingFailListener(this)).setCancelable(false).create();
                }

                MainActivity.this.runOnUiThread(new ShowDialogRunnable(this));
            }
            else if(msg.what == 8888){
                if(dialogBuilder == null){
                    dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setMessage(R.string.setting_auth_fail).setPositiveButton(android.R.string.ok, new AuthFailListener(this)).setCancelable(false).create();
                }

                MainActivity.this.runOnUiThread(new ShowDialogDelayedRunnable(this));
            }
        }
    }
}
