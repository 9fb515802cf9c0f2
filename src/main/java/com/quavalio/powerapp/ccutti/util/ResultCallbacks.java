/*
 * A full-screen translucent dialog showing the custom_dialog layout, whose tooltip image can be
 * swiped away. onCreate attaches a SwipeTouchListener to that image. The listener keeps its
 * gesture state in downX, upX and swiping here. On a long enough leftward swipe it dismisses the
 * dialog and calls onSwipeDismiss on the callback given to the constructor.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavalio.powerapp.ccutti.R;

public class ResultCallbacks extends Dialog {
	ResultCallback callback;
	
	/**
	 * Package-private so SwipeTouchListener can store touch x positions, in pixels relative to the
	 * image view.
	 */
	float downX, upX;
	private View.OnClickListener clickListener;
	boolean swiping;

	private ImageView tooltipView;

	public interface ResultCallback {
		public abstract void onSwipeDismiss();
	}

	public ResultCallbacks(Context context, View.OnClickListener cl, ResultCallback results) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.clickListener = cl;
		this.callback = results;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		tooltipView = (ImageView) findViewById(R.id.tooltip_imageView);
		tooltipView.setOnTouchListener(new SwipeTouchListener(this));
	}

}
