/*
 * Runs the app under Robolectric and checks the HTTP requests it sends to the stub server. These
 * cover page and order tracking, the session report on pause, the push-open report, the referrer
 * report, the basket, category and search logs, and the tags the app puts on WebView and API
 * traffic. Each test starts the shell, then calls the WebView client, the JavaScript bridge or the
 * activity lifecycle directly, as the page or the system would. It then waits with await() or
 * tracked() for an exact count of recorded requests. StubServer's record is shared static state,
 * so it is cleared around every test, and preferences such as the rkey must be stored before the
 * event whose report should carry them.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** The tracking SDK's events, the referrer report, the basket and search logs, the app's tags on web traffic. */
@RunWith(AppTestRunner.class)
public class TrackingTest {

	/**
	 * URL prefix of the tracking requests; tracked() narrows these further to this device's
	 * advertising id.
	 */
	private static final String LOG = "logapp1.quavalio.co.kr/powerapp/";
	/**
	 * Prefix shared by the basket, category and search logs, so tests count all three kinds
	 * together.
	 */
	private static final String BASKET_LOG = "logs.storefront.example/api/basket_info2.html";
	private static final String SHOP = "http://www.sampleshop.example/m/";

	/**
	 * Clearing both before and after keeps requests recorded in one test from counting toward the
	 * exact totals of the next.
	 */
	@Before
	@After
	public void resetServer() {
		StubServer.reset();
	}

	/** The app started (intent null: from the launcher) past the expiry check. */
	private static AppDriver shell(Intent intent) {
		AppDriver app = AppDriver.inService();
		app.launch(intent, 5000);
		// Fails here, rather than in a later lookup, when the launch stopped on some other screen.
		assertTrue(app.current() instanceof MainActivity);
		return app;
	}

	/**
	 * Runs the app until at least count matching requests exist or 5000 ms pass, then demands
	 * exactly count, so a duplicate also fails; for example, count 1 with two recorded gives 1
	 * expected, 2 actual, with the request list as the message.
	 */
	private static List<RecordedRequest> await(AppDriver app, String prefix, int count) {
		app.runUntil(() -> StubServer.requests(prefix).size() >= count, 5000);
		List<RecordedRequest> found = StubServer.requests(prefix);
		assertEquals(found.toString(), count, found.size());
		return found;
	}

	/**
	 * The tracking events of this test's device (its advertising id), decrypted: a test's new process pauses
	 * the previous test's activities, whose events may still come in.
	 */
	private static List<Map<String, String>> tracked(AppDriver app, int count) {
		// A supplier rather than a list, because the recorded requests keep growing while runUntil
		// polls; each call filters the decoded parameters again by google_adId.
		java.util.function.Supplier<List<Map<String, String>>> mine = () -> StubServer.requests(LOG).stream().map(r -> r.decoded)
				.filter(d -> adId().equals(d.get("google_adId"))).collect(java.util.stream.Collectors.toList());
		app.runUntil(() -> mine.get().size() >= count, 5000);
		// The message lists every tracking request, including other devices', to show what arrived
		// when the count is off.
		assertEquals(StubServer.requests(LOG).toString(), count, mine.get().size());
		return mine.get();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static String adId() {
		// The ad id comes from the preferences file named after the ads identifier, key adid; the
		// tests compare it with google_adId, gadId and the user agent's FBPixel_ tag.
		return context().getSharedPreferences("com.google.android.gms.ads.identifier", Context.MODE_PRIVATE).getString("adid", null);
	}

	/** A push's rkey as a tap on its notification keeps it. */
	private static void keepRkey(String rkey) {
		new PrefsHelper(context()).putString("PREF_ONETIME_RKEY_VALUE", rkey);
		// The time is stored as KST "yyyy-MM-dd HH:mm:ss"; the order report's notiopentime is
		// later compared with exactly this stored string.
		new PrefsHelper(context()).putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtil.formatKstDate("yyyy-MM-dd HH:mm:ss"));
	}

