/*
 * A WebView that keeps the WebChromeClient given to it, so that getWebChromeClient can return it
 * and closeWindow can pass this view to its onCloseWindow.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ChildWebView extends WebView {
	private WebChromeClient chromeClient;

	public ChildWebView(Context context) {
		super(context);
	}

	/**
	 * setWebChromeClient must have been called first; otherwise chromeClient is null and this
	 * throws NullPointerException.
	 */
	public void closeWindow() {
		chromeClient.onCloseWindow(this);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		this.chromeClient = client;
		super.setWebChromeClient(client);
	}

	@Override
	public WebChromeClient getWebChromeClient() {
		return this.chromeClient;
	}

}
