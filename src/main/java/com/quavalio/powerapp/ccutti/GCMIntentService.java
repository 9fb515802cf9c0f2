/*
 * Receives Google Cloud Messaging callbacks. On registration it keeps the device token in
 * preferences and posts a changed token to the push server. Below Android O it turns each incoming
 * push into history rows, a badge count, a badge broadcast and possibly one system notification.
 * onMessage reads the extras and the user preferences, then picks a keyword, control or normal
 * path; all of them write through static helpers that open and close PushHistoryDb around each
 * write, using the shared pushLogDb field. showNotification adds a daytime check and placeholder
 * handling, and NotificationOptions applies the LED, vibration, sound and screen-wake choices; the
 * managerAllowed field carries the manager-hours result from one message to the next on the same
 * service instance.
 */
package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;
import com.quavalio.powerapp.ccutti.util.AesCrypto;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;
import com.quavalio.powerapp.ccutti.util.BadgeHelper;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Incoming pushes are handled here only below Android O; on O and later the receive callback
 * hands them to NotificationJobService.
 */
@SuppressLint("NewApi")
public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService
{
    /**
     * Shared by the four static history helpers. Each one assigns a fresh PushHistoryDb here,
     * opens it, runs a single insert or update and closes it, so the field holds no open
     * connection between calls.
     */
    private static PushHistoryDb pushLogDb;
    /**
     * Hour, minute and second of the start of the window that isDaytime checks. With dayEndTime it
     * gives today's 08:01:00 to 21:00:00, with both ends excluded.
     */
    private static final int[] dayStartTime = { 8, 1, 0 };
    private static final int[] dayEndTime = { 21, 0, 0 };
    /**
     * Result of the last manager-hours check, kept on the service instance across messages. It
     * starts true and is recomputed only when both the stored start and end times are non-empty.
     * It is set back to true after a notification is shown.
     */
    private boolean managerAllowed = true;

    /**
     * Gives the library the single configured sender id to register against. onMessage accepts the
     * same id in the "from" extra.
     */
    @Override
    protected String[] getSenderIds(Context context)
    {
        return new String[] {AppConfig.pushSenderId};
    }

    @Override
    protected void onError(Context context, String code)
    {

    }

    /**
     * Below Android O, each received push goes down one of three paths. The keyword path applies
     * when a keyword list is stored and the push comes from the configured sender with type
     * "powerapp". The control path applies when "from" or "type" is missing. The normal path takes
     * the configured sender with type "powerapp". A push that matches none of these is dropped.
     */
    @Override
    protected void onMessage(Context context, Intent intent)
    {
        // On Android O and later everything below is left to NotificationJobService (see the else).
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
        {
        // Only the receive action is handled; any other action falls through with no effect.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
        {
            String fromId = intent.getStringExtra("from");
            // The "type" extra, not "title", lands in title and tells push kinds apart; the text
            // shown to the user is mTitle.
            String title = intent.getStringExtra("type");
            String message = intent.getStringExtra("message");
            String mTitle = intent.getStringExtra("title");
            String mUrl = intent.getStringExtra("url");
            String mKey = intent.getStringExtra("key");
            String mLoadUrl = intent.getStringExtra("load_url");
            String ctp = intent.getStringExtra("ctp");
            String retry = intent.getStringExtra("retry");

            AppUtil.log(LogLevel.DEBUG, "mKey :" + mKey);
            AppUtil.log(LogLevel.DEBUG, "mUrl :" + mUrl);
            AppUtil.log(LogLevel.DEBUG, "mLoadUrl :" + mLoadUrl);
            AppUtil.log(LogLevel.DEBUG, "mMessage :" + message);
            AppUtil.log(LogLevel.DEBUG, "mTitle :" + mTitle);
            AppUtil.log(LogLevel.DEBUG, "mCTP :" + ctp);
            AppUtil.log(LogLevel.DEBUG, "mRetry :" + retry);

            // message is decoded first, so a null message throws before mTitle is touched and
            // mTitle stays undecoded. A null mTitle alone leaves the decoded message in place.
            // Either failure is only printed.
            try
            {
                message = URLDecoder.decode(message, "EUC-KR");
                mTitle = URLDecoder.decode(mTitle, "EUC-KR");
            } catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            // 단말의 설정이 켜져 있는지 여부 Y - N
            PrefsHelper prefsHelper1 = new PrefsHelper(this);
            // A missing preference counts as "Y", so alerts are on unless the user stored another
            // value.
            String userAlarmPref = prefsHelper1.getString("PREF_ALIM_VALUE", "Y");

            PrefsHelper _mPrefsHelper = new PrefsHelper(context);
            // Read only when a keyword matches while alerts are off; the value "on" then still
            // sends the badge broadcast.
            String keywordOnOff = _mPrefsHelper.getString("PREF_ALIM_KEYWORD_TOGGLE", null);

            // These four flags are later put onto the builder by NotificationOptions.applyTo;
            // missing preferences count as true.
            NotificationOptions option = new NotificationOptions();

            option.led = prefsHelper1.getBoolean("PREF_LED_VALUE", true);
            option.vibration = prefsHelper1.getBoolean("PREF_VIBRATION_VALUE", true);
            option.sound = prefsHelper1.getBoolean("PREF_SOUND_VALUE", true);
            option.screen = prefsHelper1.getBoolean("PREF_SCREEN_VALUE", true);

            boolean isKeyword = false;

            // A non-zero length of the split keyword list is what selects the keyword path below,
            // whether or not any keyword matches.
            int keywordLen = 0;

            // 등록한 키워드가 제목이나 내용에 포함되어 있는지 확인
            String pushKeyword = _mPrefsHelper.getString("PREF_ALIM_KEYWORD", null);

            // An empty stored keyword string is treated as no keyword list. The loop skips empty
            // elements, so they never set isKeyword.
            String[] arrKeyword = pushKeyword != null && !pushKeyword.isEmpty() ? pushKeyword.split(",") : null;

            // A null mKey throws at the replace call after keywordLen is already set. The push
            // then still takes the keyword path, with isKeyword false.
            try
            {
                if (arrKeyword != null && arrKeyword.length > 0)
                {
                    keywordLen = arrKeyword.length;
                    String compareKeys1 = "";
                    String compareKeys0 = "";

                    // Removes the marker suffix, so "00|makepowerapp" becomes "00".
                    compareKeys0 = mKey.replace("|makepowerapp", "");
                    compareKeys1 = ctp;
                    // Key "00" with ctp "Y" skips matching and leaves isKeyword false. Such a push
                    // only gets the badge broadcast, the count and the history entry.
                    if (compareKeys0 != null && compareKeys0.equals("00") && compareKeys1 != null && compareKeys1.equals("Y"))
                    {
                        ;
                    }
                    else
                    {
                        // Case-sensitive substring search of each keyword in the title or the
                        // message; the first hit ends the loop. A null title or message makes
                        // every element skip, so nothing matches.
                        for (int i = 0; i < arrKeyword.length; i++)
                        {
                            if (arrKeyword[i] == null || arrKeyword[i].length() == 0 || mTitle == null || message == null)
                            {
                                continue;
                            }

                            if (mTitle.contains(arrKeyword[i]) || message.contains(arrKeyword[i]))
                            {
                                isKeyword = true;
                                break;
                            }
                        }
                    }
                }
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            // With any stored keyword list, every push from the configured sender with type
            // "powerapp" goes through this branch, matching or not. It is always counted in the
            // badge and saved as a date-only history entry.
            if (keywordLen > 0 && fromId != null && title != null && fromId.equals(AppConfig.pushSenderId) && title.equals("powerapp"))
            {
                // A match with alerts on shows the notification and broadcasts. Here the
                // manager-hours check is not applied, only the daytime check inside
                // showNotification. A match with alerts off broadcasts only if the keyword toggle
                // is "on". No match just broadcasts.
                if (isKeyword == true)
                {
                    if (userAlarmPref.equals("Y"))
                    {
                        showNotification(context, message, mUrl, mTitle, mKey, option);
                        sendBadgeBroadcast(context);
                    }
                    else
                    {
                        if (keywordOnOff != null && keywordOnOff.equals("on"))
                        {
                            sendBadgeBroadcast(context);
                        }
                        else
                        {
                            ;
                        }
                    }
                }
                else
                {
                    sendBadgeBroadcast(context);
                }

                AppUtil.incrementBadgeCount(context);
                // Both flags are stored as "Y", while the normal path stores "N" as the last flag.
                savePushLogByDate(context, message, mUrl, mTitle, mKey, mLoadUrl, ctp, "Y", "Y");
            }
            else
            {
                // A push lacking the sender or the type is treated as a control message and
                // returns at the end of this block, never reaching the normal path. When only
                // "from" is missing and "type" is present, none of the retry actions run.
                if (fromId == null || title == null)
                {
                    if (retry != null)
                    {
                        // "re" rewrites the stored message fields of the entry with this key.
                        // "del_n" and "del_y" set that entry's use flag to "N" or "Y", and "ins"
                        // records a new entry. Any other retry value does nothing.
                        if (title == null && retry.equals("re"))
                            savePushRecord(this, message, mTitle, mKey, mUrl, mLoadUrl);
                        else if (title == null && retry.equals("del_n"))
                        {
                            savePushKey(this, mKey, "N");
                        } else if (title == null && retry.equals("del_y"))
                        {
                            savePushKey(this, mKey, "Y");
                        } else if (title == null && retry.equals("ins"))
                        {
                            String compareKeys = "";
                            compareKeys = mKey.replace("|makepowerapp", "");
                            // Keys "00" and "location", and any push with a non-empty ctp, are not
                            // stored as the last badge key. Any other key is parsed as an int and
                            // stored when it is -1 or more. For example "12|makepowerapp" stores
                            // "12", while "-5" is skipped.
                            if (compareKeys.equals("00") || compareKeys.equals("location") || (ctp != null && !ctp.isEmpty()))
                            {

                            } else
                            {
                                int integerKey = Integer.parseInt(compareKeys);
                                if (integerKey > -2)
                                {
                                    prefsHelper1.putString(
                                            "PREF_BADGE_PUSH_LOG",
                                            compareKeys);
                                }
                            }

                            // 뱃지 갯수를 무조건 늘려준다.
                            AppUtil.incrementBadgeCount(context);
                            // Saved with a date-only timestamp and both flags "Y", as in the
                            // keyword path.
                            savePushLogByDate(context, message, mUrl, mTitle,
                                    mKey, mLoadUrl, ctp,
                                    "Y", "Y");

                            sendBadgeBroadcast(context); // PushLog 노티빠짐.
                        }
                    } else
                    {
                        // A control message without retry only sets the keep-alive restart alarm, and
                        // only when the listed package is installed on the device.
                        boolean isSamsung = false;

                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // which leaves isSamsung false and sets no alarm.
                        try
                        {
                            context
                                    .getPackageManager()
                                    .getPackageInfo("com.samsung.android.sm", PackageManager.GET_META_DATA);

                            isSamsung = true;
                        } catch (PackageManager.NameNotFoundException e)
                        {

                        }

                        if (isSamsung)
                            BadgeHelper.scheduleRestartAlarm(this);
                    }
                    return;
                }

                // Normal path. Any other sender or type reaches neither branch and is dropped
                // without history or badge.
                if (fromId.equals(AppConfig.pushSenderId) && title.equals("powerapp"))
                {
                    String mTitleString = mTitle;

                    // An empty title falls back to the app name, both in the saved history and in
                    // the notification.
                    if (mTitleString == null || mTitleString.isEmpty())
                        mTitleString = context.getString(R.string.app_name);

                    AppUtil.incrementBadgeCount(context);

                    // Saved with a full date-and-time stamp and last flag "N". This happens before
                    // any notification decision, so the history and the badge count grow even when
                    // the push is not shown.
                    savePushLog(context, message, mUrl, mTitleString, mKey, mLoadUrl, ctp, "Y", "N");

                    String compareKey = mKey.replace("|makepowerapp", "");

                    // Same last-badge-key rule as the "ins" control branch.
                    if (compareKey.equals("00") || compareKey.equals("location") || (ctp != null && !ctp.isEmpty()))
                    {

                    } else
                    {
                        int mKeyInt = Integer.parseInt(compareKey);
                        if (mKeyInt > -2)
                        {
                            prefsHelper1.putString("PREF_BADGE_PUSH_LOG", compareKey);
                        }
                    }

                    String mManagerValue = prefsHelper1.getString("PREF_MANAGER_VALUE", "Y");
                    String mManagerStartValue = prefsHelper1.getString("PREF_MANAGER_START_VALUE", "");
                    String mManagerEndValue = prefsHelper1.getString("PREF_MANAGER_END_VALUE", "");

                    // Only a complete pair refreshes managerAllowed. Otherwise the value left by
                    // an earlier message on this instance, or true at start, is used.
                    if (!mManagerStartValue.isEmpty() && !mManagerEndValue.isEmpty())
                        managerAllowed = isWithinManagerHours(mManagerStartValue, mManagerEndValue);

                    // Re-reads the same preferences as the first read, so the flags match it
                    // unless the stored values changed in between.
                    option.led = prefsHelper1.getBoolean("PREF_LED_VALUE", true);
                    option.vibration = prefsHelper1.getBoolean("PREF_VIBRATION_VALUE", true);
                    option.sound = prefsHelper1.getBoolean("PREF_SOUND_VALUE", true);
                    option.screen = prefsHelper1.getBoolean("PREF_SCREEN_VALUE", true);

                    AppUtil.log(LogLevel.DEBUG, "mAlimValue : " + userAlarmPref + ", mManagerValue : " + mManagerValue);
                    // 알림이 설정 되어 있는 경우.
                    if (userAlarmPref.equals("Y"))
                        {
                            // With the manager option "Y", the notification is shown only when
                            // isWithinManagerHours found now outside the stored range. With any
                            // other value it is shown regardless.
                            if (mManagerValue.equals("Y"))
                            {
                                // 알림이 설정가능한 시간대인지 판단
                                if (managerAllowed)
                                {
                                    showNotification(context, message, mUrl, mTitleString, mKey, option);
                                    managerAllowed = true;
                                }
                            } else
                            {
                                showNotification(context, message, mUrl, mTitleString, mKey, option);
                                managerAllowed = true;
                            }
                    }

                    // Sent whether or not a notification was shown, also when alerts are off.
                    sendBadgeBroadcast(context);
                }
            }
        }
    } else
    {
        // On O and later the message is handed to NotificationJobService, which does the same work.
        NotificationJobService.enqueueWork(context, NotificationJobService.class, NotificationJobService.JOB_ID, intent);
    }
    }

    /**
     * Returns true when now is before the start or after the end, with both ends counted as
     * inside; a start after the end makes the range run past midnight. Both arguments must be in "H:MM" or "HH:MM" form; without a ':' the minute stays
     * null and parsing fails. Example: "09:30" and "18:00" give 34200 and 64800 seconds, so at
     * 12:00 (43200) the result is false.
     */
    private boolean isWithinManagerHours(String _startHour, String _endHour)
    {
        String startHour = null;
        String startMinute = null;
        String endHour = null;
        String endMinute = null;

        boolean resultFlag = false;

        Calendar now = Calendar.getInstance();// 현재 날짜/시간 설정

        // Only the first two parts are used: index 0 is the hour, and each later index re-reads
        // index 1 as the minute. A leading zero is stripped, so "09" becomes "9" and "05" becomes
        // "5".
        String strTime01[] = _startHour.split(":");
        String strTime02[] = _endHour.split(":");
        for (int i = 0; i < strTime01.length; i++)
        {
            if (i == 0)
            {
                startHour = strTime01[0];

                if (startHour.length() > 1 && startHour.startsWith("0"))
                    startHour = startHour.substring(1, 2);
            }
            else
            {
                startMinute = strTime01[1];
                if (startMinute.startsWith("0"))
                    startMinute = startMinute.substring(1, 2);
            }
        }
        for (int i = 0; i < strTime02.length; i++)
        {
            if (i == 0)
            {
                endHour = strTime02[0];

                if (endHour.length() > 1 && endHour.startsWith("0"))
                    endHour = endHour.substring(1, 2);
            }
            else
            {
                endMinute = strTime02[1];
                if (endMinute.startsWith("0"))
                    endMinute = endMinute.substring(1, 2);
            }
        }

        // Seconds of the current time are ignored, so the comparison works at minute resolution.
        long nowSecond = toSeconds(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        long startSecond = toSeconds(Integer.parseInt(startHour), Integer.parseInt(startMinute));
        long endSecond = toSeconds(Integer.parseInt(endHour), Integer.parseInt(endMinute));

        // Wrapped example: start 22:00 (79200) and end 07:00 (25200). At 23:00 (82800) the start
        // is not after now, so the result is false. At 12:00 (43200) the start is after now and
        // the end is before it, so the result is true.
        if (startSecond <= endSecond ? startSecond > nowSecond || endSecond < nowSecond : startSecond > nowSecond && endSecond < nowSecond)
            resultFlag = true;
        else
            resultFlag = false;

        return resultFlag;
    }

    /**
     * Seconds since midnight for the given hour and minute; for example 21:00 gives 75600.
     */
    public int toSeconds(int hour, int minute)
    {
        return (hour * 60 * 60) + (minute * 60);
    }

    /**
     * Only a token that differs from the stored one is saved and posted. The token is saved before
     * the post, so a later callback with the same token makes registerToken do nothing, even if
     * this post failed.
     */
    @Override
    protected void onRegistered(Context context, String deviceRegistrationID) // deviceRegistrationID:기기 토큰
    {
        PrefsHelper prefsHelper = new PrefsHelper(this);
        String pushToken = prefsHelper.getString("PREF_TOKEN_VALUE", "");

        if (pushToken.equals(deviceRegistrationID))
            registerToken(context, deviceRegistrationID, false, false);
        else
        {
            prefsHelper.putString("PREF_TOKEN_VALUE", deviceRegistrationID);
            registerToken(context, deviceRegistrationID, true, true);
        }
    }

    @Override
    protected void onUnregistered(Context paramContext, String paramString)
    {

    }

    // 새 토큰인 경우에만 서버에 등록한다.
    private void registerToken(Context context, String token, boolean isNewToken, boolean isAppRunning)
    {
        if (!isNewToken)
        {

        } else
        {
            // Builds the form posted to the push server: the encrypted device id, the token, fixed
            // platform and shop values, the alert preference and the advertising id.
            String deviceId = AppUtil.getDeviceId2(context);
            String phoneNumber = AppUtil.getPhoneNumber(context);
            String mUuid = "";

            if (phoneNumber != null && phoneNumber.isEmpty())
            {
                ;
            }

            PrefsHelper prefsHelper = new PrefsHelper(context);
            // Here a missing alert preference is sent as "N", while onMessage reads the same key
            // with default "Y".
            String mAlimValue = prefsHelper.getString("PREF_ALIM_VALUE", "N");
            String nickname = prefsHelper.getString("PREF_USER_NAME", "");

            try
            {
                nickname = URLEncoder.encode(nickname, "UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            String id = prefsHelper.getString("PREF_USER_ID", "").trim();

            try
            {
                // If encryption throws, the error is only printed and mUuid keeps its initial
                // value, which is still posted.
                mUuid = AesCrypto.encrypt(deviceId, "PLACEHOLDER_KEY_0123456789ABCDEF");
            } catch (InvalidKeyException e)
            {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            } catch (NoSuchPaddingException e)
            {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e)
            {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e)
            {
                e.printStackTrace();
            } catch (BadPaddingException e)
            {
                e.printStackTrace();
            }

            List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();

            // Line breaks in the encrypted text are removed before it is sent.
            nameValueParams.add(new BasicNameValuePair("uuid", mUuid.replace("\n", "")));

            nameValueParams.add(new BasicNameValuePair("token", token));
            nameValueParams.add(new BasicNameValuePair("app_id", "ANDROID"));
            nameValueParams.add(new BasicNameValuePair("shop_id", AppConfig.appName));

            nameValueParams.add(new BasicNameValuePair("alim_yn", mAlimValue));
            nameValueParams.add(new BasicNameValuePair("common_uuid", AppUtil.getAdvertisingId(context)));

            // The request runs on its own thread; this method returns at once and nothing here
            // reads the result.
            TokenPostThread _t = new TokenPostThread("https://push.example/api/insert_token_new.html", nameValueParams);
            _t.start();
        }

    }

    /**
     * Posts the form once on a background thread and only logs the outcome.
     */
    private class TokenPostThread extends Thread
    {
        private String url;
        private List<NameValuePair> params;

        public TokenPostThread(String _url,
                               List<NameValuePair> _params)
        {
            url = _url;
            params = _params;
        }

        @Override
        public void run()
        {
            String response = null;
            HttpRequester _thr = new HttpRequester();

            try
            {
                // Any exception is swallowed and leaves response null, which the warning below
                // then logs.
                response = _thr.request(url, 2, params);
                AppUtil.log(LogLevel.ERROR, "response : " + response);
            } catch (Exception e)
            {

            }

            AppUtil.log(LogLevel.WARN, "Success :" + response);
        }
    }

    /**
     * Turns a push into the single visible notification. It decides whether the hour allows it,
     * substitutes placeholders, attaches the tap intent and an optional big picture, then applies
     * the user's options.
     */
    private static void showNotification(Context context, String message, String url,
                                         String title, String key, NotificationOptions option)
    {
        Bitmap bitmapLarge = null;
        String mKey = key.replace("|makepowerapp", "");
        boolean mIsTime = false;

        // Key "00" bypasses the daytime window; any other key is posted only when isDaytime is
        // true.
        if (mKey.equals("00") || isDaytime() == true)
            mIsTime = true;
        else
            ;

        if (mIsTime == true)
        {
            long when = System.currentTimeMillis();

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // message 가 [NAME] 가 있으면 이름 또는 고객을 리턴
            if (title != null && !title.isEmpty())
            {
                // When the title has [NAME], or the message has any of the five placeholders,
                // [NAME] in the title becomes the stored user name, or the fixed fallback word
                // when none is stored. The message is then replaced by a fixed prompt, so the
                // original text is not shown. Other placeholders in the title stay as they are,
                // and none of this runs for an empty title.
                if (title.indexOf("[NAME]") != -1 || (message != null && (message.indexOf("[NAME]") != -1 || message.indexOf("[COUPON]") != -1
                        || message.indexOf("[RESERVE]") != -1 || message.indexOf("[POINT]") != -1 || message.indexOf("[EMONEY]") != -1)))
                {
                    PrefsHelper prefsHelper = new PrefsHelper(context);
                    String nickname = prefsHelper.getString("PREF_USER_NAME", "");

                    if (nickname != null && !nickname.isEmpty())
                        title = title.replace("[NAME]", nickname);
                    else
                        title = title.replace("[NAME]", "고객");

                    message = "알림내용보기에서 내용을 확인하세요!";
                }
            } else
            {
                title = context.getString(R.string.app_name);
            }

            // A tap goes to NotificationReceiver with the raw key, suffix included. Request code 0
            // with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so only the latest key
            // is delivered.
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            notificationIntent.setAction(AppConfig.receivedAction);
            notificationIntent.putExtra("push_key", key);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The push url is used as an image address; a null result keeps the plain text layout.
            bitmapLarge = AppUtil.downloadBitmap(url);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            NotificationCompat.BigPictureStyle bigPictureStyle;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(message)
                    .setContentTitle((CharSequence) title)
                    .setContentText(message).setAutoCancel(true);
            // From Lollipop on, a separate small icon, the launcher icon as the large icon and a
            // gray accent are set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder.setSmallIcon(R.drawable.noti_bell);
                builder.setLargeIcon(largeIcon);
                builder.setColor(Color.parseColor("#7A7A7A"));
            }
            if (bitmapLarge != null)
            {
                bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(message);
                bigPictureStyle.bigPicture(bitmapLarge);
                builder.setStyle(bigPictureStyle);

            }

            // applyTo changes and returns the same builder. It may wake the screen right here,
            // before the notification is posted.
            NotificationCompat.Builder optionBuilder = option.applyTo(context, builder);
            optionBuilder.setContentIntent(pi);
            // 2 is NotificationCompat.PRIORITY_MAX.
            optionBuilder.setPriority(2);
            // Fixed id 100, so each notification replaces the one before.
            notificationManager.notify(100, optionBuilder.build());
        }
    }

    /**
     * Carries the four user switches read in onMessage and maps each one that is set onto the
     * builder.
     */
    public static class NotificationOptions
    {
        public boolean led;
        public boolean vibration;
        public boolean sound;
        public boolean screen;
        /**
         * Holds the last lock taken by applyTo. It is never released here and ends through its 500
         * ms timeout.
         */
        private PowerManager.WakeLock wakeLock;

        public NotificationCompat.Builder applyTo(Context context, NotificationCompat.Builder builderInstance)
        {
            if (led == true)
            {
                // 2nd parameter = ON Time (단위 : ms)
                // 3rd parameter = OFF Time (단위 : ms)
                builderInstance.setLights(0xFFFF4500, 2000, 5000);
            }

            if (vibration == true)
            {
                // 2 is Notification.DEFAULT_VIBRATE, so only the default vibration is enabled;
                // setDefaults replaces any defaults set earlier.
                builderInstance.setDefaults(2);
            }

            if (sound == true)
            {
                // Uses the system default notification sound.
                Uri ringtonUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builderInstance.setSound(ringtonUri);
            }

            if (screen == true)
            {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                // A bright screen lock that turns the screen on when acquired and keeps it on
                // briefly after release, tagged "powerapp".
                wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, "powerapp");

                wakeLock.acquire(500); // wakeup for half sec
            }

            return builderInstance;
        }
    }

    /**
     * Stores one history row stamped with date and time; "yyy" prints the full year, as "yyyy"
     * would. In this class the normal path calls it, with flags "Y" and "N".
     */
    public static void savePushLog(Context context, String message, String url,
                                   String title, String key, String mLoadUrl, String ctp, String alimYn, String useYn)
    {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
        String day = sdf.format(date);

        pushLogDb = new PushHistoryDb(context);
        pushLogDb.open();
        pushLogDb.insertPush(message, title, url, day, key, mLoadUrl, ctp, alimYn, useYn);

        pushLogDb.close();
    }

    /**
     * Same as savePushLog but stamped with the date only, so all entries of one day share the same
     * day value. The keyword path and the "ins" control message use it.
     */
    private static void savePushLogByDate(Context context, String message,
                                          String url, String title, String key, String mLoadUrl, String ctp, String alimYn, String useYn)
    {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyy/MM/dd");
        String day = sdf.format(date);

        pushLogDb = new PushHistoryDb(context);
        pushLogDb.open();
        pushLogDb.insertPush(message, title, url, day, key, mLoadUrl, ctp, alimYn, useYn);

        pushLogDb.close();
    }

    /**
     * Rewrites the message, title and urls of the stored entry with this key; used for retry "re".
     */
    private static void savePushRecord(Context context, String message, String title,
                                       String key, String url, String load_url)
    {
        pushLogDb = new PushHistoryDb(context);
        pushLogDb.open();
        pushLogDb.updatePushMessage(message, title, key, url, load_url);

        pushLogDb.close();
    }

    /**
     * Sets the use flag of the stored entry with this key; retry "del_n" passes "N" and "del_y"
     * passes "Y".
     */
    private static void savePushKey(Context context, String key, String useYn)
    {
        pushLogDb = new PushHistoryDb(context);
        pushLogDb.open();
        pushLogDb.updateUseYn(key, useYn);

        pushLogDb.close();
    }

    /**
     * Sends the app's badge broadcast when the foreground package is this app or
     * AppUtil.isAppInBackground reports true; otherwise nothing is sent. The top package comes
     * from one of two helpers, depending on whether the device is below Lollipop.
     */
    private void sendBadgeBroadcast(Context context)
    {
        if (getApplication() != null)
        {
            String topPackageName;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                topPackageName = AppUtil.getTopActivityPackage(am);  // android 5 미만
            else
                topPackageName = AppUtil.getForegroundProcessName(am); // android 5 이상

            boolean chk = AppUtil.isAppInBackground(context);

            if ((topPackageName != null && topPackageName.equals(context.getPackageName())) || chk)
                sendBroadcast(new Intent("com.quavalio.powerapp.ccutti.pushbadge"));
        }
    }

    /**
     * True only strictly between today's 08:01:00 and 21:00:00. Both bounds keep the current
     * milliseconds because Calendar.set does not clear them. Example: 20:59 gives true, while
     * 21:00:30 and 07:59 give false.
     */
    public static boolean isDaytime()
    {
        boolean bDayTime = false;

        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarDayTimeS = Calendar.getInstance();
        Calendar calendarDayTimeE = Calendar.getInstance();

        calendarDayTimeS.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH), dayStartTime[0], dayStartTime[1], dayStartTime[2]);
        calendarDayTimeE.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH), dayEndTime[0], dayEndTime[1], dayEndTime[2]);

        if (calendarNow.after(calendarDayTimeS) && calendarNow.before(calendarDayTimeE))
            bDayTime = true;

        return bDayTime;
    }
}
