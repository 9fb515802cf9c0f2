/*
 * Builds and shows a modal dialog asking the user to turn push notifications on or off, using a
 * view the caller supplies. show() rebuilds the dialog on every call and wires both buttons to a
 * PushDialogClickListener, which reads this object's context, dialog, sendToServer flag and
 * handler. The dialog ignores back presses and outside touches, so only a button closes it, and
 * its window is sized to 80% of the screen width.
 */
package com.quavalio.powerapp.ccutti.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

public class PushAgreeDialog {
	
	Context context;
	Dialog dialog;
	private View dialogView;
	/**
	 * When true, the message text is replaced by a prompt saying push alerts are off, and the
	 * listener sends the choice to the server; when false the listener records it locally and
	 * signals the handler. It stays false unless code in this package sets it.
	 */
	boolean sendToServer;
	MainActivity.JsBridge handler;
	
	/**
	 * One listener instance serves both buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new PushDialogClickListener(this);
	
	public PushAgreeDialog(Context context, View dialogView, MainActivity.JsBridge handler){
		this.dialogView = dialogView;
		this.context = context;
		this.handler = handler;
	}
	
	public void show(){
		buildDialog(sendToServer);
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	private void buildDialog(boolean isDisable){
		Button cancelBtn = (Button)dialogView.findViewById(R.id.btn_cancel);
		Button agreeBtn = (Button)dialogView.findViewById(R.id.btn_agree);
		TextView titleTv = (TextView)dialogView.findViewById(R.id.push_dialog_title);
		TextView messageTv = (TextView)dialogView.findViewById(R.id.push_dialog_message);
		cancelBtn.setOnClickListener(clickListener);
		agreeBtn.setOnClickListener(clickListener);
		
		if(isDisable){
			messageTv.setText("푸시알림이 해제된 상태입니다.\r\n앱설치 고객님께만 드리는 혜택 가득한 쇼핑 정보를 받아보시겠습니까?");
		}
		dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// A reused view still attached to an earlier dialog must be detached first, because a view
		// can have only one parent and setContentView would otherwise throw.
		if(dialogView.getParent() instanceof ViewGroup){
			((ViewGroup)dialogView.getParent()).removeView(dialogView);
		}
		dialog.setContentView(dialogView);
		
		Context appContext = context.getApplicationContext(); 
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService( Context.WINDOW_SERVICE );
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		float per = 0;
		Point size = new Point();
		// Display.getSize is used above Honeycomb and getWidth below it; either way the width is
		// scaled by 0.8, so a 1080 px wide screen gives an 864 px dialog.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
			wm.getDefaultDisplay().getSize(size);
			per = size.x;
			p.width = (int)(per * 0.8);    		
	   	}else{
	   		per = wm.getDefaultDisplay().getWidth();
	   		p.width = (int)(per * 0.8);
	   	}
		// Text views take 80% of the dialog width, so an 864 px dialog gives them 691 px after the
		// int cast.
		titleTv.setWidth((int)(p.width * 0.8));
		titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
		messageTv.setWidth((int)(p.width * 0.8));
		messageTv.setGravity(Gravity.CENTER_HORIZONTAL);
		// Attributes are applied last so the width computed above takes effect.
		dialog.getWindow().setAttributes(p);
	}
}
