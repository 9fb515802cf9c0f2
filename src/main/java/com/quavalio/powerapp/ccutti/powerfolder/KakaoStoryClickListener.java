/*
 * Forwards a click on the story_linear popup option to shareBookmark with code 1, which calls the
 * share page's send_kakao_story script.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.View;

import com.quavalio.powerapp.ccutti.db.PushItem;

class KakaoStoryClickListener implements View.OnClickListener {

	SharePopupListener popupListener;
	PushItem item;

	KakaoStoryClickListener (SharePopupListener _listener, PushItem _item) {
		super ();

		popupListener = _listener;
		item = _item;
	}

	@Override
	public void onClick (View v) {
		popupListener.activity.shareBookmark (item, 1);
	}
}
