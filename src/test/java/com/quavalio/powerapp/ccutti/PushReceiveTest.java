/*
 * Tests of how pushes and tokens are received: shop pushes given to the messaging service, legacy
 * GCM intents, the job service and the location alarm receiver. Each push test builds extras with
 * push(shopPush(id)) or control() and passes them to a fresh service. It then checks notification
 * 100 through shown(), the history table through rows() and page(), the badge preference and the
 * requests StubServer recorded. The static helpers are shared with PushHistoryTest and other
 * tests. setUp resets the server, sets the device identity and puts the clock at local noon by
 * changing the default TimeZone, which tearDown restores.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.ccutti.db.LocalPushDb;
import com.quavalio.powerapp.ccutti.db.LocalPushItem;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.push.LocationAlarmReceiver;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** Tokens, and pushes delivered to the push services as the push host delivers them. */
@RunWith(AppTestRunner.class)
public class PushReceiveTest {

	/**
	 * Captured when the class loads, before any atLocalTime call changes the default zone;
	 * restoreZone puts it back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@Before
	public void setUp() {
		onDeviceAtNoon();
	}

	@After
	public void tearDown() {
		restoreZone();
	}

	@Test
	public void pushIsShownStoredAndCounted() {
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1001"))));

		Notification n = shown();
		assertEquals("봄 신상품 10% 할인", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("앱 회원 전용 10% 할인 쿠폰을 받아 가세요.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A push with an image is shown in the big-picture style.
		assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.quavalio.powerapp.ccutti.receiver.NotificationReceiver", tap.getComponent().getClassName());
		assertEquals("1001|makepowerapp", tap.getStringExtra("push_key"));
		List<String[]> rows = rows();
		assertEquals(1, rows.size());
		// Columns 0 to 4 of the newest row are key, title, msg, loadurl and use_yn.
		assertEquals("1001|makepowerapp 봄 신상품 10% 할인 앱 회원 전용 10% 할인 쿠폰을 받아 가세요. product_list.html?xcode=001 Y",
				String.join(" ", rows.get(0)[0], rows.get(0)[1], rows.get(0)[2], rows.get(0)[3], rows.get(0)[4]));
		// regdate is stored as yyyy/MM/dd HH:mm:ss text.
		assertTrue(rows.get(0)[5].matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, badge());
		// The badge is both stored in PREF_BADGE_COUNT and broadcast to the launcher.
		assertEquals(1, lastLauncherBadge());
	}

	@Test
	public void pushFromAnotherSenderOrOfAnotherTypeIsIgnored() {
		Bundle other = push(shopPush("1002"));
		// The sender is overridden after push() put in the shop's sender id.
		other.putString("from", "123456789012");
		fcm().onMessageReceived(new RemoteMessage(other));
		Map<String, String> typed = shopPush("1002");
		// The same push with type "ad" is dropped just as the foreign sender's push is: no
		// notification, row or badge.
		typed.put("type", "ad");
		fcm().onMessageReceived(new RemoteMessage(push(typed)));

		assertNull(shown());
		assertEquals(0, rows().size());
		assertEquals(0, badge());
	}

	@Test
	public void doNotDisturbAndNightHoursHoldTheNotificationButNotTheRow() {
		// The window 11:00 to 13:00 covers noon, so the notification is held.
		prefs().putString("PREF_MANAGER_START_VALUE", "11:00");
		prefs().putString("PREF_MANAGER_END_VALUE", "13:00");
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1002"))));
		assertNull(shown());
		// quiet hours over midnight: 20:00 to 13:00 holds it at noon too
		prefs().putString("PREF_MANAGER_START_VALUE", "20:00");
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1002"))));
		assertNull(shown());

		prefs().putString("PREF_MANAGER_VALUE", "N");
		// With PREF_MANAGER_VALUE set to N, the push is still held at 22:00.
		atLocalTime(22, 0);
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1002"))));
		assertNull(shown());

		Map<String, String> notice = shopPush("1002");
		notice.put("key", "00|makepowerapp");
		// A push with this key is shown even at 22:00.
		fcm().onMessageReceived(new RemoteMessage(push(notice)));
		assertNotNull(shown());
		// All four pushes were stored and counted, including the three whose notification was
		// held.
		assertEquals(4, rows().size());
		assertEquals(4, badge());
	}

	@Test
	public void personalisedPushHidesItsTextAndAManagedPushUsesTheCustomLayout() {
		prefs().putString("PREF_USER_NAME", "홍길동");
		Map<String, String> data = shopPush("1003");
		data.put("title", euckr("[NAME]님 쿠폰"));
		// The IMAGE push type is what selects the custom contentView and bigContentView.
		data.put("pushtype", "IMAGE");
		fcm().onMessageReceived(new RemoteMessage(push(data)));

		Notification n = shown();
		assertEquals("홍길동님 쿠폰", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The member's name is filled into the title, but the text is replaced with a fixed hint
		// to open the history.
		assertEquals("알림내용보기에서 내용을 확인하세요!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.contentView);
		assertNotNull(n.bigContentView);
		// The stored row keeps the raw title with its placeholder, so the name is filled in again
		// when shown.
		assertEquals("[NAME]님 쿠폰", rows().get(0)[1]);
	}

	@Test
	public void controlPushesEditHideShowAndInsertRows() {
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1002"))));
		// A control push carries a retry verb and the target key; "re" rewrites that row's title
		// and message.
		Map<String, String> re = control("re", "1002|makepowerapp");
		re.put("message", euckr("연장"));
		re.put("title", euckr("주말"));
		fcm().onMessageReceived(new RemoteMessage(push(re)));
		assertEquals("주말 연장", rows().get(0)[1] + " " + rows().get(0)[2]);

		fcm().onMessageReceived(new RemoteMessage(push(control("del_n", "1002|makepowerapp"))));
		// del_n hides the row from page 0 and del_y brings it back, so page(0) goes from 0 to 1.
		assertEquals(0, page(0));
		fcm().onMessageReceived(new RemoteMessage(push(control("del_y", "1002|makepowerapp"))));
		assertEquals(1, page(0));

		Map<String, String> ins = control("ins", "1003|makepowerapp");
		ins.put("message", euckr("무료"));
		ins.put("title", euckr("배송"));
		fcm().onMessageReceived(new RemoteMessage(push(ins)));
		// ins adds a new row for key 1003, which is counted: page 0 then has two rows.
		assertEquals(2, page(0));
		assertEquals("1003", prefs().getString("PREF_BADGE_PUSH_LOG", ""));
		// The badge is 2: the first push and the inserted one, while the control pushes add
		// nothing.
		assertEquals(2, badge());
	}

	@Test
	public void newTokenIsStoredAndRegisteredWithThePushServer() throws Exception {
		// The argument is not what gets stored; the assertion below expects the token that
		// FirebaseInstanceId hands out for the sender.
		fcm().onNewToken("from the push host");
		String token = FirebaseInstanceId.getInstance().getToken(AppConfig.pushSenderId, "FCM");
		assertEquals(token, prefs().getString("PREF_TOKEN_VALUE", null));
		// PREV stays empty until the token has been registered with the server.
		assertEquals("", prefs().getString("PREF_TOKEN_VALUE_PREV", null));

		Intent start = new Intent(app(), RegistrationIntentService.class);
		Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
		RecordedRequest sent = awaitRequest("pushapp.shop-platform.example/api/insert_token_new.html");
		assertEquals(token, sent.param("token"));
		assertEquals("sampleshop", sent.param("shop_id"));
		// the server decrypts the device id out of uuid and keeps the token under it
		assertEquals(1, StubServer.tokens().size());
		assertEquals(token, StubServer.tokens().get(0).get("token"));
		// The server must decrypt exactly getDeviceId2's value from the uuid parameter.
		assertEquals(AppUtil.getDeviceId2(app()), StubServer.tokens().get(0).get("device"));
		// After a successful registration PREV holds the registered token.
		assertEquals(token, prefs().getString("PREF_TOKEN_VALUE_PREV", null));
	}

	@Test
	public void gcmRegistrationIsSentToThePushServer() {
		// A legacy GCM registration intent carries its token in registration_id.
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-token-1");
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

		RecordedRequest sent = awaitRequest("push.example/api/insert_token_new.html");
		assertEquals("gcm-token-1", sent.param("token"));
		assertEquals(1, StubServer.tokens().size());
		assertEquals("gcm-token-1", StubServer.tokens().get(0).get("token"));
		// For GCM the device stored is the decoded uuid sent with the request.
		assertEquals(sent.decoded.get("uuid"), StubServer.tokens().get(0).get("device"));
		assertEquals("gcm-token-1", prefs().getString("PREF_TOKEN_VALUE", null));
	}

	@Test
	public void gcmPushGoesThroughTheJobServiceToTheNotification() {
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		receive.putExtras(push(shopPush("1002")));
		// The RECEIVE intent only schedules NotificationJobService; nothing is shown until that
		// job runs.
		GCMIntentService gcm = Robolectric.buildIntentService(GCMIntentService.class, receive).create().get();
		gcm.onHandleIntent(receive);
		JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		assertEquals(NotificationJobService.class.getName(), scheduler.getPendingJob(NotificationJobService.JOB_ID).getService().getClassName());

		// The job is run by hand with the same intent, which then shows, stores and counts the
		// push.
		Robolectric.buildService(NotificationJobService.class).create().get().onHandleWork(receive);
		assertEquals("주말 특가", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("1002|makepowerapp", rows().get(0)[0]);
		assertEquals(1, badge());
	}

	@Test
	public void storePushIsShownOnceADayWithinItsHours() throws Exception {
		prefs().putString("PREF_LOCATION_VALUE", "Y");
		// 20:00 falls outside the push's 09:00 to 18:00 hours, so nothing is stored.
		atLocalTime(20, 0);
		new LocationAlarmReceiver().onReceive(app(), storePush());
		assertEquals(0, rows().size());

		atLocalTime(12, 0);
		new LocationAlarmReceiver().onReceive(app(), storePush());
		// Delivery inside the hours runs in the background, so the test waits for the
		// notification.
		PushTapTest.await(() -> shown() != null);
		assertEquals("샘플샵 본점 방문 혜택", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("location", shadowOf(shown().contentIntent).getSavedIntent().getStringExtra("push_key"));
		// [OFFLINE_SHOPNAME] is replaced with the shopName extra, and the row's key is "location".
		assertEquals("location 샘플샵 본점 방문 혜택 샘플샵 본점에서 쿠폰을 받으세요. event.html", String.join(" ", Arrays.copyOf(rows().get(0), 4)));
		LocalPushDb local = new LocalPushDb(app()).open();
		// Column 6 is the row's _id, which is also the id of the stored local push that holds the
		// store's name and coordinates.
		LocalPushItem item = local.findLocalPush(Long.parseLong(rows().get(0)[6]));
		local.close();
		assertEquals("샘플샵 본점 37.5665 126.978", item.description + " " + item.latitude + " " + item.longitude);
		assertEquals(1, badge());

		// A second delivery on the same day adds no row.
		new LocationAlarmReceiver().onReceive(app(), storePush());
		assertEquals(1, rows().size());
	}

	// ------------------------------------------------------------------------------------------

	/** A store (location) push as the location alarm hands it to its receiver. */
	static Intent storePush() {
		// The extras a location alarm gives its receiver: texts with a shop-name placeholder,
		// hours, flags and coordinates as doubles.
		return new Intent(app(), LocationAlarmReceiver.class).putExtra("shopName", "샘플샵 본점")
				.putExtra("title", "[OFFLINE_SHOPNAME] 방문 혜택").putExtra("message", "[OFFLINE_SHOPNAME]에서 쿠폰을 받으세요.")
				.putExtra("imageUrl", "http://www.sampleshop.example/shopimages/sampleshop/offline_1.png")
				.putExtra("directUrl", "event.html").putExtra("startTime", "09:00").putExtra("endTime", "18:00")
				.putExtra("useYn", "Y").putExtra("blockYn", "N").putExtra("latitude", 37.5665).putExtra("longitude", 126.978);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A phone's identity: its IMEI (read with the permission) and its ANDROID_ID. */
	static void onDevice() {
		// Permissions are granted first so the device id set below can be read.
		AppDriver.grantPermissions();
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5c1e7a2b9d3f4e60");
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
	}

	/** A push test's start: the stand-in server reset, the phone (onDevice), its clock at 12:00 local time. */
	static void onDeviceAtNoon() {
		// Reset first so earlier tests' recorded requests, tokens and claims don't show up.
		StubServer.reset();
		onDevice();
		atLocalTime(12, 0);
	}

	/** The zone the JVM had before atLocalTime. */
	static void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	static PrefsHelper prefs() {
		return new PrefsHelper(app());
	}

	static MyFirebaseMessagingService fcm() {
		// Only create() is run, which is enough for onMessageReceived and onNewToken.
		return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
	}

	/** The stand-in shop's push of this id, as the push host delivers its data. */
	static Map<String, String> shopPush(String id) {
		for (Map<String, String> p : StubServer.pushes()) {
			if (p.get("key").equals(id + "|makepowerapp")) {
				// A copy, so callers can change keys without altering StubServer's own push list.
				return new LinkedHashMap<>(p);
			}
		}
		// An id StubServer doesn't know fails the test at once.
		throw new AssertionError("no push " + id);
	}

	static Map<String, String> control(String retry, String key) {
		// Holds only retry, key and an empty url; callers add title and message where the verb
		// needs them.
		Map<String, String> data = new LinkedHashMap<>();
		data.put("retry", retry);
		data.put("key", key);
		data.put("url", "");
		return data;
	}

	static String euckr(String text) {
		try {
			// Korean text is sent URL-encoded in EUC-KR; the unsupported-charset case becomes a
			// test failure.
			return java.net.URLEncoder.encode(text, "EUC-KR");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** A push's extras from the shop's sender. */
	static Bundle push(Map<String, String> data) {
		Bundle bundle = new Bundle();
		// from is set first, so a "from" entry in data would override the shop's sender.
		bundle.putString("from", AppConfig.pushSenderId);
		for (Map.Entry<String, String> e : data.entrySet()) {
			bundle.putString(e.getKey(), e.getValue());
		}
		return bundle;
	}

	/** The app's clock at the real time, in a zone where it is now hour:minute. */
	static void atLocalTime(int hour, int minute) {
		// The shadow uptime clock starts behind wall time, so it is moved forward by the gap; it
		// is never moved back.
		long now = Instant.now().toEpochMilli();
		long behind = now - SystemClock.uptimeMillis();
		if (behind > 0) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
		}
		long day = 24 * 3600_000L;
		// Offset from UTC that makes now read hour:minute. For 03:30 UTC (12,600,000 ms into the
		// day) and 12:00 (43,200,000), it is 30,600,000 (+8:30). For 20:00 UTC (72,000,000), the
		// floorMod gives 57,600,000; that is over half a day, so it becomes -28,800,000 (-8:00).
		long offset = Math.floorMod((hour * 60 + minute) * 60_000L - Math.floorMod(now, day), day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
	}

	static Notification shown() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only notification id 100 is looked at; null when none is posted.
		return shadowOf(nm).getNotification(100);
	}

	static int badge() {
		return prefs().getInt("PREF_BADGE_COUNT", 0);
	}

	static int lastLauncherBadge() {
		// Stays -1 if no badge broadcast was sent; a later broadcast overwrites an earlier one.
		int count = -1;
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
				count = i.getIntExtra("badge_count", -1);
			}
		}
		return count;
	}

