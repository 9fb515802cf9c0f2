/*
 * Runnable that runs the blocking Google advertising ID lookup on its own thread and stores the
 * result in AdInfo.
 */
package com.cydaren.core;

import android.content.Context;

class GoogleAdIdTask implements Runnable
{
	private final Context context;
	GoogleAdIdTask(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		TrackingHelper.log("updateAdGoogleIdSynchronized Start3");
		AdInfo.fetchGoogleAdId(context);
	}
}
