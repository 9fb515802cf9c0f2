/*
 * Handles each push message queued to this job service: it reads the payload extras, decodes the
 * title and message, then routes the message by sender, type, retry flag and the user's keyword
 * and alert preferences. Routed messages go to the push history database through the static save
 * and update helpers. They are counted into the badge through AppUtil, optionally shown by
 * showNotification, and announced with a badge broadcast from sendBadgeUpdate. On the regular
 * path, display is gated by the user's quiet-hours range, whose result getMyTimeCompare stores in
 * mTimeCompare. Every notification whose key is not "00" is also gated by the fixed
 * isWithinDayWindow.
 */
package com.quavalio.powerapp.ccutti;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.BadgeHelper;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 푸시 메시지를 받아 기록을 저장하고 알림을 표시하며 배지를 갱신한다.
 */
public class NotificationJobService extends android.support.v4.app.JobIntentService {

    /**
     * Shared by all the static DB helpers. Each helper replaces it with a fresh PushHistoryDb,
     * opens it, runs one statement and closes it, so no connection stays open between calls.
     */
    private static com.quavalio.powerapp.ccutti.db.PushHistoryDb mDb;
    /**
     * Bounds of the daytime window used by isWithinDayWindow, as hour, minute and second: 08:01:00
     * to 21:00:00.
     */
    private static final int[] DAY_STARTTIME = {8, 1, 00};
    private static final int[] DAY_ENDTIME = {21, 0, 0};

    /**
     * Result of the last quiet-hours check; true means the current time is outside quiet hours. It
     * is recomputed only when both the start and end preferences are non-empty, so otherwise the
     * previous value (initially true) stays in effect.
     */
    private boolean mTimeCompare = true;

    /**
     * Job id under which GCMIntentService enqueues received messages on Android O and later.
     */
    static final int JOB_ID = 1000;

    /**
     * Runs on JobIntentService's background thread, so the blocking image download inside
     * showNotification does not run on the UI thread.
     */
    @Override
    protected void onHandleWork(final Intent intent) {
        Context mContext = getBaseContext();

        // Extract the payload from the message
        Bundle extras = intent.getExtras();

        // Only messages that GoogleCloudMessaging classifies as "gcm" are processed; any other
        // type is logged and dropped.
        String messageType = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this).getMessageType(intent);

