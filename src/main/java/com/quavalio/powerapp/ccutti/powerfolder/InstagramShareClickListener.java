/*
 * Forwards a click on the insta_linear popup option to BookMarkActivity.shareBookmark with target
 * code 4, for the bookmark given at construction.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.View;

import com.quavalio.powerapp.ccutti.db.PushItem;

class InstagramShareClickListener implements View.OnClickListener {
	SharePopupListener popupListener;
	PushItem item;

	InstagramShareClickListener (SharePopupListener _listener, PushItem _item) {
		super ();

		popupListener = _listener;
		item = _item;
	}

	@Override
	public void onClick (View v) {
		popupListener.activity.shareBookmark (item, 4);
	}
}
