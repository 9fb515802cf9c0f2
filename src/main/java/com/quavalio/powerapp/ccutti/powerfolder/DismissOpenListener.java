/*
 * Closes the bookmark dialog and opens the bookmark list activity when the list link is tapped in
 * add mode.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.content.Intent;
import android.view.View;

class DismissOpenListener implements View.OnClickListener {
	final BookmarkDialog dialog;
	
	DismissOpenListener(BookmarkDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dialog.dismiss();
		Intent i = new Intent(this.dialog.context, BookMarkActivity.class);
		this.dialog.context.startActivity(i);
	}
}
