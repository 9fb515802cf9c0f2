/*
 * Drives the notification tap path under Robolectric. A message goes to the messaging service
 * taken from PushReceiveTest. The content intent of the notification it shows is then sent, and
 * the main looper is drained so the app's receivers and activities react. Each test then checks
 * the badge count, the one-time rkey, whether the daily push-open stats request reached
 * StubServer, and which activity was started. The device is put into a fixed state before each
 * test and its zone is restored after, so stamps taken on receive and tap don't depend on the
 * host.
 */
package com.quavalio.powerapp.ccutti;

import static com.quavalio.powerapp.ccutti.PushReceiveTest.app;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.awaitRequest;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.badge;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.fcm;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.lastLauncherBadge;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.prefs;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.push;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.shopPush;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppUtil;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** A tap on a push's notification, the daily push-open stats and the badges. */
@RunWith(AppTestRunner.class)
public class PushTapTest {

	@Before
	public void setUp() {
		// The receive and tap paths both read the clock and zone this sets up, so it must run
		// before any message is fed in; tearDown undoes the zone so later test classes see the
		// host's.
		PushReceiveTest.onDeviceAtNoon();
	}

	@After
	public void tearDown() {
		PushReceiveTest.restoreZone();
	}

	@Test
	public void tapOpensTheAppKeepsTheRkeyAndSendsTheStats() throws Exception {
		Map<String, String> data = shopPush("1001");
		data.remove("ctp"); // a plain push: the services keep the key for the stats only when ctp is empty
		fcm().onMessageReceived(new RemoteMessage(push(data)));
		// The receive path alone raises the badge to one and broadcasts the pushbadge action; the
		// tap is what brings it back to zero.
		assertEquals(1, badge());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.quavalio.powerapp.ccutti.pushbadge".equals(i.getAction())));

		tap(shown().contentIntent);

		// Both the app's own badge counter and the launcher badge read zero after the tap.
		assertEquals(0, badge());
		assertEquals(0, lastLauncherBadge());
		assertEquals("1001", AppUtil.getOneTimeRkey(app()));
		// The stats call may reach the stub server after tap returns, so awaitRequest waits for
		// it. Its shop_id, skey and os are joined into one string so a single failing assertion
		// shows all three.
		RecordedRequest stats = awaitRequest("pushapp.example/api/daily_push_stats2.html");
		assertEquals("sampleshop 1001 ANDROID", stats.param("shop_id") + " " + stats.param("skey") + " " + stats.param("os"));
		// await polls for up to about ten seconds because the stored badge push log may be emptied
		// only after tap's looper drain.
		await(() -> prefs().getString("PREF_BADGE_PUSH_LOG", "").isEmpty());
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Y", opened.getStringExtra("direct_link"));
		// Only the shape of noticlick is checked: fourteen digits, whatever the clock reads.
		assertTrue(opened.getStringExtra("noticlick").matches("\\d{14}"));
	}

	@Test
	public void tapOnANoticeOrAPushWithCtpKeepsNoRkeyAndSendsNoStats() throws Exception {
		Map<String, String> notice = shopPush("1002");
		// The first push carries a key field and the second keeps its ctp; neither may produce a
		// stats request.
		notice.put("key", "00|makepowerapp");
		fcm().onMessageReceived(new RemoteMessage(push(notice)));
		tap(shown().contentIntent);
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1003"))));
		tap(shown().contentIntent);

		// After both taps, the stored one-time rkey is the one from the second push.
		assertEquals("1003", AppUtil.getOneTimeRkey(app()));
		// One second gives any late stats request time to reach the stub server before the test
		// asserts there is none; without the wait a late request would slip past the check.
		Thread.sleep(1000);
		assertTrue(StubServer.requests("pushapp.example/api/daily_push_stats2.html").isEmpty());
		assertEquals(IntroActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, badge());
	}

	/** A tap that starts the app cold, on a push without a benefit: its link opens, an absolute one as it is. */
	@Test
	public void coldStartFromAPushWithoutABenefitOpensItsLink() throws Exception {
		// The driver is built before the push so that it can launch the activity the tap records.
		AppDriver app = AppDriver.inService();
		Map<String, String> data = shopPush("1002");
		data.put("load_url", "http://www.sampleshop.example/m/event.html");
		fcm().onMessageReceived(new RemoteMessage(push(data)));
		tap(shown().contentIntent);
		// The tap only records the intent for the started activity; launching it through the
		// driver, with no extra wait, is what runs the cold start.
		app.launch(shadowOf(app()).getNextStartedActivity(), 0);
		// Polls up to 10000 ms until the main web view exists and has loaded load_url exactly as
		// sent.
		assertTrue(app.runUntil(() -> MainActivity.mainWebView != null
				&& data.get("load_url").equals(shadowOf(MainActivity.mainWebView).getLastLoadedUrl()), 10000));
	}

	/**
	 * Sends the notification's PendingIntent and drains the main looper, so whatever it targets
	 * has run before the caller asserts; an exception from send fails the test.
	 */
	static void tap(PendingIntent contentIntent) throws Exception {
		contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the condition up to 100 times, sleeping 100 ms and draining the main looper between
	 * checks, so about ten seconds at most; the last assertTrue fails the test if it still doesn't
	 * hold. Draining each round lets work posted to the main thread from other threads complete.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets the app's background work and the main looper run for a moment. */
	static void settle() throws InterruptedException {
		// Three rounds of a 100 ms sleep and a looper drain, about 300 ms in all, with no
		// condition checked.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
