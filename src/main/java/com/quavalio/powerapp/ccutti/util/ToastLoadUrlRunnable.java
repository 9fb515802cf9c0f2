/*
 * Posted by PushVerifyTask two seconds after a successful verification: shows the decoded server
 * message as a long toast, then loads the outer task's URL into its WebView.
 */
package com.quavalio.powerapp.ccutti.util;

import android.widget.Toast;

import java.net.URLDecoder;

class ToastLoadUrlRunnable implements Runnable{
	final PushRegisterTask.PushVerifyTask outerTask;
	
	ToastLoadUrlRunnable(final PushRegisterTask.PushVerifyTask outerTask){
		this.outerTask = outerTask;
	}
	@Override
	public void run()
	{
		// Toast errors are caught so a bad message does not stop the page load that follows.
		try
		{
			Toast.makeText(this.outerTask.pushRegisterTask.context, URLDecoder.decode(this.outerTask.message), Toast.LENGTH_LONG).show();
		}catch(NullPointerException npe)
		{
		}catch(Exception e)
		{
		}
		
		// For a relative link, url already has the home URL and /m/ prefix added by
		// PushVerifyTask.
		this.outerTask.pushRegisterTask.webView.loadUrl(this.outerTask.pushRegisterTask.url);
	}
}
