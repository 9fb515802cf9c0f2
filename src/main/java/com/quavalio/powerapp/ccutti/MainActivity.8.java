package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.push.LocationAlarmManager;
import com.quavalio.powerapp.ccutti.push.LocationAlarmReceiver;
import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;
import com.quavalio.powerapp.ccutti.util.AgreeDialog;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.ChildWebView;
import com.quavalio.powerapp.ccutti.util.CookieHttpRequester;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.ResultCallbacks;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    public static WebView mainWebView;
    static Context appContext;
    FrameLayout contentFrame;
    LinearLayout dimLayout;
    TextView titleView;
    private ImageView badgeImage;
    String currentUrl;
    ImageView closeImage;
    ResultCallbacks permissionDialog;
    private AgreeDialog cookieStore;
    private View.OnClickListener dialogClickListener;
    AppState authManager;
    private String lastPushValue;
    private LinearLayout barcodeLineLayout;
    EditText managerStartInput;
    EditText managerEndInput;
    private LinearLayout alimLayout;
    ChildWebView bottomBanner;
    private LinearLayout badgeLayout;
    ArrayList<String> historyList;
    ArrayList<String> favoriteList;
    String loginCookie;
    ImageView fabImage;
    LinearLayout contentLayout2;
    private WebView backupWebView;
    DrawerLayout drawerLayout;
    boolean ignoreLoad = false;
    boolean pendingLoad;
    private boolean busy;
    private TimePickerDialog.OnTimeSetListener startTimeListener;
    private TimePickerDialog.OnTimeSetListener endTimeListener;

    /**
     * 알림ON 팝업 상태
     */
    public enum AlimMode{
        DEFAULT, ALIM_ON_ALERTPOPUP_OPEN, ALIM_ON_NEVER_SHOW, ALIM_ON_MAINTAIN, ALIM_ON_CHANGE_YES, ALIM_ON_EVENT_COMPLETE, ALIM_ON_EVENT_END;
        /**
         * valueOf throws on a null or unknown name; both cases fall back to DEFAULT instead of
         * failing.
         */
        public static AlimMode parse(String value){
            AlimMode mode = DEFAULT;
            try {
                mode = valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mode;
        }
    }

    /**
     * 웹사이트 페이지의 상태
     */
    public enum PageState{
        NONE, INIT, GALLY, SETTING ,FILE_UPLOAD, COMPLETE
    }

    private void handleLoginRequired(String url, AppState.ScreenType screenType) {
        PrefsHelper prefsHelper = new PrefsHelper(this);
        String autoLoginValue = prefsHelper.getString("PREF_AUTOLOGIN_VALUE", "");
        // With auto-login on, this returns before the drawer is closed and the current screen is
        // reset.
        if( autoLoginValue.equals("Y") ){ // 자동 로그인 설정 시
            if( url != null )
                mainWebView.loadUrl(url);
            else
                new NavigationListener().sendEmptyMessage(1); // 로그인 페이지로 이동
            return;
        }


        String msg = null;
        // Stays empty if encoding fails, so the login page then gets an empty return_url.
        String returnUrl = "";
        if( screenType.equals(AppState.ScreenType.DELIVERY) ){ // 배송조회일 경우
            try {
                returnUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl);
            msg = "배송조회는 로그인 후 조회 가능합니다.";
        } else if( screenType.equals(AppState.ScreenType.INVITE) ){
            try {
                returnUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl);
            msg = "친구초대는 로그인 후 초대 가능합니다.";
        } else if( screenType.equals(AppState.ScreenType.REVIEW) ){
            try {
                returnUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl);
            msg = "간편리뷰는 로그인 후 작성 가능합니다.";
        } else if( screenType.equals(AppState.ScreenType.QNA) ){
            try {
                returnUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl);
            msg = "간편문의는 로그인 후 작성 가능합니다.";
        }

        if( drawerLayout.isDrawerOpen(Gravity.RIGHT) ){
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        authManager.setCurrentScreen(AppState.ScreenType.NONE);
        // msg is null for any screen type other than the four above, and no toast is shown.
        if( null != msg ){
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html");
    }

    private void setTimeText(String s, int hour, int minute){
        String hourStr;
        String minuteStr;

        // Pads single digits to two places, e.g. hour 9 and minute 5 give "09:05".
        if(String.valueOf(hour).length() == 1)
            hourStr = "0" + String.valueOf(hour);
        else
            hourStr = String.valueOf(hour);

        if(String.valueOf(minute).length() == 1)
            minuteStr = "0" + String.valueOf(minute);
        else
            minuteStr = String.valueOf(minute);

        // Only "1" targets the start field; any other value writes to the end field.
        if(s.equals("1"))
            managerStartInput.setText(hourStr + ":" + minuteStr);
        else
            managerEndInput.setText(hourStr + ":" + minuteStr);
    }

    final void showPermissionDialog()
    {
        dialogClickListener = new CloseDialogClickListener(this);
        permissionDialog = new ResultCallbacks(this, dialogClickListener, new DrawerCloseCallback(this));
        permissionDialog.show();
    }

    private void showAlertDialog(String title){
        cookieStore = new AgreeDialog( this, new PushOffCallback(this, title));
        cookieStore.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { // 알림 수신 시간 설정
        switch (v.getId()) {
            case R.id.start_edit: {
                // Reacting only to ACTION_UP opens one picker per tap instead of one per touch
                // event.
                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    Calendar c = Calendar.getInstance();
                    // The picker opens at the current time in 24-hour mode.
                    TimePickerDialog tdialog = new TimePickerDialog(MainActivity.this
                            , startTimeListener
                            , c.get(Calendar.HOUR_OF_DAY)
                            , c.get(Calendar.MINUTE)
                            , true);
                    tdialog.show();
                }
            } break;

            case R.id.end_edit: {
                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    Calendar c = Calendar.getInstance();
                    TimePickerDialog tdialog = new TimePickerDialog(MainActivity.this
                            , endTimeListener
                            , c.get(Calendar.HOUR_OF_DAY)
                            , c.get(Calendar.MINUTE)
                            , true);
                    tdialog.show();
                }
            } break;
        }
        // Returning false leaves the event unconsumed, so the view's default touch handling still
        // runs.
        return false;
    }

    private void showEventNotification(boolean skipNotification){
        PrefsHelper pref = new PrefsHelper(appContext);
        String couponNum = pref.getString("ALIM_ON_ALERTPOPUP_COUPONNUM", null);
        String url = pref.getString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", null);
        if( (couponNum != null && !couponNum.isEmpty()) || (url != null && !url.isEmpty()) )
        {
            // Adds the suffix once; a null coupon stays null when only the event URL is set.
            if( couponNum != null && !couponNum.endsWith("|makepowerapp") ) {
                couponNum += "|makepowerapp";
            }
            GCMIntentService.savePushLog(appContext, "알림ON 전환에 감사드립니다. 혜택을 확인하세요.", "", "알림ON 혜택 쿠폰", couponNum, url, "Y", "Y", "N");
            // The event is marked complete before the skip check, so it is recorded as done even
            // when no notification is shown.
            saveAlertPopupState(AlimMode.ALIM_ON_EVENT_COMPLETE);
            if( !skipNotification ) {
                GCMIntentService.NotificationOptions options = new GCMIntentService.NotificationOptions();
                options.led = pref.getBoolean("PREF_LED_VALUE", true);
                options.vibration = pref.getBoolean("PREF_VIBRATION_VALUE", true);
                options.sound = pref.getBoolean("PREF_SOUND_VALUE", true);
                options.screen = pref.getBoolean("PREF_SCREEN_VALUE", true);

                NotificationManager mNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent broadcastIntent = new Intent(appContext, NotificationReceiver.class);
                broadcastIntent.setAction(AppConfig.receivedAction);
                broadcastIntent.putExtra("push_key", couponNum);
                // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending broadcast,
                // so a tap delivers this call's push_key rather than a stale one.
                PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, 0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker("알림ON 전환에 감사드립니다. 혜택을 확인하세요.")
                        .setContentTitle("알림ON 혜택 쿠폰")
                        .setContentText("알림ON 전환에 감사드립니다. 혜택을 확인하세요.")
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, the small icon is replaced by the bell drawable and the
                    // launcher icon moves to the large icon.
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setLargeIcon(icon);
                    builder.setColor(Color.parseColor("#7A7A7A"));
                }

                // The builder is reassigned because applyTo returns the builder that must be
                // built.
                builder = options.applyTo(appContext, builder);
                builder.setContentIntent(contentIntent)
                        .setNumber(2);
                // Id 100 is the same id that updateBadgeVisibility cancels, so hiding the badge
                // also clears this notification.
                mNotiManager.notify(100, builder.build());
            }
        }
    }

    private void showNetworkError( WebView webView ){
        backupWebView = webView;
        backupWebView.stopLoading();
        // ignoreLoad stays set until the result for request code 400 is handled; backupWebView
        // keeps the view whose load was stopped.
        ignoreLoad = true;
        Intent intent = new Intent(this, NetworkErrorActivity.class);
        startActivityForResult(intent, 400);
    }

    private FrameLayout wrapWithBadge(LinearLayout linearLayout, ImageView image) {
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainParams.weight = 1.0f;
        FrameLayout frame = new FrameLayout(this);
        frame.setLayoutParams(mainParams);

        linearLayout.addView(image);
        frame.addView(linearLayout);

        // Each call replaces badgeLayout, so updateBadgeVisibility only controls the badge of the
        // most recently wrapped layout.
        badgeLayout = new LinearLayout(this);
        mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainParams.weight = 1.0f;
        // The badge sits in a FrameLayout above the wrapped layout, at its top-right corner, and
        // starts hidden.
        badgeLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        badgeLayout.setLayoutParams(mainParams);
        badgeLayout.setVisibility(View.GONE);
        ImageView badgeIcon = new ImageView(this);
        badgeIcon.setImageResource(R.drawable.bottom_push_n);
        badgeIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        badgeLayout.addView(badgeIcon);
        frame.addView(badgeLayout);
        long now = System.currentTimeMillis();

        Calendar date = Calendar.getInstance();
        new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now));
        date.setTimeInMillis(now);

        return frame;
    }

    /**
     * Badge Visible 처리
     * @param badge
     * @param badgeIcon
     */
    public void updateBadgeVisibility(boolean badge, boolean badgeIcon) {
        int badgeVisible = badge ? View.VISIBLE : View.GONE;
        int badgeIconVisible = badgeIcon ? View.VISIBLE : View.GONE;

        if (badgeLayout != null) {
            badgeLayout.setVisibility(badgeVisible);
        }
        if (badgeImage != null) {
            badgeImage.setVisibility(badgeIconVisible);
        }

        // Hiding either the badge or the badge icon cancels notification 100 and may send the
        // stats request.
        if (!badge || !badgeIcon) {
            NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.cancel(100);

            PrefsHelper prefsHelper = new PrefsHelper(this);

            int count = prefsHelper.getInt("PREF_BADGE_COUNT", 0);
            if (count > 0) {
                NotificationReceiver notificationReceiver = new NotificationReceiver();
                NotificationReceiver.StatsTask task = notificationReceiver.new StatsTask();

                String badgeLog = prefsHelper.getString("PREF_BADGE_PUSH_LOG", "");
                String isAlim = prefsHelper.getString("PREF_ALIM_VALUE", "N");

                // Stats are sent only when a badge count is pending, a push log is stored and
                // alerts are on ("Y").
                if (badgeLog != null && badgeLog.length() != 0 && isAlim.equals("Y")){
                    prefsHelper = new PrefsHelper(this);
                    prefsHelper.putString("PREF_ONETIME_RKEY_VALUE", badgeLog);
                    // The one-time key and its KST timestamp are saved before the task starts.
                    prefsHelper.putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtil.formatKstDate("yyyy-MM-dd HH:mm:ss"));

                    task.setup(badgeLog, getApplicationContext());
                    task.execute(new String[]{"http://pushapp.example/api/daily_push_stats2.html"});
                }
            }
        }
    }

    private void setBannerVisible(boolean visible){
        if( visible ){
            // Expects the keyword setting to be present; only the exact value "true" shows the
            // alert layout.
            if (AppConfig.settingsMap.get(AppConfig.useKeywordKey).equals("true")) {
                alimLayout.setVisibility(View.VISIBLE);
            } else {
                alimLayout.setVisibility(View.GONE);
            }
        }else{
            alimLayout.setVisibility(View.GONE);
        }
    }

    /**
     * permission 관련
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128: {
                boolean permissionGranted = true;
                // All requested permissions must be granted; a single denial turns the location
                // alarm off. An empty grantResults array leaves permissionGranted true.
                for( int grantResult : grantResults ){
                    if( grantResult != PackageManager.PERMISSION_GRANTED ){
                        permissionGranted = false;
                        break;
                    }
                }

                PrefsHelper pref = new PrefsHelper(this);
                // Formats the day as year.month.day for the toast text.
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy.MM.dd", Locale.KOREA );
                String today = sdf.format(new Date());
                if (permissionGranted) {
                    LocationAlarmManager locationManager = LocationAlarmManager.getInstance();
                    try {
                        if (locationManager.isLocationEnabled(this)) {
                            if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                                closeImage.setImageResource(R.drawable.toggle_on);
                            }else{
                                closeImage.setImageResource(R.drawable.toggle_on);
                            }

                            currentUrl = "Y";
                            pref.putString("PREF_LOCATION_VALUE", "Y");
                            applyAgreement(false);

                            AppUtil.showToast(this, String.format("매장 알림이 설정되었습니다.\n%s (%s)",
                                    AppConfig.settingsMap.get(AppConfig.shopNameKey),
                                    today));

                        } else { // 위치 기능이 꺼져 있으면 위치 설정 화면으로 이동
                            // With location turned off, the preference is left unchanged and the
                            // system location settings open under request code 10005.
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivityForResult(intent, 10005);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                        closeImage.setImageResource(R.drawable.toggle_off);
                    } else {
                        closeImage.setImageResource(R.drawable.toggle_off);
                    }

                    currentUrl = "N";
                    pref.putString("PREF_LOCATION_VALUE", "N");

                    Intent _intent = new Intent(this, LocationAlarmReceiver.class);
                    // cancel only matches an alarm whose PendingIntent has the same request code
                    // and an equal intent, so request code 0 and LocationAlarmReceiver must match
                    // the ones used when it was set.
                    PendingIntent sender = PendingIntent.getBroadcast(this, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                    alarmManager.cancel(sender);
                    LocationAlarmManager.getInstance().stop(this);

                    AppUtil.showToast(this, String.format("매장 알림이 해제되었습니다.\n%s (%s)",
                            AppConfig.settingsMap.get(AppConfig.shopNameKey),
                            today));
                }
                // Set in every branch, including when the settings screen was opened or an
                // exception was caught.
                pref.putBoolean("PREF_LOCATION_DIALOG", true);
                break;
            }
        }
    }

    private void scheduleRefresh() {
        // UI 스레드에서 실행되도록 Handler로 전달한다.
        Handler handler = new Handler();
        handler.post(new ProductDialogRunnable(this));
    }

    public class ProductLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            String result = "";

            String uri = "";
            Random rand =  new Random();
            // The random value from 0 to 999999 changes the query string on each call, so a cached
            // response for an earlier URL is not reused.
            int randomNum = rand.nextInt(1000000);

            CookieHttpRequester httpRequester = new CookieHttpRequester();

            uri = AppConfig.homeUrl + "/m/neoproduct_list.action.html?r=" + randomNum;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action_mode", "get_view_product_list"));
            nameValuePairs.add(new BasicNameValuePair("design_id", "1"));
            nameValuePairs.add(new BasicNameValuePair("page_type", "header"));

            CookieManager cookieManager = CookieManager.getInstance();
            // Sends the WebView's own cookies for the shop's mobile path, so this request runs
            // under the same login session as the pages the user sees.
            String cookies = cookieManager.getCookie(AppConfig.homeUrl + "/m/");
            result = httpRequester.requestWithCookie(uri, 2, nameValuePairs, cookies);

            AppUtil.log(AppUtil.LogLevel.ERROR, result);

            if(result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String resultStr = json.getString("html");

                    if(resultStr.contains("<li>")){
                        AppUtil.log(AppUtil.LogLevel.ERROR, "aaa :" + resultStr);

                        // Splitting on double quotes turns every quoted attribute value into its
                        // own token, so a token holding a product link or an image path is the
                        // whole href or src value.
                        String[] sp = resultStr.split("\"");
                        ArrayList<String> list = new ArrayList<String>();
                        ArrayList<String> bigDList = new ArrayList<String>();

                        if(list.size() > 0) {
                            list.clear();
                            bigDList.clear();
                        }

                        for(String str : sp){
                            // The product-link test runs first, so a token containing both a
                            // product link and "images" goes only into the product list.
                            if(str.contains("/m/product.html")){
                                list.add(str);
                            } else if(str.contains("images")){
                                bigDList.add(str);
                            }
                        }

                        historyList = new ArrayList<String>();
                        favoriteList = new ArrayList<String>();

                        // historyList keeps each product link once, in first-seen order;
                        // favoriteList below keeps image tokens as they came, duplicates included.
                        for(int i = 0 ; i < list.size() ; i++) {
                            if(!historyList.contains(list.get(i))) {
                                historyList.add(list.get(i));
                            }
                        }

                        favoriteList = bigDList;

                        for(String str : historyList) {
                            AppUtil.log(AppUtil.LogLevel.ERROR, "ㅇㅇㅇ : " + str);
                        }

                        for(String str : favoriteList) {
                            AppUtil.log(AppUtil.LogLevel.ERROR, "ㅇㅇㅇ : " + str);
                        }
                    } else{
                        AppUtil.log(AppUtil.LogLevel.ERROR, "aaa : 없음!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Always returns an empty string; the lists are handed over through fields, and a
            // missing "html" key or a body without "<li>" leaves them as they were.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread after doInBackground has assigned historyList
            // and favoriteList.
            scheduleRefresh();
        }
    }
}
