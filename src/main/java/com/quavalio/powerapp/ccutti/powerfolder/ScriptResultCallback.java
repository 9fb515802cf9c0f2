/*
 * Raw ValueCallback for share-page script results: it casts each result to String and passes it to
 * onValueReceived.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.webkit.ValueCallback;

class ScriptResultCallback implements ValueCallback {
	BookMarkActivity activity;

	ScriptResultCallback (BookMarkActivity _activity) {
		super ();
		activity = _activity;
	}

	@Override
	public void onReceiveValue (Object _result) {
		onValueReceived ((String) (_result));
	}

	public void onValueReceived (String _result) {

	}
}
