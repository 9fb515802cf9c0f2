/*
 * Opens the push history screen from the registering task's context; PushVerifyTask posts it two
 * seconds after a successful verification when no target URL was given.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Intent;

import com.quavalio.powerapp.ccutti.PushHistoryActivity;

class OpenHistoryRunnable implements Runnable{
	
	final PushRegisterTask.PushVerifyTask outerTask;
	
	OpenHistoryRunnable(final PushRegisterTask.PushVerifyTask outerTask){
		this.outerTask = outerTask;			
	}
	
	@Override
	public void run(){
		// The intent uses the outer PushRegisterTask's context, not the verify task's own one.
		Intent intent = new Intent(this.outerTask.pushRegisterTask.context, PushHistoryActivity.class);
		this.outerTask.pushRegisterTask.context.startActivity(intent);
	}
}
