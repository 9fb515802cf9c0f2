/*
 * Shows the network error layout with no enter or exit animation; its retry button hands this
 * activity to FinishActivityListener, and the finish override suppresses the closing transition
 * too.
 */
package com.quavalio.powerapp.ccutti;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * 네트워크 오류 발생시 보여지는 화면이다.
 */
public class NetworkErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_networkerror);
		
		((Button) findViewById(R.id.activityNetworkError_btnRetry)).setOnClickListener(new FinishActivityListener(this));
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0); 
	}

}
