/*
 * Runs as the image loader's callback after the download finishes, on that worker thread, and may
 * receive a null bitmap. It builds and posts a notification under the fixed id 100, so a new
 * location push replaces the last one. Tapping sends a broadcast to NotificationReceiver with the
 * action "<package>.noti.RECEIVED" and push_key=location. On API 26 and above it creates the
 * channel on first use; below that, it posts through the helper's NotificationManager.
 */
package com.quavalio.powerapp.ccutti.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.receiver.NotificationReceiver;

class NotificationPoster implements OfflinePushHelper.BitmapCallback {
    final OfflinePushHelper helper;
    /**
     * Title and message arrive with the shop-name placeholder already replaced.
     */
    final String title;
    final String message;

    NotificationPoster(OfflinePushHelper helper, String title, String message) {
        this.helper = helper;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Intent notificationIntent = new Intent(this.helper.context, NotificationReceiver.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("push_key", "location");
        notificationIntent.setAction(this.helper.context.getPackageName() + ".noti.RECEIVED");
        String strTickerText = this.title;
        String strTitle = this.title;
        String strText = this.message;
        // Resolved by name and used only on the pre-O path.
        int iconId = this.helper.context.getResources().getIdentifier("ic_launcher", "drawable", this.helper.context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence strChannelName = this.helper.context.getString(R.string.app_name);
            String strChannelDescription = this.helper.context.getString(R.string.app_name);
            NotificationManager notificationManager = null;
            // The channel id is the app name plus "_1", e.g. "MyApp" gives "MyApp_1".
            final String channelId = this.helper.context.getString(R.string.app_name) + "_" + 1;
            if (0 == 0) {
                notificationManager = (NotificationManager) this.helper.context.getSystemService("notification");
            }
            // With request code 0 and FLAG_CANCEL_CURRENT, an earlier pending intent for the same
            // intent is cancelled, so the latest extras are delivered.
            PendingIntent content = PendingIntent.getBroadcast(this.helper.context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Once a channel exists, Android keeps its importance and vibration settings, so
            // changing them here has no effect for users who already have the channel.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                // 4 is NotificationManager.IMPORTANCE_HIGH.
                NotificationChannel mNotificationChannel = new NotificationChannel(channelId, strChannelName, 4);
                mNotificationChannel.setDescription(strChannelDescription);
                mNotificationChannel.enableVibration(true);
                // Android vibration patterns alternate off and on: wait 100 ms, then vibrate for
                // 1000 ms.
                mNotificationChannel.setVibrationPattern(new long[]{100, 1000});
                notificationManager.createNotificationChannel(mNotificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.helper.context, channelId);
            builder.setContentTitle((CharSequence) strTitle).setSmallIcon(R.drawable.noti_bell).setContentText(strText).setAutoCancel(true).setContentIntent(content).setTicker(strText).setVibrate(new long[]{100, 1000});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.noti_bell);
                builder.setLargeIcon(BitmapFactory.decodeResource(this.helper.context.getResources(), R.drawable.ic_launcher));
                builder.setColor(Color.parseColor("#7A7A7A"));
            }
            // A failed download gives a null bitmap, and the notification is then text-only.
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                bigStyle.setBigContentTitle(strTitle);
                bigStyle.setSummaryText(strText);
                bigStyle.bigPicture(bitmap);
                builder.setStyle(bigStyle);
            }
            notificationManager.notify(100, builder.build());
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.helper.context).setSmallIcon(iconId).setTicker(strText).setContentTitle((CharSequence) strTitle).setContentText(strText).setAutoCancel(true);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(builder);
            bigStyle.setBigContentTitle(strTitle);
            bigStyle.setSummaryText(strText);
            bigStyle.bigPicture(bitmap);
            builder.setStyle(bigStyle);
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.helper.context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // 2 is DEFAULT_VIBRATE for the defaults and PRIORITY_MAX for the priority, which drive
        // alerting before channels existed.
        builder.setDefaults(2);
        builder.setPriority(2);
        builder.setContentIntent(contentIntent);
        this.helper.notificationManager.notify(100, builder.build());
    }
}
