/*
 * Shows a short message when the bookmark title stays at 30 characters after an edit, and stores
 * each new length in the dialog for the next comparison.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class TitleLengthWatcher implements TextWatcher {
	final BookmarkDialog dialog;
	
	TitleLengthWatcher(BookmarkDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The message appears only when the length was 30 before and is 30 after; for example, 30
		// to 30 shows it, but 29 to 30 does not.
		if(this.dialog.titleLength == 30){
        	if(s.length() == 30){
        		Toast.makeText(this.dialog.context, "30자까지만 입력 가능합니다.", Toast.LENGTH_SHORT).show();
        	}
        }
		// Stored after the check so the next change compares against this length.
		this.dialog.titleLength = s.length();
	}
}
