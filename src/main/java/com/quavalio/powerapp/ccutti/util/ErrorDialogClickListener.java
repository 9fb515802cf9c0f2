/*
 * Handles the OK button of the alert that PushVerifyTask shows when verification fails; the click
 * adds no action beyond AlertDialog closing itself.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
{
	final PushRegisterTask.PushVerifyTask outerTask;
	
	ErrorDialogClickListener(final PushRegisterTask.PushVerifyTask outerTask){
		this.outerTask = outerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
	}
}
