package com.quavalio.powerapp.ccutti.testing;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * README's start command: runs the app from IntroActivity against the stand-in server and prints what
 * it shows. Not a test (surefire runs it only when named). Input, as -D properties:
 * app.link (a deep link for IntroActivity's VIEW intent), app.extras (name=value,... string extras),
 * app.seconds (how long the app runs, default 10), app.deny (true: the user denies the permissions).
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Intent intent = null;
		String link = System.getProperty("app.link", "");
		if (!link.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		}
		String extras = System.getProperty("app.extras", "");
		if (!extras.isEmpty()) {
			if (intent == null) {
				intent = new Intent(Intent.ACTION_MAIN);
			}
			for (String pair : extras.split(",")) {
				String[] kv = pair.split("=", 2);
				intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		boolean deny = Boolean.getBoolean("app.deny");
		if (!deny) {
			AppDriver.grantPermissions();
		}
		AppDriver app = new AppDriver();
		long millis = Long.getLong("app.seconds", 10) * 1000;
		app.launch(intent, deny ? 500 : millis);
		if (deny) {
			// the permission guide shows: the user taps its OK and denies in the system's dialog
			app.tap(com.quavalio.powerapp.ccutti.R.id.ok_txt);
			app.answerPermissions(false);
			app.run(millis);
		}
		System.out.println("==== what the app shows ====");
		System.out.print(app.report());
		System.out.println("============================");
	}
}
