/*
 * Shows a full-screen, title-less popup with a remotely loaded image and reports back to the
 * launching activity which control was tapped. onCreate requests the no-title feature, sets the
 * layout, clears the window background, sizes the window and then wires the views. Any tap on one
 * of the four views ends the activity with RESULT_OK and three boolean extras, at most one of them
 * true, which the caller reads in onActivityResult.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavalio.powerapp.ccutti.util.AppConfig;

public class AlimOnAlertPopupActivity extends Activity implements View.OnClickListener {

	private Context context;

	private ImageView topCloseView;
	private ImageView popupImageView;

	private TextView neverShowView;
	private TextView bottomCloseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws when the
		// feature is requested later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alimonalertpopup);

		context = this;

		// A transparent window background leaves only the layout's own drawing visible around the
		// popup content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setPopupSize();

		initViews();

	}

	/**
	 * Writes the display size into the window attributes, so with the factor 1 a 1080×1920 display
	 * gives a 1080×1920 window; a factor such as 0.9 would give 972×1728.
	 */
	private void setPopupSize() {
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dialogWidth = (int) (width * 1);
		int dialogHeight = (int) (height * 1);

		getWindow().getAttributes().width = dialogWidth;
		getWindow().getAttributes().height = dialogHeight;
	}

	private void initViews() {
		topCloseView = (ImageView) findViewById(R.id.activityAlimOnAlertPopup_topCloseIv);
		popupImageView = (ImageView) findViewById(R.id.activityAlimOnAlertPopup_popupIv);

		neverShowView = (TextView) findViewById(R.id.activityAlimOnAlertPopup_bottomNeverShowTv);
		bottomCloseView = (TextView) findViewById(R.id.activityAlimOnAlertPopup_bottomCloseTv);

		topCloseView.setOnClickListener(this);
		popupImageView.setOnClickListener(this);
		neverShowView.setOnClickListener(this);
		bottomCloseView.setOnClickListener(this);

		// No slash is added between homeUrl and "shopimages/", so homeUrl is expected to end with
		// one.
		String imageurl = AppConfig.homeUrl + "shopimages/" + AppConfig.appName + "/" + "powerapp_alerton_pop_img.png";

		// Glide fetches and decodes the image asynchronously and sets it on the view when ready,
		// so the popup can appear before the image does.
		Glide.with(context).load(imageurl).into(popupImageView);
	}

	@Override
	public void onClick(View v) {

		// All three flags start false so the two that do not match the tapped view are still sent
		// as explicit false values.
		boolean isCloseAlimOnAlertPopupButtonClicked = false;
		boolean isNeverNonShowAlimOnAlertPopupButtonClicked = false;
		boolean isShowPushAgree = false;

		Intent intent = new Intent();

		// Both close views share one case, the popup image asks the caller for the push agreement
		// dialog, and the never-show text sets its own flag; an unmatched id would return all
		// three false.
		switch (v.getId()) {

		case R.id.activityAlimOnAlertPopup_topCloseIv:
		case R.id.activityAlimOnAlertPopup_bottomCloseTv:
			isCloseAlimOnAlertPopupButtonClicked = true;
			break;

		case R.id.activityAlimOnAlertPopup_popupIv:
			isShowPushAgree = true;
			break;

		case R.id.activityAlimOnAlertPopup_bottomNeverShowTv:
			isNeverNonShowAlimOnAlertPopupButtonClicked = true;
			break;
		}

		intent.putExtra("isCloseAlimOnAlertPopup", isCloseAlimOnAlertPopupButtonClicked);
		intent.putExtra("isNeverNonShowAlimOnAlertPopup", isNeverNonShowAlimOnAlertPopupButtonClicked);
		intent.putExtra("isShowPushAgreeDialog", isShowPushAgree);
		// The result must be set before finish() for the caller to receive these extras.
		setResult(Activity.RESULT_OK, intent);

		finish();
	}

}
