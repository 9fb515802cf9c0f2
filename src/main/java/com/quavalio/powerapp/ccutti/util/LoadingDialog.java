/*
 * A progress dialog using the custom_progress_dialog layout and the NewDialog style. create
 * applies the title, the cancelable flag and the cancel listener, then shows the dialog before
 * returning it, so the caller only has to dismiss it.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavalio.powerapp.ccutti.R;

public class LoadingDialog extends Dialog {
	
	public static LoadingDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.show();
		
		return dialog;
	}

	public LoadingDialog(Context context) {
		super(context, R.style.NewDialog);
	}
	
}
