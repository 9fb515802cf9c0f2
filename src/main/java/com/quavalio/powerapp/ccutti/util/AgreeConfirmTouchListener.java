/*
 * Touch handler for the dialog's agree button: when the finger lifts it only dismisses the dialog,
 * without calling the listener, and consumes every touch event.
 */
package com.quavalio.powerapp.ccutti.util;

import android.view.MotionEvent;
import android.view.View;

class AgreeConfirmTouchListener implements View.OnTouchListener {

	final AgreeDialog dialog;

	AgreeConfirmTouchListener(AgreeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.dialog.dismiss();
		}
		return true;
	}
}
