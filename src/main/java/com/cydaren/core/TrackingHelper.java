/*
 * Static helpers shared along the tracking path: a switchable Logcat logger, timestamp formatting,
 * the last referrer seen and the server host. Two builders assemble key=value query strings from
 * AdInfo and their arguments, then enqueue each string as a TrackingRequest. Encryption and
 * sending happen later, when the queue runs the request, so AdInfo and serverHost are read at that
 * point too.
 */
package com.cydaren.core;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TrackingHelper
{
	/**
	 * Switched by TrackingManager.setLoggingEnabled.
	 */
	public static boolean logEnabled = true;
	/**
	 * Starts empty, so trackReferrer sends the first non-empty referrer it sees. The value is kept
	 * in memory only and resets when the process restarts.
	 */
	public static String lastReferrer = "";
	/**
	 * Empty until trackAppLaunch sets it. TrackingRequest reads it when building the URL.
	 */
	public static String serverHost = "";

	public static void log(String message)
	{
		if(logEnabled)
			Log.w("PowerAppTracking", message);
	}

	public static String getCurrentTime()
	{
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		String date = dateformat.format(new Date());
		
		return date;
	}

	public static String getLastReferrer()
	{
		return lastReferrer;
	}

	public static void setLastReferrer(String referrer)
	{
		lastReferrer = referrer;
	}
	
	// Builds the tracking query and queues it for sending
	public static void sendEvent(Context context, RequestQueue requestQueue, String appStartTime, String appEndTime, String buyTime, String pcode, String price, String referrer,  String openTime, String rkey, String orderNum, String variable, String category, String addr, String googleAdId){
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		String nowTime = dateformat.format(new Date());
		// Values are appended raw. Only the finished string is encrypted and then URL-encoded as a
		// whole. A null value appears literally, so a null adId gives "&adId=null".
		String stringToEncrypt = "shop_id=" + AdInfo.getShopId();
		stringToEncrypt += "&adId=" + AdInfo.getAdId();
		stringToEncrypt += "&common_uuid=" + AdInfo.getCommonUuid();
		stringToEncrypt += "&unique=" + AdInfo.getUnique();
		stringToEncrypt += "&os=ANDROID";
		stringToEncrypt += "&appstime=" + appStartTime;
		stringToEncrypt += "&appetime=" + appEndTime;
		stringToEncrypt += "&pcode=" + pcode;
		stringToEncrypt += "&price=" + price;
		stringToEncrypt += "&buytime=" + buyTime;
		stringToEncrypt += "&referrer=" + referrer;
		stringToEncrypt += "&notiopentime=" + openTime;
		stringToEncrypt += "&rkey=" + rkey;
		stringToEncrypt += "&now_time=" + nowTime;
		stringToEncrypt += "&ordernum=" + orderNum;
		stringToEncrypt += "&var=" + variable;
		// Optional fields are appended only when non-null and non-empty. A category also brings
		// the app's package name with it.
		if((!(category == null)) && (!category.equals(""))){
			stringToEncrypt += "&package=" + context.getPackageName();
			stringToEncrypt += "&category=" + category;
		}
		if((!(addr == null)) && (!addr.equals(""))){
			stringToEncrypt += "&addr=" + addr;
		}
		if((!(googleAdId == null)) && (!googleAdId.equals(""))){
			stringToEncrypt += "&google_adId="+googleAdId;
		}
		TrackingRequest trackingRequest = new TrackingRequest(stringToEncrypt);
		try {
			// An enqueue failure is only printed, and the caller is never told.
			requestQueue.enqueue(trackingRequest);
		} catch (TrackingException e) {
			e.printStackTrace();
		}
	}
	
	public static void sendTransaction(RequestQueue requestQueue, String transId, String orderNum, String gid) {
		String stringToEncrypt ="shop_id=" + AdInfo.getShopId();
		stringToEncrypt += "&adId=" + AdInfo.getAdId();
		stringToEncrypt += "&unique=" + AdInfo.getUnique();
		stringToEncrypt += "&os=ANDROID";
		// The first argument is Base64-encoded with the default charset and its newlines are
		// stripped, so "abc" becomes "YWJj".
		stringToEncrypt += "&trans_url=" + Base64.encodeToString(transId.getBytes(), Base64.DEFAULT).replace("\n", "");
		stringToEncrypt += "&rkey="+orderNum;
		if((!(gid == null)) && (!gid.equals(""))){
			stringToEncrypt += "&google_adId="+gid;
		}
		TrackingRequest trackingRequest = new TrackingRequest(stringToEncrypt);
		try {
			requestQueue.enqueue(trackingRequest);
		} catch (TrackingException e) {
			e.printStackTrace();
		}
	}
}
