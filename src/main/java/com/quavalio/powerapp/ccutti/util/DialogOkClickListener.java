/*
 * Handles clicks on the alim push dialog's OK button: it dismisses the dialog held by
 * AlimPushDialog and sends a message with what 2000 through that dialog's handler. Clicks on any
 * other view do nothing.
 */
package com.quavalio.powerapp.ccutti.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.quavalio.powerapp.ccutti.R;

class DialogOkClickListener implements View.OnClickListener {
	final AlimPushDialog holder;

	DialogOkClickListener(AlimPushDialog holder) {
		this.holder = holder;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.alimPush_dialog_okBtn:
				holder.dialog.dismiss();
				Message msg = new Message();
				msg.what = 2000;
				holder.messageHandler.sendMessage(msg);
				break;
		}
	}
}
