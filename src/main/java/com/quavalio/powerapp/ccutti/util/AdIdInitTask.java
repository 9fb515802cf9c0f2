/*
 * Runnable that calls AppUtil.initGoogleAdId with the stored context; startAdIdInit runs it on a
 * new thread.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;

final class AdIdInitTask implements Runnable {
	final Context context;
	AdIdInitTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		AppUtil.initGoogleAdId(context);
	}
}
