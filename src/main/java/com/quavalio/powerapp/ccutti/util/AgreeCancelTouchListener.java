/*
 * Touch handler for the dialog's cancel button: when the finger lifts it calls the dialog's agree
 * listener and then dismisses the dialog, consuming every touch event.
 */
package com.quavalio.powerapp.ccutti.util;

import android.view.MotionEvent;
import android.view.View;

class AgreeCancelTouchListener implements View.OnTouchListener {
	final AgreeDialog dialog;

	AgreeCancelTouchListener(AgreeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.listener.onAgree();
			dialog.dismiss();
		}
		return true;
	}
}
