/*
 * A dialog button handler that finishes the activity held by the given SettingLoadTask, whichever
 * button was pressed.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final SettingLoadTask holder;

	FinishOnClickListener(SettingLoadTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.activity.finish();
	}
}
