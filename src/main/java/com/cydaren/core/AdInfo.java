/*
 * Holds process-wide static tracking identity: two advertising IDs, a common UUID, the shop ID,
 * the encryption key and the unique value. The request builders and the encryptor read these
 * values. Two start paths fill them. One stores the given values and starts an AdIdUpdater thread,
 * which looks up the advertising ID into adId. The other stores a caller-supplied adId and starts
 * a GoogleAdIdTask thread, which stores the looked-up ID in googleAdId instead. Both lookups run
 * only off the main thread, as the Play Services client requires. The fields are plain statics
 * without synchronization, so readers see null until a background thread has written them.
 */
package com.cydaren.core;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdInfo
{
	/**
	 * Written only by fetchGoogleAdId, and null until that lookup finishes or if it fails.
	 */
	private static String googleAdId = null;

	public static String getGoogleAdId() {
		return googleAdId;
	}

	/**
	 * Set either by the caller through updateAdIdAndStart or by a successful lookup in updateAdId.
	 */
	private static String adId = null;

	public static String getAdId()
	{
		return adId;
	}

	private static String commonUuid = null;

	public static String getCommonUuid() { return commonUuid; }

	public static String getShopId()
	{
		return shopId;
	}

	public static String getEncryptionKey()
	{
		return encryptionKey;
	}

	public static String getUnique()
	{
		return unique;
	}

	private static String shopId = null;
	private static String encryptionKey = null;
	private static String unique = null;

	public static void updateAdId(Context context, String shopId, String encryptionKey, String unique)
	{
		// On the main thread this returns without storing anything. Values already stored by
		// updateAdIdInBackground stay as they were.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			TrackingHelper.log("cannot update advertising id from main thread!");
		}
		else
		{
			try
			{
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
				TrackingHelper.log("info.getId() : " + info.getId());
				// If any exception is thrown, adId keeps its previous value, whereas
				// fetchGoogleAdId overwrites its field with null.
				adId = info.getId();
			}
			catch (IOException e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			catch (GooglePlayServicesNotAvailableException e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			catch (GooglePlayServicesRepairableException e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			catch(Exception e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}

			// The values are written again here so that a direct call from a worker thread also
			// sets them.
			AdInfo.shopId = shopId;
			AdInfo.encryptionKey = encryptionKey;
			AdInfo.unique = unique;
		}
	}

	public static void updateAdIdInBackground(Context context, String shopId, String encryptionKey, String unique)
	{
		// The values are stored before the thread starts, so the encryptor and the query builders
		// see the key and shop ID at once without waiting for the lookup.
		AdInfo.shopId = shopId;
		AdInfo.encryptionKey = encryptionKey;
		AdInfo.unique = unique;
		new Thread(new AdIdUpdater(context, shopId, encryptionKey, unique)).start();
	}

	// Stores the given IDs and fetches the Google advertising ID on a background thread
	public static void updateAdIdAndStart(String adId, String commonUuid, String shopId, String encryptionKey, String unique, Context context)
	{
		// Here adId comes from the caller. The background task fills googleAdId, not adId.
		AdInfo.adId = adId;
		AdInfo.commonUuid = commonUuid;
		AdInfo.shopId = shopId;
		AdInfo.encryptionKey = encryptionKey;
		AdInfo.unique = unique;

		TrackingHelper.log("updateAdId2 Start2");

		new Thread(new GoogleAdIdTask(context)).start();
	}

	public static void fetchGoogleAdId(Context context)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			TrackingHelper.log("cannot update advertising id from main thread!");
		}
		else
		{
			String gid = null;
			try
			{
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
				gid = info.getId();
			}
			catch (IOException e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			catch (GooglePlayServicesNotAvailableException e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			catch (GooglePlayServicesRepairableException e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			catch(Exception e)
			{
				TrackingHelper.log("Google Play Services not available - " + e.getMessage());
			}
			// This assignment runs even after a failed lookup, so a failure replaces an earlier ID
			// with null.
			googleAdId = gid;
		}
	}

}
