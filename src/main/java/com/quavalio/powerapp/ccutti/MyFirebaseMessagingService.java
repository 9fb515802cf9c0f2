/*
 * Receives Firebase Cloud Messaging events: a refreshed registration token is stored in
 * preferences, and each data push is routed by its sender, type, keyword match and retry fields
 * into notification display, push-history database writes, badge counting and badge broadcasts.
 * onMessageReceived reads and decodes the payload, then calls showNotification, updateBadge and
 * the static save helpers as each branch requires. showNotification checks the fixed active hours,
 * fills in placeholders and builds either a standard or a custom-layout notification, always under
 * id 100. Every save helper reassigns the shared static dbHelper and opens and closes it around
 * one write. The managerAllowed field carries its value from one message to the next on the same
 * service instance.
 */
package com.quavalio.powerapp.ccutti;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.BadgeHelper;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 파이어베이스 푸시
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // 알림 표시 허용 시간
    // 8:01:00 ~ 21:00:00
    private static final int activeStartTime[] = {8, 1, 0};
    private static final int activeEndTime[] = {21, 0, 0};

    /**
     * Shared by the four static save helpers; each one replaces it with a new instance, opens it,
     * performs one insert or update and closes it, so it never stays open between calls.
     */
    private static PushHistoryDb dbHelper;

    /**
     * Starts true and is recomputed only when both manager start and end times are stored; with
     * either one empty, the value left by an earlier message on this service instance is used.
     */
    private boolean managerAllowed = true;


    /**
     * {@inheritDoc}
     * <p>
     * PUSH 서버 토큰
     */
    @Override
    public void onNewToken(String token) {
        // The Firebase call and the preference writes sit in one try, so any exception is printed
        // and the stored tokens stay as they were.
        try {
            String prevServerPushToken = null;
            // The token is fetched again for AppConfig.pushSenderId with scope "FCM" instead of using
            // the token argument; the argument is never read.
            if (FirebaseInstanceId.getInstance() != null) {
                FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
                // getToken(senderId, scope) is a blocking Firebase call; a null result skips all
                // preference writes below.
                prevServerPushToken = firebaseInstanceId.getToken(AppConfig.pushSenderId, "FCM"); // 서버 토큰
                AppUtil.log(AppUtil.LogLevel.DEBUG, "prevServerPushToken :" + prevServerPushToken);

                if (prevServerPushToken != null) {
                    PrefsHelper prefsHelper = new PrefsHelper(this);
                    String pushToken = prefsHelper.getString("PREF_TOKEN_VALUE", "");   // 기존 푸쉬 토큰값
                    // The stored token is copied to the PREV key on every refresh, even when it
                    // equals the new server token, so PREV always holds the value from just before
                    // this call.
                    prefsHelper.putString("PREF_TOKEN_VALUE_PREV", pushToken);  // 기존푸시 토큰값 별도 저장

                    // The current-token key is rewritten only when the server token differs; with
                    // no stored token the default "" never matches, so the first token is always
                    // saved.
                    if (!pushToken.equals(prevServerPushToken)) {
                        prefsHelper.putString("PREF_TOKEN_VALUE", prevServerPushToken); // 서버에서 갱신된 토큰값 저장
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * {@inheritDoc}
     * 푸시메시지 수신
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only pushes with a non-empty data map are handled; notification-only messages fall
        // through with nothing done.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            String mFrom = remoteMessage.getFrom(); // 발신자
            String mTypeD = data.get("type"); // PUSH 데이터 구분 값
            String mMessage = data.get("message");
            String mTitle = data.get("title");
            String mUrl = data.get("url");
            String mKey = data.get("key");
            String mLoadUrl = data.get("load_url"); // 앱 loader화면 URL
            String mCTP = data.get("ctp");
            String mRetry = data.get("retry"); // 발송성공여부 실시간 재확인 요청 구분 값
            String mPushType = data.get("pushtype"); // 푸시 표시 형태 (기본값 BASIC)

            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mKey :" + mKey);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mUrl :" + mUrl);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mLoadUrl :" + mLoadUrl);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mMessage :" + mMessage);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mTitle :" + mTitle);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mCTP :" + mCTP);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mRetry :" + mRetry);
            AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mPushType :" + mPushType);

            // A missing pushtype selects the standard layout in showNotification; any value other
            // than "BASIC" selects the custom RemoteViews layout.
            if (mPushType == null) {
                mPushType = "BASIC";
            }

            // URLDecoder turns "+" into a space and %XX sequences into EUC-KR bytes. The message
            // is decoded first, so a null message throws before the title is decoded and both keep
            // their raw values; a null title leaves the already decoded message in place.
            try {
                mMessage = URLDecoder.decode(mMessage, "EUC-KR");
                mTitle = URLDecoder.decode(mTitle, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            PrefsHelper prefsHelper = new PrefsHelper(this);

            // Defaults to "Y", so a device that never stored the consent flag receives
            // notifications.
            String mAlimValue = prefsHelper.getString("PREF_ALIM_VALUE", "Y");     // 수신동의 여부값 수신(Y)/거부(N)
            PrefsHelper prefsHelper_keyword = new PrefsHelper(getApplicationContext());
            String mAlimKeywordToggleValue = prefsHelper_keyword.getString("PREF_ALIM_KEYWORD_TOGGLE", null);     // 키워드 알림 토글값

            // These four preference flags reach showNotification; on Android O and later only the
            // LED, vibration and screen-wake flags are read there, while the sound flag is used
            // only through applyOptions on older versions.
            NotificationOptions mn = new NotificationOptions();     // 알림관련 옵션값들(배지설정 - LED/진동/음향/화면유지)
            mn.ledEnabled = prefsHelper.getBoolean("PREF_LED_VALUE", true);     // 알림배지 LED
            mn.vibrationEnabled = prefsHelper.getBoolean("PREF_VIBRATION_VALUE", true);     // 알림배지 진동
            mn.soundEnabled = prefsHelper.getBoolean("PREF_SOUND_VALUE", true);      // 알림배지 음향
            mn.screenWakeEnabled = prefsHelper.getBoolean("PREF_SCREEN_VALUE", true);       // 알림배지 화면유지

            String keyword = null;
            String[] keywords = null;
            boolean isUse = false;
            int keywordLength = 0;
            // 키워드 설정 값 가져오기
            keyword = prefsHelper_keyword.getString("PREF_ALIM_KEYWORD", null);
            if (keyword != null && !keyword.isEmpty()) {
                // The stored keyword list is comma separated; for "sale,,coupon" split gives three
                // entries, and the empty middle entry is skipped by the loop below.
                keywords = keyword.split(",");
                if (keywords != null) {
                    try {
                        keywordLength = keywords.length;

                        if (keywordLength > 0) {
                            // 공지성(전체)푸시 제외 로직
                            String strTemp = mKey.replace("|makepowerapp", "");
                            // Matching is skipped only when the key without its suffix is "00" and
                            // ctp is "Y"; such a push keeps isUse false. A null key makes the
                            // replace above throw, and the catch below leaves isUse false as well.
                            if (strTemp == null || strTemp.equals("00") == false || mCTP == null || mCTP.equals("Y") == false) {
                                for (int i = 0; i < keywordLength; i++) {
                                    String strKeyword = keywords[i];
                                    if (strKeyword == null || strKeyword.length() == 0) {
                                        continue;
                                    }
                                    // Keywords are matched as plain substrings of the decoded
                                    // title or message; the first hit ends the loop, and a missing
                                    // title or message stops matching with no hit.
                                    if (mTitle == null || mMessage == null) {
                                        break;
                                    }
                                    if (mTitle.contains(strKeyword) == true || mMessage.contains(strKeyword) == true) {
                                        // 키워드가 있는 경우
                                        isUse = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        // Any NullPointerException inside keyword matching leaves isUse at
                        // whatever value it had reached, which is false unless a match was already
                        // found.
                        e.printStackTrace();
                    }
                }
            }

            // The branch is chosen by whether a keyword list exists, not by whether one matched;
            // only pushes from the configured sender with type "powerapp" take it.
            if (keywordLength > 0 && mFrom != null && mTypeD != null
                    && mFrom.equals(AppConfig.pushSenderId) && mTypeD.equals("powerapp")) {  // 포함되었는지 체크한다
                // In this branch a notification is shown only when a keyword matched and consent
                // is "Y"; otherwise at most the badge broadcast is sent. With consent "N", the
                // broadcast is sent only when the keyword toggle is "on".
                if (isUse == true) {    // 키워드가 있는 경우
                    if (mAlimValue.equals("Y")) {
                        // 푸시 표시
                        showNotification(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mn, mPushType);
                        // updateBadge runs after showNotification, so the broadcast goes out once
                        // the notification has been posted.
                        updateBadge(getApplicationContext());
                    } else {
                        if ((mAlimKeywordToggleValue != null) && mAlimKeywordToggleValue.equals("on")) {
                            updateBadge(getApplicationContext());
                        }
                    }

                } else {    // 키워드가 없는 경우
                    updateBadge(getApplicationContext());
                }

                // Whatever the keyword result, a push in this branch always increments the badge
                // count and is written to history with a date-only timestamp and badge flag "Y".
                AppUtil.incrementBadgeCount(getApplicationContext());
                saveDailyLog(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y"); // 알림관련 Log 저장


            } else if ((mFrom != null && mTypeD != null)) {
                // A push whose sender or type does not match falls out of this else-if chain
                // entirely, so the retry and fallback branches below are not reached for it
                // either.
                if (mFrom.equals(AppConfig.pushSenderId) && mTypeD.equals("powerapp")) {
                    if (mTitle == null || mTitle.isEmpty()) {
                        // An empty title is replaced with the app name before it is logged, so the
                        // history row and the notification show the same title.
                        mTitle = getString(R.string.app_name);
                    }

                    // PUSH Write
                    AppUtil.incrementBadgeCount(getApplicationContext());
                    // 현재시간 기준 로그 저장
                    saveTimedLog(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "N"); // 알림관련 Log 저장

                    // key 값에서 접미사 제거
                    String strTemp = mKey.replace("|makepowerapp", "");

                    // The key is remembered for the badge only when it is neither "00" nor
                    // "location", ctp is empty and the number is above -2; "123|makepowerapp"
                    // becomes "123" and is stored, while "-5" is not. A key that is not numeric
                    // makes parseInt throw NumberFormatException.
                    if (!strTemp.equals("00") && !strTemp.equals("location") && (mCTP == null || mCTP.isEmpty() ) && (Integer.parseInt(strTemp) > -2) ) {
                        prefsHelper.putString("PREF_BADGE_PUSH_LOG",strTemp);
                    }

                    String mManagerValue = prefsHelper.getString("PREF_MANAGER_VALUE", "Y");
                    String mManagerStartTime = prefsHelper.getString("PREF_MANAGER_START_VALUE", "");
                    String mManagerEndTime = prefsHelper.getString("PREF_MANAGER_END_VALUE", "");

                    if(mManagerStartTime.isEmpty() == false && mManagerEndTime.isEmpty() == false){
                        // Stored times are "HH:mm" strings; a true result from
                        // isOutsideManagerTime lets a notification through while the manager
                        // setting is "Y".
                        managerAllowed = isOutsideManagerTime(mManagerStartTime, mManagerEndTime);
                    }
                    // These reads repeat the ones made when mn was built above and give the same
                    // values unless preferences change in between.
                    mn.ledEnabled = prefsHelper.getBoolean("PREF_LED_VALUE", true);
                    mn.vibrationEnabled = prefsHelper.getBoolean("PREF_VIBRATION_VALUE", true);
                    mn.soundEnabled = prefsHelper.getBoolean("PREF_SOUND_VALUE", true);
                    mn.screenWakeEnabled = prefsHelper.getBoolean("PREF_SCREEN_VALUE", true);

                    AppUtil.log(AppUtil.LogLevel.DEBUG, "mAlimValue : " + mAlimValue + ", mManagerValue : " + mManagerValue);


                    // A notification needs consent "Y" and then either the manager setting off or
                    // managerAllowed true; in every case the badge broadcast below is still sent.
                    if (mAlimValue.equals("Y")) {
                        if (mManagerValue.equals("Y")) {
                            if (managerAllowed) {
                                showNotification(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mn, mPushType);
                                // managerAllowed is reset to true only after a notification is
                                // shown, so a false result stays in the field until it is
                                // recomputed.
                                managerAllowed = true;
                            }
                        } else {
                            showNotification(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mn, mPushType);
                            managerAllowed = true;
                        }
                    }

                    updateBadge(getApplicationContext());
                }

            } else if (mRetry != null) {

                // Each retry action applies only when the type field is absent: "re" rewrites the
                // stored message for the key, "del_n" and "del_y" set its use flag, and "ins"
                // repeats the badge bookkeeping of the main branch; any other value does nothing.
                if ((mTypeD == null) && (mRetry.equals("re"))) {
                    saveLog(this, mMessage, mTitle, mKey, mUrl, mLoadUrl); // 수신로그기록
                } else if ((mTypeD == null) && (mRetry.equals("del_n"))) {
                    saveBadgeLog(this, mKey, "N");     // 실제 DB 디바이스 DB 업데이트
                } else if ((mTypeD == null) && (mRetry.equals("del_y"))) {
                    saveBadgeLog(this, mKey, "Y");  // 실제 DB 디바이스 DB 업데이트
                } else if ((mTypeD == null) && (mRetry.equals("ins"))) {

                    // key 값에서 접미사 제거
                    String strTemp = mKey.replace("|makepowerapp", "");
                    // Uses the same key filter as the main branch, with the same example: "123" is
                    // stored, while "00", "location" or any key with a ctp value is not.
                    if (!strTemp.equals("00") && !strTemp.equals("location") && (mCTP == null || mCTP.isEmpty() ) && (Integer.parseInt(strTemp) > -2)) {
                        prefsHelper.putString("PREF_BADGE_PUSH_LOG",strTemp);
                    }

                    AppUtil.incrementBadgeCount(getApplicationContext());
                    // Unlike the main branch, an "ins" retry writes a date-only timestamp and
                    // badge flag "Y", and it shows no notification.
                    saveDailyLog(getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y"); // 알림관련 Log 저장

                    updateBadge(getApplicationContext());
                }

            } else {
                // A data push that matches no branch above only sets the keep-alive restart alarm,
                // and only when the package com.samsung.android.sm is installed.
                boolean isSamsungExist = false;

                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed; the empty catch leaves the flag false, so the alarm is not
                    // scheduled.
                    getPackageManager().getPackageInfo("com.samsung.android.sm", PackageManager.GET_META_DATA);
                    isSamsungExist = true;
                } catch (PackageManager.NameNotFoundException e) {

                }

                if (isSamsungExist) {
                    BadgeHelper.scheduleRestartAlarm(this);
                }
            }
        }
    }

    /**
     * Returns true when the current time lies outside the window that runs from startTime to
     * endTime. For start "09:00" and end "18:00" the window is 32400..64800 seconds; at 12:00
     * (43200) it returns false, and at 19:00 it returns true. When start is later than end, as in
     * "22:00" to "07:00", the window wraps past midnight: 12:00 returns true and 23:00 (82800)
     * returns false. Both ends count as inside the window, and seconds are ignored on both sides.
     */
    private boolean isOutsideManagerTime(String startTime, String endTime) {

        String hour;
        String minute;

        boolean isNow = false;

        // 현재 시간을 읽는다.
        Calendar cal = Calendar.getInstance();

        // 등록시간이랑 넣은 현재시간 비교한다.
        String[] arrStartTime = startTime.split(":");
        // Only the first two fields are used; with "HH:mm", index 0 is the hour and index 1 the
        // minute.
        String[] arrEndTime = endTime.split(":");

        hour = null;
        minute = null;

        for (int i = 0; i < arrStartTime.length; i++) {

            if (i == 0) {
                hour = arrStartTime[0];
                // A leading zero is dropped from a two-character hour, so "08" becomes "8". A
                // single "0" is kept because of the length check.
                if (hour.startsWith("0") && hour.length() > 1) {
                    hour = hour.substring(1, 2);
                }
            } else {
                minute = arrStartTime[1];

                // For the minute, "05" becomes "5" and "00" becomes "0".
                if (minute.startsWith("0")) {
                    minute = minute.substring(1, 2);
                }
            }
        }

        int startTimeHour = Integer.parseInt(hour);
        int startTimeMinute = Integer.parseInt(minute);

        hour = null;
        minute = null;

        for (int i = 0; i < arrEndTime.length; i++) {

            if (i == 0) {
                hour = arrEndTime[0];
                if (hour.startsWith("0") && hour.length() > 1) {
                    hour = hour.substring(1, 2);
                }
            } else {
                minute = arrEndTime[1];

                if (minute.startsWith("0")) {
                    minute = minute.substring(1, 2);
                }
            }
        }

        int endTimeHour = Integer.parseInt(hour);
        int endTimeMinute = Integer.parseInt(minute);

        // All three values are seconds since midnight with seconds set to zero, so 08:30 becomes
        // 30600 and comparisons are made at minute precision.
        long curTime = toSeconds(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        long onTime = toSeconds(startTimeHour, startTimeMinute);
        long offTime = toSeconds(endTimeHour, endTimeMinute);

        // 시간 밖이면 true
        if (onTime <= offTime ? offTime < curTime || onTime > curTime : offTime < curTime && onTime > curTime) {
            // The ternary picks the test for a same-day window or one that wraps past midnight;
            // the example values are traced in the comment on the method.
            isNow = true;
        }

        return isNow;
    }

    /**
     * Converts hours and minutes into seconds since midnight, for example 21:00 into 75600; there
     * is no range check, so 25:00 gives 90000.
     */
    public int toSeconds(int hour, int minute) {
        return hour * 60 * 60 + minute * 60;
    }

    // 푸시메세지 수신시 푸시 표시
    private void showNotification(Context context, String message, String urlImg, String title, String key, NotificationOptions mnoptions, String pushType) {
        // Builds and posts the notification for one push. The key has its suffix removed here only
        // for the "00" check, while the full key goes into the tap intent. Every path posts under
        // id 100, so a new push replaces the one before it.
        String mKey = key.replace("|makepowerapp", "");     // KEY 값 원상복구

        // A key of "00" bypasses the fixed 08:01–21:00 window, so it is shown at any hour; any
        // other key is dropped silently outside it.
        if (!mKey.equals("00") && !isWithinActiveHours()) {
            return; // 시간조건 만족하지 않으면 푸쉬노티 관련 표시하지 않는다.
        }

        int requestCode = (int) System.currentTimeMillis();


        // 푸시메세지 노출값이 존재하지 않는 경우 처리
        if (title == null || title.isEmpty() == true) {
            title = context.getString(R.string.app_name);
        } else {
            // 개인어드민일때 치환 변수 추가
            if (title.indexOf("[NAME]") != -1 || (message != null && (message.indexOf("[NAME]") != -1
                    || message.indexOf("[COUPON]") != -1 || message.indexOf("[RESERVE]") != -1
                    || message.indexOf("[POINT]") != -1 || message.indexOf("[EMONEY]") != -1))) {

                // When any placeholder appears, only [NAME] is replaced, and only in the title,
                // with the stored user name or the default word when none is stored. The whole
                // message is then swapped for a fixed prompt, so placeholders in the message are
                // never shown.
                String userName = null;
                PrefsHelper prefsHelper = new PrefsHelper(context);
                userName = prefsHelper.getString("PREF_USER_NAME", "");
                if (userName == null || userName.isEmpty() == true) {
                    title = title.replace("[NAME]", "고객");
                } else {
                    title = title.replace("[NAME]", userName);
                }
                message = "알림내용보기에서 내용을 확인하세요!";
            }
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(AppConfig.receivedAction);
        intent.putExtra("push_key", key);
        // With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous pending
        // broadcast and creates a new one that carries this push's key.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Fetched up front for the standard layout's big-picture style; a null result keeps the
        // plain text style.
        Bitmap bitmap = AppUtil.downloadBitmap(urlImg);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        final String CHANNEL_NAME = getString(R.string.app_name);
        // The channel id is the app name plus "_1", so every push shares one channel.
        final String CHANNEL_ID = getString(R.string.app_name) + "_" + "1";
        final String CHANNEL_DESCRIPTION = getString(R.string.app_name);

        String PUSH_IMG_TYPE = null;

        boolean isImage = false; // 이미지여부판단

        // Any non-empty URL counts as an image here, whether or not the download succeeds.
        if (urlImg != null && !urlImg.equals("")) PUSH_IMG_TYPE = "Y";
        if (PUSH_IMG_TYPE != null) {
            if (PUSH_IMG_TYPE.equals("Y")) {
                isImage = true;
            }
        }

        // 기본 푸쉬(이미지, 일반푸쉬)
        if (pushType.equals("BASIC")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationManager pushManager = true ?
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)
                        : null;

                // The channel is created only once. Its vibration setting comes from the
                // preference at creation time, and later changes to that preference do not alter
                // an existing channel.
                if (pushManager.getNotificationChannel(CHANNEL_ID) == null) {
                    final int importance = android.app.NotificationManager.IMPORTANCE_HIGH;  // 알림 중요도 설정

                    android.app.NotificationChannel channel = new android.app.NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

                    if (mnoptions.vibrationEnabled) {
                        channel.enableVibration(true);
                        channel.setVibrationPattern(new long[]{100, 1000});
                    } else {
                        channel.enableVibration(false);
                    }
                    channel.setDescription(CHANNEL_DESCRIPTION);
                    pushManager.createNotificationChannel(channel);
                }

                final android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ID);
                if (mnoptions.ledEnabled) {
                    int colorRed = 0xFFFF4500;
                    int LED_DELAY = 2000;
                    int LED_OFF = 5000;
                    builder.setLights(colorRed, LED_DELAY, LED_OFF);
                }
                if (mnoptions.screenWakeEnabled) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        if (!powerManager.isInteractive()) {
                            // A timed acquire releases itself after 3000 ms, so no explicit
                            // release is needed. It is taken only when the screen is off.
                            PowerManager.WakeLock screenOn = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            screenOn.acquire(3000);
                        }
                    } else {
                        //noinspection deprecation
                        if (!powerManager.isScreenOn()) {
                            PowerManager.WakeLock screenOn = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            screenOn.acquire(3000);  //3 seconds
                        }
                    }
                }
                builder.setContentTitle(title)
                        .setSmallIcon(R.drawable.noti_bell)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(message)
                        .setVibrate(new long[]{100, 1000});
                // The small icon repeats the one set above, and a large launcher icon and accent
                // color are added on Lollipop and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    builder.setColor(Color.parseColor("#7A7A7A"));
                }

                if (bitmap != null) {
                    final android.support.v4.app.NotificationCompat.BigPictureStyle bigPicture = new android.support.v4.app.NotificationCompat.BigPictureStyle();
                    bigPicture.setBigContentTitle(title);
                    bigPicture.setSummaryText(message);
                    bigPicture.bigPicture(bitmap);
                    builder.setStyle(bigPicture);
                }
                // Posted directly without applyOptions, so the sound flag and priority are not
                // applied on this path.
                pushManager.notify(100, builder.build());
            } else {
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(message).setContentTitle(title).setContentText(message).setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setLargeIcon(largeIcon);
                    builder.setColor(Color.parseColor("#7A7A7A"));
                }

                if (bitmap != null) {
                    android.support.v4.app.NotificationCompat.BigPictureStyle bigPicture = new android.support.v4.app.NotificationCompat.BigPictureStyle();
                    bigPicture.setBigContentTitle(title);
                    bigPicture.setSummaryText(message);
                    bigPicture.bigPicture(bitmap);
                    builder.setStyle(bigPicture);
                }

                // Before Android O, LED, vibration, sound and a short wake lock come from
                // applyOptions; priority 2 is the compat maximum.
                android.support.v4.app.NotificationCompat.Builder opber = mnoptions.applyOptions(context, builder);
                opber.setContentIntent(pendingIntent);
                opber.setPriority(2);

                android.app.Notification notification = opber.build();
                notificationManager.notify(100, notification);
            }
            // 충격형(이미지, 관리형 푸쉬)
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The custom expanded view shows either the downloaded image or the message text,
                // never both.
                final RemoteViews expandedView2 = new RemoteViews(getPackageName(), R.layout.notification_expand2);
                expandedView2.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                expandedView2.setTextViewText(R.id.content_text, message);
                expandedView2.setTextViewText(R.id.content_title, title);
                if (isImage) {
                    Bitmap varImgBitmap2 = null;

                    try {
                        // execute().get() blocks this thread until the image is downloaded; an
                        // interruption or failure leaves the bitmap null, and a null bitmap is
                        // placed in the view.
                        varImgBitmap2 = new BitmapLoadTask().execute(urlImg).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    expandedView2.setImageViewBitmap(R.id.notification_img, varImgBitmap2);
                    expandedView2.setViewVisibility(R.id.notification_img, View.VISIBLE);
                    expandedView2.setViewVisibility(R.id.notification_message, View.GONE);
                } else {
                    expandedView2.setViewVisibility(R.id.notification_img, View.GONE);
                    expandedView2.setViewVisibility(R.id.notification_message, View.VISIBLE);
                    expandedView2.setTextViewText(R.id.notification_message, message);
                }

                // 클릭처리 인텐트
                Intent intentTOP = new Intent(context, NotificationReceiver.class);
                intent.setAction(AppConfig.receivedAction);
                intent.putExtra("push_key", key);
                final PendingIntent pendingIntentTOP = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                final RemoteViews collapsedView2;
                // Android M and below use the first collapsed layout; later versions use the
                // second.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    collapsedView2 = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed);
                } else {
                    collapsedView2 = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed2);
                }

                if (isImage) {
                    collapsedView2.setViewVisibility(R.id.second_view, View.VISIBLE);
                    collapsedView2.setTextViewText(R.id.content_text, message);
                    // The image is downloaded again here for the small collapsed icon, separately
                    // from the expanded view's copy.
                    collapsedView2.setImageViewBitmap(R.id.big_icon, AppUtil.downloadBitmap(urlImg));
                    collapsedView2.setTextViewText(R.id.content_title, title);
                    collapsedView2.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                } else {
                    collapsedView2.setViewVisibility(R.id.second_view, View.GONE);
                    collapsedView2.setTextViewText(R.id.content_text, message);
                    collapsedView2.setTextViewText(R.id.content_title, title);
                    collapsedView2.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                }

                final NotificationManager pushManager = true ?
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)
                        : null;

                // Same one-time channel creation as the standard path, so the vibration preference
                // applies only when the channel is first made.
                if (pushManager.getNotificationChannel(CHANNEL_ID) == null) {
                    final int importance = android.app.NotificationManager.IMPORTANCE_HIGH;  // 알림 중요도 설정

                    android.app.NotificationChannel channel = new android.app.NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

                    if (mnoptions.vibrationEnabled) {
                        channel.enableVibration(true);
                        channel.setVibrationPattern(new long[]{100, 1000});
                    } else {
                        channel.enableVibration(false);
                    }
                    channel.setDescription(CHANNEL_DESCRIPTION);
                    pushManager.createNotificationChannel(channel);
                }
                final android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ID);
                if (mnoptions.ledEnabled) {
                    int colorRed = 0xFFFF4500;
                    int LED_DELAY = 2000;
                    int LED_OFF = 5000;
                    builder.setLights(colorRed, LED_DELAY, LED_OFF);
                }
                if (mnoptions.screenWakeEnabled) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        if (!powerManager.isInteractive()) {
                            PowerManager.WakeLock screenOn = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            screenOn.acquire(3000);
                        }
                    } else {
                        //noinspection deprecation
                        if (!powerManager.isScreenOn()) {
                            PowerManager.WakeLock screenOn = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            screenOn.acquire(3000);  //3 seconds
                        }
                    }
                }
                // The custom collapsed and expanded views supply what is shown, while the title
                // and text set here are what the builder stores alongside them.
                builder.setContentTitle(title)
                        .setSmallIcon(R.drawable.noti_bell)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntentTOP)
                        .setTicker(message)
                        .setCustomContentView(collapsedView2).setCustomBigContentView(expandedView2)
                        .setVibrate(new long[]{100, 1000});
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
                    builder.setColor(Color.parseColor("#7A7A7A"));
                }
                // Uses the same id 100 as the standard path, so a custom-layout push also replaces
                // any earlier notification.
                pushManager.notify(100, builder.build());
            } else {
                NotificationManager pushManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final RemoteViews expandedView2 = new RemoteViews(context.getPackageName(), R.layout.notification_expand2);
                expandedView2.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                expandedView2.setTextViewText(R.id.content_text, message);
                expandedView2.setTextViewText(R.id.content_title, title);
                if (isImage) {
                    Bitmap varImgBitmap2 = null;

                    try {
                        varImgBitmap2 = new BitmapLoadTask().execute(urlImg).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    expandedView2.setImageViewBitmap(R.id.notification_img, varImgBitmap2);
                    expandedView2.setViewVisibility(R.id.notification_img, View.VISIBLE);
                    expandedView2.setViewVisibility(R.id.notification_message, View.GONE);
                } else {
                    expandedView2.setViewVisibility(R.id.notification_img, View.GONE);
                    expandedView2.setViewVisibility(R.id.notification_message, View.VISIBLE);
                    expandedView2.setTextViewText(R.id.notification_message, message);
                }

                final RemoteViews collapsedView2;
                // Before Android O, M and below use the first collapsed layout and N up to O uses
                // the third.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    collapsedView2 = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    collapsedView2 = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed3);
                } else {
                    collapsedView2 = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed2);
                }

                if (isImage) {
                    collapsedView2.setViewVisibility(R.id.second_view, View.VISIBLE);
                    collapsedView2.setTextViewText(R.id.content_text, message);
                    collapsedView2.setImageViewBitmap(R.id.big_icon, AppUtil.downloadBitmap(urlImg));
                    collapsedView2.setTextViewText(R.id.content_title, title);
                    collapsedView2.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                } else {
                    collapsedView2.setViewVisibility(R.id.second_view, View.GONE);
                    collapsedView2.setTextViewText(R.id.content_text, message);
                    collapsedView2.setTextViewText(R.id.content_title, title);
                    collapsedView2.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                }

                // 클릭처리 인텐트
                Intent intentTOP = new Intent(context, NotificationReceiver.class);
                intentTOP.setAction(AppConfig.receivedAction);
                intentTOP.putExtra("push_key", key);
                // Like the standard path, request code 0 with FLAG_CANCEL_CURRENT replaces any
                // earlier pending tap broadcast.
                final PendingIntent pendingIntentTOP = PendingIntent.getBroadcast(context, 0, intentTOP, PendingIntent.FLAG_CANCEL_CURRENT);

                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(message)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setCustomContentView(collapsedView2).setCustomBigContentView(expandedView2)
                        .setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setColor(Color.parseColor("#7A7A7A"));
                }

                // As on the standard pre-O path, applyOptions adds LED, vibration, sound and the
                // wake lock, and priority 2 is the maximum.
                android.support.v4.app.NotificationCompat.Builder opber = mnoptions.applyOptions(context, builder);
                opber.setContentIntent(pendingIntentTOP);
                opber.setPriority(2);

                android.app.Notification notification = opber.build();
                pushManager.notify(100, notification);
            }
        }
    }

    // 푸시발송 운영시간 종료시 처리 위한 로직
    private static boolean isWithinActiveHours() {
        // 현재 시간읽기
        Calendar calendarCurrent = Calendar.getInstance();

        // 등록시간 설정
        Calendar calendarStart = Calendar.getInstance();

        // Both bounds are set on today's date from the field arrays, giving 08:01:00 and 21:00:00.
        calendarStart.set(calendarCurrent.get(Calendar.YEAR), calendarCurrent.get(Calendar.MONTH),
                calendarCurrent.get(Calendar.DATE), activeStartTime[0], activeStartTime[1], activeStartTime[2]);


        // 종료 등록시간 설정
        Calendar calendarEnd = Calendar.getInstance();

        calendarEnd.set(calendarCurrent.get(Calendar.YEAR), calendarCurrent.get(Calendar.MONTH),
                calendarCurrent.get(Calendar.DATE), activeEndTime[0], activeEndTime[1], activeEndTime[2]);

        // 등록시간이랑 넣은 현재시간 비교한다.
        if (calendarCurrent.after(calendarStart) && calendarCurrent.before(calendarEnd)) {
            // after and before are strict, so a time exactly on either bound counts as outside the
            // active hours.
            return true;
        }

        return false;
    }

    // 시간기준 로그 저장 - 기본 로그전체 대상
    private static void saveTimedLog(Context mCtx, String saveMessage, String url, String title, String key, String loadUrl, String ctp, String useYn, String badgeYn) {
        // SimpleDateFormat treats any pattern letter count other than two as the full year, so
        // "yyy" prints all year digits. The date and time use the default time zone and locale.
        String format = "yyy/MM/dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date(System.currentTimeMillis()));

        dbHelper = new PushHistoryDb(mCtx);
        dbHelper.open();
        // Each push gets its own row stamped to the second; insertPush takes the title and URL in
        // a different order from this method's parameters.
        dbHelper.insertPush(saveMessage, title, url, date, key, loadUrl, ctp, useYn, badgeYn);
        dbHelper.close();
    }

    // 일간기준 로그 저장
    private static void saveDailyLog(Context mCtx, String saveMessage, String url, String title, String key, String loadUrl, String ctp, String useYn, String badgeYn) {
        // Stores only the date, so every push logged through this helper on the same day carries
        // the same timestamp string.
        String format = "yyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date(System.currentTimeMillis()));

        dbHelper = new PushHistoryDb(mCtx);
        dbHelper.open();
        dbHelper.insertPush(saveMessage, title, url, date, key, loadUrl, ctp, useYn, badgeYn);
        dbHelper.close();
    }

    // 실시간 발송 체크 로그 저장
    private static void saveLog(Context mCtx, String saveMessage, String title, String key, String url, String loadUrl) {
        // Updates the stored message, title, URL and load URL for an existing key rather than
        // inserting a row.
        dbHelper = new PushHistoryDb(mCtx);
        dbHelper.open();
        dbHelper.updatePushMessage(saveMessage, title, key, url, loadUrl);
        dbHelper.close();
    }

    // 발송여부 체크 후 배지여부 처리
    private static void saveBadgeLog(Context mCtx, String key, String badge) {
        // Writes badge as the use flag for the row with this key; callers pass "Y" or "N".
        dbHelper = new PushHistoryDb(mCtx);
        dbHelper.open();
        dbHelper.updateUseYn(key, badge);
        dbHelper.close();
    }

    // 앱이 켜져 있을 때 배지 갱신 브로드캐스트 전송
    private void updateBadge(Context context) {
        // The top process is looked up in a different way on versions before Lollipop.
        if (getApplication() != null) {

            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            String topActivity = null;

            // Get the top activity
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                topActivity = AppUtil.getTopActivityPackage(am);
            } else {
                topActivity = AppUtil.getForegroundProcessName(am);
            }

            boolean isAppInBackground = AppUtil.isAppInBackground(context);

            // The broadcast is skipped only when a different package is on top and
            // isAppInBackground returns false; in every other case receivers listening for this
            // action are told to refresh the badge.
            if ((topActivity != null && topActivity.equals(context.getPackageName())) || (isAppInBackground)) {
                final Intent intent = new Intent("com.quavalio.powerapp.ccutti.pushbadge");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Holds the four notification preferences read from PrefsHelper for one push. Before Android
     * O, applyOptions copies them onto a compat builder.
     */
    public static class NotificationOptions {
        /**
         * Keeps the most recent lock from applyOptions; each call replaces it with a new one.
         */
        private PowerManager.WakeLock wakeLock;

        public boolean ledEnabled;

        public boolean vibrationEnabled;

        public boolean soundEnabled;

        public boolean screenWakeEnabled;

        /**
         * Mutates and returns the same builder so calls can be chained. The LED values are on for
         * 2000 ms and off for 5000 ms.
         */
        public android.support.v4.app.NotificationCompat.Builder applyOptions(Context context, android.support.v4.app.NotificationCompat.Builder builder) {
            if (ledEnabled) {
                int colorRed = 0xFFFF4500;
                int LED_DELAY = 2000;
                int LED_OFF = 5000;
                builder.setLights(colorRed, LED_DELAY, LED_OFF);
            }

            if (vibrationEnabled) {
                // setDefaults replaces the builder's defaults flags with vibration only, while the
                // sound set below goes through setSound separately.
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }

            if (soundEnabled) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            if (screenWakeEnabled) {
                PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
                // The 500 ms timed acquire releases automatically. ON_AFTER_RELEASE keeps the
                // screen on a little longer after release.
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "powerapp:notification");
                //noinspection deprecation
                wakeLock.acquire(500);
            }

            return builder;
        }
    }

    /**
     * Runs loadBitmap on a background thread; showNotification waits for the result with get()
     * instead of relying on onPostExecute.
     */
    private class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap bitmap = null;

        // URI 를 통해서 Bitmap을 만들어서 return 해준다.
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; any extra arguments are ignored.
            return loadBitmap(urls);
        }

        // 로드된 Bitmap 조회
        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        // 사진URL을 Bitmap 으로 변환하는 작업
        protected Bitmap loadBitmap(String[] url) {
            // Any exception while opening or decoding the stream is caught, and the method returns
            // the field's current value, which is null for a new task.
            String imgUrl = url[0];
            try {
                URL Url = new URL(imgUrl);
                InputStream is = Url.openStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            Bitmap img = getBitmap();
        }

        /**
         * Returns the bitmap that loadBitmap last stored on this task, or null if none was
         * decoded.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
