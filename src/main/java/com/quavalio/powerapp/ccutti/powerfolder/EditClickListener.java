/*
 * Opens the bookmark dialog in edit mode for one row, using the id, title and URL captured when
 * the row was bound. A new dialog view is inflated on each tap, so no dialog state carries over
 * between edits.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.view.LayoutInflater;
import android.view.View;

import com.quavalio.powerapp.ccutti.R;

class EditClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	final int bookmarkId;
	final String title;
	final String url;
	
	EditClickListener(BookmarkAdapter adapter, int bookmarkId, String title, String url){
		this.adapter = adapter;
		this.bookmarkId = bookmarkId;
		this.title = title;
		this.url = url;
	}
	
	@Override
	public void onClick(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) adapter.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.powerfolder_bookmark_dialog, null);
        BookmarkDialog dialog = new BookmarkDialog(adapter.context, dialogView);
        // Edit mode needs no folder, since only the title is updated.
        dialog.setBookmark(this.bookmarkId, this.title, this.url, null, false);
        dialog.show();
	}
}
