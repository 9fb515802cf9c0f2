package com.quavalio.powerapp.ccutti;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

@SuppressLint("NewApi")
public class MainActivity extends android.support.v7.app.l implements View.OnClickListener, View.OnTouchListener {

	LinearLayout footerLayout;
	private LinearLayout barcodeLineLayout;
	private LinearLayout barcodeButtonLayout;
	private LinearLayout btnVersionInfo;
	private TextView barcodeText;
	private TextView joinText;
	boolean alimEnabled;

	private TextView versionText;
	private TextView textVersionStore;

	private String barotalkParam5, barotalkParam6;

	ImageView alimToggle;
	LinearLayout alimMannerLayout;


	/**
	 * Refreshes the login, barcode, alarm, manager-time and version info areas of the screen.
	 */
	final void refreshScreen() {
		if (alimEnabled) {
			PrefsHelper prefs = new PrefsHelper(this);
			if (!AppState.getInstance().isLoading()) {
				barcodeButtonLayout.setVisibility(View.GONE);
				barcodeLineLayout.setVisibility(View.GONE);

				barcodeText.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				barcodeImage.setVisibility(View.GONE);

				footerLayout.setVisibility(View.VISIBLE);

				// Posting with a 20 ms delay runs the task after this method returns, not inline.
				new Handler().postDelayed(new GuestScreenTask(this), 20L);
			} else {

				// Defaults to an empty id, in which case the letter check finds nothing.
				String barcodeValue = prefs.getString("PREF_USER_ID", "");

				new Handler().postDelayed(new MemberScreenTask(this, prefs), 20L);
				// Each settings key read here must already be in the map, since calling equals on
				// a missing entry throws a NullPointerException.
				if (AppConfig.settingsMap.get(AppConfig.barcodeKey).equals("YES")) {
					// an id holding letters such as Hangul turns the barcode off
					for(int i = 0 ; i < barcodeValue.length(); i++ ){
						int j = Character.getType(barcodeValue.charAt(i));
						if ( j == Character.OTHER_LETTER ) {
							barcodeButtonLayout.setVisibility(View.GONE);
							barcodeText.setVisibility(View.GONE);
							barcodeLineLayout.setVisibility(View.GONE);
							// Writing "NO" back into the shared settings map keeps the barcode off
							// for every later refresh, not only this one.
							AppConfig.settingsMap.put(AppConfig.barcodeKey, "NO");
							break;
						}
					}
				}

				// This re-reads the map, so it covers both a configured "NO" and the downgrade
				// just made by the letter check.
				if (!AppConfig.settingsMap.get(AppConfig.barcodeKey).equals("YES")) {
					barcodeButtonLayout.setVisibility(View.GONE);
					barcodeText.setVisibility(View.GONE);
					barcodeLineLayout.setVisibility(View.GONE);
				} else {
					barcodeButtonLayout.setVisibility(View.VISIBLE);
					barcodeLineLayout.setVisibility(View.VISIBLE);
					barcodeText.setVisibility(View.VISIBLE);
					barcodeText.setText(barcodeValue);
					barcodeImage.setVisibility(View.VISIBLE);
					try {
						barcodeBitmap = AppUtil.createBarcodeBitmap(barcodeValue, BarcodeFormat.CODE_128, 400, 100);
						barcodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
						barcodeImage.setImageBitmap(barcodeBitmap);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}

			}

			// Any stored value other than "Y" counts as off and is normalised to "N".
			alimValue = prefs.getString("PREF_ALIM_VALUE", "N");
			if (alimValue.equals("Y")) {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_on);
				}
				alimValue = "Y";
				alimMannerLayout.setVisibility(View.VISIBLE);
				alimExtraLayout.setVisibility(View.VISIBLE);
				alimDetailLayout.setVisibility(View.VISIBLE);
			} else {
				if (AppConfig.settingsMap.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggle.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggle.setImageResource(R.drawable.toggle_off);
				}
				alimValue = "N";
				alimMannerLayout.setVisibility(View.GONE);
				alimExtraLayout.setVisibility(View.GONE);
				alimDetailLayout.setVisibility(View.GONE);
			}

			managerValue = prefs.getString("PREF_MANAGER_VALUE", "N");
			String tempManagerStartValue = prefs.getString("PREF_MANAGER_START_VALUE", "");
			String tempManagerEndValue = prefs.getString("PREF_MANAGER_END_VALUE", "");
			if (managerValue.equals("Y")) {

				managerValue = "Y";
				// The manager time row is shown only while both alarm and manager mode are on.
				if(alimValue.equals("N"))
					alimMannerLayout.setVisibility(View.GONE);
				else
					alimMannerLayout.setVisibility(View.VISIBLE);

				managerStartInput.setText(tempManagerStartValue);
				managerEndInput.setText(tempManagerEndValue);
			} else {
				managerValue = "N";
				alimMannerLayout.setVisibility(View.GONE);

				managerStartInput.setText("");
				managerEndInput.setText("");
			}

			// Runs after the manager branch so it overrides a stored "Y". With no start and no end
			// time, manager mode is turned off and "N" is saved.
			if ((tempManagerStartValue == null || tempManagerStartValue.length() == 0)
					&& (tempManagerEndValue == null || tempManagerEndValue.length() == 0)) {
				managerValue = "N";
				alimMannerLayout.setVisibility(View.GONE);
				prefs.putString("PREF_MANAGER_VALUE", "N");
			}

			// A useJoinKey value of "false" takes precedence over the simple-join setting.
			if (AppConfig.settingsMap.get(AppConfig.useJoinKey).equals("false")) {
				joinText.setText("회원가입");
			} else if(AppConfig.settingsMap.get(AppConfig.useSimpleJoinKey).equals("YES")) {
				joinText.setText("간편회원가입");
				}
			else {
				joinText.setText("회원가입");
			}


			// The views are looked up and the click listener is set again on every refresh.
			btnVersionInfo = (LinearLayout) findViewById(R.id.btn_version_info);
			AppUtil.log(AppUtil.LogLevel.ERROR, "mVersionInfo_btn :" + btnVersionInfo);
			btnVersionInfo.setOnClickListener(this);

			versionText = (TextView) findViewById(R.id.btn_version_txt);
			textVersionStore = (TextView) findViewById(R.id.btn_version_txt2);
			versionText.setText("현재버전" + AppConfig.appVersionName);
			AppUtil.log(AppUtil.LogLevel.ERROR, "==>STOREVERSION :" + AppConfig.storeVersion);
			if (AppConfig.storeVersion.isEmpty()) {
				textVersionStore.setText(getResources().getText(R.string.recent_version_search_txt));        // 최신버전검색중
			} else if (AppConfig.updateRequired && !AppConfig.storeVersion.isEmpty()) {
				textVersionStore.setText(getResources().getText(R.string.need_to_update_txt));            // 업데이트 필요
				textVersionStore.setTextColor(Color.rgb(249, 118, 118));                                   // 업데이트 필요시 글자 빨간색
				textVersionStore.setPaintFlags(textVersionStore.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);   // 굵게
			} else {
				textVersionStore.setText(getResources().getText(R.string.recent_version_txt));    // 최신버전
			}
		}
	}


	String managerValue;
	String alimValue;
	LinearLayout alimDetailLayout=null, alimExtraLayout=null;
	EditText managerStartInput;
	EditText managerEndInput;
	private LinearLayout layoutHeader;
	LinearLayout bottomLayout;
	private ImageView barcodeImage;
	private Bitmap barcodeBitmap;
}
