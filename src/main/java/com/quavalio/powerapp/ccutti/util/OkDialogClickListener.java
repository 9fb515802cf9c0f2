/*
 * Handles the OK button of the alert shown after a successful verification when no WebView was
 * set; the click adds no action of its own.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.DialogInterface;

class OkDialogClickListener implements DialogInterface.OnClickListener
{
	final PushRegisterTask.PushVerifyTask outerTask;
	
	OkDialogClickListener(final PushRegisterTask.PushVerifyTask outerTask){
		this.outerTask = outerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		 
	}
}
