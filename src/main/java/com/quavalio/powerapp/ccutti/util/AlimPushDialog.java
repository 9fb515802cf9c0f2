/*
 * Shows a modal message dialog around a caller-supplied content view, and builds a new Dialog
 * every time show runs. show calls setupDialog first, which wires the OK button, dismisses any
 * dialog still on screen, detaches the view from its old parent and sizes the window. Only then
 * are the text set and the dialog shown. Pressing OK runs DialogOkClickListener, which dismisses
 * the dialog and sends message 2000 to the handler kept here.
 */
package com.quavalio.powerapp.ccutti.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.MainActivity;
import com.quavalio.powerapp.ccutti.R;

public class AlimPushDialog {
	/**
	 * Package-private so DialogOkClickListener can dismiss the current instance, which is replaced
	 * on every show.
	 */
	Dialog dialog;

	private View.OnClickListener okClickListener = new DialogOkClickListener(this);

	private View contentView;
	private Context context;
	/**
	 * Package-private so DialogOkClickListener can post its message through it.
	 */
	MainActivity.AlimResetHandler messageHandler;
	private boolean isShown;
	private TextView messageText;

	public AlimPushDialog(Context context, View contentView, MainActivity.AlimResetHandler messageHandler) {
		this.contentView = contentView;
		this.context = context;
		this.messageHandler = messageHandler;
	}
	
	/**
	 * setupDialog must run before the text is set, because it looks up messageText and creates the
	 * dialog; calling show while a dialog is visible replaces that dialog.
	 */
	public void show(String msg) {
		this.setupDialog(isShown);
		messageText.setText(msg);
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	private void setupDialog(boolean isShown) {
		Button okBtn;
		
		okBtn = (Button) contentView.findViewById(R.id.alimPush_dialog_okBtn);
		messageText = (TextView) contentView.findViewById(R.id.alimPush_dialog_message);
		okBtn.setOnClickListener(okClickListener);
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// A View can have only one parent, so the content view is removed from the previous
		// dialog's window before setContentView attaches it again; without this a second show
		// would throw IllegalStateException.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(contentView);

		Context aContext = context.getApplicationContext();
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(context.getApplicationContext().WINDOW_SERVICE);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Point size = new Point();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			wm.getDefaultDisplay().getSize(size);
			// The dialog is 80% of the screen width and the text 80% of that: a 1080 px screen
			// gives an 864 px dialog and 691 px of text after int truncation.
			params.width = (int) (size.x * 0.8);
			messageText.setWidth((int) (params.width * 0.8));
		} else {
			params.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
			messageText.setWidth((int) (params.width * 0.8));
		}

		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.getWindow().setAttributes(params);
	}

}
