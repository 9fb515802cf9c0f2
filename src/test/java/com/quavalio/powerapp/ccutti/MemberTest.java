package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/**
 * Member jobs on the started app: login-gated features, notification settings in the drawer,
 * the push-consent prompt and daily popup, the alert-ON campaign, the member
 * info refresh and the page's powerapp:// login, modify and join links.
 */
@RunWith(AppTestRunner.class)
public class MemberTest {

	private static final String TODAY_DOTS = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());

	private AppDriver app;
	private MainActivity main;

	@Before
	@After
	public void resetServer() {
		StubServer.reset();
	}

	// ----------------------------------------------------------------------------------

	/** The member taps invite; the page says logged in; the share text names the member, as the shop knows him. */
	@Test
	public void inviteSharesTheMembersNameAndId() throws Exception {
		start("hong", true);
		tapInDrawer(R.id.btn_invite);
		assertEquals("javascript:checkPowerappLoginState();", shadowOf(MainActivity.mainWebView).getLastEvaluatedJavascript());
		page().checkPowerappLoginState("Y", webLoginKey("hong"));
		app.run(1000);

		assertEquals("hong", StubServer.requests("/list/API/powerapp_join.html").get(0).decoded.get("user_id"));
		Intent send = app.externalIntents.get(0);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("샘플샵 쇼핑몰앱 설치하고 다양한 혜택 받아보세요.\n초대한 친구 홍길동님 아이디:hong\n" + AppConfig.homeUrl + "m/app.html",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("홍길동", prefs().getString("PREF_USER_NAME", ""));
	}

	/** Logged in, delivery opens the delivery screen and review loads its page two seconds later (the Q&A entry stays hidden). */
	@Test
	public void deliveryAndReviewForAMember() throws Exception {
		start("hong", true);
		String key = webLoginKey("hong");
		tapInDrawer(R.id.btn_delivery);
		page().checkPowerappLoginState("Y", key);
		app.run(500);
		assertTrue(app.current() instanceof DeliveryActivity);
		app.current().finish();
		app.run(200);

		tapInDrawer(R.id.btn_review);
		page().checkPowerappLoginState("Y", key);
		app.run(2500);
		assertEquals(AppConfig.homeUrl + "m/simple_review.html", lastUrl());
		assertEquals(View.GONE, main.findViewById(R.id.btn_qna).getVisibility());
	}

	/** The page says not logged in: the toast, and the login page returns to the current page. */
	@Test
	public void deliveryWithoutLoginGoesToTheLoginPage() throws Exception {
		start(null, true);
		String current = lastUrl();
		tapInDrawer(R.id.btn_delivery);
		page().checkPowerappLoginState("N", "");
		app.run(500);

		assertEquals("배송조회는 로그인 후 조회 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(AppConfig.homeUrl + "m/login.html?return_url=" + java.net.URLEncoder.encode(current, "utf-8"), lastUrl());
		assertEquals("N", prefs().getString("PREF_AUTOLOGIN_VALUE", ""));
		assertTrue(app.current() instanceof MainActivity);

		// on another site's page the app asks no page and keeps the way back
		String partner = "https://partner.example/event.html";
		MainActivity.mainWebView.loadUrl(partner);
		tapInDrawer(R.id.btn_delivery);
		assertEquals(AppConfig.homeUrl + "m/login.html?return_url=" + java.net.URLEncoder.encode(partner, "utf-8"), lastUrl());
	}

	// ----------------------------------------------------------------------------------

	/** Alerts on; the button asks first, "turn off" sends N to the shop; a second tap sends Y. */
	@Test
	public void pushButtonTurnsAlertsOffAfterTheQuestionAndOnAgain() throws Exception {
		prefs().putString("PREF_ALIM_VALUE", "Y");
		start("hong", true);
		page().checkPowerappLoginState("Y", webLoginKey("hong"));
		app.run(1000);
		assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", ""));

		tapInDrawer(R.id.btn_alim);
		Dialog question = shown(com.quavalio.powerapp.ccutti.util.AgreeDialog.class);
		touchUp(question.findViewById(R.id.btn_cancel)); // "turn off"
		app.run(500);
		assertFalse(question.isShowing());
		assertEquals("N", prefs().getString("PREF_ALIM_VALUE", ""));
		assertEquals("N", StubServer.member("hong").get("push_agree"));
		assertEquals(main.getString(R.string.push_off_toast_msg) + "\n샘플샵 (" + TODAY_DOTS + ")", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.noti_config_ly).getVisibility());

		tapInDrawer(R.id.btn_alim);
		assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", ""));
		assertEquals("Y", StubServer.member("hong").get("push_agree"));
		List<RecordedRequest> agree = StubServer.requests("/list/API/powerapp_join.html");
		RecordedRequest last = agree.get(agree.size() - 1);
		assertEquals("SET_PUSH_AGREE Y hong sampleshop|" + AppDriver.ANDROID_ID + "|hong",
				last.param("type") + " " + last.param("push_agree") + " " + last.decoded.get("user_id") + " " + last.decoded.get("q"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.noti_config_ly).getVisibility());
	}

	/** Do-not-disturb on, its two times picked and kept when the drawer closes; the LED box saved. */
	@Test
	public void doNotDisturbTimesAndAlertOptionsAreSaved() throws Exception {
		start(null, true);
		tapInDrawer(R.id.btn_alim_manager_setting);
		assertEquals("Y", prefs().getString("PREF_MANAGER_VALUE", ""));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_alim_manner).getVisibility());

		pickTime(R.id.start_edit, 22, 30);
		pickTime(R.id.end_edit, 7, 5);
		main.findViewById(R.id.select_led).performClick();
		drawer().closeDrawer(Gravity.RIGHT, false);
		app.run(200);

		assertEquals("22:30", prefs().getString("PREF_MANAGER_START_VALUE", ""));
		assertEquals("07:05", prefs().getString("PREF_MANAGER_END_VALUE", ""));
		assertFalse(prefs().getBoolean("PREF_LED_VALUE", true));
		assertTrue(prefs().getBoolean("PREF_SOUND_VALUE", true));
	}

	/** The store-alert switch asks for the location permission; a denial keeps it off, a grant turns it on. */
	@Test
	public void storeAlertsFollowTheLocationPermission() throws Exception {
		start(null, true);
		shadowOf(main.getSystemService(android.location.LocationManager.class))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		tapInDrawer(R.id.btn_alim_location_setting);
		assertTrue(app.answerPermissions(false));
		assertEquals("N", prefs().getString("PREF_LOCATION_VALUE", ""));
		assertEquals("매장 알림이 해제되었습니다.\n샘플샵 (" + TODAY_DOTS + ")", ShadowToast.getTextOfLatestToast());

		tapInDrawer(R.id.btn_alim_location_setting);
		assertTrue(app.answerPermissions(true));
		assertEquals("Y", prefs().getString("PREF_LOCATION_VALUE", ""));
		assertEquals("매장 알림이 설정되었습니다.\n샘플샵 (" + TODAY_DOTS + ")", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getBoolean("PREF_LOCATION_DIALOG", false));
	}

	// ----------------------------------------------------------------------------------

	/** The first start asks for push consent; "agree" stores it, thanks with the shop name and turns the drawer's switch on. */
	@Test
	public void firstStartAsksForPushConsent() throws Exception {
		start(null, false);
		Dialog consent = AppDriver.dialog("앱 푸시 알림 수신 동의");
		consent.findViewById(R.id.btn_agree).performClick();
		app.run(300);

		assertFalse(consent.isShowing());
		assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", ""));
		assertTrue(prefs().getBoolean("PREF_AGREE_DIALOG", false));
		assertEquals(main.getString(R.string.push_on_toast_msg) + "\n샘플샵 (" + TODAY_DOTS + ")", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.noti_config_ly).getVisibility());
	}

	/** The shop's daily popup; "don't show today" and close keep it away for the day; a tap on the image opens its link. */
	@Test
	public void dailyPopupOnceADay() throws Exception {
		shopSetting("use_popup", "YES");
		start(null, true);
		Dialog popup = AppDriver.dialog("오늘 하루");
		assertNotNull(AppDriver.dialogMessages().toString(), popup);
		popup.findViewById(R.id.check_oneday).performClick();
		popup.findViewById(R.id.ly_close).performClick();
		String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
		assertEquals(today, prefs().getString("PREF_CHECKONEDAY_VALUE", ""));

		// the next start the same day: no popup
		start(null, true);
		assertNull(AppDriver.dialog("오늘 하루"));

		// another day: the popup again, and a tap on its image loads the shop's link; the box unticked, the day is not kept
		prefs().putString("PREF_CHECKONEDAY_VALUE", "20200101");
		start(null, true);
		AppDriver.dialog("오늘 하루").findViewById(R.id.btn_popup).performClick();
		app.run(200);
		assertEquals("http://www.sampleshop.example/m/event.html", lastUrl());
		assertEquals("PowerApp", shadowOf(MainActivity.mainWebView).getLastAdditionalHttpHeaders().get("PowerApp"));
		assertEquals("20200101", prefs().getString("PREF_CHECKONEDAY_VALUE", ""));
	}

	/** A shop whose daily popup has no image: the popup shows all the same. */
	@Test
	public void dailyPopupWithoutImageShows() throws Exception {
		shopSetting("use_popup", "YES");
		shopSetting("popup_image", "");
		start(null, true);
		assertNotNull(AppDriver.dialogMessages().toString(), AppDriver.dialog("오늘 하루"));
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Alerts off and the campaign on: the third page shows the alert-ON popup; its image asks
	 * for consent again; "agree" tells the campaign's terms, and OK starts the days of keeping alerts on.
	 */
	@Test
	public void alertOnCampaignFromThePopupToTheKeepingDays() throws Exception {
		shopSetting("use_alerton", "YES");
		start(null, true);
		WebViewClient client = shadowOf(MainActivity.mainWebView).getWebViewClient();
		for (int i = 0; i < 4; i++) {
			client.onPageFinished(MainActivity.mainWebView, AppConfig.homeUrl + "m/");
		}
		app.run(300);
		assertTrue(app.current() instanceof AlimOnAlertPopupActivity);
		assertEquals(MainActivity.AlimMode.ALIM_ON_ALERTPOPUP_OPEN, MainActivity.loadAlertPopupState());

		app.current().findViewById(R.id.activityAlimOnAlertPopup_popupIv).performClick();
		app.run(300);
		assertTrue(app.current() instanceof MainActivity);
		AppDriver.dialog("앱 푸시 알림 수신 동의").findViewById(R.id.btn_agree).performClick();
		app.run(300);

		Dialog terms = AppDriver.dialog("7일 이상 알림 ON 유지 시\n혜택내용이 푸시로 발송됩니다.");
		assertEquals("3001", prefs().getString("ALIM_ON_ALERTPOPUP_COUPONNUM", ""));
		terms.findViewById(R.id.alimPush_dialog_okBtn).performClick();
		app.run(200);

		assertEquals(MainActivity.AlimMode.ALIM_ON_MAINTAIN, MainActivity.loadAlertPopupState());
		java.util.Calendar due = java.util.Calendar.getInstance();
		due.add(java.util.Calendar.DATE, 7);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(due.getTime()) + " 10:00:00",
				prefs().getString("ALIM_ON_ALERTPOPUP_VALIDDAY", ""));
	}

	/** The popup's close, a third time: the campaign ends for this device. */
	@Test
	public void closingTheAlertOnPopupThreeTimesEndsTheCampaign() throws Exception {
		shopSetting("use_alerton", "YES");
		start(null, true);
		prefs().putInt("ALIM_ON_CLOSE_COUNT", 2);
		WebViewClient client = shadowOf(MainActivity.mainWebView).getWebViewClient();
		for (int i = 0; i < 4; i++) {
			client.onPageFinished(MainActivity.mainWebView, AppConfig.homeUrl + "m/");
		}
		app.run(300);
		app.current().findViewById(R.id.activityAlimOnAlertPopup_bottomCloseTv).performClick();
		app.run(300);

		assertEquals(MainActivity.AlimMode.ALIM_ON_EVENT_END, MainActivity.loadAlertPopupState());
		client.onPageFinished(MainActivity.mainWebView, AppConfig.homeUrl + "m/");
		app.run(300);
		assertTrue(app.current() instanceof MainActivity);
	}

	/** The keeping days are over (a start in the daytime): the reward arrives as a local push and a history row. */
	@Test
	public void keptAlertsBringTheRewardPushAtTheNextStart() throws Exception {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// a zone where it is midday now: the reward is only handed out in the daytime
		int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour)));
		try {
			prefs().putString("ALIM_ON_ALERTPOPUP_STATE", MainActivity.AlimMode.ALIM_ON_MAINTAIN.toString());
			prefs().putString("ALIM_ON_ALERTPOPUP_VALIDDAY",
					new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date()) + " 10:00:00");
			prefs().putString("ALIM_ON_ALERTPOPUP_COUPONNUM", "3001");
			prefs().putString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", "m/event.html");
			start(null, true);
		} finally {
			java.util.TimeZone.setDefault(zone);
		}

		android.app.NotificationManager nm = main.getSystemService(android.app.NotificationManager.class);
		android.app.Notification reward = shadowOf(nm).getNotification(100);
		assertNotNull(reward);
		assertEquals("알림ON 혜택 쿠폰", reward.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
		assertEquals(MainActivity.AlimMode.ALIM_ON_EVENT_COMPLETE, MainActivity.loadAlertPopupState());
		com.quavalio.powerapp.ccutti.db.PushHistoryDb db = new com.quavalio.powerapp.ccutti.db.PushHistoryDb(main).open();
		android.database.Cursor row = db.queryAllPushes();
		assertTrue(row.moveToLast());
		assertEquals("3001|makepowerapp m/event.html", row.getString(row.getColumnIndex("key")) + " " + row.getString(row.getColumnIndex("loadurl")));
		row.close();
		db.close();
	}

	// ----------------------------------------------------------------------------------

	/** The page reports the member logged in: the shop's member info fills the drawer and its push flag is kept. */
	@Test
	public void memberInfoFromTheShopFillsTheDrawer() throws Exception {
		prefs().putString("PREF_ALIM_VALUE", "Y");
		start("kim", true);
		page().checkPowerappLoginState("Y", webLoginKey("kim"));
		app.run(1000);

		RecordedRequest info = StubServer.requests("m1.shophost.example/list/API/powerapp_join.html").get(0);
		assertEquals("update_user_info kim", info.param("type") + " " + info.decoded.get("user_id"));
		assertEquals("N", prefs().getString("PREF_ALIM_VALUE", ""));
		assertEquals("일반회원", ((android.widget.TextView) main.findViewById(R.id.user_group_text)).getText().toString());
		assertEquals("500장", ((android.widget.TextView) main.findViewById(R.id.user_emoney_text)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.ledonView).getVisibility());
		assertFalse("the loading dialog is gone", AppDriver.dialogMessages().contains("(LoadingDialog)"));
	}

	// ----------------------------------------------------------------------------------

	/** The shop's login page hands the member to the app: stored, agreement sent, the member page loaded with the keys. */
	@Test
	public void webLoginStoresTheMemberAndOpensTheMemberPage() throws Exception {
		start(null, true);
		String link = "powerapp://login?msecure_key=MSK1&mkey=MK1&returnurl=m/mypage.html&user_name="
				+ pageName("홍길동") + "&user_id=hong" + cipherIdName("hong", "홍길동");
		assertTrue(shadowOf(MainActivity.mainWebView).getWebViewClient().shouldOverrideUrlLoading(MainActivity.mainWebView, link));
		app.run(700);

		assertEquals("hong", prefs().getString("PREF_USER_ID", ""));
		assertEquals("홍길동", prefs().getString("PREF_USER_NAME", ""));
		assertEquals("Y", prefs().getString("PREF_AUTOLOGIN_VALUE", ""));
		RecordedRequest agree = StubServer.requests("/list/API/powerapp_join.html").get(0);
		assertEquals("SET_PUSH_AGREE N hong", agree.param("type") + " " + agree.param("push_agree") + " " + agree.decoded.get("user_id"));
		assertEquals(AppConfig.homeUrl + "m/member.html?type=login&msecure_key=MSK1&mkey=MK1&auto_login=Y&returnurl=m/mypage.html", lastUrl());
		assertEquals("PowerApp", shadowOf(MainActivity.mainWebView).getLastAdditionalHttpHeaders().get("PowerApp"));
		assertEquals("홍길동", ((android.widget.TextView) main.findViewById(R.id.user_name_text)).getText().toString());
	}

	/** After a profile change the page hands over the new name, encrypted (its plain one can lag); the app keeps it and goes to the return page. */
	@Test
	public void profileUpdateKeepsTheNewName() throws Exception {
		start("kim", true);
		String link = "powerapp://modify?returnurl=m/mypage.html&user_name=" + pageName("김민지")
				+ cipherIdName("kim", "김민지2");
		assertTrue(shadowOf(MainActivity.mainWebView).getWebViewClient().shouldOverrideUrlLoading(MainActivity.mainWebView, link));
		app.run(300);

		assertEquals("김민지2", prefs().getString("PREF_USER_NAME", ""));
		assertEquals("kim", prefs().getString("PREF_USER_ID", ""));
		assertEquals(AppConfig.homeUrl + "m/mypage.html", lastUrl());
	}

	/** With simple join on, the page's join link opens the app's join screen. */
	@Test
	public void simpleJoinOpensTheJoinScreen() throws Exception {
		shopSetting("use_simple_join", "YES");
		start(null, true);
		assertTrue(shadowOf(MainActivity.mainWebView).getWebViewClient().shouldOverrideUrlLoading(MainActivity.mainWebView,
				"powerapp://powerappReg"));
		app.run(300);

		assertTrue(app.current() instanceof CommonWebView);
		Intent join = app.current().getIntent();
		assertEquals(AppConfig.homeUrl + "m/powerapp_join.html", join.getStringExtra("mUrl"));
		assertTrue(join.getBooleanExtra("isJoin", false));
	}

	// ---------------------------------------------------------------------------------- helpers

	/**
	 * Starts the app past the expiry check with this member's id on the device (null: none) and
	 * the push consent answered before (or not).
	 */
	private void start(String memberId, boolean consentAnswered) {
		app = AppDriver.inService();
		if (memberId != null) {
			prefs().putString("PREF_USER_ID", memberId);
		}
		if (consentAnswered) {
			prefs().putBoolean("PREF_AGREE_DIALOG", true);
		}
		app.launch(null, 4000);
		main = (MainActivity) app.current();
	}

	private static PrefsHelper prefs() {
		return new PrefsHelper(RuntimeEnvironment.getApplication());
	}

	private DrawerLayout drawer() {
		return main.findViewById(R.id.dl_activity_main_drawer);
	}

	/** Opens the drawer (without animation) and taps the entry. */
	private void tapInDrawer(int id) {
		drawer().openDrawer(Gravity.RIGHT, false);
		app.run(100);
		main.findViewById(id).performClick();
		app.run(500);
	}

	/** The object the shop's pages call as "android". */
	private static MainActivity.AndroidBridge page() {
		return (MainActivity.AndroidBridge) shadowOf(MainActivity.mainWebView).getJavascriptInterface("android");
	}

	private static String lastUrl() {
		return shadowOf(MainActivity.mainWebView).getLastLoadedUrl();
	}

	/** user_name as the page puts it in the link: EUC-KR URL-encoded, then as a query value. */
	/** u_id and u_name as the shop's pages add them: AES cipher text in Base64, URL-encoded. */
	private static String cipherIdName(String id, String name) throws Exception {
		return "&u_id=" + java.net.URLEncoder.encode(StubServer.cipher(id, "AES_KEY_PLACEHOLDER"), "UTF-8")
				+ "&u_name=" + java.net.URLEncoder.encode(StubServer.cipher(name, "AES_KEY_PLACEHOLDER"), "UTF-8");
	}

	private static String pageName(String name) throws Exception {
		return java.net.URLEncoder.encode(java.net.URLEncoder.encode(name, "EUC-KR"), "UTF-8");
	}

	/** The newest showing dialog of this class. */
	static <T extends Dialog> T shown(Class<T> cls) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
				return cls.cast(dialogs.get(i));
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " showing: " + AppDriver.dialogMessages());
	}

	private static void touchUp(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Touches a time field and sets the time in the picker it opens. */
	private void pickTime(int field, int hour, int minute) {
		touchUp(main.findViewById(field));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(100);
	}

	/** A web login of the member, and the login_id_key its pages hand to the app. */
	static String webLoginKey(String member) throws Exception {
		String cookie = StubServer.sessionCookie(member);
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.homeUrl + "m/userinfo_check.ajax.html").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		try (OutputStream out = c.getOutputStream()) {
			out.write("action_type=powerapp_login_chk".getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("login_id_key");
	}

	/** A setting of the shop as the stand-in server hands it out (its data file's "setting." keys). */
	static void shopSetting(String key, String value) {
		StubServer.setShopSetting(key, value);
	}
}
