/*
 * Runs the launch screen: it checks the network, gets the needed permissions, prepares app info
 * and tracking, reads any launch link, then hands off to MainActivity and closes itself. When
 * offline, onCreate shows a stored or default intro image and a dialog that cannot be cancelled,
 * instead of checking permissions. Each path that goes on calls initAppInfo, saveLaunchTime and
 * initTracking in that order, because initTracking reads the launch time saved just before it.
 * initTracking fills directLink, param, fromLink and noticeClick, and goToMain then copies them
 * into the MainActivity intent.
 */
package com.quavalio.powerapp.ccutti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.util.AdPushReporter;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;
import com.quavalio.powerapp.ccutti.util.UserNameLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntroActivity extends Activity {

    private TextView midText, okText, mid2Text, mid3Text, mid3TitleText;
    private View view1, view2, view3;

    private LinearLayout permissionLayout, gpsLayout;

    /**
     * Both are filled by initTracking from the launch intent and stay null when no link arrives;
     * goToMain forwards them as the direct_link and keywordParam extras.
     */
    private String directLink = null;
    private String param = null;

    /**
     * Matches the case value handled in onRequestPermissionsResult.
     */
    private final int requestCode = 128;        // 권한 요청 코드

    /**
     * Set only by onRequestPermissionsResult, from the grant results.
     */
    private boolean permissionGranted = false;

    /**
     * True when the launch came from a data URI or a direct_link extra; it is sent to MainActivity
     * as the status extra.
     */
    private boolean fromLink = false;

    /**
     * Holds the noticlick extra when present; it also overwrites the stored launch time and is
     * forwarded to MainActivity.
     */
    private String noticeClick = null;

    private UserNameLoader.OnUserNameListener requestListener = new IntroPermissionCallback(this);

    boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        permissionLayout = (LinearLayout)findViewById(R.id.permission_linear);
        gpsLayout = (LinearLayout)findViewById(R.id.gps_linear);

        okText = (TextView)findViewById(R.id.ok_txt);
        midText = (TextView)findViewById(R.id.mid_txt);
        mid2Text = (TextView)findViewById(R.id.mid2_txt);
        mid3Text = (TextView)findViewById(R.id.mid3_txt);
        mid3TitleText = (TextView)findViewById(R.id.mid3_title_txt);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        midText.setText(getResources().getString(R.string.app_name)+" 앱을 실행하기 위해서는 다음의 권한을 허용해 주셔야 합니다.");
        mid2Text.setText("‘필수 접근권한’은 "+getResources().getString(R.string.app_name)+" 앱 실행을 위해 반드시 필요합니다.\n권한을 허용하지 않은 경우 앱 실행이 종료됩니다.");

        mid3Text.setOnClickListener(new IntroSettingsClickListener(this));

        AppUtil.log(LogLevel.INFO,"onCreate++");

        AppUtil.initImageLoader(getApplicationContext());

        // 광고아이디 초기 세팅
        AppUtil.startAdIdInit(this);

        // Without a network, the permission flow, tracking and the hand-off to MainActivity never
        // start; the dialog below is the only way forward.
        if(AppUtil.isNetworkConnected(this)){
            checkPermissions();
        }else{
            ImageView layout = (ImageView)findViewById(R.id.intro_layout);
            // Prefers the last stored intro image path; when none is stored, the image is built
            // from AppConfig.homeUrl and AppConfig.appName.
            String prevImage = new PrefsHelper(this).getString("PREF_INTRO_RANDOM_IMG", null);
            if(prevImage!=null){
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(prevImage, layout, AppUtil.createDisplayOptions());
            }else{
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(AppConfig.homeUrl + "shopimages/" + AppConfig.appName + "/powerapp_intro_android.png", layout, AppUtil.createDisplayOptions());
            }
            // The dialog is not cancelable, so the back key cannot dismiss it; only the OK button,
            // through IntroExitListener, closes it.
            AlertDialog builder = new AlertDialog.Builder(this).setMessage(R.string.setting_fail)
                    .setPositiveButton(android.R.string.ok, new IntroExitListener(this))
                    .setCancelable(false).create();
            builder.show();
        }
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    /***********************
     * 앱정보 업데이트
     **********************/
    final void initAppInfo() {

        // app version
        String version = "", versionCode = "";
        PackageInfo i;
        try {
            // Looks up this app's own package with no extra flags; versionName and versionCode
            // feed the user agent built below.
            i = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = i.versionName;
            versionCode = String.valueOf(i.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String pkgName = getPackageName();
        // Example: appName "abc", version "1.2", versionCode 5 gives "abc/1.2 (pkg; Android 9; 5;
        // MODEL)". If the package lookup fails, version and versionCode stay empty strings.
        AppConfig.userAgent = AppConfig.appName + "/" + version + " (" + pkgName + "; Android " + Build.VERSION.RELEASE + "; " + versionCode + "; " + Build.MODEL + ")";
    }


    /***********************
     * 현재시각 저장
     **********************/
    final void saveLaunchTime() {
        // 현재 시각 저장 시작
        PrefsHelper prefs = new PrefsHelper(this);
        // Formatted as 14 digits in the order year, month, day, 24-hour hour, minute, second, so
        // stored values sort as text in time order.
        String launchTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
        AppUtil.log(LogLevel.ERROR, "launch Time  : " + launchTime);
        prefs.putString("PREF_LAUNCH_TIME", launchTime);
        // 현재 시각 저장 끝
    }

    /***********************
     * 트래킹 초기화 및 실행 링크 처리
     **********************/
    final void initTracking() {
        PrefsHelper prefs = new PrefsHelper(this);
        // Reads the value that saveLaunchTime stored just before this call on every path.
        String launchTime = prefs.getString("PREF_LAUNCH_TIME", "");

        AppUtil.log(LogLevel.ERROR, "AppConfig.INITVALUE  : " + AppConfig.initValue);

        // AppConfig.initValue is static, so tracking is set up once per process; it turns true
        // only after initTracking returns without a SecurityException.
        if (AppConfig.initValue == false) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            try {
                com.cydaren.core.TrackingManager.getInstance()
                        .initTracking(this, false, AppUtil.getDeviceId2(this), AppUtil.getAdvertisingId(this), AppConfig.appName, AppConfig.apiSecret, launchTime);
                AppConfig.initValue = true;
            } catch (SecurityException e) {
                // A SecurityException leaves initValue false, so a later launch tries tracking
                // setup again.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        final Intent intent = getIntent();

        // 딥링크 및 direct_link extra 확인
        if (intent != null) {
            // A data URI means a deep link; its query carries direct_link and an encoded param.
            Uri udata = getIntent().getData();

            if (udata != null) {

                fromLink = true;
                directLink = udata.getQueryParameter("direct_link");

                try {
                    //디코딩작업
                    param = udata.getQueryParameter("param");
                    // param is decoded in three steps: Base64 with default flags, the bytes read
                    // as UTF-8, then URL-decoded as EUC-KR. Any exception is printed, and param
                    // keeps the last value it reached, which may be the raw or half-decoded text.
                    byte[] bytes = Base64.decode(param, 0);
                    param = new String(bytes, "UTF-8");
                    param = URLDecoder.decode(param, "EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                //referrer_ 를 포함하는 링크가 들어왔을 때
               if (directLink != null && directLink.contains("referrer_")) {
                   // replace removes every occurrence of referrer_, so a direct_link of
                   // referrer_abc gives abc, which is handed to a new AdPushReporter that starts
                   // at once.
                   String referrer = directLink.replace("referrer_", "");
                   AdPushReporter adPushReporter = new AdPushReporter(this, referrer, false);
                    adPushReporter.start();
                }
            }else{
                // Without a data URI, a direct_link string extra still counts as a link launch;
                // otherwise fromLink is reset to false.
                if (intent.getStringExtra("direct_link") != null) {
                    fromLink = true;
                    directLink = intent.getStringExtra("direct_link");
                }else{
                    fromLink = false;
                }
            }
        }

        // off 설정
        com.cydaren.core.TrackingManager.getInstance().setLoggingEnabled(false);

        // A noticlick extra replaces the stored launch time only after tracking has already read
        // the earlier value.
        String clickTime = intent.getStringExtra("noticlick");

        if (clickTime != null) {
            noticeClick = clickTime;
            prefs.putString("PREF_LAUNCH_TIME", noticeClick);
        }

       // Push registration is started before the hand-off, because goToMain finishes this
       // activity.
       startPushService();
       goToMain();
    }

	
	/***********************
	 * 푸시 등록 서비스 시작
	 **********************/	
	final void startPushService(){		
		// The registration service starts only when a network is connected at this moment.
		if(AppUtil.isNetworkConnected(this)){
            startService(new Intent(this, RegistrationIntentService.class));
		}
	}		


	final void hidePermissionGuide(){
		permissionLayout.setVisibility(View.GONE);
	}

	final void goToMain(){
		AppUtil.log(LogLevel.ERROR,"intro onIntent()");
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("direct_link", directLink);
		intent.putExtra("keywordParam", param);
		intent.putExtra("status", fromLink);
		intent.putExtra("noticlick", noticeClick);

		// CLEAR_TOP removes activities above an existing MainActivity in the task, and finish
		// below drops this intro screen from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/***********************
	 * 권한 획득 확인 및 요청
	 **********************/
    @SuppressLint("NewApi")
    void checkPermissions(){

		// The GPS section is hidden on both API paths.
		gpsLayout.setVisibility(View.GONE);

		// Below API 23 permissions are granted at install, so agreement is kept as a stored
		// "permission" flag set through IntroAcceptClickListener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PrefsHelper prefs = new PrefsHelper(this);

            // Defaults to false, so the guide keeps showing until the flag has been stored.
            if(prefs.getBoolean("permission", false)){
                initAppInfo();
                saveLaunchTime();
                initTracking();
            }else{
                // On this path only, the settings link and its title are hidden, and just the
                // agree button is wired.
                mid3Text.setVisibility(View.GONE);
                mid3TitleText.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.VISIBLE);

                okText.setOnClickListener(new IntroAcceptClickListener(this, prefs));
            }

        } else {

            // Both the phone-state and the external-storage write permissions must already be
            // granted to skip the guide.
            if(checkSelfPermission( Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                initAppInfo();
                saveLaunchTime();
                initTracking();
            }else{
                permissionLayout.setVisibility(View.VISIBLE);

                okText.setOnClickListener(new IntroDebounceClickListener(this));
            }
        }
	}
	
	// 권한처리 결과
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code falls through the switch and is ignored.
        switch (requestCode) {				//관련된 요청코드가 아닌 경우 무시

            case 128: {
                int permissionLength = grantResults.length;
                int permissionChkSum = 0;

                // Counts grants until the first denial. Example: [GRANTED, DENIED] counts 1 and
                // breaks at index 1, and 1 differs from 2, so permissionGranted stays false. An
                // empty array gives 0 equal to 0 and counts as all granted.
                for(int i=0; i < permissionLength; i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        permissionGranted = false;
                        break;
                    }else{
                        permissionChkSum++;
                    }
                }

                if(permissionChkSum == permissionLength){
                    permissionGranted = true;
                }

                // Runs the same three-step start as checkPermissions, then shows an agreement
                // toast; any denial shows the refusal toast and closes the screen.
                if (permissionGranted == true) {		//모두 동의

                    initAppInfo();
                    saveLaunchTime();

                    initTracking();

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
                } else {								//하나라도 거부 한다면.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();

                    finish();
                }
                return;
            }
        }
    }
}
