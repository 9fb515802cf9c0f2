/*
 * Keeps the popup's oneDayChecked flag equal to the checkbox state, so the popup's click handler
 * knows whether to save today's date.
 */
package com.quavalio.powerapp.ccutti.util;

import android.widget.CompoundButton;

class OneDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CallbackHolder dialog;
    OneDayCheckListener(CallbackHolder dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    if( isChecked == true )
	    	dialog.oneDayChecked = true;
	    else
	    	dialog.oneDayChecked = false;
	}
}
