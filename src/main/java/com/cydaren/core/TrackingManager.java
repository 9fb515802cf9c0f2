/*
 * Singleton entry point for the host app. initTracking starts the request queue and fills AdInfo
 * through one of two background paths. trackAppLaunch records the launch time and the server host.
 * The other track methods turn app events into TrackingHelper calls, which enqueue requests. Each
 * event reads the Google advertising ID from AdInfo at call time, so events sent before the
 * background lookup finishes carry none.
 */
package com.cydaren.core;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrackingManager {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static TrackingManager instance = new TrackingManager();
	private RequestQueue requestQueue;
	private boolean loggingEnabled;

	private TrackingManager()
	{
	}

	public static TrackingManager getInstance()
	{
		return instance;
	}
	
	public void initTracking(Context context, boolean isAdIdUpdateActivated, String adId, String commonUuid, String shopId, String encryptionKey, String unique)
	{
		DateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
		String today = dateformat.format(new Date());
		
		// Each method fetches the queue again from RequestQueue.getInstance, so no method depends
		// on another having set this field.
		requestQueue = RequestQueue.getInstance();
		requestQueue.start();

		// When true, the advertising ID is looked up into adId on a worker thread. When false, the
		// given adId and commonUuid are kept and googleAdId is fetched instead.
		if (isAdIdUpdateActivated) {
			AdInfo.updateAdIdInBackground(context, shopId, encryptionKey, unique);
		} else {
			TrackingHelper.log("updateAdId2 Start");
			AdInfo.updateAdIdAndStart(adId, commonUuid, shopId, encryptionKey, unique, context);
		}
	}

	public void setLoggingEnabled(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
		// This also sets TrackingHelper's static flag, which every class uses for logging.
		TrackingHelper.logEnabled = this.loggingEnabled;
	}
	
	public void trackAppLaunch(Context context, boolean useLocal, String serverHost)
	{
		String appLaunchTime = TrackingHelper.getCurrentTime();
		requestQueue = RequestQueue.getInstance();
		requestQueue.start();
		TrackingHelper.serverHost = serverHost;
		
		PrefStore prefstore = new PrefStore(context);
		// The launch time is persisted, so a later trackPurchase, even in a new process, can still
		// read it.
		prefstore.saveValue("APP_LAUNCH_TIME", appLaunchTime);
	}

	public void trackPurchase(Context context, boolean useLocal, String pcode, String price)
	{
		String buyTime = TrackingHelper.getCurrentTime();
		requestQueue = RequestQueue.getInstance();
		
		PrefStore prefstore = new PrefStore(context);
		// This is an empty string if no launch was ever recorded.
		String appStartTime= prefstore.getValue("APP_LAUNCH_TIME", "");
		
		TrackingHelper.sendEvent(context, requestQueue, appStartTime, buyTime, "", "", "", "", "", pcode, "", "", price, "", AdInfo.getGoogleAdId());
	}
	
	public void trackNotificationOpen(Context context, String rkey)
	{
		String openTime = TrackingHelper.getCurrentTime();
		requestQueue = RequestQueue.getInstance();
		TrackingHelper.sendEvent(context, requestQueue, "", "", "", "", "", "", openTime, rkey, "", "", "", "", AdInfo.getGoogleAdId());
	}

	public void trackReferrer(Context context, boolean isItFirst, String packageName, String category, String referrer, String referrerUrl, String currentActivity, String rkeyValue, String var)
	{
		String date = TrackingHelper.getCurrentTime();
		requestQueue = RequestQueue.getInstance();
		// An event is sent only when the referrer differs from the last one sent, so repeated
		// calls with the same referrer produce one event.
		if (!TrackingHelper.getLastReferrer().equals(referrer)) {
			TrackingHelper.sendEvent(context, requestQueue, "", "", date, category, packageName ,"", currentActivity, referrerUrl, referrer, rkeyValue, "", var, AdInfo.getGoogleAdId());
			// This is updated right after enqueueing, before delivery. A failed send is therefore
			// not repeated for the same referrer.
			TrackingHelper.setLastReferrer(referrer);
		}
	}

	public void trackTransaction(Context context, String transactionId, String orderId)
	{
		requestQueue = RequestQueue.getInstance();
		TrackingHelper.sendTransaction(requestQueue, orderId, transactionId, AdInfo.getGoogleAdId());
	}
}