	/** The history rows, newest first: key, title, msg, loadurl, use_yn, regdate, _id, check_yn. */
	static List<String[]> rows() {
		// open() sets the static PushHistoryDb.database used by the raw query; every column is
		// read as a string.
		PushHistoryDb db = new PushHistoryDb(app()).open();
		List<String[]> out = new ArrayList<>();
		try (Cursor c = PushHistoryDb.database.rawQuery("select key, title, msg, loadurl, use_yn, regdate, _id, check_yn from pushhistory order by _id desc", null)) {
			while (c.moveToNext()) {
				String[] row = new String[8];
				for (int i = 0; i < 8; i++) {
					row[i] = c.getString(i);
				}
				out.add(row);
			}
		}
		db.close();
		return out;
	}

	/** How many rows a history page shows. */
	static int page(int index) {
		PushHistoryDb db = new PushHistoryDb(app()).open();
		int n;
		// queryPushPage takes the page index as a string; only the row count is returned.
		try (Cursor c = db.queryPushPage(String.valueOf(index))) {
			n = c.getCount();
		}
		db.close();
		return n;
	}

	static RecordedRequest awaitRequest(String prefix) {
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, idling the main looper each
		// time so that callbacks posted by background work run.
		for (int i = 0; i < 100; i++) {
			List<RecordedRequest> found = StubServer.requests(prefix);
			if (!found.isEmpty()) {
				// When several requests match, the latest one is returned.
				return found.get(found.size() - 1);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no request to " + prefix);
	}
}
