package com.quavalio.powerapp.ccutti.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.quavalio.powerapp.ccutti.R;

/**
 * Full-screen translucent dialog without a title bar. The listener is stored for the cancel
 * button's handler.
 */
public class AgreeDialog extends Dialog {
	private Button btnCancel;
	private Button btnAgree;

	AgreeListener listener;

	public interface AgreeListener {
		public void onAgree();
	}

	public AgreeDialog(Context context, AgreeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree_dialog);
		
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnAgree = (Button) findViewById(R.id.btn_agree);

		// The dialog asks whether to cancel the alerts: the cancel button agrees and runs onAgree,
		// while the agree button keeps them and only dismisses.
		btnCancel.setOnTouchListener(new AgreeCancelTouchListener(this));
		btnAgree.setOnTouchListener(new AgreeConfirmTouchListener(this));
	}
}
