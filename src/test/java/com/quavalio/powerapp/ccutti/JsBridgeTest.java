/*
 * Tests the methods a web page calls on the main WebView's JavaScript bridge, then checks what
 * each call leaves behind: preferences, drawer text, requests recorded by StubServer, toasts, and
 * the URL or script the WebView last received. startShell launches the shell in service through
 * AppDriver and takes the bridge object that the WebView registered as "android". tearDown resets
 * StubServer so recorded requests never carry over between tests. Most bridge calls post their
 * work to the looper, so each one is followed by app.run before its effects are read.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** The page's calls on the object the main WebView registered as "android" (AndroidBridge). */
@RunWith(AppTestRunner.class)
public class JsBridgeTest {

	private AppDriver app;
	private MainActivity main;
	private WebView web;
	private MainActivity.AndroidBridge android;
	private PrefsHelper prefs;

	@Before
	public void startShell() {
		app = AppDriver.inService();
		main = app.startShell();
		web = MainActivity.mainWebView;
		// The bridge comes from the WebView's shadow rather than being constructed, so each test
		// calls the same instance the page would call.
		android = (MainActivity.AndroidBridge) shadowOf(web).getJavascriptInterface("android");
		prefs = new PrefsHelper(main);
	}

	@After
	public void tearDown() {
		StubServer.reset();
	}

	/** The page logs the member in (the drawer shows the name, the push agreement is sent), with join consent, and out. */
	@Test
	public void pageLogsTheMemberInAndOut() {
		// the page hands over the member's id and name encrypted
		android.powerappLogin(StubServer.cipher("hong", "YOUR_AES_KEY"), StubServer.cipher("홍길동", "YOUR_AES_KEY"));
		// The first login's work is posted, so the clock is advanced before the stored id,
		// auto-login flag and drawer name are read.
		app.run(500);
		assertEquals("hong", prefs.getString("PREF_USER_ID", ""));
		assertEquals("Y", prefs.getString("PREF_AUTOLOGIN_VALUE", ""));
		assertEquals("홍길동", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
		// Index 0 is the push agreement sent by the first login; the member id travels encrypted
		// and is read from the decoded fields.
		RecordedRequest agree = StubServer.requests("/list/API/powerapp_join.html").get(0);
		assertEquals("SET_PUSH_AGREE", agree.param("type"));
		assertEquals("hong", agree.decoded.get("user_id"));

		// The four-argument overload passes join consent "Y"; the id and alert value are asserted
		// before any app.run, so they are written during the call itself, while the toast needs
		// the 300 ms run.
		android.powerappLogin(StubServer.cipher("kim", "YOUR_AES_KEY"), StubServer.cipher("김철수", "YOUR_AES_KEY"), "Y", "");
		assertEquals("kim", prefs.getString("PREF_USER_ID", ""));
		assertEquals("Y", prefs.getString("PREF_ALIM_VALUE", ""));
		app.run(300);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("회원가입시 앱Push알림 수신동의하여 푸시알림이 ON 상태로 변경됩니다."));

		// With "N" the logout is not carried out, so even after 1.5 s the second member's id is
		// still stored.
		android.powerappLogout("N", "m/main.html"); // not confirmed: nothing changes
		app.run(1500);
		assertEquals("kim", prefs.getString("PREF_USER_ID", ""));
		android.powerappLogout("Y", "m/main.html");
		app.run(1500);
		assertEquals("", prefs.getString("PREF_USER_ID", ""));
		assertEquals("", prefs.getString("PREF_AUTOLOGIN_VALUE", ""));
		// The second logout argument is appended to AppConfig.homeUrl to form the page loaded
		// after logout, and the loading flag has to be cleared by then.
		assertEquals(AppConfig.homeUrl + "m/main.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(!AppState.getInstance().isLoading());
	}

	/** The page's login state while the push list waits for it (the drawer's push entry in an adult shop): logged out, the login page; logged in, the list. */
	@Test
	public void loginStateOpensTheWaitingPushList() throws Exception {
		// The flag is set again before the second call, so that call starts from the same state as
		// the first.
		main.isNotificationEnabled = true;
		// The URL is captured before the call because the login redirect returns to it,
		// URL-encoded in UTF-8.
		String page = web.getUrl();
		android.checkPowerappLoginState("N", "");
		app.run(300);
		assertEquals("N", prefs.getString("PREF_AUTOLOGIN_VALUE", ""));
		assertTrue(!AppState.getInstance().isLoading());
		assertEquals("알림 내용은 로그인 후 확인 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(AppConfig.homeUrl + "m/login.html?return_url=" + URLEncoder.encode(page, "utf-8"), shadowOf(web).getLastLoadedUrl());

		main.isNotificationEnabled = true;
		android.checkPowerappLoginState("Y", "LIK-1");
		assertEquals("Y", prefs.getString("PREF_AUTOLOGIN_VALUE", ""));
		// No app.run is needed here: the push list is started for a result with request code 1000
		// during the call.
		ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PushHistoryActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(1000, list.requestCode);
	}

	/** The page asks for the SIM check and for the push key and install referrer. */
	@Test
	public void pageGetsUsimCheckAndPushKey() {
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM the check answers 'N' through the evaluated return_powerapp_check_usim
		// script.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		android.powerapp_check_usim();
		app.run(100);
		assertEquals("javascript:return_powerapp_check_usim('N');", shadowOf(web).getLastEvaluatedJavascript());
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		// With the SIM ready, the build tags and fingerprint are set to release-keys values, and
		// with these the same check answers 'Y'.
		ShadowBuild.setTags("release-keys");
		ShadowBuild.setFingerprint("vendor/phone/phone:14/UP1A/1:user/release-keys");
		android.powerapp_check_usim();
		app.run(100);
		assertEquals("javascript:return_powerapp_check_usim('Y');", shadowOf(web).getLastEvaluatedJavascript());

		// The key and the referrer are stamped with the current time, each in the format its
		// preference uses: a full timestamp for the key and the day only for the referrer.
		prefs.putString("PREF_ONETIME_RKEY_VALUE", "RK1001");
		prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));
		prefs.putString("PREF_REF_VALUE", "AUTH-SAMPLESHOP-0001");
		prefs.putString("PREF_REF_INPUT_TIME", new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()));
		android.powerappPushRkey();
		app.run(100);
		// Both stored values come back to the page in one script, the key first and the referrer
		// second.
		assertEquals("javascript:return_powerapp_add_data('RK1001' , 'AUTH-SAMPLESHOP-0001');", shadowOf(web).getLastEvaluatedJavascript());
	}
}
