/*
 * Handles the agree and cancel buttons of PushAgreeDialog. It saves the choice as PREF_ALIM_VALUE,
 * closes the dialog and shows a toast with the shop name and today's date. It then either sends
 * the choice to the server through AlimSetTask or, when sendToServer is false, marks the agree
 * dialog as shown and sends message 0 to the handler. On agree it may also send message 1000 to
 * ask for the alert popup.
 */
package com.quavalio.powerapp.ccutti.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.quavalio.powerapp.ccutti.MainActivity;
import com.quavalio.powerapp.ccutti.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PushDialogClickListener implements View.OnClickListener{
	
	final PushAgreeDialog pushAgreeDialog;
	PushDialogClickListener(PushAgreeDialog pushAgreeDialog){
		this.pushAgreeDialog = pushAgreeDialog;
	}
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onClick(View view) {
		int id = view.getId();
		String msg = "";
		// A click on any other view keeps N and an empty message, so the toast below is empty.
		String alimValue = "N";
		PrefsHelper prefs = new PrefsHelper(this.pushAgreeDialog.context);
		if(id == R.id.btn_agree){
			alimValue = "Y";
			prefs.putString("PREF_ALIM_VALUE", "Y");
			// The two %s slots are filled below, giving the toast text, a new line, then the shop
			// name and the date as yyyy.MM.dd in parentheses.
			msg = this.pushAgreeDialog.context.getString(R.string.push_on_toast_msg)+"\n%s (%s)";
		}else if(id == R.id.btn_cancel){
			alimValue = "N";
			prefs.putString("PREF_ALIM_VALUE", "N");
			msg = this.pushAgreeDialog.context.getString(R.string.push_off_toast_msg)+"\n%s (%s)";
		}
		this.pushAgreeDialog.dialog.dismiss();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
		String curDate = dateFormat.format(new Date());
		
		// If the shop name setting is missing, String.format prints the text null in its place.
		msg = String.format(msg, AppConfig.settingsMap.get(AppConfig.shopNameKey), curDate);
		AppUtil.showToast(this.pushAgreeDialog.context, msg);
		
		if(this.pushAgreeDialog.sendToServer)
			new AlimSetTask(this.pushAgreeDialog.context, true).execute(alimValue);
		else{
			prefs.putBoolean("PREF_AGREE_DIALOG", true);
			this.pushAgreeDialog.handler.sendEmptyMessage(0);
		}
		
		// 알림 바로 열기
		Message handlerMessage = new Message();

		if(alimValue.equals("Y")) {
			
			// Message 1000 is sent only when the saved alert popup state is
			// ALIM_ON_ALERTPOPUP_OPEN and the useAlertonKey setting is exactly YES; a missing,
			// empty or different value sends nothing.
			if(MainActivity.loadAlertPopupState() == MainActivity.AlimMode.ALIM_ON_ALERTPOPUP_OPEN) {
				
				String tmpPopup = AppConfig.settingsMap.get(AppConfig.useAlertonKey); 
				if(tmpPopup != null) {
					if(!tmpPopup.isEmpty()) {
						if(tmpPopup.equals("YES")) {
							
							handlerMessage.what = 1000;
							this.pushAgreeDialog.handler.sendMessage(handlerMessage);
							
						}
					}
				}
			}
		} else { //푸시알림 팝업에서 [취소] 선택한 경우
			// Declining resets the saved alert popup state to DEFAULT.
			MainActivity.saveAlertPopupState(MainActivity.AlimMode.DEFAULT);
		}
	}
}
