/*
 * Runnable that carries the shop ID, encryption key and unique value onto a new thread and calls
 * AdInfo.updateAdId there, because that method refuses to run on the main thread.
 */
package com.cydaren.core;

import android.content.Context;

class AdIdUpdater implements Runnable
{
	private final Context context;
	private final String shopId;
	private final String encryptionKey;
	private final String unique;
	AdIdUpdater(Context context, String shopId, String encryptionKey, String unique)
	{
		this.context = context;
		this.shopId = shopId;
		this.encryptionKey = encryptionKey;
		this.unique = unique;
	}

	@Override
	public void run()
	{
		AdInfo.updateAdId(context, shopId, encryptionKey, unique);
	}
}
