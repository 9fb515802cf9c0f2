/*
 * A touch listener for the tooltip image in ResultCallbacks that detects a horizontal swipe and
 * dismisses the dialog.
 */
package com.quavalio.powerapp.ccutti.util;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
	final ResultCallbacks dialog;
	
	SwipeTouchListener(ResultCallbacks dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first event seen while not swiping, normally ACTION_DOWN, records the starting x.
		if (!dialog.swiping) {
			dialog.downX = event.getX();
			dialog.swiping = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A touch that goes down at 600 and up at 300 gives a difference of 300, which is
			// above 250, so the dialog closes; a rightward swipe gives a negative difference and
			// never closes it.
			dialog.upX = event.getX();
			dialog.swiping = false;
			// a leftward swipe of more than 250px closes the dialog
			if (dialog.downX - dialog.upX > 250) {
				dialog.dismiss();
				dialog.callback.onSwipeDismiss();
			}
		}

		// Returning true consumes every event, so the later move and up events keep arriving here.
		return true;
	}

}
