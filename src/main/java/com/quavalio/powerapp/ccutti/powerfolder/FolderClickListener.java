/*
 * Opens the captured bookmark URL in the main screen; the adapter's context must be a
 * BookMarkActivity.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	/**
	 * Holds the bookmark URL, passed in by the adapter.
	 */
	final String folder;
	
	FolderClickListener(BookmarkAdapter adapter, String folder){
		this.adapter = adapter;
		this.folder = folder;
	}
	
	@Override
	public void onClick(View v) {
		((BookMarkActivity)adapter.context).openUrlInMain(this.folder);
	}
}
