/*
 * On the restart action it checks whether the device is interactive and launches SmartActivity
 * only when the screen is off.
 */
package com.quavalio.powerapp.ccutti.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

public class SmartService extends BroadcastReceiver {
	
    private boolean screenOn;


	    @Override
	    public void onReceive(Context context, Intent intent) {

	    	if(intent.getAction().equals( "ACTION.RESTART.Smart" ))
			{
				
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 

				
				// Uses isInteractive from Lollipop on, and isScreenOn on older versions.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
					screenOn = pm.isInteractive();
				}else{
					screenOn = pm.isScreenOn();
				}

		        if(!screenOn) {

					Intent i = new Intent(context, SmartActivity.class);
					// NEW_TASK lets a receiver context start an activity; CLEAR_TOP with
					// SINGLE_TOP reuses an existing top SmartActivity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(i);
		         } 
			}
	    }
	 
}