        AppUtil.log(AppUtil.LogLevel.ERROR, "GCMIntentService received message type : " + messageType);
        if (!extras.isEmpty()) {
            if ("gcm".equals(messageType)) {

                String from = intent.getStringExtra("from");
                String type = intent.getStringExtra("type");
                String mMessage = intent.getStringExtra("message");
                String mTitle = intent.getStringExtra("title");
                String mUrl = intent.getStringExtra("url");
                String mKey = intent.getStringExtra("key");
                String mLoadUrl = intent.getStringExtra("load_url");
                String mCTP = intent.getStringExtra("ctp");
                String mRetry = intent.getStringExtra("retry");

                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mKey :" + mKey);
                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mUrl :" + mUrl);
                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mLoadUrl :" + mLoadUrl);
                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mMessage :" + mMessage);
                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mTitle :" + mTitle);
                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mCTP :" + mCTP);
                AppUtil.log(AppUtil.LogLevel.DEBUG, "==>mRetry :" + mRetry);

                // 한글 처리
                try {
                    // If the message is null, the exception is thrown before the title is decoded,
                    // so the title stays in its raw URL-encoded form.
                    mMessage = URLDecoder.decode(mMessage, "EUC-KR");
                    mTitle = URLDecoder.decode(mTitle, "EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                PrefsHelper pref;
                pref = new PrefsHelper(this);
                String mAlimValue = pref.getString("PREF_ALIM_VALUE", "Y");

                PrefsHelper prefsHelper = new PrefsHelper(mContext);
                // Read through a second PrefsHelper on the base context. It is used only to decide
                // whether the keyword-only setting still refreshes the badge.
                String mKeywordToggle = prefsHelper.getString("PREF_ALIM_KEYWORD_TOGGLE", null);

                NotificationOptions options = new NotificationOptions();
                options.led = pref.getBoolean("PREF_LED_VALUE", true);
                options.vibration = pref.getBoolean("PREF_VIBRATION_VALUE", true);
                options.sound = pref.getBoolean("PREF_SOUND_VALUE", true);
                options.screen = pref.getBoolean("PREF_SCREEN_VALUE", true);

                // maxKeyword > 0 later selects the keyword branch, and isKeywordCheck records
                // whether the title or message contains any keyword.
                int maxKeyword = 0;
                boolean isKeywordCheck = false;

                // Keywords are stored comma-separated. An empty string is treated as no keywords
                // configured.
                String keyStr = prefsHelper.getString("PREF_ALIM_KEYWORD", null);
                if (keyStr != null && !keyStr.isEmpty()) {
                    String[] keywords = keyStr.split(",");
                    if (keywords != null) {
                        try {
                            maxKeyword = keywords.length;
                            if (maxKeyword > 0) {
                                // A null key throws here. The catch below leaves maxKeyword set
                                // and isKeywordCheck false, so the message still takes the keyword
                                // branch as a non-match.
                                String mPushKey = mKey.replace("|makepowerapp", "");
                                // Matching is skipped only when the key is "00" and ctp is "Y"
                                // together. For example, key "00" with a null ctp is still
                                // matched.
                                if (mPushKey == null || !mPushKey.equals("00") || mCTP == null || !mCTP.equals("Y")) { // 00 메세지 예외처리
                                    for (int i = 0; i < maxKeyword; i++) {
                                        String keyWord = keywords[i];
                                        // Empty entries, as produced by "a,,b", are skipped,
                                        // because an empty string would be contained in every
                                        // text.
                                        if (keyWord != null && keyWord.length() != 0) {
                                            // Case-sensitive substring test on either text; the
                                            // first hit ends the loop.
                                            if (mTitle != null && mMessage != null && (mTitle.contains(keyWord) || mMessage.contains(keyWord))) {
                                                isKeywordCheck = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Once any keyword is configured, this branch handles every message from the
                // configured sender with type "powerapp". Its log rows are saved date-only and
                // marked as read ("Y").
                if (maxKeyword > 0 && from != null && type != null && from.equals(AppConfig.pushSenderId) && type.equals("powerapp")) {
                    // A keyword hit shows the notification when alerts are on; with alerts off, it
                    // only refreshes the badge if the keyword toggle is "on". A miss refreshes the
                    // badge without notifying. The quiet-hours check is not applied on this path.
                    if (isKeywordCheck) {
                        if (mAlimValue.equals("Y")) {
                            showNotification(mContext, mMessage, mUrl, mTitle, mKey, options);
                            sendBadgeUpdate(mContext);
                        } else { // 키워드만 알림 받는 설정

                            if (mKeywordToggle != null && mKeywordToggle.equals("on"))
                                sendBadgeUpdate(mContext);

                        }
                    } else {
                        sendBadgeUpdate(mContext);
                    }
                    // badge 계산
                    AppUtil.incrementBadgeCount(mContext);
                    // log 저장 (읽음 처리)
                    saveLogByDate(mContext, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");


                } else { // 키워드 미설정
                    // Also reached with keywords configured, by control messages and other senders.
                    if (from != null && type != null) {
                        if (from.equals(AppConfig.pushSenderId) && type.equals("powerapp")) {
                            // The empty-title fallback is applied before saving, so the stored row
                            // and the notification both carry the app name.
                            if (mTitle == null || mTitle.isEmpty()) {
                                mTitle = mContext.getString(R.string.app_name);
                            }

                            // badge 계산
                            AppUtil.incrementBadgeCount(mContext);

                            // log 저장
                            saveLogWithTime(mContext, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "N");

                            String mPushKey = mKey.replace("|makepowerapp", "");

                            // 푸시 Key 별도로 저장
                            if (!mPushKey.equals("00") && !mPushKey.equals("location") && (mCTP == null || mCTP.isEmpty())) {
                                if (Integer.parseInt(mPushKey) > -2) {
                                    pref.putString("PREF_BADGE_PUSH_LOG", mPushKey);
                                }
                            }

                            String mManagerValue = pref.getString("PREF_MANAGER_VALUE", "Y");
                            String start_value = pref.getString("PREF_MANAGER_START_VALUE", "");
                            String end_value = pref.getString("PREF_MANAGER_END_VALUE", "");

                            // Quiet-hours times are expected in "H:M" form. If either one is
                            // unset, the last mTimeCompare stays in effect.
                            if (!start_value.isEmpty() && !end_value.isEmpty()) {
                                mTimeCompare = getMyTimeCompare(start_value, end_value);
                            }

                            options.led = pref.getBoolean("PREF_LED_VALUE", true);
                            options.vibration = pref.getBoolean("PREF_VIBRATION_VALUE", true);
                            options.sound = pref.getBoolean("PREF_SOUND_VALUE", true);
                            options.screen = pref.getBoolean("PREF_SCREEN_VALUE", true);

                            AppUtil.log(AppUtil.LogLevel.DEBUG, "mAlimValue : " + mAlimValue + ", mManagerValue : " + mManagerValue);

                            // 알림 설정
                            if (mAlimValue.equals("Y")) {

                                // 방해금지설정 확인
                                if (!mManagerValue.equals("Y")) {
                                    showNotification(mContext, mMessage, mUrl, mTitle, mKey, options);
                                    mTimeCompare = true;
                                } else { // 방해금지모두 On, 설정한 시간을 넘어서면 오픈

                                    // 방해금지 시간이 아닌경우
                                    if (mTimeCompare) {
                                        showNotification(mContext, mMessage, mUrl, mTitle, mKey, options);
                                        mTimeCompare = true;
                                    }
                                }
                            }

                            // The badge broadcast is sent even when the notification was
                            // suppressed.
                            sendBadgeUpdate(mContext);
                        }
                    } else {
                        // Reached when from or type is null. Every retry branch also requires type
                        // to be null, so a message with a type but no sender passes through
                        // without effect.
                        if (mRetry != null) {
                            // Retry Push
                            if (type == null && mRetry.equals("re")) {
                                // Overwrites the stored row for this key with the resent content,
                                // without touching the badge.
                                savePushRecord(this, mMessage, mTitle, mKey, mUrl, mLoadUrl);

                            } else if (type == null && mRetry.equals("del_n")) { // 미확인 상태로 수정
                                updatePushStatus(this, mKey, "N");

                            } else if (type == null && mRetry.equals("del_y")) { // 확인 상태로 수정
                                updatePushStatus(this, mKey, "Y");

                            } else if (type == null && mRetry.equals("ins")) { // DB에 다시 Insert
                                // Uses the same key-recording rule as the regular path before
                                // re-inserting the message as an already-read, date-only row.
                                String mPushKey = mKey.replace("|makepowerapp", "");

                                // 푸시 Key 별도로 저장
                                if (!mPushKey.equals("00") && !mPushKey.equals("location") && (mCTP == null || mCTP.isEmpty())) {
                                    if (Integer.parseInt(mPushKey) > -2) {
                                        pref.putString("PREF_BADGE_PUSH_LOG", mPushKey);
                                    }
                                }
                                // badge 계산
                                AppUtil.incrementBadgeCount(mContext);
                                // log 저장 (읽음 처리)
                                saveLogByDate(mContext, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
                                // 배지 카운트 업데이트
                                sendBadgeUpdate(mContext);
                            }

                        } else { // 삼성 스마트 매니저 설치 여부 확인
                            // Only the presence of this package is tested. A missing package
                            // leaves the keep-alive restart alarm unset.
                            boolean hasSmartManager = false;
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which leaves the flag false.
                            try {
                                mContext.getPackageManager().getPackageInfo("com.samsung.android.sm", PackageManager.GET_META_DATA);
                                hasSmartManager = true;
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            if (hasSmartManager) {
                                BadgeHelper.scheduleRestartAlarm(this);
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Returns true when the current time lies outside the quiet-hours range given as "H:M" start
     * and end strings. It reduces now, start and end to seconds since midnight with toSeconds and
     * compares them. A start with no ":" leaves start_minute null.
     */
    private boolean getMyTimeCompare(String start_time, String end_time) {

        boolean result = false;

        Calendar cal = Calendar.getInstance();

        String[] start = start_time.split(":");
        String[] end = end_time.split(":");

        String start_hour = null;
        String start_minute = null;
        String end_hour = null;
        String end_minute = null;

        // Strips one leading zero from each part, so "08:05" becomes hour "8" and minute "5"; an
        // hour of "0" is kept as is.
        for (int i = 0; i < start.length; i++) {
            switch (i) {
                case 0:
                    start_hour = start[0];
                    if (start_hour.startsWith("0") && start_hour.length() > 1) {
                        start_hour = start_hour.substring(1, 2);
                    }
                    break;
                default:
                    start_minute = start[1];
                    if (start_minute.startsWith("0")) {
                        start_minute = start_minute.substring(1, 2);
                    }
                    break;
            }
        }

        for (int i = 0; i < end.length; i++) {
            switch (i) {
                case 0:
                    end_hour = end[0];
                    if (end_hour.startsWith("0") && end_hour.length() > 1) {
                        end_hour = end_hour.substring(1, 2);
                    }
                    break;
                default:
                    end_minute = end[1];
                    if (end_minute.startsWith("0")) {
                        end_minute = end_minute.substring(1, 2);
                    }
                    break;
            }
        }

        long nowCompare = toSeconds(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        long startCompare = toSeconds(Integer.parseInt(start_hour), Integer.parseInt(start_minute));
        long endCompare = toSeconds(Integer.parseInt(end_hour), Integer.parseInt(end_minute));

        // Same-day range, e.g. 09:00–18:00 at 20:00: 72000 > 64800, so the result is true; exactly
        // at the start or end it is false. Range across midnight, e.g. 22:00–07:00: at noon 79200
        // > 43200 and 25200 < 43200, so true; at 23:00 it is false.
        if (startCompare <= endCompare) {
            if (startCompare > nowCompare || endCompare < nowCompare) {
                result = true;
            }
        } else if (startCompare > nowCompare && endCompare < nowCompare) {
            result = true;
        }

        return result;
    }

    /**
     * Builds and posts the notification for one message. Messages whose key is not "00" are
     * dropped outside isWithinDayWindow, so "00" messages are the only ones shown at any hour.
     * Every call posts under id 100 with a broadcast PendingIntent using request code 0 and
     * FLAG_CANCEL_CURRENT, so a new notification replaces the previous one and cancels its pending
     * intent.
     */
    private void showNotification(Context mContext, String message, final String pMgsImg, String title, String mKey,
                                  NotificationOptions options) {

        String mPushKey = mKey.replace("|makepowerapp", "");

        final String mgsImg = pMgsImg;
        if (!mPushKey.equals("00") && !isWithinDayWindow()) {
            return;
        }

        long when = System.currentTimeMillis();
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (title != null && !title.isEmpty()) {
            final String[] checkName = {"[NAME]", "[COUPON]", "[RESERVE]", "[POINT]", "[EMONEY]"};
            // Triggered by [NAME] in the title or by any of the five tags in the message. Only
            // [NAME] in the title is substituted, with the stored user name or "고객". The message
            // body is replaced by a fixed prompt, so unfilled tags are never displayed.
            if (title.indexOf(checkName[0]) != -1 || message.indexOf(checkName[0]) != -1 ||
                    message.indexOf(checkName[1]) != -1 || message.indexOf(checkName[2]) != -1 ||
                    message.indexOf(checkName[3]) != -1 || message.indexOf(checkName[4]) != -1) {

                PrefsHelper prefsHelper = new PrefsHelper(mContext);
                String pref_name = prefsHelper.getString("PREF_USER_NAME", "");

                if (pref_name != null && !pref_name.isEmpty()) {
                    title = title.replace(checkName[0], pref_name);
                    title = title.replace(checkName[0], pref_name);
                    title = title.replace(checkName[0], pref_name);
                    title = title.replace(checkName[0], pref_name);
                    title = title.replace(checkName[0], pref_name);
                } else {
                    title = title.replace(checkName[0], "고객");
                    title = title.replace(checkName[0], "고객");
                    title = title.replace(checkName[0], "고객");
                    title = title.replace(checkName[0], "고객");
                    title = title.replace(checkName[0], "고객");
                }

                message = "알림내용보기에서 내용을 확인하세요!";

            }
        } else {
            // A null or empty title falls back to the app name.
            title = mContext.getString(R.string.app_name);
        }

        // NotificationReceiver 의 Action 에서 받을 수 있는  Intent 생성
        Intent intent = new Intent(mContext, NotificationReceiver.class);
        // NotificationReceiver gets the original key under "push_key", including any
        // "|makepowerapp" suffix.
        intent.setAction(AppConfig.receivedAction);
        intent.putExtra("push_key", mKey);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final String PRE_TITLE = title;
        final PendingIntent PENDING_INTENT = pendingIntent;

        // Blocking download on the job's worker thread; a null result posts the notification
        // without the big-picture style.
        final Bitmap mgs_img = AppUtil.downloadBitmap(mgsImg);
        final Bitmap application_image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        final String mAppName = getString(R.string.app_name);
        final String mChannelId = getString(R.string.app_name) + "_1";
        final String mDescription = getString(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The channel is created only once. Android fixes a channel's vibration settings once
            // it exists, so later changes to the vibration preference do not alter it.
            if (manager.getNotificationChannel(mChannelId) == null) { // if not created, create new channel

                NotificationChannel notificationChannel = new NotificationChannel(mChannelId, mAppName, NotificationManager.IMPORTANCE_HIGH);

                if (options.vibration) { // vibration option
                    notificationChannel.enableVibration(true); // vibration on
                    notificationChannel.setVibrationPattern(new long[]{100, 1000});
                } else {
                    notificationChannel.enableVibration(false);
                }

                notificationChannel.setDescription(mDescription);
                manager.createNotificationChannel(notificationChannel);
            }

            // build Notification
            android.support.v4.app.NotificationCompat.Builder notificationBuilder = null;
            // On Android O and later, options.applyTo is not called. The screen wake lock and
            // DEFAULT_VIBRATE therefore apply only to the pre-O branch, while the LED and
            // vibration pattern are set directly here.
            notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this, mChannelId);

            if (options.led) { // led option
                notificationBuilder.setLights(-47872, 2000, 5000);
            }

            notificationBuilder.setContentTitle((CharSequence) PRE_TITLE)
                    .setSmallIcon(R.drawable.noti_bell)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(PENDING_INTENT)
                    .setTicker(message)
                    .setVibrate(new long[]{100, 1000}); // Vibration

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.noti_bell);
                notificationBuilder.setLargeIcon(application_image);
                notificationBuilder.setColor(Color.parseColor("#7A7A7A"));
            }

            if (mgs_img != null) {
                android.support.v4.app.NotificationCompat.BigPictureStyle bigPicS2 = new android.support.v4.app.NotificationCompat.BigPictureStyle();
                bigPicS2.setBigContentTitle(PRE_TITLE);
                bigPicS2.setSummaryText(message);
                bigPicS2.bigPicture(mgs_img);
                notificationBuilder.setStyle(bigPicS2);
            }

            Notification noti = notificationBuilder.build();

            manager.notify(100, noti); // ID=100
        } else {
            // The pre-O builder has no channel; its alert behaviour comes from options.applyTo
            // below.
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setTicker(message).setContentTitle((CharSequence) PRE_TITLE)
                    .setContentText(message).setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // V5 버전 대응
                builder.setSmallIcon(R.drawable.noti_bell);
                builder.setLargeIcon(application_image);
                builder.setColor(Color.parseColor("#7A7A7A"));
            }

            if (mgs_img != null) {
                android.support.v4.app.NotificationCompat.BigPictureStyle bigPicS2 = new android.support.v4.app.NotificationCompat.BigPictureStyle();
                bigPicS2.setBigContentTitle(PRE_TITLE);
                bigPicS2.setSummaryText(message);
                bigPicS2.bigPicture(mgs_img);
                builder.setStyle(bigPicS2);
            }

            builder = options.applyTo(mContext, builder);
            builder.setContentIntent(PENDING_INTENT);
            // 2 is NotificationCompat.PRIORITY_MAX.
            builder.setPriority(2); // 최고 우선순위 (상단 표시)

            notificationManager.notify(100, builder.build());

        }
    }

    /**
     * Carries the four alert preferences read in onHandleWork and applies them to a pre-O builder.
     * applyTo changes and returns the same builder, so the caller can reassign or chain the
     * result.
     */
    private class NotificationOptions {
        private PowerManager.WakeLock wakeLock;

        public boolean led;
        public boolean vibration;
        public boolean sound;
        public boolean screen;

        public android.support.v4.app.NotificationCompat.Builder applyTo(Context context, android.support.v4.app.NotificationCompat.Builder b) {
            if (led) {
                b.setLights(-47872, 2000, 5000);
            }

            if (vibration) {
                b.setDefaults(Notification.DEFAULT_VIBRATE);
            }

            if (sound) {
            }

            // Wakes the screen for 500 ms. The timed acquire releases itself, and ON_AFTER_RELEASE
            // keeps the screen lit briefly after the release.
            if (screen) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "powerapp");
                wakeLock.acquire(500);
            }

            return b;
        }
    }

    /**
     * Stores a row stamped with date and time; the regular path uses it with check flag "N". The
     * parameters arrive in the order message, url, title and are passed on to insertPush in the
     * order message, title, url.
     */
    private static void saveLogWithTime(Context ctx, String message, String url, String title, String pushkey, String loadurl, String ctp,
                                        String useyn, String checkyn) {
        SimpleDateFormat simple = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
        String registedat = simple.format(new Date(System.currentTimeMillis()));

        mDb = new com.quavalio.powerapp.ccutti.db.PushHistoryDb(ctx);
        mDb.open();
        mDb.insertPush(message, title, url, registedat, pushkey, loadurl, ctp, useyn, checkyn);
        mDb.close();
    }

    /**
     * Same as saveLogWithTime, but stamped with the date only; used for rows saved as already
     * read.
     */
    private static void saveLogByDate(Context ctx, String message, String url, String title, String pushkey, String loadurl, String ctp,
                                      String useyn, String checkyn) {
        SimpleDateFormat simple = new SimpleDateFormat("yyy/MM/dd");
        String registedat = simple.format(new Date(System.currentTimeMillis()));
        mDb = new com.quavalio.powerapp.ccutti.db.PushHistoryDb(ctx);
        mDb.open();
        mDb.insertPush(message, title, url, registedat, pushkey, loadurl, ctp, useyn, checkyn);
        mDb.close();
    }

    /**
     * Rewrites the stored message for pushkey with the resent title, text and URLs.
     */
    private static void savePushRecord(Context ctx, String message, String title, String pushkey, String pUrl, String pLoadUrl) {
        mDb = new com.quavalio.powerapp.ccutti.db.PushHistoryDb(ctx);
        mDb.open();
        mDb.updatePushMessage(message, title, pushkey, pUrl, pLoadUrl);
        mDb.close();
    }

    /**
     * Sets the row's use flag to "N" or "Y", for retry values "del_n" and "del_y".
     */
    private static void updatePushStatus(Context ctx, String pushkey, String useyn) {
        mDb = new com.quavalio.powerapp.ccutti.db.PushHistoryDb(ctx);
        mDb.open();
        mDb.updateUseYn(pushkey, useyn);
        mDb.close();
    }

    /**
     * Broadcasts a badge refresh only when the app is in the foreground or AppUtil reports it
     * in the background. Because && binds tighter than ||, the flag alone is enough.
     */
    private void sendBadgeUpdate(Context ctx) {

        if (getApplication() != null) {

            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            String mTopPackageName;

            // The top package is looked up through different AppUtil methods before Lollipop and
            // from Lollipop onwards.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mTopPackageName =  AppUtil.getTopActivityPackage(activityManager);
            } else {
                mTopPackageName =  AppUtil.getForegroundProcessName(activityManager);
            }

            boolean flag = AppUtil.isAppInBackground(ctx);

            if (mTopPackageName != null && mTopPackageName.equals(ctx.getPackageName()) || flag) {
                Intent intent = new Intent("com.quavalio.powerapp.ccutti.pushbadge");
                sendBroadcast(intent);
            }
        }

    }

    /**
     * 현재 시각이 오늘의 DAY_STARTTIME 과 DAY_ENDTIME 사이인지 확인
     *
     * @return 사이이면 true
     */
    private static boolean isWithinDayWindow() {

        // Both bounds are built on today's date, and the comparison is strict, so exactly 08:01:00
        // or 21:00:00 counts as outside the window.
        Calendar cal = Calendar.getInstance();

        Calendar cal1 = Calendar.getInstance();
        cal1.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), DAY_STARTTIME[0], DAY_STARTTIME[1], DAY_STARTTIME[2]);

        Calendar cal2 = Calendar.getInstance();
        cal2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), DAY_ENDTIME[0], DAY_ENDTIME[1], DAY_ENDTIME[2]);

        if (cal.after(cal1) && cal.before(cal2)) {
            return true;
        }

        return false;
    }

    /**
     * Seconds since midnight for an hour and minute, e.g. 9:30 gives 34200; used only for ordering
     * inside getMyTimeCompare.
     */
    public int toSeconds(int hour, int minute) {
        return 60 * 60 * hour + 60 * minute;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
