/*
 * Manages a repeating wake-up alarm that broadcasts a restart action aimed at SmartService every
 * five minutes, and cancels that alarm on request. Scheduling first cancels a one-shot alarm aimed
 * at BlankActivity.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavalio.powerapp.ccutti.BlankActivity;
import com.quavalio.powerapp.ccutti.smart.SmartService;

import java.util.Calendar;

public class BadgeHelper {
	
	/**
	 * Builds the same PendingIntent, with request code 16 and FLAG_ONE_SHOT, so that AlarmManager
	 * can match it and cancel it.
	 */
	private static void cancelBlankActivityAlarm(Context context) {
		Intent intent = new Intent(context, BlankActivity.class);

		PendingIntent sender = PendingIntent.getActivity(context, 16, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	public static void scheduleRestartAlarm(Context context) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first trigger is two seconds from now, and it repeats every 300,000 ms.
		calendar.add(Calendar.SECOND, 2);

		cancelBlankActivityAlarm(context);

		Intent intent = new Intent(context, SmartService.class);
		intent.setAction("ACTION.RESTART.Smart");

		PendingIntent sender = PendingIntent.getBroadcast(context, 14, intent,
				0);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				5 * 60 * 1000, sender);
	}

	
	/**
	 * Must use the same request code 14, target class and action as scheduleRestartAlarm, because
	 * AlarmManager cancels by matching an equal PendingIntent.
	 */
	public static void cancelRestartAlarm(Context context) {
		Intent intent = new Intent(context, SmartService.class);
		intent.setAction("ACTION.RESTART.Smart");

		PendingIntent sender = PendingIntent.getBroadcast(context, 14, intent,
				0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

}
