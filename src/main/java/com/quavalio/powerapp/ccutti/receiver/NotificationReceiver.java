/*
 * Handles the notification-received broadcast. It lowers the stored badge count and records the
 * push key. For numeric keys above -2 it also starts a background upload of push stats. It then
 * picks a screen to open based on what is in the foreground: running tasks are checked before
 * Lollipop, and running processes from Lollipop on. StatsTask reads the pending-log preference on
 * the main thread, posts on a worker thread, and clears the preference only when the server
 * replied. Every path except an active state in this app's own process restarts IntroActivity with
 * a direct-link extra and a click timestamp.
 */
package com.quavalio.powerapp.ccutti.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.cydaren.core.TrackingManager;
import com.quavalio.powerapp.ccutti.IntroActivity;
import com.quavalio.powerapp.ccutti.PushHistoryActivity;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.HttpRequester;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Set on each matching broadcast and read again further down onReceive for the tracking
	 * branch.
	 */
	private String pushKey;

	/**
	 * setup must be called before execute, because onPreExecute needs the context to build
	 * PrefsHelper; only the first execute argument is used, as the URL.
	 */
	public class StatsTask extends AsyncTask {

		private PrefsHelper prefs;
		private String pushKey;
		private Context context;
		/**
		 * Starts true when the pending push-log preference is non-empty; sendStats then overwrites
		 * it with whether the request returned a body.
		 */
		private boolean hasPushLog;

		@Override
		protected Object doInBackground(Object[] params) {
			// Copies the Object arguments into a String array so they can be handed to sendStats;
			// a non-String argument throws ClassCastException here.
			String[] strings = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				strings[i] = (String) params[i];
			}
			return sendStats(strings);
		}

		@Override
		protected void onPostExecute(Object result) {
			onStatsSent((Boolean) result);
		}

		@Override
		protected void onPreExecute() {
			prefs = new PrefsHelper(context);
			// Only a non-empty stored log lets sendStats reach the network; an empty or missing
			// value means the task returns false without a request.
			hasPushLog = !prefs.getString("PREF_BADGE_PUSH_LOG", "").equals("");
		}

		public void setup(String pushKey2, Context context) {
			this.pushKey = pushKey2;
			this.context = context;
		}

		/**
		 * Posts shop id, key, OS and user id through HttpRequester.request with 2 as its second
		 * argument, and reports true only when a non-null reply came back.
		 */
		protected Boolean sendStats(String... urls) {

			if(hasPushLog)
			{
				HttpRequester requester = new HttpRequester();


				String url = urls[0];

				AppUtil.log(AppUtil.LogLevel.ERROR, ">>>> url <<<<<<" + url );



				List <NameValuePair> params2 = new ArrayList<NameValuePair>();


				params2.add(new BasicNameValuePair("shop_id", AppConfig.appName));
				params2.add(new BasicNameValuePair("skey", pushKey));
				params2.add(new BasicNameValuePair("os", "ANDROID"));

				PrefsHelper prefs = new PrefsHelper(context);
				String userId = prefs.getString("PREF_USER_ID", "");
				if(userId ==null)	userId = "";
				if(userId.length() == 0)  userId ="";
				params2.add(new BasicNameValuePair("userId", userId));
				// The same id is sent twice: raw under userId and URL-encoded under user_id, so "a
				// b" becomes "a+b".
				String userid2 = URLEncoder.encode(userId);
				params2.add(new BasicNameValuePair("user_id", userid2));
				AppUtil.log(AppUtil.LogLevel.ERROR, ">>>> params2 <<<<<<" + params2 );



				String jsonStr = requester.request(url, 2, params2);
				AppUtil.log(AppUtil.LogLevel.ERROR, ">>>> jsonStr <<<<<<" + jsonStr);

				// A null reply turns the result false, so onStatsSent leaves the stored log in
				// place.
				if( jsonStr != null ){
					hasPushLog = true;
				}
				else{
					hasPushLog = false;
				}
			}

			return hasPushLog;
		}

		/**
		 * Runs on the main thread and reuses the prefs built in onPreExecute; once the log is
		 * cleared, later tasks send nothing until a new log is stored.
		 */
		protected void onStatsSent(Boolean result) {
			AppUtil.log(AppUtil.LogLevel.ERROR, "result :" + result);
			if (result) {
				prefs.putString("PREF_BADGE_PUSH_LOG", "");
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtil.log(AppUtil.LogLevel.ERROR, "intent action : " + intent.getAction() );
		if (intent.getAction().equals("com.quavalio.powerapp.ccutti.noti.RECEIVED")) {
			
			// Runs on every matching broadcast before the key is read, so the badge drops even for
			// the "00" and location keys.
			decrementBadgeCount(context);
			
			AppUtil.log(AppUtil.LogLevel.ERROR, "push : " + intent.getDataString() );
			
			pushKey = intent.getStringExtra("push_key");
			// Strips a fixed suffix so the rest can be compared and parsed as an integer.
			pushKey = pushKey.replace("|makepowerapp", "");
			
			boolean isLocation = pushKey.equals("location");
			
			// "00" and "location" skip storage and stats; any other key is parsed with
			// Integer.parseInt.
			if( !pushKey.equals("00") && !isLocation )
			{
				// For example, "-1" passes this check and "-2" does not.
				if( Integer.parseInt(pushKey)>-2 ) {
					
					PrefsHelper prefs = new PrefsHelper(context);
					prefs.putString("PREF_ONETIME_RKEY_VALUE", pushKey);
					prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtil.formatKstDate("yyyy-MM-dd HH:mm:ss"));

					StatsTask task = new StatsTask();
					task.setup( pushKey, context );
					// execute returns at once, so the flag below is written without waiting for
					// the upload.
					task.execute("http://pushapp.example/api/daily_push_stats2.html");

					prefs.putBoolean("PREF_STATICINIT", true);
					
				}
			}

			
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			TopAppInfo topApp = null;
			// Picks the foreground lookup by API level; either lookup returns null when nothing
			// usable is found.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
				topApp = findTopTask( am );
			}
			else {
				topApp = findForegroundProcess( am );
			}
		
			if( topApp == null ){
				AppUtil.log(AppUtil.LogLevel.ERROR, "topActivity : null");
				
				Intent intentStart = new Intent();
				intentStart.setClass(context, IntroActivity.class);
				intentStart.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
				intentStart.putExtra("direct_link", "Y");
				intentStart.putExtra("noticlick", AppUtil.formatKstDate("yyyyMMddHHmmss"));
				context.startActivity(intentStart);
			}
			else{
				AppUtil.log(AppUtil.LogLevel.ERROR, "topActivity : " + topApp.processName);
				
				// Stays in-app only when the foreground is this package and marked active; there
				// the history screen is finished and started again in a new task.
				if( topApp.processName.equals( "com.quavalio.powerapp.ccutti" ) ) {
					
					if( topApp.isActive ){
						if( !pushKey.equals("00") && !isLocation )
						{
							if( Integer.parseInt(pushKey)>-2 ) {

								String pushTime = AppUtil.formatKstDate("yyyyMMddHHmmss");
								// AppConfig.initValue guards tracking setup so it runs once before
								// the notification open is reported.
								if( !AppConfig.initValue ) {
									TrackingManager.getInstance().initTracking( context, false, AppUtil.getDeviceId2(context), AppUtil.getAdvertisingId(context), AppConfig.appName, AppConfig.apiSecret, pushTime );
									AppConfig.initValue = true;
								}
								TrackingManager.getInstance().trackNotificationOpen( context, pushKey );
		
							}
						}
	
						
						((PushHistoryActivity)PushHistoryActivity.appContext).finish();
						
						Intent it = new Intent();
						it.setClass(context, PushHistoryActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					}
					else{

						Intent intentStart = new Intent();
						intentStart.setClass(context, IntroActivity.class);
						intentStart.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
						intentStart.putExtra("direct_link", "Y");
						intentStart.putExtra("noticlick", AppUtil.formatKstDate("yyyyMMddHHmmss"));
						context.startActivity(intentStart);
					}
				}
				else
				{	
					AppUtil.log(AppUtil.LogLevel.ERROR, "ELSE!!");

					Intent intentStart = new Intent();
					intentStart.setClass(context, IntroActivity.class);
					intentStart.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
					intentStart.putExtra("direct_link", "Y");
					intentStart.putExtra("noticlick", AppUtil.formatKstDate("yyyyMMddHHmmss"));
					context.startActivity(intentStart);
				}
			}
		}
	}
	
	/**
	 * Looks only at the most recent task. isActive is true only when that task's top activity is
	 * PushHistoryActivity, and the result is null for a null or empty list.
	 */
	private TopAppInfo findTopTask( ActivityManager am ) {
    	TopAppInfo topAppInfo = null;
    	List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1); 

		if( runningTaskInfo != null && runningTaskInfo.size() != 0 )
		{
			ComponentName topActivity = runningTaskInfo.get(0).topActivity;
			
			topAppInfo = new TopAppInfo();
			topAppInfo.processName = topActivity.getPackageName();
			
			AppUtil.log( AppUtil.LogLevel.ERROR, "topRunningTaskInfo.mPackage :" + topAppInfo.processName );
			topAppInfo.isActive = false;
			if( topActivity.getClassName().equals("com.quavalio.powerapp.ccutti.PushHistoryActivity") ) {
				topAppInfo.isActive = true;
			}
		}
    	
    	return topAppInfo;
    }	

	/**
	 * Uses only the first running-process entry and returns null unless it is foreground; isActive
	 * comes from AppState's isOffline value, not from which activity is shown.
	 */
	private TopAppInfo findForegroundProcess( ActivityManager am ) {
		TopAppInfo topAppInfo = null;
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if( procInfos != null && procInfos.size() != 0 )
		{
			ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(0);

			topAppInfo = new TopAppInfo();
			if( procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ){
				topAppInfo.processName = procInfo.processName;
				topAppInfo.isActive = AppState.getInstance().isOffline();
			}
			else {
				topAppInfo = null;
			}
		}

		return topAppInfo;
	}

	/**
	 * Lowers the count by one with a floor of zero, so a stored 3 becomes 2 and a stored 0 or
	 * negative becomes 0. The new count is then saved and passed to AppUtil.sendBadgeCount.
	 */
	private void decrementBadgeCount( Context context) {

		PrefsHelper prefs = new PrefsHelper(context);

		int badgeCount = prefs.getInt("PREF_BADGE_COUNT", 0);

		if (badgeCount > 0) {

			badgeCount--;
		}

		if (badgeCount < 0){
			badgeCount = 0;
		}
		prefs.putInt("PREF_BADGE_COUNT", badgeCount);

		AppUtil.sendBadgeCount(context, badgeCount);
	}

	/**
	 * A null reference instead of an instance means no usable foreground app was found.
	 */
	private class TopAppInfo {
		String 	processName;
    	boolean isActive;
	}
}
