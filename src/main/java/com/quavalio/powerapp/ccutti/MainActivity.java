package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.ChildWebView;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.SettingLoadTask;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import com.cydaren.core.TrackingManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quavalio.powerapp.ccutti.db.PageItem;
import com.quavalio.powerapp.ccutti.php.PhpArray;
import com.quavalio.powerapp.ccutti.php.PhpSerialization;
import com.quavalio.powerapp.ccutti.php.PhpValue;
import com.quavalio.powerapp.ccutti.push.LocationAlarmManager;
import com.quavalio.powerapp.ccutti.push.LocationAlarmReceiver;
import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;
import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AgreeDialog;
import com.quavalio.powerapp.ccutti.util.AlimPushDialog;
import com.quavalio.powerapp.ccutti.util.AlimSetTask;
import com.quavalio.powerapp.ccutti.util.AppState.ScreenType;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;
import com.quavalio.powerapp.ccutti.util.BottomMenuStore;
import com.quavalio.powerapp.ccutti.util.CookieHttpRequester;
import com.quavalio.powerapp.ccutti.util.FileUploader;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.LoadingDialog;
import com.quavalio.powerapp.ccutti.util.MediaScanner;
import com.quavalio.powerapp.ccutti.util.PushRegisterTask;
import com.quavalio.powerapp.ccutti.util.ResultCallbacks;
import com.quavalio.powerapp.ccutti.util.UpdateTokenTask;
import com.quavalio.powerapp.ccutti.util.UserNameLoader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint warnings are silenced for the whole class, so any call that needs a newer platform
 * must carry its own guard, as the Build.VERSION.SDK_INT checks in setupWebView, flushCookies and
 * ChildWindowChromeBase do.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Listens for the pushbadge broadcast between onResume, which registers it, and onDestroy,
     * which unregisters it. Both flags passed are true, so updateBadgeVisibility shows the badge
     * and the badge image and skips its notification-cancel branch.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.updateBadgeVisibility(true, true);
        }
    }

    /**
     * States of the notification-on promotion popup. They are stored by name under
     * ALIM_ON_ALERTPOPUP_STATE through saveAlertPopupState, read back through loadAlertPopupState,
     * and changed by onActivityResult code 6666, AlimResetHandler, showEventNotification and
     * onPageFinished.
     */
    public enum AlimMode {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;
        /**
         * Turns a stored name back into a constant. valueOf throws for an unknown name and also
         * for null, and both cases print the trace and yield DEFAULT, so a damaged preference
         * restarts the popup flow instead of crashing the caller.
         */
        public static AlimMode parse(String name) {
            AlimMode result;
            try {
                result = AlimMode.valueOf(name);
            } catch(Exception e) {
                e.printStackTrace();
                result = DEFAULT;
            }
            return result;
        }
    }

    /**
     * 웹사이트 페이지의 상태
     */
    public enum PageState {
        /**
         * Steps of the image upload flow: barotalkUpload sets INIT, openGalleryPicker moves INIT
         * to GALLY, the gallery result in onActivityResult moves GALLY to SETTING, and
         * FileUploadHandler returns COMPLETE to NONE after handing a plain-text reply to the page.
         */
        NONE,
        INIT,
        GALLY,
        SETTING,
        FILE_UPLOAD,
        COMPLETE
    }

    /** 메인 웹뷰 */
    public static WebView mainWebView;
    /**
     * Set to this activity at the start of onCreate. It is static so that the static
     * saveAlertPopupState and loadAlertPopupState can build a PrefsHelper, which means those
     * helpers depend on onCreate having run.
     */
    static Context appContext;
    public static long mLastPressTime = 0L;
    public static long mLastPausePress = 0L;
    private LinearLayout layoutTerms;
    LinearLayout layoutLogin;
    private LinearLayout layout_linearlayout_barcode;
    private LinearLayout layoutMember;
    FrameLayout frameContainer;
    LinearLayout couponLayout;
    TextView userNameText;
    TextView userIdText;
    TextView pointText;
    LinearLayout layoutNonMember;
    LinearLayout joinLayout;
    LinearLayout layoutCart;
    LinearLayout reserveLayout;
    LinearLayout emoneyLayout;
    TextView emoneyText;
    TextView cartCountText;
    TextView textMyCoupon;
    TextView barcodeText;
    LinearLayout barcodeLayout;
    TextView badgeText;
    private LinearLayout layoutProgressBar;
    private ImageView badgeImage;
    String mUrl;
    /**
     * Mirror of PREF_ALIM_VALUE as "Y" or "N". The btn_alim click decides between turning on and
     * turning off from it, so buildMenu, refreshScreen, showPushDialog and JsBridge reload it from
     * preferences before they redraw the toggle.
     */
    String alimValue;
    private LinearLayout layout_bottom_navi;
    LinearLayout prodalimlayout1;
    /**
     * Callback for the multi-file chooser. onActivityResult for code 10004 passes it the picked
     * Uri array, or null when nothing was chosen, and clears the field so it is answered once.
     */
    ValueCallback<Uri[]> fileChooserCallback;
    ProgressBar progressBar;
    LinearLayout ll_notiSetting1;
    private WebDialogController tableDialog;
    /**
     * Paired with isPopupShowing in onKeyDown: when both are true the back key drives childWebView
     * instead of popupWebView, and the flag is cleared when childWebView has no history left and
     * is closed.
     */
    boolean isLoggedIn;
    boolean isConnected;
    String powerFolderEnabled;
    private LinearLayout couponLayout2;
    ImageView closeImage;
    private TextView textSearch;
    private View.OnClickListener menuClickListener;
    private LinearLayout closeLayout;
    AppState appState;
    private LinearLayout searchLayout;
    private TextView textVersionStore;
    private TextView joinText;
    private String msecureKey;
    private String mKey;
    String currentUrl;
    ValueCallback<Uri> fileUploadCallback;
    private TextView openSourceText;
    private LinearLayout versionInfoLayout;
    /**
     * Link from the launch or a new intent. In onNewIntent a value starting with /m/ is loaded
     * under homeUrl, "Y" leads into the push-message branch, and any other non-empty value only
     * appends keywordParam to the page already shown; UiHandler message 1 also reloads a /m/ value
     * two seconds after the start page.
     */
    String directLink;
    /**
     * Raw query text from the intent, appended to a target URL with ? when that URL has no query
     * yet and with & otherwise.
     */
    private String keywordParam;
    /**
     * Value of the noticlick extra; when UiHandler message 1 sees it non-null and a log URL is
     * configured, the launch is also reported as a notification open.
     */
    private String lastPushValue;
    private LinearLayout alimLayout;
    private LinearLayout layoutHeader;
    LinearLayout ll_notiSetting3;
    EditText managerStartInput;
    EditText managerEndInput;
    //mainlayout
    LinearLayout contentLayout;
    private ImageView barcodebtn2;
    private LinearLayout eventLayout;
    LinearLayout alimspaceLayout;
    // views
    private TextView titleView;
    ChildWebView childWebView;
    /** 팝업웹뷰 */
    ChildWebView popupWebView;
    ImageView backgroundImage;
    float dragStartY;
    float dragStartX;
    private LinearLayout layout_linearlayout_newicon;
    // arraylist
    ArrayList<String> historyList;
    ArrayList<String> favoriteList;
    private RefreshReceiver refreshReceiver;
    /**
     * Builder for the setting-failure dialog. It is created only when null, so whichever failure
     * builds it first decides the message and button for every later show of it.
     */
    AlertDialog.Builder alertDialog;
    String requestUrl;
    // 토글버튼
    ImageView alimToggle;
    LinearLayout eventMissionWebviewLayout;
    private FrameLayout folderContainer;
    /**
     * Layout params of the floating folder button: a 68.5 dp square, shrunk for folder type S,
     * anchored to the bottom center of fl_activity_child_container.
     */
    private CoordinatorLayout.LayoutParams behavior;
    /**
     * Pixel width of one folder cell, widthPixels / 5, written only when setFolderOpen runs in
     * portrait; landscape opens divide the current width by it to count columns.
     */
    private int cellWidth;
    /**
     * Height of a bottom tab icon in pixels, 40 dp converted with the display density; at density
     * 3.0 this is 120.
     */
    private int contentHeight;
    /**
     * WebView whose load met a missing network; the code 400 result loads pendingUrl into it, or
     * reloads it when no URL was pending.
     */
    private WebView backupWebView;
    DrawerLayout drawerLayout;
    private ImageView ibAutoLogin;
    ImageView fabImage;
    // 바코드 이미지
    private Bitmap barcodeBitmap;
    private LinearLayout menuLayout;
    LinearLayout loadingLayout;
    String m_eventCode = null;
    boolean m_fFirstAlim = false;
    /**
     * Two seconds, set in the constructor; the back-key checks in onKeyDown and
     * handleBackNavigation use the same interval written as the literal 2000L.
     */
    private final long FINISH_INTERVAL_TIME;
    /**
     * Time of the last back press that opened the exit window. It starts at 0, so the first press
     * is far more than two seconds later and only shows the hint.
     */
    private long backPressedTime;
    /**
     * Created in the constructor, which the framework calls on the main thread, so work posted to
     * it runs on the UI thread; the logout bridge methods use it to leave the WebView's JavaScript
     * thread.
     */
    private final Handler handler;
    // 하단 메뉴 항목
    private ArrayList<String> mm_menuList;
    /**
     * Deferred URL taken from the launch intent's deferred-URL extra; UiHandler message 1 loads it
     * two seconds after the start page unless pendingLoad is set.
     */
    String m_fbDeferredUrl;
    boolean m_fbEnable;
    /** 팝업웹뷰가 보여지고 있는지 상태값 */
    boolean isPopupShowing;
    String pendingScript;
    private final int ANIM_DURATION;
    boolean isDrawerOpen;
    /**
     * Current PageState of the upload flow; openGalleryPicker, onActivityResult and
     * FileUploadHandler advance or reset it, and onActivityResult drops a leftover GALLY back to
     * NONE.
     */
    private PageState uploadStep;
    /**
     * URL passed to the latest onPageStarted; isExternalPage falls back to it while the WebView
     * reports no URL yet.
     */
    private String startedPageUrl;
    private String loginCookie;
    private String keepLoginCookie;
    /** 연결 실패시 재접속 하고자 하는 URL 저장. */
    String pendingUrl;
    private String barotalkAuthCode;
    private String lastLoadedUrl;
    /**
     * True until the first page on siteHost starts; onPageStarted then runs
     * checkPowerappLoginState once and clears it, so later pages do not repeat that check.
     */
    private boolean isAutoLogin;
    private String pushReceivedUrl;
    boolean isDialogShown;
    boolean fromPush;
    /**
     * Counts finished pages. onPageFinished checks the notification-on popup only when this equals
     * 3, that is on the fourth finished page, and the early returns inside that check skip the
     * increment, so the check repeats on later pages until it falls through.
     */
    private int bannerFlag;
    /**
     * True while the folder grid is open; onClick ignores clicks then, onKeyDown closes the folder
     * on back, and onConfigurationChanged rebuilds the grid.
     */
    private boolean isFolderOpen;
    private int splashState;
    boolean isScrolling;
    int screenWidth;
    private boolean bModelPermission;
    /**
     * Raised by showNetworkError while NetworkErrorActivity is up; onReceivedError, onPageStarted
     * and shouldOverrideUrlLoading then do nothing of their own, and the code 400 result clears it
     * once the network returns.
     */
    boolean ignoreLoad;
    private boolean bPermission;
    private boolean isSplashShown;
    private Animation slideAnimation;
    String eventID;
    int currentTab;
    boolean isHistoryOpen;
    boolean isFavoriteOpen;
    boolean isMenuOpen;
    // 알림 온 설정
    private CompoundButton.OnCheckedChangeListener notiCheckedChangeListener;
    boolean isTouching;
    boolean isPaused;
    /**
     * Receivers of the start and end TimePickerDialog results opened from onTouch for the two
     * manner-time fields.
     */
    private TimePickerDialog.OnTimeSetListener startTimeSetListener;
    private TimePickerDialog.OnTimeSetListener endTimeSetListener;
    /**
     * Receives the result of checkPowerappLoginState for the invite, delivery, QnA, review and
     * search cases.
     */
    // file upload
    ValueCallback<String> scriptResultLogger;
    boolean isLoading;
    boolean dialogShown;
    // Set when the soft keyboard covers part of the screen; the folder button stays hidden then.
    boolean isRefreshing;
    // Set while the drawer's login check runs; cleared when the drawer opens or closes.
    boolean drawerBusy;
    // Set once the intro image has been taken off the screen.
    boolean splashHidden;
    // Page title read for a new bookmark.
    String pageTitle;
    // Next product shown in the recent-products dialog.
    int thumbnailIndex;
    // When the intro image was put up, and when the launch animation started.
    public static long introStartTime;
    static long currentTime;
    LinearLayout bannerLayout;
    LinearLayout closeLayout2;
    /**
     * Daily popup made by showDailyPopup, built with a LoadUrlResultCallback for this activity.
     */
    com.quavalio.powerapp.ccutti.util.CallbackHolder dailyDialog;
    private ImageView barcodeImage;
    /**
     * Set at the end of initLayout; updateAlimButtons and refreshScreen do nothing while it is
     * false because the views they touch come from the inflated drawer and from buildMenu.
     */
    boolean layoutInitialized;
    private boolean isFullscreen;
    /** 파일 업로드 관련 파라미터 값을 담은 객체. */
    private FileUploader uploadParams;
    private LinearLayout managerLineLayout;
    private LinearLayout managerChkLayout;
    LinearLayout alimExtraLayout;
    private ImageView managerToggle;
    private LinearLayout barcodeLineLayout;
    LinearLayout footerMenu3;
    LinearLayout contentLayout3;
    String pagePurpose;
    boolean pendingLoad;
    private String barotalkHost;
    private String barotalkFileObjName;
    private String barotalkMode;
    private String barotalkUserNo;
    private String barotalkItemNo;
    LinearLayout bottomLayout;
    LinearLayout loginLayout;
    private LinearLayout deliveryLayout;
    LinearLayout footerLayout;
    LinearLayout alimDetailLayout;
    LinearLayout alimMannerLayout;
    private LinearLayout progressLayout;
    LinearLayout contentLayout2;
    private LinearLayout alimLocationLayout;
    private LinearLayout barcodeButtonLayout;
    FrameLayout contentFrame;
    LinearLayout firstTabLayout;
    LinearLayout fourthTabLayout;
    ImageView iconAlim;
    private ImageView iconAlim2;
    ImageView locationAlim2;
    private ImageView pushBadgeBtn;
    TextView firstTabText;
    TextView couponText;
    TextView statusText;
    /**
     * "Y" or "N", mirroring PREF_MANAGER_VALUE. It also decides whether the manner-time section
     * shows when notifications are turned on.
     */
    // 알림 토글 관련
    String managerValue;
    LinearLayout dimLayout;
    private LinearLayout containerLayout;
    private LinearLayout btnVersionInfo;
    private TextView versionText;
    ResultCallbacks permissionDialog;
    private AgreeDialog pushOffDialog;
    private View.OnClickListener dialogClickListener;
    private LinearLayout badgeLayout;
    public static long lastPressTime = 0L;
    private String deferredUrl;
    private LinearLayout menuContainer;
    private int categoryType;
    private int agreeType;
    boolean isNotificationEnabled;
    boolean setting;
    private LinearLayout alimDetailLayoutPlaceholderUnused;
    private String extraParam;
    private String extraValue;
    private int selectedIndex;
    TextView infoText;
    String lastUrl; // 장바구니주문번호백업

    public MainActivity() {
        FINISH_INTERVAL_TIME = 2000L;
        backPressedTime = 0L;
        handler = new Handler();
        mm_menuList = new ArrayList<>();
        m_fbDeferredUrl = null;
        m_fbEnable = false;
        isPopupShowing = false;
        pendingScript = "";
        ANIM_DURATION = 500;
        isDrawerOpen = false;
        uploadStep = PageState.NONE;
        startedPageUrl = null;
        loginCookie = null;
        keepLoginCookie = null;
        pendingUrl = null;
        barotalkAuthCode = null;
        lastLoadedUrl = null;
        isAutoLogin = true;
        pushReceivedUrl = null;
        isDialogShown = false;
        fromPush = false;
        bannerFlag = 0;
        isFolderOpen = false;
        splashState = 0;
        isScrolling = false;
        screenWidth = 0;
        bModelPermission = false;
        ignoreLoad = false;
        bPermission = false;
        isSplashShown = false;
        slideAnimation = null;
        eventID = null;
        currentTab = 0;
        isHistoryOpen = false;
        isFavoriteOpen = false;
        isMenuOpen = false;
        notiCheckedChangeListener = new NotificationSettingListener(this);
        isTouching = false;
        isPaused = false;
        startTimeSetListener = new FirstTimeSetListener(this);
        endTimeSetListener = new SecondTimeSetListener(this);
        scriptResultLogger = new LogValueCallback(this);
        isLoading = false;
    }

    public PageState getUploadStep() {
        return uploadStep;
    }

    public void setUploadStep(PageState uploadStep) {
        this.uploadStep = uploadStep;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (tableDialog != null) {
            tableDialog.adjustDialogWidth();
        }
        if (isFolderOpen) {
            setFolderOpen(true);
        }
    }

    public static void saveAlertPopupState(AlimMode mode) {
        new PrefsHelper(appContext).putString("ALIM_ON_ALERTPOPUP_STATE", mode.toString());
    }

    public static AlimMode loadAlertPopupState() {
        return AlimMode.parse(new PrefsHelper(appContext)
                .getString("ALIM_ON_ALERTPOPUP_STATE", AlimMode.DEFAULT.toString()));
    }

    public void resetAlertPopupState() {
        saveAlertPopupState(AlimMode.DEFAULT);
        PrefsHelper prefs = new PrefsHelper(this);
        prefs.putString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", null);
        prefs.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = this;
        
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	screenWidth = metrics.widthPixels;

        PrefsHelper prefs = new PrefsHelper(this);
        refreshReceiver = new RefreshReceiver();
        
        isPopupShowing = false;

        AppUtil.log(AppUtil.LogLevel.ERROR, "++onCreate++");
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);
        
        String autologin = prefs.getString("PREF_AUTOLOGIN_VALUE", "");
        appState = AppState.getInstance();
        NavigationListener navigationHandler = new NavigationListener();
        appState.setNavigationListener(navigationHandler);
        if(autologin.equals("Y")) {
        	AppState.getInstance().setLoading(true);
        } else {
        	AppState.getInstance().setLoading(false);
        }
        
        FrameLayout fl_activity_main_container = (FrameLayout)findViewById(R.id.fl_activity_main_container);
        //Background container
        backgroundImage = new ImageView(this);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams buttonparam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(buttonparam);
        fl_activity_main_container.addView(backgroundImage);
        
        Intent intent = getIntent();
        msecureKey = intent.getStringExtra("msecurekey");
        mKey = intent.getStringExtra("mkey");
        directLink = intent.getStringExtra("direct_link");
        keywordParam = intent.getStringExtra("keywordParam");
        lastPushValue = intent.getStringExtra("noticlick");
        m_fbDeferredUrl = intent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");
        AppUtil.log(AppUtil.LogLevel.INFO, "mNotiTime :" + lastPushValue);
        
        AppUtil.initImageLoader(getApplicationContext());
        AppUtil.log(AppUtil.LogLevel.ERROR, "ImageLoader" , AppConfig.homeUrl+"shopimages/"+AppConfig.appName+"/powerapp_intro_android.png");
        
        DisplayMetrics metrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics1);
        
        UiHandler uiHandler = new UiHandler();
        boolean isSuccess;
        try {
            isSuccess = new SettingLoadTask(this, backgroundImage, uiHandler, AppConfig.minAppVersion).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (ExecutionException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        AppUtil.log(AppUtil.LogLevel.ERROR, "isSuccess : " + isSuccess);
        if(isSuccess == false) {
        	if(alertDialog == null) {
                String settingfailMsg = (SettingLoadTask.getResultCode().equals("9999"))? getResources().getString(R.string.setting_auth_fail) : getResources().getString(R.string.setting_fail);

        		alertDialog = new AlertDialog.Builder(this);
        		alertDialog.setMessage(settingfailMsg)
	    		.setPositiveButton(android.R.string.ok, new ResetAppClickListener(this))
	    		.setCancelable(false).create();
        	}

        	// The failure dialog is not shown here; DialogShowRunnable does that. It runs on the
        	// UI thread, and the dialog cannot be cancelled, so OK is the only way out.
        	runOnUiThread(new DialogShowRunnable(this));
        }
        
        // A rooted result opens a dialog that cannot be cancelled; its OK button is handled by
        // ChromeOpenClickListener.
        boolean rooted = isRooted();
        AppUtil.log(AppUtil.LogLevel.ERROR, "isRooted :" + rooted);
        if(rooted) {
            new AlertDialog.Builder(this)
                    .setMessage("\ub8e8\ud305\ub41c \ub2e8\ub9d0\uae30\uc774\ubbc0\ub85c \n\uc571\uc774 \uc885\ub8cc \ub429\ub2c8\ub2e4.")
                    .setPositiveButton(android.R.string.ok, new ChromeOpenClickListener(this))
                    .setCancelable(false).create().show();
        }

        AppUtil.log(AppUtil.LogLevel.ERROR, "--onCreate--");
    }
	
    private boolean isRooted() {

    	boolean isRooted = false;

    	try {
			Runtime.getRuntime().exec("su");
			isRooted = true;// if at least one process executed, consider rooted.
		} catch (Exception e) {
		}

    	// get from build info
    	if (!isRooted) {
    		String buildTags = android.os.Build.TAGS;
    		if (buildTags != null && buildTags.contains("test-keys")) {
    			isRooted = true;
    		}
    	}

    	// 아래 부분은 Super user binary가 존재하는 지 여부 체크 부분이다.
    	// check the existence of su binary at various paths, also under the external storage directory
    	if (!isRooted) {
    		java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
    		paths.add("/sbin/su");
    		paths.add("/system/bin/su");
    		paths.add("/system/xbin/su");
    		paths.add("/data/local/xbin/su");
    		paths.add("/data/local/bin/su");
    		paths.add("/data/data/com.noshufou.android.su");// old Superuser app
    		paths.add("/system/sd/xbin/su");
    		paths.add("/system/bin/failsafe/su");
    		paths.add("/data/local/su");
    		paths.add("/system/app/SuperUser.apk");
			paths.add("/data/app/com.android.rooting.apk");

			String sdCardDir = "" + Environment.getExternalStorageDirectory();
    		for(int i = 0; i < paths.size() ; i++)
    		{
    			if( new File(paths.get(i)).exists() )
    			{
    				isRooted = true;
    				break;
    			}
    			if( new File(sdCardDir + paths.get(i)).exists() )
    			{
    				isRooted = true;
    				break;
    			}
    		}
    	}

    	return isRooted;
    }
    

	/**
	 * 레이아웃 초기화 작업
	 * 
	 */
	private synchronized void initLayout() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideTypeKey).equals("HALF") 
				&& !com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("DEFAULT")) {
			View.inflate(this, R.layout.drawer_type1, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		} else if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideTypeKey).equals("HALF")) {
			View.inflate(this, R.layout.drawer_default, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		} else {
			View.inflate(this, R.layout.drawer_type2, (ViewGroup) findViewById(R.id.fl_activity_base_container));
		}


		
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);


		View leftMenu = null;
		if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("WHITE")) { // 배경 흰색
			leftMenu = View.inflate(this, R.layout.menu_type1, (ViewGroup) findViewById(R.id.menu_right));	
		} else if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("GRAY")) {
			leftMenu = View.inflate(this, R.layout.menu_type2, (ViewGroup) findViewById(R.id.menu_right));	
		} else if (com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("BLACK")) {
			leftMenu = View.inflate(this, R.layout.menu_type3, (ViewGroup) findViewById(R.id.menu_right));	
		} else {
			leftMenu = View.inflate(this, R.layout.menu_default, (ViewGroup) findViewById(R.id.menu_right));	
		}
		View.inflate(this, R.layout.main_base, (ViewGroup) findViewById(R.id.base_frame));

	
		// 설정 리스트 제목 섹션 색상 및 정렬 적용
		if (!com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideColorKey).equals("DEFAULT")) {
			String slideTInfo = com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.slideTInfoKey);
			if (slideTInfo != null) {
				try {
					JSONObject slideTInfoObj = new JSONObject(slideTInfo);
					if (slideTInfoObj != null) {
						String sectionColor = slideTInfoObj.getString("color");
						String sectionAlign = slideTInfoObj.getString("align");

						if (sectionColor != null && sectionAlign != null) {
							float scale = getResources().getDisplayMetrics().density;
							int padPixel = (int) (16 * scale + 0.5f);

							RelativeLayout slideMenu_setting_titleLayout = (RelativeLayout) leftMenu.findViewById(R.id.slideMenu_setting_titleLayout);
							LinearLayout slideMenu_setting_titleTextLayout = (LinearLayout) leftMenu.findViewById(R.id.slideMenu_setting_titleTextLayout);
							ImageView slideMenu_setting_img = (ImageView) leftMenu.findViewById(R.id.slideMenu_setting_title_img);
							TextView slideMenu_setting_txt = (TextView) leftMenu.findViewById(R.id.slideMenu_setting_title_txt);
							View slideMenu_setting_subline = (View) leftMenu.findViewById(R.id.slideMenu_setting_sublineLayout);
							
							LinearLayout slideMenu_easy_titleLayout = (LinearLayout) leftMenu.findViewById(R.id.slideMenu_easy_titleLayout);
							ImageView slideMenu_easy_img = (ImageView) leftMenu.findViewById(R.id.slideMenu_easy_title_img);
							TextView slideMenu_easy_txt = (TextView) leftMenu.findViewById(R.id.slideMenu_easy_title_txt);
							View slideMenu_easy_subline = (View) leftMenu.findViewById(R.id.slideMenu_easy_sublineLayout);

							LinearLayout slideMenu_version_titleLayout = (LinearLayout) leftMenu.findViewById(R.id.slideMenu_version_titleLayout);
							ImageView slideMenu_version_img = (ImageView) leftMenu.findViewById(R.id.slideMenu_version_title_img);
							TextView slideMenu_version_txt = (TextView) leftMenu.findViewById(R.id.slideMenu_version_title_txt);
							View slideMenu_version_subline = (View) leftMenu.findViewById(R.id.slideMenu_version_sublineLayout);
							
							if (closeLayout2 == null) {
								closeLayout2 = (LinearLayout) findViewById(R.id.ly_close2);
							}

							if (sectionColor.equals("BLACK")) {
								slideMenu_setting_titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
								slideMenu_setting_img.setImageResource(R.drawable.ic_setting_wh);
								slideMenu_setting_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_setting_subline.setBackgroundColor(Color.parseColor("#444444"));
								closeLayout2.setBackgroundResource(R.drawable.ic_close_wh);
								
								slideMenu_easy_titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
								slideMenu_easy_img.setImageResource(R.drawable.ic_refresh_wh);
								slideMenu_easy_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_easy_subline.setBackgroundColor(Color.parseColor("#444444"));
								
								slideMenu_version_titleLayout.setBackgroundColor(Color.parseColor("#dd000000"));
								slideMenu_version_img.setImageResource(R.drawable.ic_version_wh);
								slideMenu_version_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_version_subline.setBackgroundColor(Color.parseColor("#444444"));
							} else if (sectionColor.equals("WHITE")) {
								slideMenu_setting_titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
								slideMenu_setting_img.setImageResource(R.drawable.ic_setting_bl);
								slideMenu_setting_txt.setTextColor(Color.parseColor("#555555"));
								slideMenu_setting_subline.setBackgroundColor(Color.parseColor("#D1D1D1"));
								closeLayout2.setBackgroundResource(R.drawable.ic_close_bl);
								
								slideMenu_easy_titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
								slideMenu_easy_img.setImageResource(R.drawable.ic_refresh_bl);
								slideMenu_easy_txt.setTextColor(Color.parseColor("#555555"));
								slideMenu_easy_subline.setBackgroundColor(Color.parseColor("#D1D1D1"));
								
								slideMenu_version_titleLayout.setBackgroundColor(Color.parseColor("#eeffffff"));
								slideMenu_version_img.setImageResource(R.drawable.ic_version_grey);
								slideMenu_version_txt.setTextColor(Color.parseColor("#555555"));
								slideMenu_version_subline.setBackgroundColor(Color.parseColor("#D1D1D1"));
							} else if (sectionColor.equals("GRAY")) {
								slideMenu_setting_titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
								slideMenu_setting_img.setImageResource(R.drawable.ic_setting_wh);
								slideMenu_setting_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_setting_subline.setBackgroundColor(Color.parseColor("#999999"));
								closeLayout2.setBackgroundResource(R.drawable.ic_close_wh);
								
								slideMenu_easy_titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
								slideMenu_easy_img.setImageResource(R.drawable.ic_refresh_wh);
								slideMenu_easy_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_easy_subline.setBackgroundColor(Color.parseColor("#999999"));
								
								slideMenu_version_titleLayout.setBackgroundColor(Color.parseColor("#EE737373"));
								slideMenu_version_img.setImageResource(R.drawable.ic_version_wh);
								slideMenu_version_txt.setTextColor(Color.parseColor("#ffffff"));
								slideMenu_version_subline.setBackgroundColor(Color.parseColor("#999999"));
							}					

							if (sectionAlign.equals("CENTER")) {
								slideMenu_setting_titleTextLayout.setGravity(Gravity.CENTER);
								slideMenu_easy_titleLayout.setGravity(Gravity.CENTER);
								slideMenu_version_titleLayout.setGravity(Gravity.CENTER);
							} else if (sectionAlign.equals("LEFT")) {
								slideMenu_setting_titleTextLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
								slideMenu_setting_titleTextLayout.setPadding(padPixel, 0, 0, 0);
								slideMenu_easy_titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
								slideMenu_easy_titleLayout.setPadding(padPixel, 0, 0, 0);
								slideMenu_version_titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER);
								slideMenu_version_titleLayout.setPadding(padPixel, 0, 0, 0);
							}					
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		mainWebView = (WebView) findViewById(R.id.web_view);
		setupWebView();
		applyUserAgent();

		bannerLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		drawerLayout = (DrawerLayout)findViewById(R.id.dl_activity_main_drawer); //슬라이드메뉴

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		layoutInitialized = true;

		mainWebView.setOnTouchListener(new ScrollAnimationTouchListener(this) );

		ViewTreeObserver treeObserver = mainWebView.getViewTreeObserver();
		treeObserver.addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
	}

	private void setupWebView() {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"++setWebViewSetting++");

		mainWebView.getSettings().setUseWideViewPort(true);
		mainWebView.getSettings().setLoadWithOverviewMode(true);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setAppCacheEnabled(true);
		mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mainWebView.getSettings().setAllowFileAccess(true);
		mainWebView.getSettings().setDatabaseEnabled(true);
		mainWebView.getSettings().setDomStorageEnabled(true);


		mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mainWebView.getSettings().setBuiltInZoomControls(true);
		mainWebView.getSettings().setSupportMultipleWindows(true);
		mainWebView.getSettings().setAllowFileAccess(true);
		mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);


		mainWebView.setDownloadListener(new FileDownloadListener(this));

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mainWebView.getSettings().setTextZoom(100);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(mainWebView, true);
			mainWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}



		// hide zoom Buttons
		ZoomButtonsController zoom_controll;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DisableZoomControlsRunnable(this).run();
		} else {
			try {
				zoom_controll = (ZoomButtonsController) mainWebView.getClass()
						.getMethod("getZoomButtonsController")
						.invoke(mainWebView, null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				zoom_controll = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				zoom_controll = null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				zoom_controll = null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				zoom_controll = null;
			}
			zoom_controll.getContainer().setVisibility(View.GONE);
		}

		mainWebView.addJavascriptInterface(new AndroidBridge(), "android");

		mainWebView.setOnLongClickListener(new ImageLongClickListener(this));

		mainWebView.setWebViewClient(new DialogCallbacks());
		mainWebView.setWebChromeClient(new ActivityHolder(this, this));
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"--setWebViewSetting--");
	}

	/** progress bar **/
	void addProgressBar(FrameLayout topLayout) {
		int progressbarHeight = 5;
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"progressBarHeight : "+ progressbarHeight);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressbarHeight);
		layoutParams.gravity = Gravity.TOP;
		Resources res = getResources();
		Drawable progressDrawable = res.getDrawable(R.drawable.custom_progressbar);
		progressBar.setProgressDrawable(progressDrawable);
		
		progressBar.setLayoutParams(layoutParams);
		progressBar.setMax(100);
		
		topLayout.addView(progressBar);
	}

	/**
	 * 일일 팝업
	 */
	final void showDailyPopup() {
		com.quavalio.powerapp.ccutti.util.PrefsHelper prefsHelper = new com.quavalio.powerapp.ccutti.util.PrefsHelper(this);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String nowMonth;
		String nowDay;

		if(month+1 < 10) {
			nowMonth = "0"+ String.valueOf(month+1);
		} else {
			nowMonth = String.valueOf(month+1);
		}

		if(day < 10) {
			nowDay = "0"+ String.valueOf(day);
		} else {
			nowDay = String.valueOf(day);
		}

		String nowDate = String.valueOf(year)+nowMonth+nowDay;

		String popupValue;
		try {
			popupValue = com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.popupKey);
		} catch(NullPointerException e) {
			return;
		}
		String saveDate = prefsHelper.getString("PREF_CHECKONEDAY_VALUE", "");

		if(popupValue.equals("YES")) {		// 사용여부 체크
			if(saveDate.isEmpty() || !nowDate.equals(saveDate)) {	// 저장된 날짜 체크
				dailyDialog = new com.quavalio.powerapp.ccutti.util.CallbackHolder(this, new LoadUrlResultCallback(this));
				dailyDialog.show();
			}
		}

	}

	/**
	 * 푸시동의창
	 */
	final void showPushDialog() {
		com.quavalio.powerapp.ccutti.util.PrefsHelper prefsHelper = new com.quavalio.powerapp.ccutti.util.PrefsHelper(this);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootLayout = inflater.inflate(R.layout.push_dialog, (ViewGroup)findViewById(R.id.rootLayout));

		boolean pushAgreed = prefsHelper.getBoolean("PREF_AGREE_DIALOG", false);

		if(!pushAgreed) {
			JsBridge pushAgreeHandler = new JsBridge();

			com.quavalio.powerapp.ccutti.util.PushAgreeDialog pushAgreeDialog = new com.quavalio.powerapp.ccutti.util.PushAgreeDialog(this, rootLayout, pushAgreeHandler);
			pushAgreeDialog.show();
		} else {
			if(com.quavalio.powerapp.ccutti.util.AppState.getInstance().isLoading())  {
				com.quavalio.powerapp.ccutti.util.AlimSetTask alimSetTask = new com.quavalio.powerapp.ccutti.util.AlimSetTask(this, false);
				try {
					alimSetTask.execute(prefsHelper.getString("PREF_ALIM_VALUE", "N")).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}

			com.quavalio.powerapp.ccutti.util.UpdateTokenTask updateTokenTask = new com.quavalio.powerapp.ccutti.util.UpdateTokenTask(this, prefsHelper.getString("PREF_ALIM_VALUE", "N"));
			updateTokenTask.execute();

			alimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
			if(alimValue.equals("Y")) {		// 사용여부 체크
				if(com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.useKeywordKey).equals("true")) {
					alimLayout.setVisibility(View.VISIBLE);
				} else {
					alimLayout.setVisibility(View.GONE);
				}
			} else {
				alimLayout.setVisibility(View.GONE);
			}
		}
	}

	private void applyAgreement(boolean result) {
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"++onSaveInstanceState++");

		super.onSaveInstanceState(outState);

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"--onSaveInstanceState--");
	}

	private void applyUserAgent() {
		String previousAgent = mainWebView.getSettings().getUserAgentString();
		String fbCode = "FBPixel_" + com.quavalio.powerapp.ccutti.util.AppConfig.updateNote;

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent before: " + mainWebView.getSettings().getUserAgentString());

		final String USERAGENT_PREFIX = ";powerapp_build_20160615; acmeapp";

		if (previousAgent.endsWith(USERAGENT_PREFIX)) {
			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent : " + mainWebView.getSettings().getUserAgentString());
			return;
		}
		String appTag = buildAppTag();
		mainWebView.getSettings().setUserAgentString(previousAgent + ";" + fbCode + ";" + appTag + USERAGENT_PREFIX);

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent after: " + mainWebView.getSettings().getUserAgentString());
	}

	void applyUserAgent(com.quavalio.powerapp.ccutti.util.ChildWebView childWebView) {
		String previousAgent = childWebView.getSettings().getUserAgentString();
		String fbCode = "FBPixel_" + com.quavalio.powerapp.ccutti.util.AppConfig.updateNote;

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent before: " + childWebView.getSettings().getUserAgentString());

		final String USERAGENT_PREFIX = ";powerapp_build_20160615; acmeapp";

		if(previousAgent.endsWith(USERAGENT_PREFIX)) {
			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent : " + childWebView.getSettings().getUserAgentString());
			return;
		}
		String appTag = buildAppTag();

		childWebView.getSettings().setUserAgentString(previousAgent + ";" + fbCode + ";" + appTag + USERAGENT_PREFIX);
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR,"User-Agent after: " + childWebView.getSettings().getUserAgentString());
	}

	private String buildAppTag() {
		String appTag = "";
		try {
			appTag = com.quavalio.powerapp.ccutti.util.AesCrypto.encrypt(com.quavalio.powerapp.ccutti.util.AppUtil.getDeviceId2(this), "ENCRYPTION_KEY_PLACEHOLDER");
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
		if (!appTag.isEmpty()) {
			appTag = "PowerApp_" + appTag;
		}
		return appTag.replace("\n", "");
	}

	final void flushCookies() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.flush();
		} else {
			CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
			cookieSyncManager.sync();
		}
	}

	private void goBackOrToast() {
		if (MainActivity.mainWebView.canGoBack()) {
			MainActivity.mainWebView.goBack();
		} else {
			Toast.makeText(this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "main onNewIntent()");
		super.onNewIntent(intent);

		isPaused = true;

		if (intent != null) {
			final String tmp = intent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");
			if (tmp != null) {
				if (!pendingLoad) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mainWebView.loadUrl(tmp);
						}
					}, 2000);
				}
			}
		}

		if (intent != null && intent.getBooleanExtra("status", false)) {

			directLink = intent.getStringExtra("direct_link");
			keywordParam = intent.getStringExtra("keywordParam");
			
			if (directLink != null && !directLink.isEmpty() && !directLink.equals("Y")) {
				if(directLink!=null && directLink.startsWith("/m/")) {
					String url = AppConfig.homeUrl + directLink; 
					if(keywordParam != null && !keywordParam.isEmpty()) {
						url = url + (url.contains("?") ? "&" : "?") + keywordParam;
					}
					
					mainWebView.loadUrl(url);
					
				}else {
					String url = mainWebView.getUrl();
					if(keywordParam != null && !keywordParam.isEmpty()) {
						url = url + (url.contains("?") ? "&" : "?") + keywordParam;
						mainWebView.loadUrl(url);
					}
				}

			} else if (directLink != null && !directLink.isEmpty()) {
				boolean isFreeShop = com.quavalio.powerapp.ccutti.util.AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.freeShopKey).equals("true");
				if (AppConfig.appName.equals("examplea")) {
					startActivityForResult(new Intent(MainActivity.this, com.quavalio.powerapp.ccutti.PushHistoryActivity.class), 1000);
				} else if (!isFreeShop && (AppConfig.appName.equals("exampleb") || AppConfig.appName.equals("examplec") || AppConfig.appName.equals("exampled"))) {
					startActivityForResult(new Intent(MainActivity.this, com.quavalio.powerapp.ccutti.PushHistoryActivity.class), 1000);
				} else {

					if (intent.getStringExtra("noticlick") != null) {
						if (directLink.equals("Y")) {
							String rkey = null;
							try {
								rkey = com.quavalio.powerapp.ccutti.util.AppUtil.getOneTimeRkey(this);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							TrackingManager.getInstance().trackNotificationOpen(MainActivity.this, rkey);
						}
					}

					final AppState state = AppState.getInstance();
					final PageItem lastPushMsg = com.quavalio.powerapp.ccutti.util.AppUtil.getLatestPushMessage(this);

					if (lastPushMsg != null) {
						FetchTask task = new FetchTask(MainActivity.this, lastPushMsg.deliveryKey) {
							@Override
							protected void onPostExecute(Boolean result) {
								boolean isBenefitPush = Boolean.TRUE.equals(result);

								if (isBenefitPush) {
									// 회원 혜택일경우 무조건 개인화나 로그인이 되어 있어야 한다.
									if (state.isLoading()) {
										if (lastPushMsg.linkUrl != null && lastPushMsg.linkUrl.length() > 0) {
											PushRegisterTask rTask = new PushRegisterTask(MainActivity.this, lastPushMsg.id);
											rTask.setUrl(lastPushMsg.linkUrl);
											rTask.setWebView(MainActivity.mainWebView);
											rTask.execute(lastPushMsg.deliveryKey);
										} else {
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													mainWebView.loadUrl(AppConfig.homeUrl + "m/notice.html?f=pushlist.html");
												}
											}, 1000);
										}
									} else {

										if (lastPushMsg.linkUrl != null && lastPushMsg.linkUrl.length() > 0) {
											if (!lastPushMsg.linkUrl.startsWith("http")) {
												lastPushMsg.linkUrl = AppConfig.homeUrl + "m/" + lastPushMsg.linkUrl;
											}

											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													mainWebView.loadUrl(lastPushMsg.linkUrl);
												}
											}, 2000);
										} else {
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													mainWebView.loadUrl(AppConfig.homeUrl + "m/my_privacy.html?f=loginpage.html");
												}
											}, 1000);
										}
									}
								} else {
									if (lastPushMsg.linkUrl != null && lastPushMsg.linkUrl.length() > 0) {
										if (!lastPushMsg.linkUrl.startsWith("http")) {
											lastPushMsg.linkUrl = AppConfig.homeUrl + "m/" + lastPushMsg.linkUrl;
										}
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												mainWebView.loadUrl(lastPushMsg.linkUrl);
											}
										}, 2000);
									} else {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												int tCnt = state.getTabCount();
												if (tCnt > 0) {
													String url = AppUtil.getTabUrl(0, state);
													mainWebView.loadUrl(url);
												}
											}
										}, 1000);
									}
								}
							}
						};
						task.execute();
					}
				}
			} else {
				String url = mainWebView.getUrl();
				if(keywordParam != null && !keywordParam.isEmpty()) {
					url = url + (url.contains("?") ? "&" : "?") + keywordParam;
					mainWebView.loadUrl(url);
				}
			}
		}

		if (intent != null && intent.getScheme() != null && intent.getScheme().length() > 0 && intent.getScheme().equals(String.format("mk-%s", AppConfig.appName))) {

			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "Scheme  : " + intent.getScheme());
			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "Data  : " + intent.getDataString());

			Uri uri = intent.getData();
			final String returnUrl = uri.getQueryParameter("url");
			String approvalKeyStr = uri.getQueryParameter("approval_key");

			com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "url : " + returnUrl);

			if (returnUrl == null) {
				if (null != approvalKeyStr && approvalKeyStr.equals("Cancel3001")) {
					setIntent(null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mainWebView.loadUrl(AppConfig.homeUrl + "m/cart.html");
						}
					}, 1000);
				} else {
					String tmpData = intent.getDataString();
					com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "Data : " + tmpData);

					int index = tmpData.indexOf("http://");
					if (index == -1)
						index = 0;

					final String tmp = tmpData.substring(index, tmpData.length());

					setIntent(null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mainWebView.loadUrl(tmp);
						}
					}, 1000);
				}
			} else {
				setIntent(null);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						com.quavalio.powerapp.ccutti.util.AppUtil.handleRedirectUrl(MainActivity.this, returnUrl);
					}
				}, 1000);
			}
		}

	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavalio.powerapp.ccutti.pushbadge");
		registerReceiver(refreshReceiver, filter);

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onResume ++ ");
		JsBridge bridge = new JsBridge();
		AppState.getInstance().setJsBridge(bridge);

		super.onResume();

		if (mainWebView != null) {
			mainWebView.onResume();

			boolean tmp = AppState.getInstance().isMenuOpen();

			if (mainWebView != null && mainWebView.getUrl() != null) {
				if (tmp) {
					AppState.getInstance().setOneTimeKey(mainWebView.getUrl());
					mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html");
					AppState.getInstance().setMenuOpen(false);
				}
			}
		}

		if (popupWebView != null) {
			popupWebView.onResume();
		}

		if (childWebView != null) {
			childWebView.onResume();
		}

		if (isPaused) {
			isPaused = false;
			updateBadgeVisibility(false, false);
		}

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onResume -- ");
	}

	@Override
	protected void onPause() {
		try {
			flushCookies();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();

		if (mainWebView != null) {
			mainWebView.onPause();
		}

		if (popupWebView != null) {
			popupWebView.onPause();
		}

		if (childWebView != null) {
			childWebView.onPause();
		}

		String core = null;
		try {
			core = com.quavalio.powerapp.ccutti.util.AppUtil.getOneTimeRkey(this);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		AppConfig.isForeground = false;
		if (AppConfig.settingsMap != null) {
			if (AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.logUrlKey) != null) {
				TrackingManager.getInstance().trackPurchase(this, false, core, AppConfig.settingsMap.get(com.quavalio.powerapp.ccutti.util.AppConfig.logUrlKey));
			}
		}
	}

	@Override
	public void onDestroy() {
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onDestroy ++");

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "++onDestroy preference reset++");
		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "--onDestroy preference reset--");

		if(AppConfig.errorCode != "403"){
			try {
				flushCookies();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();

		com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "onDestroy --");

		unregisterReceiver(refreshReceiver);
	}

	void updateAlimButtons(String pushValue) {
		if (layoutInitialized) {
			if (AppState.getInstance().isLoading()) {
				LoadingDialog ld = LoadingDialog.create(this, "", "", true, false, null);
				MainActivityPriceState pState = new MainActivityPriceState(MainActivity.this, ld, pushValue);
				pState.start();
			}

			PrefsHelper prefs = new PrefsHelper(this);
			String alimPref = prefs.getString("PREF_ALIM_VALUE", "N");
			if (alimPref.equals("Y")) {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_on);
				}
			} else {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_off);
				}
			}

			String managerPref = prefs.getString("PREF_MANAGER_VALUE", "N");
			if (managerPref.equals("Y")) {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					managerToggle.setImageResource(R.drawable.toggle_on);
				} else {
					managerToggle.setImageResource(R.drawable.toggle_on);
				}
			} else {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					managerToggle.setImageResource(R.drawable.toggle_off);
				} else {
					managerToggle.setImageResource(R.drawable.toggle_off);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 10000) {
			if (intent != null) {
				String linkYn = intent.getStringExtra("linkYn");
				if (linkYn.equals("Y")) {
					String url = AppConfig.settingsMap.get(AppConfig.popupLinkKey);

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("PowerApp", "PowerApp");

					mainWebView.loadUrl(url, headers);
				}
			}
		} else if (requestCode == 10004) {
			Uri[] uris = null;
			if (resultCode == RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				if (dataString != null) {
					uris = new Uri[] { Uri.parse(dataString) };
				}
			}

			fileChooserCallback.onReceiveValue(uris);
			fileChooserCallback = null;
			return;
		} else if (requestCode == 10001) {
			if (null == fileUploadCallback) {
				return;
			}
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}

			fileUploadCallback.onReceiveValue(result);
			fileUploadCallback = null;
		} else if (requestCode == 10002) {
			int orientation = -1;

			Bitmap bm = null;
			if (intent != null) {
				Uri uri = intent.getData();
				try {
					AssetFileDescriptor assetFileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 4;
					bm = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, opts);

					String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
					Cursor cur = getApplicationContext().getContentResolver().query(uri, orientationColumn, null, null, null);

					if (cur.getCount() == 1) {
						cur.moveToFirst();
						orientation = cur.getInt(0);

						com.quavalio.powerapp.ccutti.util.AppUtil.log(com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel.ERROR, "orientation :" + orientation);
					}

					if (orientation != 0) {
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);

						cursor.moveToFirst();

						String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

						bm = com.quavalio.powerapp.ccutti.util.AppUtil.loadRotatedBitmap(filePath, orientation);
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream();

					bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					byte[] byte_arr = stream.toByteArray();

					Cursor cursor = getContentResolver().query(uri, null, null, null, null);

					cursor.moveToFirst();

					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

					FileUploadHandler handler = new FileUploadHandler();

					if (uploadStep == PageState.GALLY) {
						uploadParams = new FileUploader(this);
						uploadStep = PageState.SETTING;

						uploadParams.putParam("isBaroTalk", "true");
						uploadParams.putParam("host", barotalkHost);
						uploadParams.putParam("fileobj_name", barotalkFileObjName);
						uploadParams.putParam("mode", barotalkMode);
						uploadParams.putParam("auth_code", barotalkAuthCode);
						uploadParams.putParam("user_no", barotalkUserNo);
						uploadParams.putParam("no", barotalkItemNo);
					}

					uploadParams.upload(byte_arr, filePath, handler);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1000) {
			if (intent != null) {
				Bundle bun = intent.getExtras();
				if (bun != null) {
					if (bun.getBoolean("isNotiSettingY")) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Cursor cursor = AppUtil.getPushItemList(MainActivity.this, 0);
								int idx = AppUtil.getPushItemIndexAtList(MainActivity.this, cursor, 0);
								if (idx < cursor.getCount()) {
									AppUtil.setPushBadge(MainActivity.this);
								} else {
									AppUtil.setCancelBadge(MainActivity.this);
								}
							}
						}, 500);
					}
				}
			}
		} else if (requestCode == 400) {
			if (!com.quavalio.powerapp.ccutti.util.AppUtil.isNetworkConnected(this)) {
				startActivityForResult(new Intent(MainActivity.this, NetworkErrorActivity.class), 400);
			} else {
				if (pendingUrl != null) {
					backupWebView.loadUrl(pendingUrl);
				} else {
					backupWebView.reload();
				}

				ignoreLoad = false;
				pendingUrl = null;
			}
		} else if (requestCode == 30005) {
			if (intent != null) {
				Bundle bun = intent.getExtras();
				if (bun != null) {
					String end = bun.getString("end");
					if (end.endsWith("Y")) {
						finish();
					}
				}
			}
		} else if (requestCode == 6666) {
			if (resultCode == RESULT_OK) {
				PrefsHelper helper = new PrefsHelper(this);

				boolean isCloseAlim = intent.getBooleanExtra("isCloseAlimOnAlertPopup", false);
				boolean neverNonShowAlim = intent.getBooleanExtra("isNeverNonShowAlimOnAlertPopup", false);
				boolean showPushAgree = intent.getBooleanExtra("isShowPushAgreeDialog", false);

				if (isCloseAlim) {
					// "닫기"를 누른 경우
					int close_cnt = helper.getInt("ALIM_ON_CLOSE_COUNT", 0);
					close_cnt++;

					if (close_cnt == 3) {
						saveAlertPopupState(AlimMode.ALIM_ON_EVENT_END);
					} else {
						saveAlertPopupState(AlimMode.ALIM_ON_NEVER_SHOW);
						snoozeAlimPopup();
						helper.putInt("ALIM_ON_CLOSE_COUNT", close_cnt);
					}
					return;
				} else if (neverNonShowAlim) {
					// 알림 수신권 이벤트 참여완료
					saveAlertPopupState(AlimMode.ALIM_ON_EVENT_COMPLETE);
					return;
				} else {
					if (showPushAgree) {
						helper.putBoolean("PREF_AGREE_DIALOG", false);
						showPushDialog();
					} else {
						saveAlertPopupState(AlimMode.ALIM_ON_NEVER_SHOW);
						snoozeAlimPopup();
					}
				}
			}
		}

		if (uploadStep == PageState.GALLY) {
			uploadStep = PageState.NONE;
		}
	}

	private void snoozeAlimPopup() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 7);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String setting_post = dateFormat.format(calendar.getTime());

		new PrefsHelper(this).putString("ALIM_ON_ALERTPOPUP_VALIDDAY", setting_post);
	}

	// 오늘 하루 그만 보기 선택시, 그리고 알림팝업창창 on상태값, 유효기간체크시
	private boolean isAlimPopupValidToday() {
		boolean isValid = true;
		Calendar calendar = Calendar.getInstance();
		String storedDate = new PrefsHelper(this).getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);
		if (storedDate != null) {
			String tmpStoredDate = storedDate.split(" ")[0];
			String[] tmpStoredDateStrs = tmpStoredDate.split("-");

			if (Integer.valueOf(tmpStoredDateStrs[0]) == calendar.get(Calendar.YEAR) && Integer.valueOf(tmpStoredDateStrs[1]) == (calendar.get(Calendar.MONTH) + 1) && Integer.valueOf(tmpStoredDateStrs[2]) == calendar.get(Calendar.DAY_OF_MONTH) && loadAlertPopupState() == AlimMode.ALIM_ON_NEVER_SHOW) {
				saveAlertPopupState(AlimMode.DEFAULT);
			} else if (Integer.valueOf(tmpStoredDateStrs[0]) == calendar.get(Calendar.YEAR) && Integer.valueOf(tmpStoredDateStrs[1]) == (calendar.get(Calendar.MONTH) + 1) && Integer.valueOf(tmpStoredDateStrs[2]) > calendar.get(Calendar.DAY_OF_MONTH)) {
				saveAlertPopupState(AlimMode.DEFAULT);
				isValid = false;
			} else {
				isValid = false;
			}
		}
		return isValid;
	}

    /* ======================================================================== */
    /**
     * 하단 메뉴 생성
     */
    @SuppressWarnings("deprecation")
    private void buildMenu(Map<String, Integer> menuMap, boolean isBannerClick) {

        // buildMenu appends to mm_menuList without clearing it, so mm_menuList must already exist.
        // Calling this twice adds duplicate tabs.
        powerFolderEnabled = AppConfig.settingsMap.get(AppConfig.folderYnKey);
        final PrefsHelper mPrefs = new PrefsHelper(this);

        List<String> menuKeyList = AppUtil.sortedKeys(menuMap);
        for (String key: menuKeyList) {

            AppUtil.log(AppUtil.LogLevel.ERROR, key + "///" + String.valueOf(menuMap.get(key)));

            if (key.equals("\"back_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useBackBtnKey).equals("true")) {
                    mm_menuList.add("back");
                }
            } else if (key.equals("\"forward_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useForwardBtnKey).equals("true")) {
                    mm_menuList.add("forword");
                }
            } else if (key.equals("\"delivery_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useDeliveryBtnKey).equals("true")) {
                    mm_menuList.add("search");
                }
            } else if (key.equals("\"invite_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.isInvitationKey).equals("true")) {
                    if (AppConfig.settingsMap.get(AppConfig.useInviteBtnKey).equals("true")) {
                        mm_menuList.add("invite");
                    }
                }
            } else if (key.equals("\"review_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.reviewKey).equals("YES")) {
                    if (AppConfig.settingsMap.get(AppConfig.useReviewBtnKey).equals("true")) {
                        mm_menuList.add("review");
                    }
                }
            } else if (key.equals("\"push_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.usePushBtnKey).equals("true")) {
                    mm_menuList.add("push");
                }
            } else if (key.equals("\"menu_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useMenuBtnKey).equals("true"))  {
                    mm_menuList.add("more");
                }
            } else if (key.equals("\"home_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useHomeBtnKey).equals("true")) {
                    mm_menuList.add("home");
                }
            } else if (key.equals("\"mypage_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useMypageBtnKey).equals("true")) {
                    mm_menuList.add("my");
                }
            } else if (key.equals("\"basket_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useBasketBtnKey).equals("true")) {
                    mm_menuList.add("basket");
                }
            } else if (key.equals("\"refresh_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useRefreshBtnKey).equals("true")) {
                    mm_menuList.add("refresh");
                }
            } else if (key.equals("\"custom_menu_1_path\"")) {
                // custom_menu_1_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(0);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_1");
                    }
                }
            } else if (key.equals("\"custom_menu_2_path\"")) {
                // custom_menu_2_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(1);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_2");
                    }
                }
            } else if (key.equals("\"custom_menu_3_path\"")) {
                // custom_menu_3_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(2);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_3");
                    }
                }
            } else if (key.equals("\"custom_menu_4_path\"")) {
                // custom_menu_4_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(3);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_4");
                    }
                }
            } else if (key.equals("\"custom_menu_5_path\"")) {
                // custom_menu_5_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(4);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_5");
                    }
                }
            } else if (key.equals("\"custom_menu_6_path\"")) {
                // custom_menu_6_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(5);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_6");
                    }
                }    
            } else if (key.equals("\"custom_menu_7_path\"")) {
                // custom_menu_7_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(6);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_7");
                    }
                }
            } else if (key.equals("\"custom_menu_8_path\"")) {
                // custom_menu_8_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(7);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_8");
                    }
                }
            } else if (key.equals("\"custom_menu_9_path\"")) {
                // custom_menu_9_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(8);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_9");
                    }
                }
            } else if (key.equals("\"custom_menu_10_path\"")) {
                // custom_menu_10_path
                BottomMenuStore.BottomMenuItem bottomMenu = BottomMenuStore.getInstance().get(9);
                if (bottomMenu != null) {
                    if (isBannerClick && bottomMenu.title != null && bottomMenu.title.equals("barotalk")) {
                    } else {
                        mm_menuList.add("custom_10");
                    }
                }
            } else if (key.equals("\"category_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useCategoryBtnKey).equals("true")) {
                    mm_menuList.add("category");
                }
            } else if (key.equals("\"scrap_path\"")) {
                if (AppConfig.settingsMap.get(AppConfig.useScrapBtnKey).equals("true")) {
                    mm_menuList.add("scrap");
                }
            }
        }

        if (powerFolderEnabled != null && powerFolderEnabled.equals("Y")) {
            // 추가
            int position = mm_menuList.size() / 2;
            mm_menuList.add(position, "powerFolder_empty");
        }
                                
        // push, menu 체크
        for (int i = 0, s = mm_menuList.size(); i < s; i++) {
            if (mm_menuList.get(i).equals("push")) {
                // 앱 푸시를사용 하고 있는 경우 true;
                fromPush = true;
                break;
            }
        }


        bannerLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.weight = 1;
        layout3.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        layout3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        contentHeight = layout3.height;

        for (int i = 0; i < mm_menuList.size(); i++) {
            ImageView bannerImageView = new ImageView(this);
            LinearLayout animallayout = new LinearLayout(this);
            LinearLayout alayout = new LinearLayout(this);
            animallayout.setLayoutParams(layout);
            alayout.setLayoutParams(layout);
            
            if (!AppConfig.settingsMap.get(AppConfig.menuColorKey).isEmpty()) {
                if (isBannerClick) {
                    animallayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    animallayout.setBackgroundColor(Color.parseColor("#"+AppConfig.settingsMap.get(AppConfig.menuColorKey)));
                }
            } else {
                if (isBannerClick) {
                    animallayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    animallayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            alayout.setGravity(Gravity.CENTER);

            int drawableId = getResources().getIdentifier(mm_menuList.get(i), "drawable", getPackageName());

            animallayout.setId(drawableId);
            animallayout.setOnClickListener(this);

            if (mm_menuList.get(i).equals("back")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_back.png", R.drawable.back);
            }
            if (mm_menuList.get(i).equals("forword")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_forward.png", R.drawable.forword);
            }
            if (mm_menuList.get(i).equals("home")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_home.png", R.drawable.home);
            }
            if (mm_menuList.get(i).equals("category")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_category.png", R.drawable.category);
            }
            if (mm_menuList.get(i).equals("basket")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_basket.png", R.drawable.basket);
            }
            if (mm_menuList.get(i).equals("search")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_delivery.png", R.drawable.search);
            }
            if (mm_menuList.get(i).equals("my")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_mypage.png", R.drawable.my);
            }
            if(mm_menuList.get(i).equals("invite")){
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_invite.png", R.drawable.invite);
            }
            if (mm_menuList.get(i).equals("review")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_review.png", R.drawable.review);
            }
            if (mm_menuList.get(i).equals("push")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_push.png", R.drawable.push);
            }
            if (mm_menuList.get(i).equals("more")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_menu.png", R.drawable.more);
            }
            if (mm_menuList.get(i).equals("custom_1")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu1PathKey, "powerapp_custom_menu_1") + ".png", R.drawable.custom_1);
            }
            if (mm_menuList.get(i).equals("custom_2")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu2PathKey, "powerapp_custom_menu_2") + ".png", R.drawable.custom_2);
            }
            if (mm_menuList.get(i).equals("custom_3")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu3PathKey, "powerapp_custom_menu_3") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_4")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu4PathKey, "powerapp_custom_menu_4") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_5")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu5PathKey, "powerapp_custom_menu_5") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_6")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu6PathKey, "powerapp_custom_menu_6") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_7")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu7PathKey, "powerapp_custom_menu_7") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_8")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu8PathKey, "powerapp_custom_menu_8") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_9")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu9PathKey, "powerapp_custom_menu_9") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("custom_10")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + mPrefs.getString(AppConfig.customMenu10PathKey, "powerapp_custom_menu_10") + ".png", R.drawable.custom_3);
            }
            if (mm_menuList.get(i).equals("refresh")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_refresh.png", R.drawable.refresh);
            }
            if (mm_menuList.get(i).equals("scrap")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/powerapp_scrap.png", R.drawable.scrap);
            }
            if (mm_menuList.get(i).equals("powerFolder_empty")) {
                loadIconOrDefault(bannerImageView, getFilesDir() + "/" + "test.png", 0);
            }
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bannerImageView.setLayoutParams(layout3);

            if (mm_menuList.get(i).equals("push") || (mm_menuList.get(i).equals("more"))) {
                if ((fromPush && mm_menuList.get(i).equals("push")) || (!fromPush && mm_menuList.get(i).equals("more"))) {
                    animallayout.addView(wrapWithBadge(alayout, bannerImageView));
                } else {
                    alayout.addView(bannerImageView);
                    animallayout.addView(alayout);
                }
            } else {
                alayout.addView(bannerImageView);
                animallayout.addView(alayout);
            }

            bannerLayout.addView(animallayout);

            closeLayout = (LinearLayout) findViewById(R.id.ly_close);

            closeLayout2 = (LinearLayout) findViewById(R.id.ly_close2);

            contentLayout = (LinearLayout) findViewById(R.id.btn_alim);
            alimMannerLayout = (LinearLayout) findViewById(R.id.btn_alim_manner);
            managerStartInput = (EditText) findViewById(R.id.start_edit);
            managerEndInput = (EditText) findViewById(R.id.end_edit);
            bottomLayout = (LinearLayout) findViewById(R.id.btn_update);
            layoutHeader = (LinearLayout) findViewById(R.id.btn_review);
            deliveryLayout = (LinearLayout) findViewById(R.id.btn_delivery);
            progressLayout = (LinearLayout) findViewById(R.id.btn_push);
            alimToggle = (ImageView) findViewById(R.id.iconAlim);
            managerToggle = (ImageView) findViewById(R.id.iconAlim2);
            couponLayout2 = (LinearLayout) findViewById(R.id.btn_invite);
            locationAlim2 = (ImageView) findViewById(R.id.locationAlim2);
            alimLocationLayout = (LinearLayout) findViewById(R.id.btn_alim_location_setting);

            contentLayout2 = (LinearLayout) findViewById(R.id.user_info_linear);
            contentLayout2.setOnClickListener(this);
            contentFrame = (FrameLayout) findViewById(R.id.menu_user_info_frame);
            searchLayout = (LinearLayout) findViewById(R.id.slide_scroll);
            searchLayout.setOnClickListener(this);
            userNameText = (TextView) findViewById(R.id.user_name_text);
            userIdText = (TextView) findViewById(R.id.user_id_text);
            statusText = (TextView) findViewById(R.id.user_group_text);

            firstTabLayout = (LinearLayout) findViewById(R.id.menu_group_linear);

            reserveLayout = (LinearLayout) findViewById(R.id.user_reserve_linear);
            reserveLayout.setOnClickListener(this);

            emoneyLayout = (LinearLayout) findViewById(R.id.user_emoney_linear);
            emoneyLayout.setOnClickListener(this);
            fourthTabLayout = (LinearLayout) findViewById(R.id.user_point_linear);
            fourthTabLayout.setOnClickListener(this);

            couponLayout = (LinearLayout) findViewById(R.id.user_coupon_linear);
            couponLayout.setOnClickListener(this);

            firstTabText = (TextView) findViewById(R.id.user_reserve_text);
            emoneyText = (TextView) findViewById(R.id.user_emoney_text);
            pointText = (TextView) findViewById(R.id.user_point_text);
            couponText = (TextView) findViewById(R.id.user_coupon_text);

            loginLayout = (LinearLayout) findViewById(R.id.btn_login);

            badgeText = (TextView)findViewById(R.id.btn_child_login);
            badgeText.setOnClickListener(this);

            if (AppConfig.settingsMap.get(AppConfig.useInvitationKey).equals("NOT")) {
                couponLayout2.setVisibility(View.GONE);
            }

            joinText = (TextView) findViewById(R.id.join_txt);
            alimExtraLayout = (LinearLayout) findViewById(R.id.btn_alim_manager_setting);
            footerLayout = (LinearLayout) findViewById(R.id.btn_join);
            if (AppConfig.settingsMap.get(AppConfig.reviewKey).equals("YES")) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            alimLayout = (LinearLayout) findViewById(R.id.btn_alim_keyword);
            if (AppConfig.settingsMap.get(AppConfig.reviewKey).equals("YES")) {
                layoutHeader.setVisibility(View.VISIBLE);
            } else {
                layoutHeader.setVisibility(View.GONE);
            }

            pushBadgeBtn = (ImageView) findViewById(R.id.pushBadgeBtn);
            pushBadgeBtn.setVisibility(View.GONE);

            alimDetailLayout = (LinearLayout) findViewById(R.id.noti_config_ly);

            /************************************************************************************************/
            boolean ledValue = mPrefs.getBoolean("PREF_LED_VALUE", true);
            boolean vibeValue = mPrefs.getBoolean("PREF_VIBRATION_VALUE", true);
            boolean soundValue = mPrefs.getBoolean("PREF_SOUND_VALUE", true);
            boolean screenValue = mPrefs.getBoolean("PREF_SCREEN_VALUE", true);

            final CheckBox checkLed = (CheckBox) findViewById(R.id.select_led);
            final CheckBox checkVibration = (CheckBox) findViewById(R.id.select_vibration);
            final CheckBox checkSound = (CheckBox) findViewById(R.id.select_sound);
            final CheckBox checkScreen = (CheckBox) findViewById(R.id.select_screen);

            checkScreen.setChecked(screenValue);
            checkLed.setChecked(ledValue);
            checkVibration.setChecked(vibeValue);
            checkSound.setChecked(soundValue);

            // Listeners are attached after the initial setChecked calls, so restoring saved values
            // does not fire notiCheckedChangeListener.
            checkLed.setOnCheckedChangeListener(notiCheckedChangeListener);
            checkVibration.setOnCheckedChangeListener(notiCheckedChangeListener);
            checkSound.setOnCheckedChangeListener(notiCheckedChangeListener);
            checkScreen.setOnCheckedChangeListener(notiCheckedChangeListener);

            /************************************************************************************************/

            footerLayout.setOnClickListener(this);

            closeLayout.setOnClickListener(this);
            if (closeLayout2 != null) {
                closeLayout2.setOnClickListener(this);
            }

            contentLayout.setOnClickListener(this);
            alimMannerLayout.setOnClickListener(this);
            alimExtraLayout.setOnClickListener(this);
            bottomLayout.setOnClickListener(this);
            layoutHeader.setOnClickListener(this);
            deliveryLayout.setOnClickListener(this);

            progressLayout.setOnClickListener(this);

            couponLayout2.setOnClickListener(this);

            alimLayout.setOnClickListener(this);
            managerStartInput.setOnTouchListener(this);
            managerEndInput.setOnTouchListener(this);

            alimLocationLayout.setOnClickListener(this);

            /************************************************************************************************/
            barcodeImage = (ImageView) findViewById(R.id.bacode_img);
            barcodeButtonLayout = (LinearLayout) findViewById(R.id.bacode_btn);
            barcodeLineLayout = (LinearLayout) findViewById(R.id.bacode_line);
            barcodeText = (TextView) findViewById(R.id.bacode_txt);

            contentLayout3 = (LinearLayout) findViewById(R.id.btn_event);
            openSourceText = (TextView) findViewById(R.id.open_source_text);
            openSourceText.setText(Html.fromHtml("Serviced by <b>PowerApp.</b> opensource license."));
            openSourceText.setOnClickListener(this);

            String bacodeFlag = AppConfig.settingsMap.get(AppConfig.bacodeKey);

            contentLayout3.setOnClickListener(this);

            if (!bacodeFlag.equals("YES")) {
                barcodeButtonLayout.setVisibility(View.GONE);
                barcodeText.setVisibility(View.GONE);
                barcodeLineLayout.setVisibility(View.GONE);
            } else {
                barcodeButtonLayout.setVisibility(View.VISIBLE);
                barcodeLineLayout.setVisibility(View.VISIBLE);
                barcodeText.setVisibility(View.VISIBLE);

                String userId = mPrefs.getString("PREF_USER_ID", "");
                barcodeText.setText(userId);
            }

            LinearLayout qnaLayout = (LinearLayout) findViewById(R.id.btn_qna);

            barcodeLineLayout.setVisibility(View.VISIBLE);
            contentLayout3.setVisibility(View.GONE);
            qnaLayout.setVisibility(View.GONE);

            alimValue = mPrefs.getString("PREF_ALIM_VALUE", "N");

            // 알림설정 Y/N 설정값

            if (alimValue.equals("Y")) {
                alimValue = "Y";
                alimDetailLayout.setVisibility(View.VISIBLE);
                alimMannerLayout.setVisibility(View.VISIBLE);
                alimExtraLayout.setVisibility(View.VISIBLE);
            } else {
                alimValue = "N";
                alimDetailLayout.setVisibility(View.GONE);
                alimMannerLayout.setVisibility(View.GONE);
                alimExtraLayout.setVisibility(View.GONE);
            }

            managerValue = mPrefs.getString("PREF_MANAGER_VALUE", "N");
            String managerStartValue = mPrefs.getString("PREF_MANAGER_START_VALUE", "");
            String managerEndValue = mPrefs.getString("PREF_MANAGER_END_VALUE", "");

            if (managerValue.equals("Y")) {
                managerValue = "Y";
                if (alimValue.equals("N")) {
                    alimMannerLayout.setVisibility(View.GONE);
                } else {
                    alimMannerLayout.setVisibility(View.VISIBLE);
                }
                managerStartInput.setText(managerStartValue);
                managerEndInput.setText(managerEndValue);
            } else {
                managerValue = "N";
                alimMannerLayout.setVisibility(View.GONE);
                managerStartInput.setText("");
                managerEndInput.setText("");
            }

            barcodeButtonLayout.setOnClickListener(this);

            String userId = new PrefsHelper(this).getString("PREF_USER_ID", "");

            int type = 0;

            for (int j = 0; j < userId.length(); j++) {
                type = Character.getType(userId.charAt(j));
                // 코드 128은 한글 등의 문자를 지원하지 않으므로 뷰는 hide
                if (type == Character.OTHER_LETTER) {
                    barcodeButtonLayout.setVisibility(View.GONE);
                    barcodeText.setVisibility(View.GONE);
                    barcodeLineLayout.setVisibility(View.GONE);
                    AppConfig.settingsMap.put(AppConfig.bacodeKey, "NO");
                    break;
                }
            }

            barcodeBitmap = null;

            try {
                barcodeBitmap = AppUtil.createQrBitmap(userId, BarcodeFormat.CODE_128, 400, 100);
                barcodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                barcodeImage.setImageBitmap(barcodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            /************************************************************************************************/
        }

        // 하단버튼 설정의 display 가 “N” 이 아니고 FOLDER_YN 이 “Y” 인 경우
        String powerappBottomDisplay = new PrefsHelper(this).getString("PREF_BOTTOM_DISPLAY", "Y");

        if (!powerappBottomDisplay.equals("N") && (powerFolderEnabled != null && powerFolderEnabled.equals("Y"))) {

            dimLayout = (LinearLayout) findViewById(R.id.folderParentLayout);
            folderContainer = (FrameLayout) findViewById(R.id.folderFrameLayout);

            fabImage = (ImageView) findViewById(R.id.fab);

            String foderType = AppConfig.settingsMap.get(AppConfig.folderTypeKey);

            if (foderType != null) {
                if (!foderType.isEmpty()) {
                    final String folderIconPath = getFilesDir() + "/" + (mPrefs.getString(AppConfig.powerappFOpenImgKey, "FOLDER_TYPE_URL_OPEN_PATH")) + ".png";
                    loadIconOrDefault(fabImage, folderIconPath, R.drawable.powerfolder_open);

                    behavior = new CoordinatorLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    Point screenSize = new Point();
                    getWindowManager().getDefaultDisplay().getSize(screenSize);

                    screenWidth = dm.widthPixels;

                    String FLoadType = AppConfig.settingsMap.get(AppConfig.folderRendingKey);
                    float density = getResources().getDisplayMetrics().density;
                    double viewForWidth = 68.5 * density;
                    double viewForHeight = 68.5 * density;
                    behavior.width = (int) viewForWidth;
                    behavior.height = (int) viewForHeight;
                    // 블라인드 형태인 경우
                    if (FLoadType.equals("B")) {
                        // 기본 크기 유지
                    } else if (FLoadType.equals("S")) {
                        behavior.width /= 1.5;
                        behavior.height /= 1.5;
                    } else if (FLoadType.equals("SS")) {
                        isDialogShown = true;
                    }

                    behavior.setAnchorId(R.id.fl_activity_child_container);
                    behavior.anchorGravity = Gravity.BOTTOM | Gravity.CENTER;

                    fabImage.setLayoutParams(behavior);
                    fabImage.setOnClickListener(new ToggleClickListener(this));
                }
            }

        }

    } // END buildMenu()

	/* =========================================================== Methods */

	/**
	 * 폴더 메뉴 열기/닫기
	 * 
	 * @param isParamShow
	 */
	void setFolderOpen(boolean isParamShow) {
		if (isParamShow) {
			String imagePath = getFilesDir()
					+ "/"
					+ new PrefsHelper(MainActivity.this).getString(
							AppConfig.powerappFCloseImgKey,
							"FOLDER_TYPE_URL_CLOSE_PATH") + ".png";
			loadIconOrDefault(fabImage, imagePath,
					R.drawable.powerfolder_close);
			// While the folder is open the web view gets a ConsumeTouchListener and its click
			// handlers are cleared. The close branch restores a ScrollTouchListener and resets
			// isFolderOpen, which onKeyDown checks to close the folder on back.
			mainWebView.setOnTouchListener(new ConsumeTouchListener(this));
			mainWebView.setOnClickListener(null);
			mainWebView.setOnLongClickListener(null);
			isFolderOpen = true;
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			DisplayMetrics m = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(m);
			int widthPixels = m.widthPixels;
			String json_items = AppConfig.settingsMap.get(AppConfig.folderCustomMenuBtnKey);
			JSONArray json_array;
			try {
				if (null != json_items && !json_items.isEmpty()) {
					json_array = new JSONArray(json_items);
					int count = json_array.length();
					int columns;
					int rows;

					int ori = getResources().getConfiguration().orientation;
					if (ori == Configuration.ORIENTATION_PORTRAIT) {
						// 한쪽 최대 넓이 지정
						cellWidth = widthPixels / 5;
						columns = 5;
					} else {
						// 가로로 놓고 한개의 최대 넓이 지정
						if (cellWidth == 0) {
							// cellWidth is set only by a portrait open, so it stays 0 until then
							// and the landscape grid falls back to screenWidth. Once set,
							// a 1080 px portrait width gives 216, and a later 1920 px landscape
							// width gives 1920 / 216 = 8 columns.
							columns = widthPixels / (screenWidth / 5);
						} else {
							columns = widthPixels / cellWidth;
						}
					}
					if (count <= columns) {
						rows = 1;// 한번의 로우로 가능
					} else if (5 < count && (count % columns == 0)) {
						rows = count / columns;// 여러개의 로우로 가능
					} else {
						rows = (count / columns) + 1;// 여러개의 로우로 가능
					}
					if (ori != Configuration.ORIENTATION_PORTRAIT && rows == 1) {
						++rows;
					}
					float h = (widthPixels / columns) / 200F;// 사용할 자식레이아웃의 기준
																// 비율
					float w = widthPixels / columns; // 사용할 자식레이아웃의 기준 길이
					String color = AppConfig.settingsMap
							.get(AppConfig.folderColorKey);

					String alpha = AppConfig.settingsMap
							.get(AppConfig.folderOpacityKey);

					LinearLayout mainFolderLayout = new LinearLayout(appContext);// 전체를
																					// 감싸는
																					// 부모
																					// 레이아웃
					LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					float[] outerR = new float[] { 45, 45, 45, 45, 0, 0, 0, 0 };// 컬러영역의
																				// 좌하단,우하단을
																				// 각지게,
																				// 상단을
																				// 둥글게
																				// 하는
																				// 설정변수
					float[] innerR = new float[] { 75, 75, 75, 75, 75, 75, 75,
							75 };// 중앙의 빈공간을 설정하는 변수
					mainFolderLayout.setOrientation(LinearLayout.VERTICAL);
					mainFolderLayout.setLayoutParams(mainLayoutParam);// 설정등

					RoundRectShape rr1 = new RoundRectShape(outerR, null, null);// 외곽
																				// 설정
					RoundRectShape rr2 = new RoundRectShape(outerR, null,
							innerR);
					ShapeDrawable colored = new ShapeDrawable(rr1);
					ShapeDrawable hole = new ShapeDrawable(rr2);
					// 최종적으로 바탕화면으로 설정될 뷰
					hole.getPaint().setColor(Color.parseColor("#"+color));// 컬러영역
																			// 색변경
					hole.getPaint().setStyle(Paint.Style.FILL);// 컬러영역 채우기
					hole.getPaint().setAntiAlias(true);
					Drawable[] layers = { colored, hole };
					LayerDrawable layerDrawable = new LayerDrawable(layers);

					folderContainer.removeAllViews();

					// 배경 만들기
					LinearLayout background = new LinearLayout(appContext);
					LinearLayout.LayoutParams backgroundLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					background.setLayoutParams(backgroundLayout);
					background.setBackground(layerDrawable);
					background.setAlpha(Float.parseFloat(alpha));
					// 배경 만들기 끝

					folderContainer.addView(background);

					int currentPad = 0;
					for (int i = 0; i < rows; i++) {
						LinearLayout rowLayout = new LinearLayout(
								MainActivity.this);
						LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						rowLayout.setLayoutParams(rowLayoutParams);
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						rowLayout.setBackgroundColor(Color
								.parseColor("#00000000"));
						for (int j = 0; j < columns; j++) {
							LinearLayout imageParent = new LinearLayout(
									MainActivity.this);
							LinearLayout.LayoutParams imageParentParams = new LinearLayout.LayoutParams(
									(int) w, (int) (300 * h) - 57);// 이미지틀의 높이 정의
							imageParent.setLayoutParams(imageParentParams);
							imageParent
									.setOrientation(LinearLayout.VERTICAL);
							imageParent.setGravity(Gravity.CENTER);
							imageParent.setBackgroundColor(Color
									.parseColor("#00000000"));
							int padding = 0;
							if (ori != Configuration.ORIENTATION_PORTRAIT) {
								padding = (widthPixels / 25) / 2;// 가로뷰일때
																	// 이미지
																	// 나누는
																	// 기준
																	// 값
							} else {
								padding = (widthPixels / 25);
								DisplayMetrics metrics = getResources()
										.getDisplayMetrics();
								if (metrics.density == 2.0) {
									padding = padding / 2;
								}

							}

							imageParent.setPadding(padding, padding, padding,
									padding); // 이미지
											// 위지등
											// 설정

							ImageView imgView = new ImageView(
									MainActivity.this); // 이미지 뷰 변수
							LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							imgView.setLayoutParams(imageParams);

							String imgUrl = null;// 이미지 사용 값
							String actionUrl = null;// 이미지 선택시 사용 선택 값
							if (count <= currentPad) {
								imgView.setBackgroundColor(Color
										.parseColor("#00000000"));

							} else {
								JSONObject iconObject = getFolderItem(currentPad);
								String imgTag = iconObject
										.getString(AppConfig.customNameKey);
								imgUrl = getIconPath(imgTag);
								actionUrl = iconObject
										.getString(AppConfig.customLinkKey);
								try {
									loadIconOrDefault(imgView, imgUrl,
											R.drawable.powerfolder_bookmark);
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
								imgView.setTag(imgTag);

								imgView.setOnClickListener(new ActionClickListener(this, actionUrl));
							}
							imageParent.addView(imgView);
							rowLayout.addView(imageParent);
							currentPad++;
						}
						mainFolderLayout.addView(rowLayout);
					}
					if(ori != Configuration.ORIENTATION_PORTRAIT){
						if (2 < rows) {
							ScrollView scrollView = new ScrollView(appContext);
							FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(300*h)*2);
							scrollView.setLayoutParams(scrollParams);
							scrollView.addView(mainFolderLayout);
							folderContainer.addView(scrollView);						
						}else{
							folderContainer.addView(mainFolderLayout);			
						}
					}else{
						folderContainer.addView(mainFolderLayout);			
					}
					
					dimLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{			
			String imagePath = getFilesDir()
					+ "/"
					+ new PrefsHelper(MainActivity.this).getString(
							AppConfig.powerappFOpenImgKey,
							"FOLDER_TYPE_URL_OPEN_PATH") + ".png";
			loadIconOrDefault(fabImage, imagePath,
					R.drawable.powerfolder_open);
			mainWebView.setOnTouchListener(new ScrollTouchListener(this));
			isFolderOpen = false;
			dimLayout.setVisibility(View.GONE);
		}
		
	}

	/** 이미지경로를 새로 만들어주는 함수 */
	private String getIconPath(String tag) {
		String iconUrl = null;
		PrefsHelper preferences = new PrefsHelper(MainActivity.this);
		if (tag.equals("sns")) {
			iconUrl = preferences.getString(AppConfig.snsPathKey,
					null);
		} else if (tag.equals("delivery")) {
			iconUrl = preferences.getString(
					AppConfig.deliveryPathAlt, null);
		} else if (tag.equals("tel")) {
			iconUrl = preferences.getString(AppConfig.telPathKey,
					null);
		} else if (tag.equals("product")) {
			iconUrl = preferences.getString(AppConfig.productPathKey,
					null);
		} else if (tag.equals("cartfree")) {
			iconUrl = preferences.getString(AppConfig.cartfreePathKey,
					null);
		} else if (tag.equals("bookmark")) {
			iconUrl = preferences.getString(AppConfig.bookmarkPathKey,
					null);
		} else if (tag.equals("custom_1")) {
			iconUrl = preferences.getString(AppConfig.custom1PathKey,
					null);
		} else if (tag.equals("custom_2")) {
			iconUrl = preferences.getString(AppConfig.custom2PathKey,
					null);
		} else if (tag.equals("custom_3")) {
			iconUrl = preferences.getString(AppConfig.custom3PathKey,
					null);
		} else if (tag.equals("custom_4")) {
			iconUrl = preferences.getString(AppConfig.custom4PathKey,
					null);
		} else if (tag.equals("custom_5")) {
			iconUrl = preferences.getString(AppConfig.custom5PathKey,
					null);
		} else if (tag.equals("custom_6")) {
			iconUrl = preferences.getString(AppConfig.custom6PathKey,
					null);
		} else if (tag.equals("custom_7")) {
			iconUrl = preferences.getString(AppConfig.custom7PathKey,
					null);
		} else if (tag.equals("custom_8")) {
			iconUrl = preferences.getString(AppConfig.custom8PathKey,
					null);
		} else if (tag.equals("custom_9")) {
			iconUrl = preferences.getString(AppConfig.custom9PathKey,
					null);
		} else if (tag.equals("custom_10")) {
			iconUrl = preferences.getString(AppConfig.custom10PathKey,
					null);
		} else if (tag.equals("custom_11")) {
			iconUrl = preferences.getString(AppConfig.custom11PathKey,
					null);
		} else if (tag.equals("custom_12")) {
			iconUrl = preferences.getString(AppConfig.custom12PathKey,
					null);
		} else if (tag.equals("custom_13")) {
			iconUrl = preferences.getString(AppConfig.custom13PathKey,
					null);
		} else if (tag.equals("custom_14")) {
			iconUrl = preferences.getString(AppConfig.custom14PathKey,
					null);
		}
		if (null != iconUrl) {
			iconUrl = getFilesDir() + "/" + iconUrl + ".png";
		}
		return iconUrl;
	}

	/** 폴더 이미지 가져오는 메소드 */
	private JSONObject getFolderItem(int position) {
		JSONObject object = null;
		try {
			String dbFolder = AppConfig.settingsMap.get(AppConfig.folderCustomMenuBtnKey);
			JSONArray jArray = new JSONArray(dbFolder);
			int count = jArray.length();
			for (int i = 0; i < count; i++) {
				object = jArray.getJSONObject(i);
				if ((position + 1) == Integer.parseInt(object.getString(AppConfig.customRankKey))) {
					return object;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 아이콘 파일이 있으면 그 이미지를, 없으면 기본아이콘을 대입하는 함수
	 * 
	 * @param view
	 * @param imgUrl
	 * @param defaultImgRes
	 */
	private void loadIconOrDefault(ImageView view, String imgUrl,
			int defaultImgRes) {
		if (!new File(imgUrl).exists()) {
			view.setImageResource(defaultImgRes);
		} else {
			// 파일이 empty일 경우에 대해서 예외처리.
			Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
			if(bitmap == null){
				view.setImageResource(defaultImgRes);
			}else{
				view.setImageBitmap(bitmap);						
			}			
		}
	}

	/** 갤러리 이미지 선택 루틴 */
	private void openGalleryPicker() {
		if (uploadStep == PageState.INIT) {
			uploadStep = PageState.GALLY;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, 10002);
	}

	/**
	 * 뒤로 이동할 수 있는 페이지인지 확인 (항상 true)
	 */
	private boolean canGoBackTo(String targetPageUrl) {
		if (AppState.getInstance().isLoading()) {
			// 웹페이지가 로딩중일때.
			return true;
		} else {
			// 웹페이지가 로딩하지 않을때.
			return true;
		}
	}

	/**
	 * 핸드폰 공통적으로 디바이스 뒤로가기 동작에 대한 코드
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isPopupShowing && isLoggedIn) {
					if (childWebView != null) {
						if (childWebView.canGoBack()) {
							childWebView.goBack();
						} else {
							isLoggedIn = false;
							childWebView.closeWindow();
						}
					}
					return false;
				} else if (isPopupShowing) {
					if (popupWebView != null) {
						if (popupWebView.canGoBack()) {
							popupWebView.goBack();
						} else {
							isPopupShowing = false;
							popupWebView.closeWindow(); // 팝업웹뷰 닫기
						}
					}
					return false;
				} else {
					if (drawerLayout == null) {
						finish();
						return false;
					} else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						drawerLayout.closeDrawer(Gravity.RIGHT);
						return false;
					}else if (isFolderOpen) { 
						setFolderOpen(false);
						return false;
					}else if (mainWebView.canGoBack() == true) {
						handleBackNavigation();
					} else {
						long tempTime = System.currentTimeMillis();
						long intervalTime = tempTime - backPressedTime;
						if (0 <= intervalTime && 2000L >= intervalTime) {
							if (AppConfig.settingsMap.get(AppConfig.EXIT_POPUP_ENABLED).equals("Y")) {
								startActivityForResult(new Intent(this, PopupActivity.class),
												30005);
							} else {
								finish();
							}
						} else {
							// backPressedTime is shared with handleBackNavigation, so presses
							// from either path count toward the same two-second window.
							backPressedTime = tempTime;
							if (AppConfig.settingsMap.get(AppConfig.EXIT_POPUP_ENABLED).equals("N")) {
								Toast.makeText(this, "한번 더 누르시면 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 뒤로 이동할 수 있는 이전 페이지를 찾아 이동한다.
	 */
	final void handleBackNavigation() {
		WebBackForwardList webBackForwardList = mainWebView.copyBackForwardList();
		int currentIndex = webBackForwardList.getCurrentIndex();
		AppUtil.log(AppUtil.LogLevel.ERROR, "currentIndex is : " + currentIndex);
		AppUtil.log(AppUtil.LogLevel.ERROR, "webBackForwardList size is : " + webBackForwardList.getSize());
		int foundIndex = -1;
		if (1 < currentIndex) {
			for (int i = currentIndex - 1; i > -1; --i) {
				String url = webBackForwardList.getItemAtIndex(i).getUrl();
				if (canGoBackTo(url)) {
					foundIndex = i;
					break;
				}
			}
		}
		if (currentIndex == 1) {
			String currentUrl = webBackForwardList.getItemAtIndex(1).getUrl();
			String previousUrl = webBackForwardList.getItemAtIndex(0).getUrl();
			if (canGoBackTo(previousUrl)) {
				mainWebView.goBack();
			} else {
				long tempTime = System.currentTimeMillis();
				long intervalTime = tempTime - backPressedTime;
				if (0 <= intervalTime && 2000L >= intervalTime) {
					finish();
				} else {
					backPressedTime = tempTime;
					Toast.makeText(MainActivity.this, "한번 더 누르시면 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (foundIndex == -1) {
			long tempTime = System.currentTimeMillis();
			long intervalTime = tempTime - backPressedTime;
			if (0 <= intervalTime && 2000L >= intervalTime) {
				finish();
			} else {
				backPressedTime = tempTime;
				Toast.makeText(MainActivity.this, "한번 더 누르시면 앱을 종료합니다.", Toast.LENGTH_SHORT).show();
			}
		} else {
			int step = foundIndex - currentIndex;
			AppUtil.log(AppUtil.LogLevel.ERROR, "goBackOrForward : " + step);
			mainWebView.goBackOrForward(step);
		}
	}

	/**
	 * Refreshes the login, barcode, alarm, manager-time and version info areas of the screen.
	 */
	final void refreshScreen() {
		if (layoutInitialized) {
			PrefsHelper prefs = new PrefsHelper(this);
			if (!AppState.getInstance().isLoading()) {
				barcodeButtonLayout.setVisibility(View.GONE);
				barcodeLineLayout.setVisibility(View.GONE);

				barcodeText.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				barcodeImage.setVisibility(View.GONE);

				footerLayout.setVisibility(View.VISIBLE);

				new Handler().postDelayed(new LoginViewRunnable(this), 20L);
			} else {

				String barcodeValue = prefs.getString("PREF_USER_ID", "");

				new Handler().postDelayed(new UserInfoRunnable(this, prefs), 20L);
				if (AppConfig.settingsMap.get(AppConfig.bacodeKey).equals("YES")) {
					// an id holding letters such as Hangul turns the barcode off
					for(int i = 0 ; i < barcodeValue.length(); i++ ){
						int j = Character.getType(barcodeValue.charAt(i));
						if ( j == Character.OTHER_LETTER ) {
							barcodeButtonLayout.setVisibility(View.GONE);
							barcodeText.setVisibility(View.GONE);
							barcodeLineLayout.setVisibility(View.GONE);
							AppConfig.settingsMap.put(AppConfig.bacodeKey, "NO");
							break;
						}
					}
				}

				if (!AppConfig.settingsMap.get(AppConfig.bacodeKey).equals("YES")) {
					barcodeButtonLayout.setVisibility(View.GONE);
					barcodeText.setVisibility(View.GONE);
					barcodeLineLayout.setVisibility(View.GONE);
				} else {
					barcodeButtonLayout.setVisibility(View.VISIBLE);
					barcodeLineLayout.setVisibility(View.VISIBLE);
					barcodeText.setVisibility(View.VISIBLE);
					barcodeText.setText(barcodeValue);
					barcodeImage.setVisibility(View.VISIBLE);
					try {
						barcodeBitmap = AppUtil.createQrBitmap(barcodeValue, BarcodeFormat.CODE_128, 400, 100);
						barcodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
						barcodeImage.setImageBitmap(barcodeBitmap);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}

			}

			alimValue = prefs.getString("PREF_ALIM_VALUE", "N");
			if (alimValue.equals("Y")) {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_on);
				}
				alimValue = "Y";
				alimMannerLayout.setVisibility(View.VISIBLE);
				alimExtraLayout.setVisibility(View.VISIBLE);
				alimDetailLayout.setVisibility(View.VISIBLE);
			} else {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_off);
				}
				alimValue = "N";
				alimMannerLayout.setVisibility(View.GONE);
				alimExtraLayout.setVisibility(View.GONE);
				alimDetailLayout.setVisibility(View.GONE);
			}

			managerValue = prefs.getString("PREF_MANAGER_VALUE", "N");
			String tempManagerStartValue = prefs.getString("PREF_MANAGER_START_VALUE", "");
			String tempManagerEndValue = prefs.getString("PREF_MANAGER_END_VALUE", "");
			if (managerValue.equals("Y")) {

				managerValue = "Y";
				if(alimValue.equals("N"))
					alimMannerLayout.setVisibility(View.GONE);
				else
					alimMannerLayout.setVisibility(View.VISIBLE);

				managerStartInput.setText(tempManagerStartValue);
				managerEndInput.setText(tempManagerEndValue);
			} else {
				managerValue = "N";
				alimMannerLayout.setVisibility(View.GONE);

				managerStartInput.setText("");
				managerEndInput.setText("");
			}

			if ((tempManagerStartValue == null || tempManagerStartValue.length() == 0)
					&& (tempManagerEndValue == null || tempManagerEndValue.length() == 0)) {
				managerValue = "N";
				alimMannerLayout.setVisibility(View.GONE);
				prefs.putString("PREF_MANAGER_VALUE", "N");
			}

			if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
				joinText.setText("회원가입");
			} else if(AppConfig.settingsMap.get(AppConfig.useSimpleJoinKey).equals("YES")) {
				joinText.setText("간편회원가입");
				}
			else {
				joinText.setText("회원가입");
			}


			btnVersionInfo = (LinearLayout) findViewById(R.id.btn_version_info);
			AppUtil.log(AppUtil.LogLevel.ERROR, "mVersionInfo_btn :" + btnVersionInfo);
			btnVersionInfo.setOnClickListener(this);

			versionText = (TextView) findViewById(R.id.btn_version_txt);
			textVersionStore = (TextView) findViewById(R.id.btn_version_txt2);
			versionText.setText("현재버전" + AppConfig.appVersionName);
			AppUtil.log(AppUtil.LogLevel.ERROR, "==>STOREVERSION :" + AppConfig.storeVersion);
			if (AppConfig.storeVersion.isEmpty()) {
				textVersionStore.setText(getResources().getText(R.string.recent_version_search_txt));        // 최신버전검색중
			} else if (AppConfig.updateRequired && !AppConfig.storeVersion.isEmpty()) {
				textVersionStore.setText(getResources().getText(R.string.need_to_update_txt));            // 업데이트 필요
				textVersionStore.setTextColor(Color.rgb(249, 118, 118));                                   // 업데이트 필요시 글자 빨간색
				textVersionStore.setPaintFlags(textVersionStore.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);   // 굵게
			} else {
				textVersionStore.setText(getResources().getText(R.string.recent_version_txt));    // 최신버전
			}
		}
	}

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
        if (isFolderOpen == true) return;

        boolean isExternalPage = isExternalPage();
        PrefsHelper prefsHelper = new PrefsHelper(this);
        String todayText = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());

        BottomMenuStore bottomMenuStore = BottomMenuStore.getInstance();
        NavigationListener navigationListener = new NavigationListener();
        switch (v.getId()) {
            case R.id.ly_close:
            case R.id.ly_close2:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.user_info_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "m/mypage.html");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.user_coupon_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/coupon_list.html");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.user_point_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/mypage.html?mypage_type=mypoint");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.user_emoney_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/mypage.html?mypage_type=myemoney");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.user_reserve_linear:
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/mypage.html?mypage_type=myreserve");
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.btn_child_login:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);

                if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
                    new AlertDialog.Builder(this)
                            .setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.")
                            .setPositiveButton(android.R.string.ok, new LoginJoinClosedOkListener(this))
                            .setCancelable(false).create().show();
                } else {
                    mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html");
                }
                break;
            case R.id.btn_join:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);

                if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
                    new AlertDialog.Builder(this)
                            .setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.")
                            .setPositiveButton(android.R.string.ok, new JoinClosedOkListener(this))
                            .setCancelable(false).create().show();
                } else {
                    mainWebView.loadUrl(AppConfig.homeUrl + "m/join_contract.html");
                }
                break;
            // The screen is recorded before the login check. Pages outside siteHost skip the
            // in-page check and go straight to handleLoginRequired. On shop pages
            // checkPowerappLoginState is evaluated and its result goes to scriptResultLogger.
            case R.id.btn_invite:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.INVITE);

                if (isExternalPage) {
                    handleLoginRequired(null, AppState.ScreenType.INVITE);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                }
                break;
            case R.id.btn_delivery:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.DELIVERY);

                if (isExternalPage) {
                    handleLoginRequired(null, AppState.ScreenType.DELIVERY);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                }
                break;
            case R.id.btn_event:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
                mainWebView.loadUrl(AppConfig.homeUrl + "/m/product_list.html?xcode=050");
                break;
            case R.id.btn_qna:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.QNA);

                if (isExternalPage) {
                    handleLoginRequired(AppConfig.homeUrl + "m/mypage.html?mypage_type=mym2mwrite", AppState.ScreenType.QNA);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                }
                break;
            case R.id.btn_review:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.REVIEW);
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);

                if (isExternalPage) {
                    handleLoginRequired(null, AppState.ScreenType.REVIEW);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                }
                break;
            case R.id.btn_alim_keyword:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);

                Intent intent = new Intent(MainActivity.this, KeywordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_alim_manager_setting:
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

                    if (managerValue.equals("N")) alimMannerLayout.setVisibility(View.GONE);
                    else alimMannerLayout.setVisibility(View.VISIBLE);
                    alimDetailLayout.setVisibility(View.VISIBLE);
                    alimExtraLayout.setVisibility(View.VISIBLE);

                    if (AppState.getInstance().isLoading()) {
                        AlimSetTask alimSetTask = new AlimSetTask(this, false);
                        try {
                            alimSetTask.execute(alimValue).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }

                    new UpdateTokenTask(MainActivity.this, alimValue).execute();

                    AppUtil.showToast(this, String.format(f,
                            new Object[]{AppConfig.settingsMap.get(AppConfig.shopNameKey), todayText}));
                } else {
                    showAlertDialog(todayText);
                }
                break;
            case R.id.btn_alim_location_setting:
                // 매장 알림: the answer comes to onRequestPermissionsResult (128).
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 128);
                break;
            case R.id.btn_push:
                updateBadgeVisibility(false, false);
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.PUSH);

                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);

                navigationListener.sendEmptyMessage(1);
                break;
            case R.id.btn_update:
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
                mainWebView.loadUrl(AppConfig.homeUrl + "m/join_us.html");
                break;
            case R.id.btn_version_info:
                if (AppConfig.debugMode || AppConfig.userInfoDefault.isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                }

                break;
            case R.id.open_source_text:

                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);

                // 오픈소스 보기 시간차
                Handler handler = new Handler();
                Runnable r = new OpenSourceRunnable(MainActivity.this);
                handler.postDelayed(r, 100);
                break;
            case R.id.bacode_btn:
                Intent intent02 = new Intent(MainActivity.this, ResizeBacode.class);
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
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.DELIVERY);

                if (isExternalPage) {
                    handleLoginRequired(null, AppState.ScreenType.DELIVERY);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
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
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.MORE);
                navigationListener.sendEmptyMessage(1);

                break;
            case R.drawable.invite:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.INVITE);

                if (isExternalPage) {
                    handleLoginRequired(null, AppState.ScreenType.INVITE);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                }
                break;
            case R.drawable.push:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.PUSH);
                navigationListener.sendEmptyMessage(1);
                updateBadgeVisibility(false, false);
                break;
            case R.drawable.review:
                AppState.getInstance().setCurrentScreen(AppState.ScreenType.REVIEW);

                if (isExternalPage) {
                    handleLoginRequired(AppConfig.homeUrl + "m/simple_review.html", AppState.ScreenType.REVIEW);
                } else {
                    AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                }
                break;
            case R.drawable.custom_1:
                BottomMenuStore.BottomMenuItem bm1 = bottomMenuStore.get(0);
                if (bm1 != null) {
                    if (bm1.url != null && bm1.url.equals("baro.html")) {
                        openBlankPage(bm1.url);
                    } else if (bm1.url != null && bm1.url.contains("barotalk_user_link.html")) {
                        try {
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

    final boolean isExternalPage() {
        String currentUrl = mainWebView.getUrl();
        boolean isExternalPage;
        if (currentUrl != null) {
            isExternalPage = !currentUrl.contains(AppConfig.siteHost);
        } else {
            // 아직 URL이 없으면 마지막으로 기억한 페이지로 판단한다.
            isExternalPage = (this.startedPageUrl != null && !this.startedPageUrl.contains(AppConfig.siteHost));
        }
        return isExternalPage;
    }

    private void handleLoginRequired(String url, AppState.ScreenType screenType) {
        PrefsHelper prefsHelper = new PrefsHelper(this);
        String autoLoginValue = prefsHelper.getString("PREF_AUTOLOGIN_VALUE", "");
        if( autoLoginValue.equals("Y") ){ // 자동 로그인 설정 시
            if( url != null )
                mainWebView.loadUrl(url);
            else
                new NavigationListener().sendEmptyMessage(1); // 로그인 페이지로 이동
            return;
        }


        String msg = null;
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
        appState.setCurrentScreen(AppState.ScreenType.NONE);
        if( null != msg ){
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html");
        }
    }

    void setTimeText(String s, int hour, int minute){
        String hourStr;
        String minuteStr;

        if(String.valueOf(hour).length() == 1)
            hourStr = "0" + String.valueOf(hour);
        else
            hourStr = String.valueOf(hour);

        if(String.valueOf(minute).length() == 1)
            minuteStr = "0" + String.valueOf(minute);
        else
            minuteStr = String.valueOf(minute);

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
        pushOffDialog = new AgreeDialog( this, new PushOffCallback(this, title));
        pushOffDialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { // 알림 수신 시간 설정
        switch (v.getId()) {
            case R.id.start_edit: {
                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    Calendar c = Calendar.getInstance();
                    TimePickerDialog tdialog = new TimePickerDialog(MainActivity.this
                            , startTimeSetListener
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
                            , endTimeSetListener
                            , c.get(Calendar.HOUR_OF_DAY)
                            , c.get(Calendar.MINUTE)
                            , true);
                    tdialog.show();
                }
            } break;
        }
        return false;
    }

    void showEventNotification(boolean skipNotification){
        PrefsHelper pref = new PrefsHelper(appContext);
        String couponNum = pref.getString("ALIM_ON_ALERTPOPUP_COUPONNUM", null);
        String url = pref.getString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", null);
        if( (couponNum != null && !couponNum.isEmpty()) || (url != null && !url.isEmpty()) )
        {
            if( couponNum != null && !couponNum.endsWith("|makepowerapp") ) {
                couponNum += "|makepowerapp";
            }
            GCMIntentService.savePushLog(appContext, "알림ON 전환에 감사드립니다. 혜택을 확인하세요.", "", "알림ON 혜택 쿠폰", couponNum, url, "Y", "Y", "N");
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
                PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, 0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker("알림ON 전환에 감사드립니다. 혜택을 확인하세요.")
                        .setContentTitle("알림ON 혜택 쿠폰")
                        .setContentText("알림ON 전환에 감사드립니다. 혜택을 확인하세요.")
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setLargeIcon(icon);
                    builder.setColor(Color.parseColor("#7A7A7A"));
                }

                builder = options.applyTo(appContext, builder);
                builder.setContentIntent(contentIntent)
                        .setNumber(2);
                mNotiManager.notify(100, builder.build());
            }
        }
    }

    void showNetworkError( WebView webView ){
        backupWebView = webView;
        backupWebView.stopLoading();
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

        badgeLayout = new LinearLayout(this);
        mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainParams.weight = 1.0f;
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

                if (badgeLog != null && badgeLog.length() != 0 && isAlim.equals("Y")){
                    prefsHelper = new PrefsHelper(this);
                    prefsHelper.putString("PREF_ONETIME_RKEY_VALUE", badgeLog);
                    prefsHelper.putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtil.formatKstDate("yyyy-MM-dd HH:mm:ss"));

                    task.setup(badgeLog, getApplicationContext());
                    task.execute(new String[]{"http://pushapp.example/api/daily_push_stats2.html"});
                }
            }
        }
    }

    void setBannerVisible(boolean visible){
        if( visible ){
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
                for( int grantResult : grantResults ){
                    if( grantResult != PackageManager.PERMISSION_GRANTED ){
                        permissionGranted = false;
                        break;
                    }
                }

                PrefsHelper pref = new PrefsHelper(this);
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy.MM.dd", Locale.KOREA );
                String today = sdf.format(new Date());
                if (permissionGranted) {
                    LocationAlarmManager locationManager = LocationAlarmManager.getInstance();
                    try {
                        if (locationManager.isLocationEnabled(this)) {
                            if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                                locationAlim2.setImageResource(R.drawable.toggle_on);
                            }else{
                                locationAlim2.setImageResource(R.drawable.toggle_on);
                            }

                            currentUrl = "Y";
                            pref.putString("PREF_LOCATION_VALUE", "Y");
                            applyAgreement(false);

                            AppUtil.showToast(this, String.format("매장 알림이 설정되었습니다.\n%s (%s)",
                                    AppConfig.settingsMap.get(AppConfig.shopNameKey),
                                    today));

                        } else { // 위치 기능이 꺼져 있으면 위치 설정 화면으로 이동
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivityForResult(intent, 10005);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                        locationAlim2.setImageResource(R.drawable.toggle_off);
                    } else {
                        locationAlim2.setImageResource(R.drawable.toggle_off);
                    }

                    currentUrl = "N";
                    pref.putString("PREF_LOCATION_VALUE", "N");

                    Intent _intent = new Intent(this, LocationAlarmReceiver.class);
                    PendingIntent sender = PendingIntent.getBroadcast(this, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                    alarmManager.cancel(sender);
                    LocationAlarmManager.getInstance().stop(this);

                    AppUtil.showToast(this, String.format("매장 알림이 해제되었습니다.\n%s (%s)",
                            AppConfig.settingsMap.get(AppConfig.shopNameKey),
                            today));
                }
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
            int randomNum = rand.nextInt(1000000);

            CookieHttpRequester httpRequester = new CookieHttpRequester();

            uri = AppConfig.homeUrl + "/m/neoproduct_list.action.html?r=" + randomNum;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action_mode", "get_view_product_list"));
            nameValuePairs.add(new BasicNameValuePair("design_id", "1"));
            nameValuePairs.add(new BasicNameValuePair("page_type", "header"));

            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(AppConfig.homeUrl + "/m/");
            result = httpRequester.requestWithCookie(uri, 2, nameValuePairs, cookies);

            AppUtil.log(AppUtil.LogLevel.ERROR, result);

            if(result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String resultStr = json.getString("html");

                    if(resultStr.contains("<li>")){
                        AppUtil.log(AppUtil.LogLevel.ERROR, "aaa :" + resultStr);

                        String[] sp = resultStr.split("\"");
                        ArrayList<String> list = new ArrayList<String>();
                        ArrayList<String> bigDList = new ArrayList<String>();

                        if(list.size() > 0) {
                            list.clear();
                            bigDList.clear();
                        }

                        for(String str : sp){
                            if(str.contains("/m/product.html")){
                                list.add(str);
                            } else if(str.contains("images")){
                                bigDList.add(str);
                            }
                        }

                        historyList = new ArrayList<String>();
                        favoriteList = new ArrayList<String>();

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

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            scheduleRefresh();
        }
    }

    /** 장바구니 정보를 로그 서버로 전송 */
    class BasketInfoTask extends AsyncTask<Void, Void, Boolean> {

        private Activity activity;
        private String uuid;
        private String shopId;
        private String query;
        private final String type;

        BasketInfoTask(Activity activity, String uuid, String shopId, String query, String type) {
            this.activity = activity;
            this.uuid = uuid;
            this.shopId = shopId;
            this.query = query;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
        }

        protected Boolean doInBackground(Void... params) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "url : " + "https://logs.storefront.example/api/basket_info2.html");

            // 샵이름
            String shopName = "";
            try {
                shopName = URLEncoder.encode(getString(R.string.app_name), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                uuid = AesCrypto.encrypt(uuid, "<AES_SECRET_KEY>");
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

            // log 전송 요청 파라미터
            HttpRequester requester = new HttpRequester();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("shop_id", shopId));
            pairs.add(new BasicNameValuePair("uuid", uuid.replace("\n","")));
            pairs.add(new BasicNameValuePair("q", query));
            pairs.add(new BasicNameValuePair("type", type));
            pairs.add(new BasicNameValuePair("category", AppConfig.settingsMap.get(AppConfig.shopCategoryKey)));
            pairs.add(new BasicNameValuePair("domain", AppConfig.homeUrl));
            pairs.add(new BasicNameValuePair("shop_name", shopName));
            pairs.add(new BasicNameValuePair("gadId", AppConfig.updateNote));
            String resultStr = requester.request("https://logs.storefront.example/api/basket_info2.html", 2, pairs);

            AppUtil.log(AppUtil.LogLevel.ERROR, "param : " + pairs);
            AppUtil.log(AppUtil.LogLevel.ERROR, "response : " + resultStr);

            return false;
        }

        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * 파일명 가져오기
     */
    static class FileNameFetchTask extends AsyncTask<String, Void, String> {

        /** How long a download waits for the server's file name before it takes the name from the URL. */
        static final long WAIT_SECONDS = 3;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {

            URL url = null;
            HttpURLConnection connection = null;
            String fileName = null;

            try {
                url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                connection.setInstanceFollowRedirects(false);
                // 리다이렉트를 직접 따라감 (최대 100회)
                for (int redirectTry = 0; redirectTry < 100; redirectTry++) {

                    try {
                        String location = connection.getHeaderField("Location");
                        if (location == null) {
                            break;
                        }
                        URL target = new URL(location);
                        connection = (HttpURLConnection) target.openConnection();
                        connection.connect();
                        connection.setInstanceFollowRedirects(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                String contentDisposition = connection.getHeaderField("Content-Disposition");
                if (contentDisposition == null)
                    return null;

                String[] disposition = contentDisposition.split(";");

                for (int f = 0; f < disposition.length; f++) {

                    if (disposition[f].trim().startsWith("filename=")) {
                        fileName = disposition[f].replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1").trim();
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            return fileName;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 이미지 다운로드
     */
    class ImageDownloadTask extends AsyncTask<String, Void, Void> {

        private final String downloadDir = "/Download";
        private String fileName;
        private String filePath;

        ImageDownloadTask() {
        }

        protected Void doInBackground(String... urls) {

            // 저장 폴더 생성
            String dirPath = Environment.getExternalStorageDirectory().toString() + downloadDir;
            File file = new File(dirPath);

            if (file.exists() == false) {
                file.mkdirs();
            }
            Date now = new Date();
            fileName = String.valueOf(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(now));
            String cUrl = urls[0];
            File file2 = new File(dirPath + "/" + fileName);

            if (file2.exists() == false) {
            }
            filePath = dirPath + "/" + fileName + ".jpeg";
            try {
                URL url = new URL(cUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                byte[] barr = new byte[8192];
                InputStream instr = conn.getInputStream();

                File fl = new File(filePath);
                FileOutputStream newfos = new FileOutputStream(fl);
                int numRead = 0;

                while ((numRead = instr.read(barr)) > 0) {

                    newfos.write(barr, 0, numRead);
                }

                instr.close();
                newfos.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MediaScanner.create(MainActivity.this).scan(filePath);
            Toast.makeText(MainActivity.this, "\uc774\ubbf8\uc9c0 \uc800\uc7a5\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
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
                showEventNotification(true);
                Intent intent = new Intent(MainActivity.this, PushHistoryActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case 2000:
                String alertonDay = AppConfig.settingsMap.get(AppConfig.alertonDayKey);
                String alertonTime = AppConfig.settingsMap.get(AppConfig.alertonTimeKey);

                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(alertonDay) + day);
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(alertonTime));
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                String validDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
                prefs.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", validDate);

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
        final MainActivity activity = MainActivity.this;

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(msg.arg1 == 1) AppState.getInstance().setOffline(true);

                AppUtil.log(AppUtil.LogLevel.ERROR, "SessionEventHandler ++ ");
                AppState state = AppState.getInstance();
                AppState.ScreenType screenType = state.getCurrentScreen();

                if (screenType == null) {
                    screenType = AppState.ScreenType.NONE;
                }

                switch (screenType) {
                    case MORE:
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case PUSH:
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        }

                        if (!AppConfig.settingsMap.get(AppConfig.adultTypeKey).equals("N")) {
                            MainActivity.this.isNotificationEnabled = true;
                            AppUtil.evaluateScript(mainWebView, "javascript:checkPowerappLoginState();", scriptResultLogger);
                        } else {

                            Intent intent = new Intent(MainActivity.this, PushHistoryActivity.class);
                            startActivityForResult(intent, 1000);
                        }

                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case INVITE:
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
                            PrefsHelper prefs = new PrefsHelper(MainActivity.this);
                            String userId = prefs.getString("PREF_USER_ID", "");
                            String name = prefs.getString("PREF_USER_NAME", "");
                            if (name == null || name.length() == 0) {
                                UserNameLoader loader = new UserNameLoader(MainActivity.this, userId);
                                try {
                                    name = (String) loader.execute().get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }

                            deferredUrl = AppConfig.settingsMap.get(AppConfig.isInvitationKey);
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
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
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
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        }

                        if (AppState.getInstance().isLoading()) {
                            new Handler().postDelayed(new LoadMyPostWriteTask(this), 2000L);
                        } else {
                            Toast.makeText(MainActivity.this, "간편문의는 로그인 후 작성 가능합니다.", Toast.LENGTH_LONG).show();
                        }
                        state.setCurrentScreen(AppState.ScreenType.NONE);
                        break;
                    case DELIVERY:
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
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
                if (msg.arg1 == 1) AppState.getInstance().setOffline(true);

                new Handler().postDelayed(new GoBackTask(this), 2000L);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler{
        final MainActivity activity = MainActivity.this;
        boolean initialized = false;
        boolean stopped = false;

        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 0)
            {
                // initLayout runs here only when layoutInitialized is false.
                if(!layoutInitialized){
                    initLayout();
                }
                boolean isFreeShop = AppConfig.settingsMap.get(AppConfig.freeShopKey).equals("true");

                AppState state = AppState.getInstance();
                Map<String, Integer> badgeMap = state.getBadgeCounts();
                buildMenu(badgeMap, isFreeShop);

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
                h.postDelayed(task, useIntroTime * 1000);
            }
            else if(msg.what == 1)
            {
                AppUtil.log(AppUtil.LogLevel.INFO,"logUrl :"+AppConfig.settingsMap.get(AppConfig.logUrlKey));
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

                if(!layoutInitialized){
                    initLayout();
                }

                String url ="";
                if(AppConfig.isInitialized){
                    url = "http://dev.example/m/member.html?type=login&msecure_key=" + msecureKey + "&mkey=" + mKey + "&auto_login=Y";
                }else {
                    url = AppConfig.homeUrl + "m/member.html?type=login&msecure_key=" + msecureKey + "&mkey=" + mKey + "&auto_login=Y";
                }

                if(keywordParam!=null){
                    url = url+"&"+keywordParam;
                }

                if(msecureKey==null||msecureKey.isEmpty()){
                    url = AppConfig.homeUrl + "m/";

                    if(keywordParam!=null){
                        url = url+"?"+keywordParam;
                    }
                }

                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("PowerApp", "PowerApp");

                mainWebView.loadUrl(url,urlParam);

                if (directLink != null && directLink.startsWith("/m/")) {
                    Handler delayGoToWebPageHandler = new Handler();
                    LoadDomainUrlRunnable loadUrlRunnable = new LoadDomainUrlRunnable(this, urlParam);
                    delayGoToWebPageHandler.postDelayed(loadUrlRunnable, 2000);
                }

                if (pendingLoad == false && m_fbDeferredUrl != null) {
                    Handler eventHandler = new Handler();
                    eventHandler.postDelayed(new LoadPendingUrlRunnable(this), 2000);
                }

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(url, "refurl=powerapp");
                flushCookies();

                appState.setWebView(mainWebView);

            } else if(msg.what == 9999) {
                if(alertDialog == null){
                    alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setMessage(R.string.setting_fail).setPositiveButton(android.R.string.ok, new ResetDomainClickListener(this)).setCancelable(false).create();
                }

                MainActivity.this.runOnUiThread(new ShowDialogRunnable(this));
            }
            else if(msg.what == 8888){
                if(alertDialog == null){
                    alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setMessage(R.string.setting_auth_fail).setPositiveButton(android.R.string.ok, new ResetDomainConfirmListener(this)).setCancelable(false).create();
                }

                MainActivity.this.runOnUiThread(new ShowDialogDelayedRunnable(this));
            }
        }
    }

	@SuppressLint("HandlerLeak")
	public class JsBridge extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			final PrefsHelper prefsHelper = new PrefsHelper(MainActivity.this);

			switch (msg.what) {
			case 1000:
				
				String alimonDay = AppConfig.settingsMap.get(AppConfig.alertonDayKey);
				String alimonHour = AppConfig.settingsMap.get(AppConfig.alertonTimeKey);
				String alimonEventNum = AppConfig.settingsMap.get(AppConfig.alertonCouponNumKey);
				String alimonEventUrl = AppConfig.settingsMap.get(AppConfig.alertonPageUrlKey);
				
				prefsHelper.putString("ALIM_ON_ALERTPOPUP_COUPONNUM", alimonEventNum);
            	prefsHelper.putString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", alimonEventUrl);
            	
				if (alimonEventNum != null && !alimonEventNum.isEmpty()
						|| alimonEventUrl != null && !alimonEventUrl.isEmpty()) {
					if (Integer.parseInt(alimonDay) == 0 && Integer.parseInt(alimonHour) == 0) {
						AlimResetHandler handler = new AlimResetHandler();
						Message alimResetMessage = new Message();
						alimResetMessage.what = 1000;
						handler.sendMessage(alimResetMessage);
					} else {
						//*********** 알림설정 다이얼로그 표시
						final LayoutInflater factory = (LayoutInflater) MainActivity.this
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View alimPushLayout = factory.inflate(R.layout.alimonpush_dialog,
								(ViewGroup) MainActivity.this.findViewById(R.id.rootLayout));
						AlimResetHandler handler = new AlimResetHandler();
						AlimPushDialog adialog = new AlimPushDialog(MainActivity.this,
								alimPushLayout, handler);
						adialog.show(alimonDay + "일 이상 알림 ON 유지 시\n혜택내용이 푸시로 발송됩니다.");
						
					}
				} else {
					return;
				}

				break;

			}


			alimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
			
			
			if (alimValue.equals("Y")) {
				
				alimValue = "Y";
				
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_on);
				}
				
				alimDetailLayout.setVisibility(View.VISIBLE);
				alimMannerLayout.setVisibility(View.VISIBLE);

				alimExtraLayout.setVisibility(View.VISIBLE);

			} else {
				
				alimValue = "N";
				
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_off);
				}
				
				alimDetailLayout.setVisibility(View.GONE);
				alimMannerLayout.setVisibility(View.GONE);

				alimExtraLayout.setVisibility(View.GONE);
				
			}

			if (alimValue.equals("N")) {
				alimMannerLayout.setVisibility(View.GONE);
			} else {
				alimMannerLayout.setVisibility(View.VISIBLE);

				
				if (AppConfig.settingsMap.get(AppConfig.useKeywordKey).equals("true")) {
					alimLayout.setVisibility(View.VISIBLE);
				} else {
					alimLayout.setVisibility(View.GONE);
				}
				
			}
			
			managerValue = prefsHelper.getString("PREF_MANAGER_VALUE", "N");
			
			String managerStartValue = prefsHelper
					.getString("PREF_MANAGER_START_VALUE", "");
			String managerEndValue = prefsHelper.getString(
					"PREF_MANAGER_END_VALUE", "");

			if (managerValue.equals("Y")) {
				managerValue = "Y";

				if (alimValue.equals("N")) {
					alimMannerLayout.setVisibility(View.GONE);
				} else {
					alimMannerLayout.setVisibility(View.VISIBLE);

				}
				managerStartInput.setText(managerStartValue);
				managerEndInput.setText(managerEndValue);

			} else {
				managerValue = "N";

				alimMannerLayout.setVisibility(View.GONE);
				managerStartInput.setText("");
				managerEndInput.setText("");

			}		

			if (AppState.getInstance().isLoading()) {
				// 앱 로딩인 경우
				AlimSetTask alimSet = new AlimSetTask(MainActivity.this, false);
				
				try {
					alimSet.execute(new String[]{prefsHelper.getString("PREF_ALIM_VALUE", "N")})
                            .get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			
			String alimOn = prefsHelper.getString("PREF_ALIM_VALUE", "N");
			UpdateTokenTask update = new UpdateTokenTask(MainActivity.this, alimOn);
			update.execute(new Void[0]);
		}
	}

	// 파일 업로드 결과 처리
	@SuppressLint("HandlerLeak")
	public class FileUploadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String response = (String) msg.obj;
				try {
					JSONObject jsonObj = new JSONObject(response);
					Boolean result = Boolean.valueOf(jsonObj.getString("result"));
					String message = jsonObj.getString("msg");
					String fileName = jsonObj.getString("file_name");
					String fileObjName = jsonObj.getString("fileobj_name");
					if (result) {
						AppUtil.evaluateScript(mainWebView,
								"javascript:return_app_path(" + toJsString(fileObjName) + "," + toJsString(fileName) + ")",
								scriptResultLogger);
					} else {
						new AlertDialog.Builder(MainActivity.this).setMessage(URLDecoder.decode(message))
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).setCancelable(false).create()
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (response != null && uploadStep == PageState.COMPLETE) {
						mainWebView.loadUrl("javascript:barotalkCallBackMessage(" + toJsString(response) + ");");
						uploadStep = PageState.NONE;
						uploadParams.getParams().clear();
					}
				}
			}
		}
	}

	// 문자열을 자바스크립트 문자열 리터럴로 변환
	private static String toJsString(String value) {
		return JSONObject.quote(value)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	// 회원 정보 갱신 요청 스레드
	class MainActivityPriceState extends Thread {
		final MainActivity activity = MainActivity.this;
		private Context context;

		LoadingDialog joinListener;

		String userGroup = "";
		String userReserve = "";
		String userEmoney = "";
		String userPoint = "";
		String userCoupon = "";

		private String loginIdKey;

		public MainActivityPriceState(Context context,
				LoadingDialog joinListener, String loginIdKey) {
			this.context = context;
			this.joinListener = joinListener;
			this.loginIdKey = loginIdKey;
		}

		@Override
		public void run() {

			final PrefsHelper helper = new PrefsHelper(context);
			String temp = helper.getString("PREF_USER_ID", "");

			String user_id = Base64.encodeToString(temp.getBytes(), Base64.DEFAULT);
			HttpRequester requester = new HttpRequester();

			String url = "https://";
			url += AppConfig.settingsMap.get(AppConfig.serverKey);
			url += ".shophost.example/list/API/powerapp_join.html";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			if(AppConfig.isInitialized){
				params.add(new BasicNameValuePair("admin_id", "sampleadmin"));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", user_id));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));
			}else {
				params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", user_id));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));

			}
							

			String responseString = requester.request(url, 2, params);
			AppUtil.log(AppUtil.LogLevel.ERROR, responseString);

			Boolean result = false; // 성공 유무
			String msg = ""; // 결과 메시지
			String pushAgree = "Y"; // 푸시허용 유무
			boolean userUpdate = false ; // 업데이트 유무
			if (responseString != null) {

				try {
					JSONObject jsonObj = new JSONObject(responseString);

					result = Boolean.valueOf(jsonObj.getString("result"));
					msg = jsonObj.getString("msg");
					pushAgree = jsonObj.getString("push_agree");
					if(user_id == null || user_id.length() == 0)
					{
						userUpdate = false;

					}
					else
					{
						userUpdate = Boolean.valueOf(jsonObj.getString("user_update"));

					}
					
					if (jsonObj.has("user_group")) {
						userGroup = jsonObj.getString("user_group");
					}
					if (jsonObj.has("user_reserve")) {
						userReserve = jsonObj.getString("user_reserve");
					}
					if (jsonObj.has("user_emoney")) {
						userEmoney = jsonObj.getString("user_emoney");
					}
					if (jsonObj.has("user_point")) {
						userPoint = jsonObj.getString("user_point");
					}
					if (jsonObj.has("user_coupon")) {
						userCoupon = jsonObj.getString("user_coupon");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			final String finalPushAgree = pushAgree;
			final boolean finalUserUpdate = userUpdate;
			
			// 결과값을 ui에 따라 다르게 처리
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 서버의 푸시 허용 값을 저장
					helper.putString("PREF_ALIM_VALUE", finalPushAgree);
				}
			});
			MainActivity.this.runOnUiThread(new UiUpdateRunnable(this, helper, finalPushAgree, finalUserUpdate));
		}
	}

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
        final MainActivity activity = MainActivity.this;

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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "알림 내용은 로그인 후 확인 가능합니다.", Toast.LENGTH_SHORT).show();
                            String returnUrl = "";
                            try {
                                returnUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mainWebView.loadUrl(AppConfig.homeUrl + "m/login.html?return_url=" + returnUrl);
                        }
                    });
                }

                appState.setCurrentScreen(ScreenType.NONE);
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
            handler.post(new LogoutTask(this));
        }

        @JavascriptInterface
        public void powerappLogout(String check, String url) {
            AppUtil.log(LogLevel.ERROR, "powerappLogout2 check :" + check);
            AppUtil.log(LogLevel.ERROR, "powerappLogout2 returnUrl :" + url);
            String returnUrl = url;
            if (!returnUrl.startsWith("http://") && !returnUrl.startsWith("https://")) {
                returnUrl = AppConfig.homeUrl + returnUrl;
            }
            handler.post(new LogoutBridge(this, check, returnUrl));
        }

        @JavascriptInterface
        public void barotalkUpload(String host, String fileObjName, String mode, String authCode, String userNo, String itemNo) {
            uploadStep = PageState.INIT;
            try {
                barotalkHost = URLDecoder.decode(host, "EUC-KR");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            barotalkFileObjName = fileObjName;
            barotalkMode = mode;
            barotalkAuthCode = authCode;
            barotalkUserNo = userNo;
            barotalkItemNo = itemNo;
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
                                    if (tmpCmName != null && tmpCmName.isEmpty() == false) {
                                        if (tmpCsName == null || tmpCsName.isEmpty()) {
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

    // 메인 웹뷰의 페이지 로딩 시작/완료를 처리한다.
    class DialogCallbacks extends WebViewClient {

        final MainActivity activity = MainActivity.this;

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
                                        android.R.string.ok, new JoinLinkClosedOkListener(this))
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
                                        new HeaderUrlLoadRunnable(this, url2, headers), 500L);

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
                    if (decryptedID != null && localID != null && localID.length() != 0 && !localID.equals(decryptedID)) {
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

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!ignoreLoad) {
				if (!AppUtil.isNetworkConnected(MainActivity.this)) { // 인터넷 연결
																   // 안되었을 때
					showNetworkError(view);
					return;
				}

				if (url.contains("join_complete.html")) {
				}

				super.onPageStarted(view, url, favicon);
				AppUtil.log(AppUtil.LogLevel.ERROR, "onPageStarted : " + url);
				startedPageUrl = url;
				if (isAutoLogin == true) {// 자동 로그인 대기 중이면 로그인 상태 확인 스크립트를 실행
					if (url.contains(AppConfig.siteHost)) {
						AppUtil.evaluateScript(MainActivity.mainWebView, "javascript:checkPowerappLoginState();",
								scriptResultLogger);
						isAutoLogin = false;
					}
				}
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null && cookie.length() > 0) {
					AppUtil.log(AppUtil.LogLevel.ERROR, cookie);
				}

				AppState.getInstance().setPushToken(url);

				// 페이지 로딩시 프로그래스 바 표시
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}

				// 로그아웃 페이지에서는 로그 처리가 되지 않도록 한다.
				if (url.contains("logout.html") && url.contains("login.html") == false) {
					// nothing to do
				} else {
					if (null != AppConfig.settingsMap.get(AppConfig.logUrlKey)) {
						String rkey = null;
						try {
							rkey = AppUtil.getOneTimeRkey(MainActivity.this);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						TrackingManager.getInstance().trackTransaction(MainActivity.this, rkey, url);
					}
				}

				if (url.contains("youtube.com")) {
					mainWebView.stopLoading();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.setPackage("com.google.android.youtube");
					startActivity(intent);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (url != null && url.contains("m/login.html")) {
				mainWebView.postDelayed(new ScrollToTopRunnable(this), 0);
			}

			if (AppConfig.appName.equals("naning9") || AppConfig.appName.equals("naning0") || AppConfig.appName.equals("neufhotel")) {
				String script = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;var n = hrefValue.indexOf(\"/m/\"); var m = hrefValue.indexOf(\".html\");if(n > 0){ if(m > 0){ if(aTagArr[i].href.indexOf(\"?\") > 0){aTagArr[i].href=hrefValue+\"&utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}else{aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}else{aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}}";

				AppUtil.evaluateScript(view, script, scriptResultLogger);
			}

			// 로딩가 끝나면 프로그래스바를 제거
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			// 카드 결제 페이지의 viewport 를 고정
			if (url.contains("http://pggw.kcp.co.kr/card.do")) {
				String customWidth = "width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0";
				AppUtil.evaluateScript(view,
						"javascript:metaArr = document.getElementsByTagName(\"meta\");" + "for(var i = 0; i < metaArr.length; i++){metaName = metaArr[i].name;"
								+ "if(metaName==\"viewport\"){" + "metaArr[i].content=\"" + customWidth + "\"" + "}}",
						scriptResultLogger);
			}

			// 주문서 폼에 rkey 와 설치 referrer 를 채운다.
			if (url.contains("m/order.html")) {
				String referrer = AppUtil.getSavedReferrer(MainActivity.this);
				String rkey = null;
				try {
					rkey = AppUtil.getOneTimeRkey(MainActivity.this);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (rkey != null && rkey.length() > 0) {
					String safeRkey = rkey.replace("\\", "\\\\").replace("'", "\\'");
					AppUtil.evaluateScript(view, String.format("javascript:document.form1.powerapp_rkey.value = '%s';", safeRkey), scriptResultLogger);
				}
				if (referrer != null && referrer.length() > 0) {
					String safeReferrer = referrer.replace("\\", "\\\\").replace("'", "\\'");
					AppUtil.evaluateScript(view, String.format("javascript:document.form1.powerapp_install_referrer.value = '%s';", safeReferrer),
							scriptResultLogger);
				}
			}

			if (url.contains("order_complete.html") && AppConfig.settingsMap.get(AppConfig.logUrlKey) != null) {
				try {
					AppUtil.getOneTimeRkey(MainActivity.this);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse(url);
				lastUrl = uri.getQueryParameter("ordernum");
				AppUtil.log(AppUtil.LogLevel.ERROR, "url getQueryParameter : " + lastUrl);

				String script = "" + "javascript:function getDeliveryInfo() {" + "     var getTd = document.getElementsByTagName('td');"
						+ "     var localEight = new Array('서울', '경기','경기도','경남','경상남도','경북','경상북도','부산','전남','전라남도','전북','전라북도','충남','충청남도','충북','충청북도','대전','강원','강원도','제주','제주도','대구','울산','인천','광주','세종');" + "    for (i = 0; i < getTd.length; i++) {"
						+ "         for (j = 0; j < localEight.length; j++) {" + "             var tdTxt = document.getElementsByTagName('td')[i].outerText;"
						+ "             if (tdTxt.match(localEight[j])) {" + "                 var sign = /^[가-힣a-zA-Z\\s]+$/;" + "                 var out_text = '';"
						+ "                 for (var j = 0; j < tdTxt.length; j++) {" + "                     if (sign.test(tdTxt.charAt(j))) {"
						+ "                         out_text += tdTxt.charAt(j);" + "                     }" + "                 }"
						+ "                 var outTxtArray = out_text.split(' ');" + "                 for (var i1 = 0; i1 < outTxtArray.length; i1++) {"
						+ "                     for (var i2 = 0; i2 < localEight.length; i2++) {" + "                         var txt = String(outTxtArray[i1]);"
						+ "                         if (txt.match(localEight[i2])) {" + "                             out_text = outTxtArray[i1] + ' ' + outTxtArray[i1 + 1];"
						+ "                             return out_text;" + "                         }" + "                     }" + "                 }"
						+ "                 break;" + "             }" + "         }" + "     }" + " }; getDeliveryInfo();";

				AppUtil.evaluateScript(view, script, new PriceScriptCallback(this, view));
			}

			if (url.contains("search.html")) {
				String script = "javascript:document.getElementById('keyword_search').value;";
				AppUtil.evaluateScript(view, script, new UrlEncodedCallback(this));
			}

			if (bannerFlag == 3) {
				String alimOn = AppConfig.settingsMap.get(AppConfig.useAlertonKey);
				if (alimOn == null || alimOn.isEmpty() || !alimOn.equals("YES")) {
					return;
				}
				String couponName = AppConfig.settingsMap.get(AppConfig.alertonCouponNumKey);
				@SuppressWarnings("unused")
				String couponWebViewURL = AppConfig.settingsMap.get(AppConfig.alertonPageUrlKey);

				// 이벤트 종료 시, 현재 이벤트 종료 화면이므로 알람 팝업을 띄우지 않음.
				if (loadAlertPopupState() == AlimMode.ALIM_ON_EVENT_END) {
					return;
				}

				if (loadAlertPopupState() == AlimMode.ALIM_ON_EVENT_COMPLETE && !isAlimPopupValidToday()) {
					// 이벤트 완료 상태에서 팝업을 다시 띄울 시점이 아니면 띄우지 않음.
					return;
				} else if (loadAlertPopupState() == AlimMode.DEFAULT) {
					PrefsHelper prefsHelper = new PrefsHelper(MainActivity.this);
					String alimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
					if (alimValue.equals("N")) {
						// 알림 설정이 꺼져 있으면 알림 On 팝업으로 유도한다.
						saveAlertPopupState(AlimMode.ALIM_ON_ALERTPOPUP_OPEN);
						Intent intent = new Intent(MainActivity.this, AlimOnAlertPopupActivity.class);
						startActivityForResult(intent, 6666);
					}
				}
			}
			bannerFlag++;
		}


        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    private static Intent parseIntentUri(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

	public class ChildWindowChromeBase extends WebChromeClient {
		private Activity activity = null;
		private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		private FrameLayout decorLayout;
		private int savedOrientation;
		private CustomViewCallback customViewCallback;
		private View customView;

		public ChildWindowChromeBase(Activity activity) {
			this.activity = activity;
		}

		// 풀스크린 기능 지원.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// API 레벨 14 이상에서만 처리
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				this.savedOrientation = activity.getRequestedOrientation();

				final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
				this.decorLayout = new TouchBlockerLayout(this.activity);

				this.decorLayout.addView(view, this.fullscreenParams);
				this.decorLayout.setBackgroundColor(0xFF000000); // to entirely
																 // hide system
																 // UI
				decor.addView(this.decorLayout, this.fullscreenParams);
				this.customView = view;
				setFullScreen(true);
				this.customViewCallback = callback;
			}
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, int orientation, CustomViewCallback callback) {
			this.onShowCustomView(view, callback);
		}

		/**
		 * 풀스크린으로 표시한 custom view 를 닫고 화면 방향을 되돌린다.
		 */
		@Override
		public void onHideCustomView() {
			if (this.customView == null) {
				return; // We didn't show a custom view yet
			}
			setFullScreen(false);
			final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
			decor.removeView(this.decorLayout);
			this.decorLayout = null;
			this.customView = null;
			this.customViewCallback.onCustomViewHidden();
			activity.setRequestedOrientation(this.savedOrientation);
		}

		private void setFullScreen(boolean enabled) {
			Window window = activity.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			if (enabled) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				if (this.customView != null) {
					this.customView.setSystemUiVisibility(View.VISIBLE);
				}
			}
			window.setAttributes(winParams);
		}

		private class TouchBlockerLayout extends FrameLayout {
			public TouchBlockerLayout(Context context) {
				super(context);
			}

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouchEvent(MotionEvent evt) {
				return true; // Consume all touch events
			}
		}
	}
}
