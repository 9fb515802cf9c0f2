/*
 * Toggles the read flag of the bookmark at a fixed list position, then redraws the list so the
 * checkbox icon updates.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	final int position;
	
	CheckClickListener(BookmarkAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.bookmarks.get(this.position).setRead(!adapter.bookmarks.get(this.position).isRead());
        adapter.notifyDataSetChanged();
	}
}
