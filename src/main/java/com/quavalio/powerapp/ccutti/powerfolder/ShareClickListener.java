/*
 * Passes a share tap to the adapter's OnShareListener with the bound bookmark, but only while the
 * adapter is not in edit mode.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.View;

import com.quavalio.powerapp.ccutti.db.PushItem;

class ShareClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	final PushItem bookmark;
	
	ShareClickListener(BookmarkAdapter adapter, PushItem bookmark){
		this.adapter = adapter;
		this.bookmark = bookmark;
	}
	
	@Override
	public void onClick(View v) {
		if(!adapter.editMode){
			adapter.listener.onShareClick(this.bookmark, v);
		}
	}
}
