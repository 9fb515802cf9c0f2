/*
 * A lazily created singleton with two stateless operations. One asks LocationManager whether a
 * provider is on; the other rebuilds the alarm's PendingIntent and cancels it.
 */
package com.quavalio.powerapp.ccutti.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Location state for the store alerts: whether a location provider is on, and stopping the
 * periodic LocationAlarmReceiver alarm.
 */
public class LocationAlarmManager {

    private static LocationAlarmManager instance;

    private LocationAlarmManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LocationAlarmManager getInstance() {
        if (instance == null) {
            instance = new LocationAlarmManager();
        }
        return instance;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device without the location service counts as location off.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Cancels the LocationAlarmReceiver alarm (request code 0, as the callers set it).
     */
    public void stop(Context context) {
        Intent intent = new Intent(context, LocationAlarmReceiver.class);
        // To match the scheduled alarm, the intent must target the same receiver with request code
        // 0. Extras are not compared when PendingIntents are matched, so none are set.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(sender);
        }
        // The PendingIntent itself is cancelled even when AlarmManager is missing, so no other
        // holder can fire it.
        sender.cancel();
    }
}
