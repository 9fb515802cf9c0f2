/*
 * Default WebChromeClient for the share WebView that only keeps a reference to its activity.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import android.webkit.WebChromeClient;

class BookMarkChromeClient extends WebChromeClient {

	BookMarkActivity activity;

	public BookMarkChromeClient (BookMarkActivity _activity) {
		super ();

		activity = _activity;
	}
}