	/** Each page start (not the logout page) and an order's completion go to the settings' log host, under the SDK's ids. */
	@Test
	public void pagesAndOrdersAreTracked() {
		AppDriver app = shell(null);
		keepRkey("1001");
		WebView web = MainActivity.mainWebView;
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The logout page is started first and must not be reported, which is why the next line
		// expects exactly one event.
		client.onPageStarted(web, SHOP + "logout.html", null);
		client.onPageStarted(web, SHOP + "product.html?branduid=77", null);

		Map<String, String> page = tracked(app, 1).get(0);
		// Comparing keySet().toString() checks both the set of fields and their order, so it
		// passes only if the decoded map keeps the order in which the parameters were sent.
		assertEquals("[shop_id, adId, unique, os, trans_url, rkey, google_adId]", page.keySet().toString());
		assertEquals("sampleshop " + AppDriver.ANDROID_ID + " " + new PrefsHelper(context()).getString("PREF_LAUNCH_TIME", "?") + " ANDROID 1001",
				page.get("shop_id") + " " + page.get("adId") + " " + page.get("unique") + " " + page.get("os") + " " + page.get("rkey"));
		// trans_url holds the page URL as Base64 of its UTF-8 bytes; decoding it must give back
		// the product URL unchanged.
		assertEquals(SHOP + "product.html?branduid=77", new String(Base64.getDecoder().decode(page.get("trans_url")), StandardCharsets.UTF_8));

		// The order number 20240101-0001 comes from this URL's ordernum parameter and shows up in
		// the report below.
		client.onPageFinished(web, SHOP + "order_complete.html?ordernum=20240101-0001");
		MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(web).getJavascriptInterface("android");
		bridge.processContent("35000", "summer", "서울 강남구");
		bridge.processContent("35000", "summer", "서울 강남구"); // the same order page again: reported once
		// Gives a second, duplicate report time to arrive, so that tracked()'s exact count of 2
		// would catch it.
		app.run(500);
		// Index 1 because the product page event from above is the first of this device's events.
		Map<String, String> order = tracked(app, 2).get(1);
		assertEquals("[shop_id, adId, common_uuid, unique, os, appstime, appetime, pcode, price, buytime, referrer, notiopentime, rkey, "
				+ "now_time, ordernum, var, addr, google_adId]", order.keySet().toString());
		assertEquals("35000 20240101-0001 summer 서울 강남구 1001", order.get("price") + " " + order.get("ordernum") + " "
				+ order.get("var") + " " + order.get("addr") + " " + order.get("rkey"));
		assertEquals(new PrefsHelper(context()).getString("PREF__ONETIME__RKEY_INPUT_TIME", "?"), order.get("notiopentime"));
		assertTrue(order.get("buytime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// common_uuid is the advertising id as AppUtil reads it, not the Android id used for adId.
		assertEquals(AppUtil.getAdvertisingId(context()), order.get("common_uuid"));
	}

	/** Leaving the app reports the session from the launch time trackAppLaunch kept, with the rkey and the log host. */
	@Test
	public void leavingTheAppReportsTheSession() {
		AppDriver app = shell(null);
		keepRkey("1002");
		// Pausing the current activity is what sends the session report; no page event is
		// involved.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.current());

		Map<String, String> session = tracked(app, 1).get(0);
		// The launch time is read from the pref2 file; comparing appetime as a string orders times
		// correctly only when both share one fixed-width format.
		String launched = context().getSharedPreferences("com.quavalio.powerapp.pref2", Context.MODE_PRIVATE).getString("APP_LAUNCH_TIME", null);
		assertEquals(launched, session.get("appstime"));
		assertTrue(session.get("appetime").compareTo(launched) >= 0);
		assertEquals("1002 logapp1 com.quavalio.powerapp.ccutti", session.get("rkey") + " " + session.get("category") + " " + session.get("package"));
	}

	/** The app opened by a push's notification reports the open with the push's rkey. */
	@Test
	public void openingFromAPushIsReported() {
		// Stored before launch because the open report is sent while the app starts.
		keepRkey("1003");
		// noticlick is given as yyyyMMddHHmmss, while the report's notiopentime is checked below
		// in the dashed form.
		AppDriver app = shell(new Intent().putExtra("direct_link", "Y").putExtra("noticlick", AppUtil.formatKstDate("yyyyMMddHHmmss")));

		Map<String, String> open = tracked(app, 1).get(0);
		assertEquals("1003", open.get("rkey"));
		assertTrue(open.get("notiopentime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/** A link with direct_link=referrer_… reports the referrer and keeps it for the order form. */
	@Test
	public void referrerLinkIsReported() {
		// Launched by a custom-scheme VIEW intent through a plain AppDriver instead of shell(), so
		// no MainActivity check is made here.
		AppDriver.grantPermissions();
		AppDriver app = new AppDriver();
		app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sampleshop://open?direct_link=referrer_summer_ad")), 1000);

		RecordedRequest report = await(app, "pushapp.examplevendor.example/api/ad_push_cnt.html", 1).get(0);
		// ref is the direct_link value after its "referrer_" prefix: "referrer_summer_ad" gives
		// summer_ad; gubun is 1.
		assertEquals("sampleshop ANDROID summer_ad 1", report.param("shop_id") + " " + report.param("os") + " " + report.param("ref") + " "
				+ report.param("gubun"));
		// keycode is read from the decoded parameters, not from the plain query.
		assertEquals("powerapp|examplevendor", report.decoded.get("keycode"));
		PrefsHelper prefs = new PrefsHelper(context());
		assertEquals("summer_ad", prefs.getString("PREF_REF_VALUE", null));
		// The referrer is kept with the day it came in, as KST yyyyMMdd.
		assertEquals(AppUtil.formatKstDate("yyyyMMdd"), prefs.getString("PREF_REF_INPUT_TIME", null));
	}

	/** basket_call's data: PHP-serialized, URL-encoded in EUC-KR, Base64 three times. */
	private static String basketData(String serialized) throws Exception {
		// The percent-encoded EUC-KR text is plain ASCII; each Base64 pass turns n bytes into
		// 4·ceil(n/3), so 30 bytes become 40, then 56, then 76.
		byte[] data = java.net.URLEncoder.encode(serialized, "EUC-KR").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < 3; i++) {
			data = Base64.getEncoder().encode(data);
		}
		return new String(data, StandardCharsets.US_ASCII);
	}

	/** The basket page's basket_call is logged once a day, with the device and the shop. */
	@Test
	public void basketIsLoggedOnceADay() throws Exception {
		AppDriver app = shell(null);
		MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(MainActivity.mainWebView).getJavascriptInterface("android");
		String data = basketData("a:2:{s:4:\"step\";s:1:\"B\";s:4:\"item\";s:6:\"운동화\";}");
		// Two calls on the same day: after the run(1000), await's exact count of 1 shows the
		// second call sent nothing.
		bridge.basket_call(data);
		app.run(500);
		bridge.basket_call(data);
		app.run(1000);

		RecordedRequest log = await(app, BASKET_LOG, 1).get(0);
		// q carries the data string exactly as the page passed it, and type is N for a basket log.
		assertEquals("sampleshop N " + data + " " + AppConfig.homeUrl + " " + adId(), log.param("shop_id") + " "
				+ log.param("type") + " " + log.param("q") + " " + log.param("domain") + " " + log.param("gadId"));
		assertEquals(AppDriver.ANDROID_ID + " 파워앱", log.decoded.get("uuid") + " " + log.decoded.get("shop_name"));
		assertTrue(log.params.containsKey("category")); // the settings' shop_category (none in the sample shop's)
		// The stored date marks today as done, which is what makes later basket calls that day
		// skip the log.
		assertEquals(AppUtil.formatKstDate("yyyy-MM-dd"), new PrefsHelper(context()).getString("PREF_MANTOMANPUSH_DATE", null));
	}

	/** A category page (its most specific name) seen a second time in a row is logged; the search page's keyword is logged. */
	@Test
	public void repeatedCategoryAndSearchKeywordAreLogged() throws Exception {
		AppDriver app = shell(null);
		WebView web = MainActivity.mainWebView;
		MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(web).getJavascriptInterface("android");
		// Here cSname is empty, so the most specific name is cMname 하의; in the padding data it is
		// cSname 패딩.
		String bottoms = basketData("a:3:{s:6:\"cXname\";s:4:\"의류\";s:6:\"cMname\";s:4:\"하의\";s:6:\"cSname\";s:0:\"\";}");
		String padding = basketData("a:3:{s:6:\"cXname\";s:4:\"의류\";s:6:\"cMname\";s:6:\"아우터\";s:6:\"cSname\";s:4:\"패딩\";}");
		bridge.basket_call(bottoms);
		bridge.basket_call(padding);
		app.run(1000);
		// Two different categories in a row log nothing; only padding seen a second time in a row
		// does.
		assertTrue(StubServer.requests(BASKET_LOG).isEmpty());
		bridge.basket_call(padding);
		assertEquals(padding, await(app, BASKET_LOG, 1).get(0).param("q"));

		// Finishing the search page makes the app evaluate a script whose callback returns the
		// keyword.
		shadowOf(web).getWebViewClient().onPageFinished(web, SHOP + "search.html");
		// The callback value is a JSON string with its quotes; the logged q below is the bare
		// keyword, with type Y.
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"운동화 260\"");
		RecordedRequest search = await(app, BASKET_LOG, 2).get(1);
		assertEquals("Y 운동화 260 " + AppDriver.ANDROID_ID, search.param("type") + " " + search.decoded.get("q") + " " + search.decoded.get("uuid"));
	}

	/** The main WebView's user agent and start load carry the app's tags; the API calls carry the app's own user agent. */
	@Test
	public void webTrafficCarriesTheAppTags() {
		shell(null);
		WebView web = MainActivity.mainWebView;
		String ua = web.getSettings().getUserAgentString();
		assertTrue(ua, ua.contains(";FBPixel_" + adId() + ";"));
		// The expected PowerApp_ token is computed with the stub server's own cipher over the
		// Android id and the same key string.
		assertTrue(ua, ua.contains(";PowerApp_" + StubServer.cipher(AppDriver.ANDROID_ID, "ENCRYPTION_KEY_PLACEHOLDER") + ";"));
		assertTrue(ua, ua.endsWith(";powerapp_build_20160615; acmeapp"));
		assertEquals("PowerApp", shadowOf(web).getLastAdditionalHttpHeaders().get("PowerApp"));
		// The refurl cookie must be visible for the shop's m/ path, which the start load uses.
		assertTrue(android.webkit.CookieManager.getInstance().getCookie(AppConfig.homeUrl + "m/").contains("refurl=powerapp"));

		// Index 0 is the settings request sent at launch; API calls use AppConfig.userAgent, not
		// the WebView's user agent.
		RecordedRequest settings = StubServer.requests("/list/API/powerapp_info.html").get(0);
		assertEquals(AppConfig.userAgent, settings.userAgent);
		assertTrue(settings.userAgent, settings.userAgent.startsWith("sampleshop/1.0.0 (com.quavalio.powerapp.ccutti; Android "));
	}
}
