/*
 * Filters a location-based push, records it, and triggers a notification. handlePushMessage checks
 * the message fields, then isInTimeWindow, which also limits delivery to once per calendar day
 * through a stored date preference. A message that passes bumps the badge, is saved in
 * PushHistoryDb and in LocalPushDb (linked by the returned row id), and, if the location
 * preference is not "N", its image is downloaded on an ImageLoadThread. The resulting bitmap is
 * handed to NotificationPoster, which reads context and notificationManager from this helper.
 */
package com.quavalio.powerapp.ccutti.push;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavalio.powerapp.ccutti.db.LocalPushDb;
import com.quavalio.powerapp.ccutti.db.LocalPushItem;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class OfflinePushHelper
{
    Context context;
    NotificationManager notificationManager;

    public OfflinePushHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
    }

    /**
     * Compares only HH:mm with strict bounds, so exactly 09:00 in a 09:00–18:00 window fails, and
     * a window such as 22:00–02:00 never matches. It returns true at most once per day, because a
     * true result stores today's date. For example, at 12:30 with yesterday stored it returns
     * true; a second call the same day returns false.
     */
    public boolean isInTimeWindow(String startTime, String endTime) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date(System.currentTimeMillis());
        String strCurTime = timeFormat.format(now);
        try {
            Date startDate = timeFormat.parse(startTime);
            Date endDate = timeFormat.parse(endTime);
            Date currentDate = timeFormat.parse(strCurTime);
            if (currentDate.after(startDate) && currentDate.before(endDate)) {
                PrefsHelper prefs = new PrefsHelper(this.context);
                // The literal pattern text serves as the default, meaning no delivery has been
                // recorded yet.
                String strReceivedDate = prefs.getString("PREF_OFFLINE_PUSH_RECEIVED_TIME", "yyyy-MM-dd");
                // Formatting and then parsing drops the time of day, leaving today at midnight for
                // the date comparison.
                Date receivedDate = dateFormat.parse(dateFormat.format(now));
                if (strReceivedDate.equals("yyyy-MM-dd")) {
                    prefs.putString("PREF_OFFLINE_PUSH_RECEIVED_TIME", dateFormat.format(receivedDate));
                    return true;
                }
                if (receivedDate.after(dateFormat.parse(strReceivedDate))) {
                    prefs.putString("PREF_OFFLINE_PUSH_RECEIVED_TIME", dateFormat.format(receivedDate));
                    return true;
                }
            }
        } catch (ParseException e) {
            // An unparsable start or end time, e.g. "9h", ends in false.
            e.printStackTrace();
        }
        return false;
    }

    public void handlePushMessage(OfflinePushData.PushMessage pushMessage) {
        // useYn and blockYn are dereferenced, so they must be non-null. A latitude or longitude of
        // exactly 0 counts as missing. isInTimeWindow comes last, so the daily marker is written
        // only when every other check has passed.
        if (pushMessage != null && pushMessage.shopName != null && pushMessage.latitude != 0.0d && pushMessage.longitude != 0.0d && pushMessage.startTime != null && pushMessage.endTime != null && !pushMessage.useYn.equals("N") && !pushMessage.blockYn.equals("Y") && isInTimeWindow(pushMessage.startTime, pushMessage.endTime)) {
            AppUtil.incrementBadgeCount(this.context);
            String strReceivedTime = new SimpleDateFormat("yyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String shopName = pushMessage.shopName;
            String imageUrl = pushMessage.imageUrl;
            String directUrl = pushMessage.directUrl;
            // Title and message must be non-null, since replace is called on them.
            String title = pushMessage.title.replace("[OFFLINE_SHOPNAME]", shopName);
            String message = pushMessage.message.replace("[OFFLINE_SHOPNAME]", shopName);
            double latitude = pushMessage.latitude;
            double longitude = pushMessage.longitude;
            PushHistoryDb db = new PushHistoryDb(this.context);
            db.open();
            // The returned row id links the history record to the local push item below.
            long pushId = db.insertPush(message, title, imageUrl, strReceivedTime, "location", directUrl, null, "Y", "N");
            db.close();
            LocalPushItem localItem = new LocalPushItem.LocalPushItemBuilder(pushId, latitude, longitude).setDescription(shopName).setDirectUrl(directUrl).setImageUrl(imageUrl).build();
            LocalPushDb localDb = new LocalPushDb(this.context);
            localDb.open();
            localDb.insertLocalPush(localItem);
            localDb.close();
            // The badge and both database records are kept even when this preference is "N", its
            // default, and no notification is shown.
            if (!new PrefsHelper(this.context).getString("PREF_LOCATION_VALUE", "N").equals("N")) {
                ImageLoadThread loadThread = new ImageLoadThread(imageUrl);
                loadThread.setCallback(new NotificationPoster(this, title, message));
                loadThread.start();
            }
        }
    }

    interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Downloads one image per thread and calls the callback on this worker thread, even when the
     * download fails.
     */
    private class ImageLoadThread extends Thread {
        private Bitmap bitmap;
        private BitmapCallback callback;
        private String url;

        public ImageLoadThread(String imageUrl) {
            this.url = imageUrl;
        }

        public void setCallback(BitmapCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
                connection.setDoInput(true);
                connection.connect();
                // A null or malformed URL raises MalformedURLException, which is an IOException,
                // so the callback then gets a null bitmap; decodeStream also returns null for data
                // it cannot decode.
                this.bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // setCallback must be called before start, or nothing is posted.
            if (this.callback != null) {
                this.callback.onBitmapLoaded(this.bitmap);
            }
        }
    }
}
