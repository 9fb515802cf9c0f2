/*
 * Handles taps on the buttons of both bookmark dialogs and on the URL field, dispatching on the
 * tapped view's id. Saving opens PushHistoryDb, then inserts a new bookmark and shows the move
 * dialog, or renames an existing one and reloads the bookmark list.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;

class DialogClickListener implements View.OnClickListener {
	final BookmarkDialog dialog;
	
	DialogClickListener(BookmarkDialog dialog){
		this.dialog = dialog;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.powerFolderBookmarkDialog_cancel_okLayout:
				// The move dialog exists only after a save in add mode, so it is checked for null
				// before dismissing.
				if(this.dialog.moveDialog != null){
					this.dialog.moveDialog.dismiss();
				}
				break;
			case R.id.powerFolderBookmarkDialog_confirm_okLayout:
				if(this.dialog.moveDialog != null){
					this.dialog.moveDialog.dismiss();
				}
				Intent intent = new Intent(this.dialog.context, BookMarkActivity.class);
				this.dialog.context.startActivity(intent);
				break;
			case R.id.powerFolderBookmarkDialog_cancelLayout:
				this.dialog.dialog.dismiss();
				break;
			case R.id.powerFolderBookmarkDialog_completeLayout:
				// The edit dialog closes before the database work, so it closes even if that work
				// fails.
				this.dialog.dialog.dismiss();
				final PushHistoryDb db = new PushHistoryDb(this.dialog.context);
				db.open();
				if(this.dialog.isNew){
					// Only the title comes from the edited field; the URL is the one passed to
					// setBookmark.
					db.insertBookmark(this.dialog.titleEdit.getText().toString(), this.dialog.bookmarkUrl, this.dialog.folder);
					this.dialog.showMoveDialog();
				}else{
					final String title     = this.dialog.titleEdit.getText().toString();
		    		// The reload casts the context to BookMarkActivity, so the edit path only
		    		// works when the dialog was opened from that activity.
		    		db.updateBookmarkTitle(this.dialog.bookmarkId, title);
		    		((BookMarkActivity) this.dialog.context).loadBookmarks(0, true);
				}
				// Closed on both paths, after the insert or update.
				db.close();
				break;
			case R.id.powerFolderBookmarkDialog_urlEt:
				Toast.makeText(this.dialog.context, "링크는 수정이 불가능합니다.", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		
		
	}
}
