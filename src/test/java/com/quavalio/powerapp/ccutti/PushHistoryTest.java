/*
 * Tests of the push history screen, driven by pushes handed straight to the FCM service through
 * receive(), which wraps a data map in a RemoteMessage. Each test runs with the device clock set
 * up by PushReceiveTest.onDeviceAtNoon and a fixed AppConfig.settingsMap, and tearDown puts back
 * the zone, the earlier map, the AppState flags and the cookies. open() builds PushHistoryActivity
 * and waits until its items list exists before the test touches it. Most helpers are static
 * methods shared from PushReceiveTest and PushTapTest, so their push data, preferences and waits
 * are the same as in those classes.
 */
package com.quavalio.powerapp.ccutti;

import static com.quavalio.powerapp.ccutti.PushReceiveTest.app;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.awaitRequest;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.badge;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.euckr;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.fcm;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.prefs;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.push;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.rows;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.shopPush;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.shown;
import static com.quavalio.powerapp.ccutti.PushTapTest.await;
import static com.quavalio.powerapp.ccutti.PushTapTest.settle;
import static com.quavalio.powerapp.ccutti.PushTapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.ccutti.push.LocationAlarmReceiver;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** The push history screen, its benefit claim, sharing and the location map. */
@RunWith(AppTestRunner.class)
public class PushHistoryTest {

	/**
	 * The settings map that was in place before the test. AppConfig.settingsMap is static, so
	 * without this copy one test's map would stay for every later test in the process.
	 */
	private HashMap<String, String> settings;

	@Before
	public void setUp() {
		PushReceiveTest.onDeviceAtNoon();
		// Saved before the replacement below, so tearDown can restore exactly this reference.
		settings = AppConfig.settingsMap;
		// what SettingLoadTask keeps of the stand-in shop's settings, as the screen reads it
		AppConfig.settingsMap = new HashMap<>();
		AppConfig.settingsMap.put("server", "m1");
		AppConfig.settingsMap.put("kakao_js_key", "SAMPLE_KAKAO_JS_KEY");
		// The loop adds five entries, one use_share_ key per code, all set to "true".
		for (String share : new String[] { "ka", "fb", "tw", "ks", "in" }) {
			AppConfig.settingsMap.put("use_share_" + share, "true");
		}
	}

	@After
	public void tearDown() {
		PushReceiveTest.restoreZone();
		AppConfig.settingsMap = settings;
		// AppState is a singleton, so loading and offline flags left set by the screen would carry
		// into the next test.
		AppState.getInstance().setLoading(false);
		AppState.getInstance().setOffline(false); // the screen is left
		// The logged-in tests put a session cookie for hong into the process-wide CookieManager;
		// clearing it keeps the next test logged out.
		CookieManager.getInstance().removeAllCookies(null);
	}

