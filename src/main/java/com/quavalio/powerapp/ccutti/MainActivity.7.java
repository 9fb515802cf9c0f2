package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.BottomMenuStore;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.ScreenManager;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Suppresses the lint check for calls above the minimum API level across the whole class, so such
 * calls here are not flagged.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so every handler reads this shared instance; it must be assigned before any click
     * reaches onClick.
     */
    public static WebView mainWebView;

    /**
     * Event names for the notification setting flow; fromName maps an incoming name back to a
     * constant.
     */
    public enum AlimEvent {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        // 알 수 없는 이름이면 DEFAULT를 돌려준다.
        public static AlimEvent fromName(String name) {
            AlimEvent event;
            try {
                // valueOf throws for an unknown name and also for null; both are caught, so null
                // also yields DEFAULT.
                event = valueOf(name);
            } catch (Exception e) {
                e.printStackTrace();
                event = DEFAULT;
            }
            return event;
        }
    }

    public enum PageState {NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE}

    /**
     * When offline, only a non-cancellable notice is shown and nothing opens. Otherwise
     * BlankActivity gets the current page as return_url and homeUrl + "/m/" + aUrl as call_url;
     * "baro.html" becomes homeUrl + "/m/baro.html".
     */
    private void openBlankPage(String aUrl){
        boolean isNetworkConnected = AppUtil.isNetworkConnected(this);
        if(!isNetworkConnected){
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage("네트워크가 불안정합니다.\nLTE 또는 WIFI 상태를 확인해주세요.")
                    .setPositiveButton(android.R.string.ok, new NoOpClickListener(this))
                    .setCancelable(false).create().show();
        }else{
            Intent blankIntent = new Intent(MainActivity.this,BlankActivity.class);
            blankIntent.putExtra("return_url", mainWebView.getUrl());
            blankIntent.putExtra("call_url", AppConfig.homeUrl + "/m/" + aUrl);
            startActivity(blankIntent);
        }
    }

    @Override
    public void onClick(View v) {
        // 처리 중에는 클릭을 무시한다.
        if (busy == true) return;

        // These are built on every click, before the switch, even when the chosen case does not
        // use them.
        boolean isExternalPage = isExternalPage();
        PrefsHelper prefsHelper = new PrefsHelper(this);
        // Dot-separated date with a four-digit year and two-digit month and day. It is used only
        // in the notification toast and dialog text.
        String todayText = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());

        BottomMenuStore bottomMenuStore = BottomMenuStore.getInstance();
        NavigationListener navigationListener = new NavigationListener();
        switch (v.getId()) {
            case R.id.ly_close:
            case R.id.ly_close2:
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);
                break;
            case R.id.user_info_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "m/mypage.html");
                drawerLayout.f(Gravity.RIGHT);
                break;
            case R.id.user_coupon_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/coupon_list.html");
                drawerLayout.f(Gravity.RIGHT);
                break;
            case R.id.user_point_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/mypage.html?mypage_type=mypoint");
                drawerLayout.f(Gravity.RIGHT);
                break;
            case R.id.user_emoney_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/mypage.html?mypage_type=myemoney");
                drawerLayout.f(Gravity.RIGHT);
                break;
            case R.id.user_reserve_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/mypage.html?mypage_type=myreserve");
                drawerLayout.f(Gravity.RIGHT);
                break;
            case R.id.btn_child_login:
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);

                // Only the exact string "false" blocks this. Any other value loads the login page.
                // Login and join both read the join setting.
                if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
                    new AlertDialog.Builder(this)
                            .setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.")
                            .setPositiveButton(android.R.string.ok, new CancelClickListener2(this))
                            .setCancelable(false).create().show();
                } else {
                    mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html");
                }
                break;
            case R.id.btn_join:
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);

                if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
                    new AlertDialog.Builder(this)
                            .setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.")
                            .setPositiveButton(android.R.string.ok, new DismissClickListener2(this))
                            .setCancelable(false).create().show();
                } else {
                    mainWebView.loadUrl(AppConfig.homeUrl + "m/join_contract.html");
                }
                break;
            // The screen is recorded before the login check. Pages outside siteHost skip the
            // in-page check and go straight to handleLoginRequired. On shop pages
            // checkPowerappLoginState is evaluated and its result goes to fileUploadCallback2.
            case R.id.btn_invite:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.INVITE);

                if (isExternalPage) {
                    handleLoginRequired(null, ScreenManager.ScreenType.INVITE);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.id.btn_delivery:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.DELIVERY);

                if (isExternalPage) {
                    handleLoginRequired(null, ScreenManager.ScreenType.DELIVERY);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.id.btn_event:
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/product_list.html?xcode=050");
                break;
            case R.id.btn_qna:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.QNA);

                if (isExternalPage) {
                    // Here handleLoginRequired gets the inquiry-writing page as its URL, where the
                    // invite and delivery cases pass null.
                    handleLoginRequired(AppConfig.homeUrl + "m/mypage.html?mypage_type=mym2mwrite", ScreenManager.ScreenType.QNA);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.id.btn_review:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.REVIEW);
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);

                if (isExternalPage) {
                    handleLoginRequired(null, ScreenManager.ScreenType.REVIEW);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.id.btn_alim_keyword:
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);

                Intent intent = new Intent(MainActivity.this, KeywordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_alim_manager_setting:
                // managerValue and PREF_MANAGER_VALUE are kept in step as "Y" or "N". Turning the
                // setting on refills the start and end inputs from prefs, with an empty string
                // when nothing was saved.
                if (managerValue.equals("N")) {
                    if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT"))
                        managerToggle.setImageResource(R.drawable.toggle_on);
                    else
                        managerToggle.setImageResource(R.drawable.toggle_on);
                    managerValue = "Y";
                    prefsHelper.putString("PREF_MANAGER_VALUE", "Y");

                    String startSetVal = prefsHelper.getString("PREF_MANAGER_START_VALUE", "");
                    String endSetVal = prefsHelper.getString("PREF_MANAGER_END_VALUE", "");
                    alimMannerLayout.setVisibility(View.VISIBLE);
                    managerStartInput.setText(startSetVal);
                    managerEndInput.setText(endSetVal);
                } else {
                    if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT"))
                        managerToggle.setImageResource(R.drawable.toggle_off);
                    else
                        managerToggle.setImageResource(R.drawable.toggle_off);
                    managerValue = "N";
                    prefsHelper.putString("PREF_MANAGER_VALUE", "N");

                    alimMannerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_alim:
                // Turning notifications on happens directly here. Turning them off goes through
                // showAlertDialog and leaves alimValue unchanged in this method.
                if (alimValue.equals("N")) {
                    String f = getString(R.string.push_on_toast_msg) + "\n%s (%s)";
                    if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                        alimToggle.setImageResource(R.drawable.toggle_on);
                    } else {
                        alimToggle.setImageResource(R.drawable.toggle_on);
                    }
                    setBannerVisible(true);
                    alimValue = "Y";
                    prefsHelper.putString("PREF_ALIM_VALUE", "Y");

                    // The manner-time section stays hidden while the manager setting is "N", even
                    // with notifications on.
                    if (managerValue.equals("N")) alimMannerLayout.setVisibility(View.GONE);
                    else alimMannerLayout.setVisibility(View.VISIBLE);
                    alimDetailLayout.setVisibility(View.VISIBLE);
                    alimExtraLayout.setVisibility(View.VISIBLE);

                    if (ScreenManager.getInstance().isLoading()) {
                        AlimSetTask alimSetTask = new AlimSetTask(this, false);
                        try {
                            // get() waits on this thread until the task finishes, so the token
                            // update below starts after it. Interruption or failure is only
                            // printed, and the flow continues.
                            alimSetTask.execute(alimValue).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs without waiting, so the toast below can show before the token update
                    // completes.
                    new UpdateTokenTask(MainActivity.this, alimValue).execute();

                    // Fills the two %s slots in order with the shop name and todayText, giving the
                    // message text, a line break, then "name (date)".
                    AppUtil.showToast(this, String.format(f,
                            new Object[]{AppConfig.settingsMap.get(AppConfig.shopNameKey), todayText}));
                } else {
                    showAlertDialog(todayText);
                }
                break;
            case R.id.btn_push:
                // The badge is cleared before the screen changes. Message 1 on a new
                // NavigationListener carries out the move.
                updateBadgeVisibility(false, false);
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.PUSH);

                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);

                navigationListener.sendEmptyMessage(1);
                break;
            case R.id.btn_update:
                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);
                mainWebView.loadUrl(AppConfig.homeUrl + "m/join_us.html");
                break;
            case R.id.btn_version_info:
                // Opens the store listing for this package only in debug mode or when
                // userInfoDefault is empty. Otherwise the click does nothing.
                if (AppConfig.debugMode || AppConfig.userInfoDefault.isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                }

                break;
            case R.id.open_source_text:

                if (drawerLayout.g(Gravity.RIGHT))
                    drawerLayout.f(Gravity.RIGHT);
                else
                    drawerLayout.e(Gravity.RIGHT);

                // 오픈소스 보기 시간차
                Handler handler = new Handler();
                Runnable r = new OpenSourceRunnable(MainActivity.this);
                // 100 ms after the drawer call. Handler() binds to the looper of the calling
                // thread, so the Runnable runs on the main thread.
                handler.postDelayed(r, 100);
                break;
            case R.id.bacode_btn:
                Intent intent02 = new Intent(MainActivity.this, ResizeBacode.class);
                // The bitmap is parceled into the Intent, so its size counts against the binder
                // transaction limit.
                intent02.putExtra("bitmap", barcodeBitmap);
                startActivity(intent02);

                break;

            case R.drawable.home:
                mainWebView.loadUrl(AppConfig.homeUrl + "m/");
                break;
            case R.drawable.btn_search:
                Toast.makeText(this,"스마트한 검색기능이 추가 될 예정입니다.",Toast.LENGTH_LONG).show();
                break;
            case R.drawable.search:
                // The search icon records the DELIVERY screen and follows the same login path as
                // the delivery button.
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.DELIVERY);

                if (isExternalPage) {
                    handleLoginRequired(null, ScreenManager.ScreenType.DELIVERY);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.drawable.forword:
                if(mainWebView.canGoForward()){
                    mainWebView.goForward();
                }else{
                    Toast.makeText(this, "이동할 페이지가 없습니다.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.drawable.back:
                goBackOrToast();
                break;
            case R.drawable.scrap:
                // Shares whatever getUrl returns at click time, which may be an off-site page.
                String url = mainWebView.getUrl();
                AppUtil.shareText(this, url, getString(R.string.pageShare_txt));
                break;


            case R.drawable.category:
                mainWebView.loadUrl(AppConfig.homeUrl + "m/category.html");
                break;
            case R.drawable.my:
                mainWebView.loadUrl(AppConfig.homeUrl + "m/mypage.html");
                break;
            case R.drawable.basket:
                mainWebView.loadUrl(AppConfig.homeUrl + "m/basket.html");
                break;
            case R.drawable.more:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.MORE);
                navigationListener.sendEmptyMessage(1);

                break;
            case R.drawable.invite:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.INVITE);

                if (isExternalPage) {
                    handleLoginRequired(null, ScreenManager.ScreenType.INVITE);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.drawable.push:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.PUSH);
                navigationListener.sendEmptyMessage(1);
                updateBadgeVisibility(false, false);
                break;
            case R.drawable.review:
                ScreenManager.getInstance().setCurrentScreen(ScreenManager.ScreenType.REVIEW);

                if (isExternalPage) {
                    handleLoginRequired(AppConfig.homeUrl + "m/simple_review.html", ScreenManager.ScreenType.REVIEW);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", fileUploadCallback2);
                }
                break;
            case R.drawable.custom_1:
                // custom_1, custom_2 and custom_3 read store slots 0, 1 and 2. A null slot makes
                // the click do nothing.
                BottomMenuStore.BottomMenuItem bm1 = bottomMenuStore.get(0);
                if (bm1 != null) {
                    // Only the exact name "baro.html" opens BlankActivity. Any URL containing
                    // "barotalk_user_link.html" gets the current page appended as return=.
                    if (bm1.url != null && bm1.url.equals("baro.html")) {
                        openBlankPage(bm1.url);
                    } else if (bm1.url != null && bm1.url.contains("barotalk_user_link.html")) {
                        try {
                            // The current URL is percent-encoded, so "a/b?c=1" becomes
                            // "a%2Fb%3Fc%3D1". A null current URL throws inside encode, the
                            // exception is swallowed, and nothing loads.
                            mainWebView.loadUrl(AppConfig.homeUrl + "/m/" + bm1.url + "?return=" + URLEncoder.encode(mainWebView.getUrl(), "utf-8"));
                        } catch (Exception e) {
                        }
                    } else {
                        mainWebView.loadUrl(AppConfig.homeUrl + "/m/" + bm1.url);
                    }
                }
                break;
            case R.drawable.custom_2:
                BottomMenuStore.BottomMenuItem bm2 = bottomMenuStore.get(1);
                if (bm2 != null) {
                    if (bm2.url != null && bm2.url.equals("baro.html")) {
                        openBlankPage(bm2.url);
                    } else if (bm2.url != null && bm2.url.contains("barotalk_user_link.html")) {
                        try {
                            mainWebView.loadUrl(AppConfig.homeUrl + "/m/" + bm2.url + "?return=" + URLEncoder.encode(mainWebView.getUrl(), "utf-8"));
                        } catch (Exception e) {
                        }
                    } else {
                        mainWebView.loadUrl(AppConfig.homeUrl + "/m/" + bm2.url);
                    }
                }
                break;
            case R.drawable.custom_3:
                BottomMenuStore.BottomMenuItem bm3 = bottomMenuStore.get(2);
                if (bm3 != null) {
                    if (bm3.url != null && bm3.url.equals("baro.html")) {
                        openBlankPage(bm3.url);
                    } else if (bm3.url != null && bm3.url.contains("barotalk_user_link.html")) {
                        try {
                            mainWebView.loadUrl(AppConfig.homeUrl + "/m/" + bm3.url + "?return=" + URLEncoder.encode(mainWebView.getUrl(), "utf-8"));
                        } catch (Exception e) {
                        }
                    } else {
                        mainWebView.loadUrl(AppConfig.homeUrl + "/m/" + bm3.url);
                    }
                }
                break;
            case R.drawable.refresh:
                mainWebView.reload();
                break;
            default:
                break;
        }
    }

    /**
     * A substring test: siteHost appearing anywhere in the URL, including its query, counts as
     * on-site. If both URLs are null, the page counts as not external.
     */
    final boolean isExternalPage() {
        String currentUrl = mainWebView.getUrl();
        boolean isExternalPage;
        if (currentUrl != null) {
            isExternalPage = !currentUrl.contains(AppConfig.siteHost);
        } else {
            // 아직 URL이 없으면 마지막으로 기억한 페이지로 판단한다.
            isExternalPage = (this.currentUrl2 != null && !this.currentUrl2.contains(AppConfig.siteHost));
        }
        return isExternalPage;
    }

    /**
     * Receives the result of checkPowerappLoginState for the invite, delivery, QnA, review and
     * search cases.
     */
    ValueCallback<String> fileUploadCallback2;
    private String currentUrl2;
    /**
     * While true, onClick returns before any case runs.
     */
    private boolean busy;

    private boolean hasPermission;
    private LinearLayout deliveryLayout;
    AlertDialog.Builder dialogBuilder;
    LinearLayout closeLayout2;
    ImageView alimToggle;
    private ImageView managerToggle;
    LinearLayout alimDetailLayout, alimMannerLayout, alimExtraLayout;
    EditText managerStartInput, managerEndInput;
    /**
     * "Y" or "N", mirroring PREF_ALIM_VALUE; onClick compares against "N" to choose the branch.
     */
    String alimValue;
    /**
     * "Y" or "N", mirroring PREF_MANAGER_VALUE. It also decides whether the manner-time section
     * shows when notifications are turned on.
     */
    String managerValue;
    private boolean isAutoLogin;
    private RefreshReceiver pushReceiver;
    // 바코드 이미지
    private Bitmap barcodeBitmap;
    DrawerLayout drawerLayout;
    boolean pendingLoad;

}
