package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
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
import com.quavalio.powerapp.ccutti.util.BadgeManager;
import com.quavalio.powerapp.ccutti.util.ChildWebView;
import com.quavalio.powerapp.ccutti.util.CookieHelper;
import com.quavalio.powerapp.ccutti.util.MenuManager;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.PushManager;
import com.quavalio.powerapp.ccutti.util.SettingLoadTask;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.refreshPage(true, true);
        }
    }

    public enum AlimMode {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;
        /**
         * Any name that is not a constant falls back to DEFAULT instead of throwing. That includes
         * null, which makes valueOf throw NullPointerException, and stale or corrupt stored text.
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

    public enum PageState {
        NONE,
        INIT,
        GALLY,
        SETTING,
        FILE_UPLOAD,
        COMPLETE
    }

    public static WebView mainWebView;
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
    private TextView badgeText;
    private LinearLayout layoutProgressBar;
    private ImageView badgeImage;
    String mUrl;
    String alimValue;
    private LinearLayout layout_bottom_navi;
    LinearLayout prodalimlayout1;
    ValueCallback<Uri[]> mUploadMessageLollipop;
    ProgressBar progressBar;
    private MenuManager menuManager;
    LinearLayout ll_notiSetting1;
    private TableDialog tableDialog;
    boolean isLoggedIn;
    boolean isConnected;
    BadgeManager badgeManager;
    String powerFolderEnabled;
    private LinearLayout couponLayout2;
    ImageView closeImage;
    private TextView textSearch;
    PushManager pushManager;
    private CookieHelper cookieHelper;
    private View.OnClickListener menuClickListener;
    private LinearLayout closeLayout;
    AppState mAuthi;
    private LinearLayout searchLayout;
    private TextView textVersionStore;
    private TextView joinText;
    private String msecureKey;
    private String mKey;
    private String currentUrl;
    ValueCallback<Uri> mUpload;
    private TextView openSourceText;
    private LinearLayout versionInfoLayout;
    String directLink;
    private String keywordParam;
    private String lastPushValue;
    private LinearLayout alimLayout;
    private LinearLayout layoutHeader;
    LinearLayout ll_notiSetting3;
    EditText et_timeStart1;
    EditText et_timeEnd1;
    LinearLayout contentLayout;
    private ImageView barcodebtn2;
    private LinearLayout eventLayout;
    LinearLayout alimspaceLayout;
    private TextView titleText;
    ChildWebView bottomBannerWebview;
    ChildWebView popupWebView;
    ImageView backgroundImage;
    float dragStartY;
    float dragStartX;
    private LinearLayout layout_linearlayout_newicon;
    ArrayList<String> historyList;
    ArrayList<String> favoriteList;
    private RefreshReceiver refreshReceiver;
    AlertDialog.Builder alertDialog;
    String requestUrl;
    ImageView togglebtn1;
    LinearLayout eventMissionWebviewLayout;
    private FrameLayout folderContainer;
    private CoordinatorLayout.d behavior;
    private int cellWidth;
    private int contentHeight;
    private WebView backupWebView;
    DrawerLayout drawerLayout;
    private ImageView ibAutoLogin;
    ImageView fabImage;
    private Bitmap barcodeBitmap;
    private LinearLayout menuLayout;
    LinearLayout loadingLayout;
    String m_eventCode = null;
    boolean m_fFirstAlim = false;
    private final long FINISH_INTERVAL_TIME;
    private long backPressedTime;
    private final Handler handler;
    private ArrayList<String> mm_menuList;
    String m_fbDeferredUrl;
    boolean m_fbEnable;
    boolean isPopupShowing;
    String pendingScript;
    private final int ANIM_DURATION;
    boolean isDrawerOpen;
    private PageState uploadStep;
    private String currentUrl2;
    private String loginCookie;
    private String keepLoginCookie;
    private String pendingUrl;
    private String appVersion;
    private String lastLoadedUrl;
    private boolean isAutoLogin;
    private String pushReceivedUrl;
    private boolean isDialogShown;
    boolean fromPush;
    private int bannerFlag;
    private boolean isFolderOpen;
    private int splashState;
    boolean isScrolling;
    int screenWidth;
    private boolean bModelPermission;
    private boolean ignoreLoad;
    private boolean bPermission;
    private boolean isSplashShown;
    private Animation slideAnimation;
    String eventID;
    int currentTab;
    boolean isHistoryOpen;
    boolean isFavoriteOpen;
    boolean isMenuOpen;
    private CompoundButton.OnCheckedChangeListener notiCheckedChangeListener;
    private boolean isTouching;
    boolean isPaused;
    private TimePickerDialog.OnTimeSetListener startTimeSetListener;
    private TimePickerDialog.OnTimeSetListener endTimeSetListener;
    ValueCallback<String> mUpload2;
    boolean isLoading;

    /**
     * FINISH_INTERVAL_TIME is 2000 ms and ANIM_DURATION is 500 ms. isAutoLogin starts true and
     * uploadStep starts at NONE. Each listener is built with a reference to this activity.
     */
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
        currentUrl2 = null;
        loginCookie = null;
        keepLoginCookie = null;
        pendingUrl = null;
        appVersion = null;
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
        notiCheckedChangeListener = new NotiCheckedChangeListener(this);
        isTouching = false;
        isPaused = false;
        startTimeSetListener = new StartTimeSetListener(this);
        endTimeSetListener = new EndTimeSetListener(this);
        mUpload2 = new ScriptResultCallback(this);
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
        // After a configuration change the table dialog is resized. The folder is laid out again
        // only while it is open.
        if (tableDialog != null) {
            tableDialog.resize();
        }
        if (isFolderOpen) {
            updateFolderLayout(true);
        }
    }

    /**
     * The enum name is stored under "ALIM_ON_ALERTPOPUP_STATE". appContext is only assigned in
     * onCreate, so calling this before any MainActivity exists passes null to PrefsHelper.
     */
    public static void saveAlertPopupState(AlimMode mode) {
        new PrefsHelper(appContext).putString("ALIM_ON_ALERTPOPUP_STATE", mode.toString());
    }

    /**
     * The read uses the same key and static appContext as saveAlertPopupState. A missing value
     * reads as DEFAULT.
     */
    public static AlimMode loadAlertPopupState() {
        return AlimMode.parse(new PrefsHelper(appContext)
                .getString("ALIM_ON_ALERTPOPUP_STATE", AlimMode.DEFAULT.toString()));
    }

    /**
     * Puts the popup mode back to DEFAULT and clears the stored event page URL and valid-day
     * values for it.
     */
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
        
        // The orientation is fixed to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);
        
        String autologin = prefs.getString("PREF_AUTOLOGIN_VALUE", "");
        mAuthi = AppState.getInstance();
        NavigationHandler navigationHandler = new NavigationHandler();
        // The listener is registered on the shared AppState singleton, so it outlives this
        // activity instance.
        mAuthi.setNavigationListener(navigationHandler);
        // Only the exact stored value "Y" turns loading on. A missing preference (default "") or
        // any other value turns it off.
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
        // The background view must be in the container before SettingLoadTask runs, because the
        // task is given this ImageView.
        fl_activity_main_container.addView(backgroundImage);
        
        Intent intent = getIntent();
        // getStringExtra returns null for absent keys, so any of these fields can be null when the
        // launching intent did not carry them.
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
            // Blocks onCreate until SettingLoadTask finishes and uses its boolean result. An
            // interrupt or an exception inside the task is also treated as a failed settings load.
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
                // A result code of "9999" picks the authentication-failure message. Any other
                // failure shows the generic settings-failure text.
                String settingfailMsg = (SettingLoadTask.getResultCode().equals("9999"))? getResources().getString(R.string.setting_auth_fail) : getResources().getString(R.string.setting_fail);

        		alertDialog = new AlertDialog.Builder(this);
        		alertDialog.setMessage(settingfailMsg)
	    		.setPositiveButton(android.R.string.ok, new SettingFailClickListener(this))
	    		.setCancelable(false).create();
        	}

        	// The failure dialog is not shown here; SettingFailRunnable does that. It runs on the
        	// UI thread, and the dialog cannot be cancelled, so OK is the only way out.
        	runOnUiThread(new SettingFailRunnable(this));
        }
        
        // A rooted result opens a dialog that cannot be cancelled; its OK button is handled by
        // RootedClickListener.
        boolean rooted = isRooted();
        AppUtil.log(AppUtil.LogLevel.ERROR, "isRooted :" + rooted);
        if(rooted) {
            new AlertDialog.Builder(this)
                    .setMessage("\ub8e8\ud305\ub41c \ub2e8\ub9d0\uae30\uc774\ubbc0\ub85c \n\uc571\uc774 \uc885\ub8cc \ub429\ub2c8\ub2e4.")
                    .setPositiveButton(android.R.string.ok, new RootedClickListener(this))
                    .setCancelable(false).create().show();
        }

        AppUtil.log(AppUtil.LogLevel.ERROR, "--onCreate--");
    }
	
    /**
     * Runs three checks in order: running su, the build tags, then su files on disk. Each check
     * runs only if the earlier ones found nothing, and the result is true as soon as one matches.
     */
    private boolean isRooted() {

    	boolean isRooted = false;

    	try {
			// If no su binary can be started, exec throws. The exception is swallowed, so the
			// method moves on to the next check.
			Runtime.getRuntime().exec("su");
			isRooted = true;// if at least one process executed, consider rooted.
		} catch (Exception e) {
		}

    	// get from build info
    	if (!isRooted) {
    		String buildTags = android.os.Build.TAGS;
    		// A "test-keys" tag marks a build that was signed with test keys rather than release
    		// keys.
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

			// Concatenating with "" turns the storage File into its path string. Each candidate is
			// then also checked under that path. For example, a storage dir of /storage/emulated/0
			// gives /storage/emulated/0/sbin/su.
			String sdCardDir = "" + Environment.getExternalStorageDirectory();
    		// The loop stops at the first path found, either as given or under external storage.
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
    
}