	@Test
	public void historyShowsFivePushesAPageAndHidesPersonalTextWhenLoggedOut() throws Exception {
		receive(personalPush());
		// Even i gives 1002 and odd i gives 1003: six of one, five of the other, plus the personal
		// push, twelve rows in all.
		for (int i = 0; i < 11; i++) {
			receive(shopPush(i % 2 == 0 ? "1002" : "1003"));
		}
		PushHistoryActivity history = open();

		// Opening the screen clears the badge and leaves no notification showing.
		assertEquals(0, badge());
		assertNull(shown());
		assertEquals(AppConfig.homeUrl + "m/share.html", shadowOf(webView(history)).getLastLoadedUrl());
		assertEquals(1, StubServer.requests("/m/userinfo_check.ajax.html").size());
		// Only the first ten of the twelve rows are loaded when the screen opens.
		assertEquals(10, history.items.size());
		// the shop's edit of push 1002, synced as the screen opens
		assertEquals(1, StubServer.requests("/api/push_history_edit.html").size());
		// Row 0 is the newest push, a 1002, with the shop's edit already applied.
		assertEquals("주말 특가 (연장)", history.items.get(0).getTitle());
		assertEquals("주말 특가가 월요일까지 연장됩니다.", history.items.get(0).getMessage());
		// The scroll state is set to touch scroll before the onScroll call that reaches the end.
		history.onScrollStateChanged(list(history), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First visible 5 plus 5 visible equals the total of 10, the list's end, after which the
		// two remaining rows are added.
		history.onScroll(list(history), 5, 5, 10);
		assertEquals(12, history.items.size());
		// The personal push came first, so it is oldest and last; logged out, its name becomes
		// "고객" and its message is swapped for the login hint.
		assertEquals("고객님 쿠폰", history.items.get(11).getTitle());
		assertEquals("로그인 후 내용을 확인 해주세요.", history.items.get(11).getMessage());
		assertFalse(history.items.get(0).isVisible()); // no benefit in push 1002
	}

	@Test
	public void loggedInMemberSeesPersonalTextFilledIn() throws Exception {
		// Member id, name and session cookie together make the screen treat the device as logged
		// in.
		prefs().putString("PREF_USER_ID", "hong");
		prefs().putString("PREF_USER_NAME", "홍길동");
		CookieManager.getInstance().setCookie(AppConfig.homeUrl, StubServer.sessionCookie("hong"));
		receive(personalPush());
		PushHistoryActivity history = open();

		// Waited for because the member info request is made off the test thread.
		RecordedRequest info = awaitRequest("m1.shopvendor.example/list/API/powerapp_join.html");
		assertEquals("update_user_info sampleshop hong", info.param("type") + " " + info.param("admin_id") + " " + info.decoded.get("user_id"));
		assertEquals("홍길동님 쿠폰", history.items.get(0).getTitle());
		assertEquals("홍길동님, 쿠폰 2장", history.items.get(0).getMessage());
		// Index 2 of the first stored row is its message, so the filled-in text is also written
		// back to the database.
		assertEquals("홍길동님, 쿠폰 2장", rows().get(0)[2]);
	}

	@Test
	public void editSelectAllAndDeleteEmptiesTheHistory() throws Exception {
		// An empty history first, to get the nothing-to-edit toast; it is finished so the second
		// open starts afresh.
		PushHistoryActivity empty = open();
		click(empty, R.id.pushHistoryActivity_tvEdit);
		assertEquals("편집할 알림이 없습니다.", ShadowToast.getTextOfLatestToast());
		empty.finish();

		receive(shopPush("1002"));
		receive(shopPush("1003"));
		PushHistoryActivity history = open();
		click(history, R.id.pushHistoryActivity_tvEdit);
		assertEquals(View.VISIBLE, history.findViewById(R.id.pushHistoryActivity_tvDelete).getVisibility());
		// Delete with nothing ticked only shows a toast and removes no row.
		click(history, R.id.pushHistoryActivity_tvDelete);
		assertEquals("삭제할 알림을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
		click(history, R.id.pushHistoryActivity_tvAllCheck);
		click(history, R.id.pushHistoryActivity_tvDelete);

		assertEquals("2건의 알림이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());
		assertEquals(View.VISIBLE, history.findViewById(R.id.activityPushHistory_tvEmptyMessage).getVisibility());
		assertEquals(View.VISIBLE, history.findViewById(R.id.pushHistoryActivity_tvEdit).getVisibility());
	}

	@Test
	public void settingsButtonAsksTheMainScreenToTurnAlertsOn() throws Exception {
		PushHistoryActivity history = open();
		assertEquals(View.VISIBLE, history.findViewById(R.id.pushHistoryActivity_notiSettingLayout).getVisibility());
		click(history, R.id.pushHistoryActivity_ivSetting);
		// The screen finishes with result code 1000 and isNotiSettingY set.
		assertEquals(1000, shadowOf(history).getResultCode());
		assertTrue(shadowOf(history).getResultIntent().getBooleanExtra("isNotiSettingY", false));
		assertTrue(history.isFinishing());
	}

	/** A benefit push shows its receive button once the shop's benefit list is in; the member's tap claims the benefit. */
	@Test
	public void benefitPushIsClaimedWithTheReceiveButton() throws Exception {
		prefs().putString("PREF_USER_ID", "hong");
		CookieManager.getInstance().setCookie(AppConfig.homeUrl, StubServer.sessionCookie("hong"));
		receive(shopPush("1001"));
		PushHistoryActivity history = open();
		// The receive button only shows once the shop's benefit list has arrived, so the test
		// waits for the row to become visible.
		await(() -> history.items.get(0).isVisible());
		View receive = list(history).getChildAt(0).findViewById(R.id.btn_receive);
		assertEquals(View.VISIBLE, receive.getVisibility());
		receive.performClick();

		RecordedRequest ssl = awaitRequest("ssl.shopvendor.example/ssl/msecure_ssl.html");
		// rkey is the push key as stored with the push, sent with the member id.
		assertEquals("1001|makepowerapp hong", ssl.decoded.get("rkey") + " " + ssl.param("user_id"));
		await(() -> "쿠폰(SPRING10)이 발급되었습니다.".equals(AppDriver.dialogMessage()));
		assertEquals("1001 hong SPRING10", StubServer.claims().get(0).get("push") + " " + StubServer.claims().get(0).get("member")
				+ " " + StubServer.claims().get(0).get("coupon"));
	}

	@Test
	public void shareToFacebookKakaoAndInstagram() throws Exception {
		receive(shopPush("1001"));
		PushHistoryActivity history = open();

		shareOption(history, R.id.facebook_linear);
		Intent facebook = shadowOf(history).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), facebook.getComponent().getClassName());
		// The push's link is URL-encoded into the sharer's u parameter.
		assertEquals("https://www.facebook.com/sharer.php?u=" + java.net.URLEncoder.encode(AppConfig.homeUrl + "m/product_list.html?xcode=001", "UTF-8"),
				facebook.getStringExtra("url"));

		shareOption(history, R.id.kakao_linear);
		assertTrue(shadowOf(webView(history)).getLastEvaluatedJavascript().startsWith("javascript:sendToImg('SAMPLE_KAKAO_JS_KEY','"));
		// the share page's own links stay in its WebView
		assertFalse(shadowOf(webView(history)).getWebViewClient().shouldOverrideUrlLoading(webView(history), AppConfig.homeUrl + "m/share.html?step=2"));

		shareOption(history, R.id.insta_linear);
		// Polled on the application's shadow, not the activity's, until a started activity
		// appears.
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.instagram.android", shadowOf(app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void tapWhileTheHistoryIsOpenReopensIt() throws Exception {
		PushHistoryActivity history = open();
		receive(shopPush("1002"));
		// Taps the new notification while the history screen is already open.
		tap(shown().contentIntent);

		assertTrue(history.isFinishing());
		assertEquals(PushHistoryActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void locationPushRowOpensTheStoreMap() throws Exception {
		prefs().putString("PREF_LOCATION_VALUE", "Y");
		// The store alert is handed straight to LocationAlarmReceiver; PREF_LOCATION_VALUE is set
		// to Y first.
		new LocationAlarmReceiver().onReceive(app(), PushReceiveTest.storePush());
		PushHistoryActivity history = open();

		View row = list(history).getChildAt(0);
		assertEquals("샘플샵 본점 방문 혜택", history.items.get(0).getTitle());
		row.findViewById(R.id.btn_location).performClick();
		Intent map = shadowOf(history).getNextStartedActivity();
		assertEquals(CommonWebView.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getBooleanExtra("isMap", false));
		assertEquals("http://pushapp.example/api/map.html", map.getStringExtra("mUrl"));
		// The coordinates are compared within 1e-9.
		assertEquals(37.5665, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(126.978, map.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("샘플샵 본점", map.getStringExtra("mTitle"));
	}

	// ------------------------------------------------------------------------------------------

	private static Map<String, String> personalPush() {
		// Built from the 1003 push, with the key changed to 1004 and placeholders in the title and
		// message, EUC-KR encoded by euckr.
		Map<String, String> data = shopPush("1003");
		data.put("key", "1004|makepowerapp");
		data.put("title", euckr("[NAME]님 쿠폰"));
		data.put("message", euckr("[NAME]님, 쿠폰 [COUPON]장"));
		return data;
	}

	private static void receive(Map<String, String> data) {
		fcm().onMessageReceived(new RemoteMessage(push(data)));
	}

	/** Pushes whose images are still loading: each row shows its own loading spinner. */
	@Test
	public void eachRowShowsItsOwnImageLoading() throws Exception {
		// Port 0 gets a free loopback port with a backlog of 5; the socket never accepts, so image
		// requests to it get no answer and each row stays in its loading state until the socket is
		// closed at the end of the block.
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
			String image = "http://www.sampleshop.example:" + silent.getLocalPort() + "/shopimages/push.png?id=";
			receive(shopPush("1002"));
			receive(shopPush("1003"));
			// Points each push's image at the listening socket, keyed by push number, so both rows
			// load an image.
			StubServer.editPush("1002", "1", "주말 특가", "이미지", image + "1002", "");
			StubServer.editPush("1003", "1", "무료 배송 쿠폰", "이미지", image + "1003", "");
			PushHistoryActivity history = open();
			for (int row = 0; row < 2; row++) {
				assertEquals(View.VISIBLE, list(history).getChildAt(row).findViewById(R.id.activityPushHistory_llLoadingImg).getVisibility());
			}
		}
	}

	/** Starts the history screen by its intent and waits until its list is filled. */
	private static PushHistoryActivity open() throws Exception {
		// setup() takes the activity through create, start and resume before the wait below.
		PushHistoryActivity history = Robolectric.buildActivity(PushHistoryActivity.class,
				new Intent(app(), PushHistoryActivity.class)).setup().get();
		// items is null until the screen has read its history, so the test waits for it before
		// settling.
		await(() -> history.items != null);
		settle();
		return history;
	}

	private static ListView list(PushHistoryActivity history) {
		return history.findViewById(R.id.lv_list);
	}

	private static WebView webView(PushHistoryActivity history) {
		return history.findViewById(R.id.share_webview);
	}

	private static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Taps the first row's share icon, then an option of the share popup. */
	private static void shareOption(PushHistoryActivity history, int option) throws Exception {
		// Uses the first row's share icon; the popup is the latest one the application shows.
		list(history).getChildAt(0).findViewById(R.id.pushHistoryActivity_rowTvShareImageView).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(option).performClick();
		// Dismissed after each option, so the next call finds the popup opened by its own tap.
		popup.dismiss();
		settle();
	}
}
