/*
 * Shows a full-screen translucent popup with an optional image, a close area and a "hide for one
 * day" checkbox, then reports which control was tapped. OneDayCheckListener copies the checkbox
 * state into oneDayChecked. Either tap stores today's yyyyMMdd under PREF_CHECKONEDAY_VALUE when
 * the box is checked, dismisses, then calls back with "Y" for the image or "N" for close.
 * todayDate is built in onCreate, so onClick depends on the dialog having been shown.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavalio.powerapp.ccutti.R;

import java.util.Calendar;

public class CallbackHolder extends Dialog implements View.OnClickListener {
	private ResultCallback callback;
	private ImageView popupImage;
	private String todayDate;
	/**
	 * Package-private so OneDayCheckListener can set it; false until the box is checked.
	 */
	boolean oneDayChecked;
	private Context context;
	private CompoundButton.OnCheckedChangeListener checkListener = new OneDayCheckListener(this);

	public CallbackHolder(Context context, ResultCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_dialog);

		popupImage = (ImageView) findViewById(R.id.btn_popup);
		LinearLayout close = (LinearLayout) findViewById(R.id.ly_close);
		CheckBox	oneday = (CheckBox) findViewById(R.id.check_oneday);


		popupImage.setOnClickListener(this);
		close.setOnClickListener(this);	
		oneday.setOnCheckedChangeListener(checkListener);
		
		Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 below: index 2 becomes "03".
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        String monthStr;
        if( month+1 < 10 )
        	monthStr = "0" + String.valueOf(month+1);
        else
        	monthStr = String.valueOf(month+1);
        
        String dayStr;
        // Days below 10 get a leading zero, so 5 becomes "05" and the date string always has eight
        // digits.
        if( day < 10 )
        	dayStr = "0" + String.valueOf(day);
        else
        	dayStr = String.valueOf(day);
        
		    // yyyyMMdd
		    todayDate = String.valueOf(year) + monthStr + dayStr;
		
		// The image is loaded only when the popup URL is non-empty. Otherwise the popup shows
		// without it: onCreate runs inside show(), so calling show() here would start over.
		if( AppConfig.settingsMap.get(AppConfig.popupImageKey).isEmpty() == false) {
			// The check above needs a non-null entry for popupImageKey, or isEmpty throws.
			ImageLoader.getInstance().displayImage(AppConfig.settingsMap.get(AppConfig.popupImageKey), popupImage, AppUtil.createDisplayOptions());
		}
		
	}

	@Override
	public void onClick(View v) {
		PrefsHelper pref = new PrefsHelper(context);
		// An empty string here means no date has been saved yet.
		String oldDate = pref.getString("PREF_CHECKONEDAY_VALUE", "");
		int id = v.getId();
		if (id == R.id.btn_popup) {
			// Saves today when the one-day box is checked and the stored date is another day or
			// nothing is stored yet.
			if( oneDayChecked == true && (AppUtil.daysBetween(todayDate, oldDate) != 0 || oldDate.isEmpty() == true) )
				pref.putString("PREF_CHECKONEDAY_VALUE", todayDate);
			// Dismissing first means the callback runs after the popup is closed.
			this.dismiss();
			if(callback != null) callback.onResult("Y");
		} else if (id == R.id.ly_close) {
			// Same save rule as an image tap.
			if( oneDayChecked == true && (AppUtil.daysBetween(todayDate, oldDate) != 0 || oldDate.isEmpty() == true) )
				pref.putString("PREF_CHECKONEDAY_VALUE", todayDate);
			
			this.dismiss();
			if(callback != null) callback.onResult("N"); // 화면강제 종료하지 않고 단순히 팝업만 종료. 값만 받아옴.
		}

	}

	/**
	 * Receives "Y" after an image tap or "N" after close.
	 */
	public interface ResultCallback {
		void onResult(String result);
	}

}
