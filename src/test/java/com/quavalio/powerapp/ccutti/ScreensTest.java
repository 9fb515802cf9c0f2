/*
 * Robolectric tests that build each secondary screen directly from an intent and drive it from the
 * page's side: the delivery page's lookup and the script it injects, the gallery upload on the
 * blank screen and its back handling, the common and popup web screens, the share window, and the
 * restart alarm. Every test shares the stub server, which setUp and tearDown reset, and the static
 * settings map, which setUp replaces so that the shop name is known. The nested Gallery provider
 * serves one image file to both this class and WebShellTest, and pressBack sends a full back key
 * press.
 */
package com.quavalio.powerapp.ccutti;

import static com.quavalio.powerapp.ccutti.LoginTest.idle;
import static com.quavalio.powerapp.ccutti.LoginTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.smart.SmartActivity;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.BadgeHelper;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/**
 * DeliveryActivity, BlankActivity, CommonWebView / PopupWebview / ShareActivity, the restart alarm and
 * SmartService: each from an intent naming its component.
 */
@RunWith(AppTestRunner.class)
public class ScreensTest {

	/**
	 * The Robolectric application: the context for preferences, alarms and the power manager, and
	 * the shadow that records activities started outside any screen.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Empties the recorded requests and uploads, so each test's requests(...).get(0) is the
		// request that test caused.
		StubServer.reset();
		// Grants the app's runtime permissions before any screen is built.
		AppDriver.grantPermissions();
		// The instance itself is discarded; the delivery test later expects AppDriver.ANDROID_ID
		// inside m_key.
		new AppDriver(); // the device's id
		// A fresh map for each test, so settings from another test cannot leak in; only the shop
		// name is set, and the map page's script reads it back.
		AppConfig.settingsMap = new HashMap<>();
		AppConfig.settingsMap.put(AppConfig.shopNameKey, "샘플샵");
	}

	@After
	public void tearDown() {
		// Resets again so that the next test class starts without this class's requests.
		StubServer.reset();
	}

	@Test
	public void deliveryPageGetsTheFindDeliveryAnswerThroughInsertData() {
		// The member id that the lookup must send as user_id.
		new PrefsHelper(app).putString("PREF_USER_ID", "hong");
		DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class, new Intent()).setup().get();
		WebView web = delivery.findViewById(R.id.mWebView);
		assertEquals("http://delivery.example/api/delivery/delivery.html", shadowOf(web).getLastLoadedUrl());

		// Robolectric runs no page, so the finish callback is called by hand to start the lookup;
		// idleUntil then waits, because the script is injected only after the answer comes back.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		idleUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);

		// Reads the first lookup the stub received; setUp's reset guarantees that it came from
		// this screen.
		RecordedRequest find = StubServer.requests("/list/API/powerapp_info.html").get(0);
		assertEquals("find_delivery", find.param("type"));
		// user_id and m_key are read through decoded, not param, because they are not sent in
		// clear like type and the dates.
		assertEquals("hong", find.decoded.get("user_id"));
		assertTrue(find.param("start_date").matches("\\d{8}") && find.param("end_date").matches("\\d{8}"));
		java.util.Calendar from = java.util.Calendar.getInstance();
		from.add(java.util.Calendar.MONTH, -2); // the current month and the two before it
		// start_date must be today's day of month, two months back, in yyyyMMdd form; end_date is
		// checked only for its eight digits.
		assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(from.getTime()), find.param("start_date"));
		// the device's key, encrypted, lets the shop hand the member's deliveries to the page
		assertEquals(AppDriver.ANDROID_ID + "|make_delivery", find.decoded.get("m_key"));
		String script = shadowOf(web).getLastEvaluatedJavascript();
		// The script must call insertData with an array, and carry one known value from the stub's
		// answer, so an empty answer fails the test.
		assertTrue(script, script.startsWith("javascript:insertData([") && script.contains("20240001"));
	}

	@Test
	public void baroPageUploadsTheGalleryImageAndGetsItsPathBack() throws Exception {
		// call_url gets the page and return_url the page to come back to; both travel as extras of
		// the one intent.
		Intent intent = new Intent().putExtra("call_url", AppConfig.homeUrl + "/m/baro.html")
				.putExtra("return_url", AppConfig.homeUrl + "m/product.html?branduid=1");
		BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
		WebView web = blank.findViewById(R.id.mWebView);
		// The screen appends return_url, URL-encoded in UTF-8, as a return parameter of call_url;
		// the expected string is built the same way.
		assertEquals(AppConfig.homeUrl + "/m/baro.html?return=" + URLEncoder.encode(AppConfig.homeUrl + "m/product.html?branduid=1", "utf-8"),
				shadowOf(web).getLastLoadedUrl());

		// the page asks for an upload; the user picks an image in the gallery
		((BlankActivity.BarotalkBridge) shadowOf(web).getJavascriptInterface("android"))
				.barotalkUpload("www.sampleshop.example/baro/upload.html", "photo1", "upload", "AUTH01", "7", "3");
		// The upload request starts the gallery picker for a result; the test takes that request
		// to answer it later.
		Intent pick = shadowOf(blank).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The file must exist before the result arrives, because Gallery's query and openFile both
		// read this static field.
		Gallery.image = new File(app.getCacheDir(), "IMG_0001.jpg");
		try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
			// An 8x8 JPEG is enough to give the upload non-empty content.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// The media id 1 in the URI is never checked: Gallery answers every query with the same
		// row.
		shadowOf(blank).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Upload and callback happen off the test's call, so the test waits until the callback
		// script has been loaded.
		idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:barotalkCallBackMessage"));

		RecordedRequest upload = StubServer.requests("/baro/upload.html").get(0);
		assertEquals("photo1", upload.param("fileobj_name"));
		assertEquals("AUTH01", upload.param("auth_code"));
		String stored = upload.decoded.get("file_name");
		// The file_name the app sent must be a key in the stub's uploads, tying the form fields to
		// the stored file.
		assertTrue(StubServer.uploads().containsKey(stored));
		// The callback URL is the shop's /upload/ path plus that stored name, single-quoted.
		assertEquals("javascript:barotalkCallBackMessage('http://www.sampleshop.example/upload/" + stored + "');",
				shadowOf(web).getLastLoadedUrl());

		// back: the page's own history first, then the screen closes
		shadowOf(web).setCanGoBack(true);
		// With history present, back goes one page back (one goBack call) and the screen stays
		// open.
		pressBack(blank);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		// With no history left, the same back press finishes the screen.
		pressBack(blank);
		assertTrue(blank.isFinishing());
	}

	@Test
	public void commonWebViewShowsTheJoinPageAndSendsAdLinksToTheBrowser() throws Exception {
		// isAd false: the join page loads as an ordinary page in the screen.
		Intent intent = new Intent().putExtra("mTitle", "회원가입").putExtra("mUrl", AppConfig.homeUrl + "m/powerapp_join.html")
				.putExtra("isAd", false);
		CommonWebView common = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
		WebView web = common.findViewById(R.id.common_webview);
		assertEquals(AppConfig.homeUrl + "m/powerapp_join.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("회원가입", ((TextView) common.findViewById(R.id.text_top)).getText().toString());

		String ad = "http://www.sampleshop.example/m/event.html";
		// The powerappad scheme carries its real target in load_url, URL-encoded; the screen
		// decodes it and hands it to an ACTION_VIEW intent instead of loading it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "powerappad://powerappAD?load_url=" + URLEncoder.encode(ad, "UTF-8"));
		Intent browser = shadowOf(common).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ad, browser.getDataString());
		// A shop URL is instead loaded in the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.homeUrl + "m/join_contract.html");
		assertEquals(AppConfig.homeUrl + "m/join_contract.html", shadowOf(web).getLastLoadedUrl());

		// The close button alone finishes the screen.
		common.findViewById(R.id.btn_close).performClick();
		assertTrue(common.isFinishing());
	}

	@Test
	public void commonWebViewMapPageGetsTheShopLocation() {
		// With isMap true, the doubles 37.5 and 127.25 are printed as '37.5' and '127.25' in the
		// script.
		Intent intent = new Intent().putExtra("mTitle", "오프라인 매장").putExtra("mUrl", AppConfig.homeUrl + "m/map.html")
				.putExtra("isMap", true).putExtra("latitude", 37.5).putExtra("longitude", 127.25);
		CommonWebView common = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
		WebView web = common.findViewById(R.id.common_webview);

		// Only the finish callback triggers the location script.
		shadowOf(web).getWebViewClient().onPageFinished(web, AppConfig.homeUrl + "m/map.html");

		// The label joins the shop name from settingsMap and the screen title with a space.
		assertEquals("javascript:getLocationUpdate('37.5','127.25', '샘플샵 오프라인 매장')", shadowOf(web).getLastEvaluatedJavascript());
	}

	@Test
	public void popupWebviewShowsTheZoomPageAndCloses() {
		String url = AppConfig.homeUrl + "m/product_detail.html?branduid=1";
		PopupWebview popup = Robolectric.buildActivity(PopupWebview.class,
				new Intent().putExtra("mTitle", "상품 상세").putExtra("mUrl", url)).setup().get();

		// The popup loads mUrl unchanged, query included.
		assertEquals(url, shadowOf((WebView) popup.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertEquals("상품 상세", ((TextView) popup.findViewById(R.id.text_top)).getText().toString());
		// The close area is ly_close here, not the btn_close of CommonWebView.
		popup.findViewById(R.id.ly_close).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void shareActivityOpensTheShareUrlAsAWindow() {
		// An outside sharer URL whose own target is already percent-encoded; the screen must pass
		// it through untouched.
		String url = "https://www.facebook.com/sharer.php?u=http%3A%2F%2Fwww.sampleshop.example%2Fm%2F";
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("url", url)).setup().get();
		// The screen does not load the URL itself; it wraps it in window.open so that the page
		// asks for a new window.
		assertEquals("javascript:window.open('" + url + "')", shadowOf(share.webView).getLastLoadedUrl());

		// the page's window.open asks the chrome client for a window
		WebView.WebViewTransport transport = share.webView.new WebViewTransport();
		// The transport goes inside a Message on the main looper, as WebView does for window.open;
		// the chrome client must fill it in.
		shadowOf(share.webView).getWebChromeClient().onCreateWindow(share.webView, false, true,
				Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));

		// The answer is the screen's historyWebView, put into the transport.
		assertSame(share.historyWebView, transport.getWebView());
		assertSame(share.findViewById(R.id.base_frame), share.historyWebView.getParent());
		// The history WebView joins base_frame, and the first WebView is hidden behind it.
		assertEquals(View.GONE, share.webView.getVisibility());
	}

	@Test
	public void restartAlarmStartsSmartActivityWhileTheScreenIsOff() throws Exception {
		// Schedules the alarm; the shadow alarm manager then holds it for inspection.
		BadgeHelper.scheduleRestartAlarm(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// A repeating wake-up alarm every 5 * 60 * 1000 = 300000 ms, five minutes.
		assertEquals(5 * 60 * 1000, alarm.interval);

		PowerManager power = app.getSystemService(PowerManager.class);
		// Screen on: the alarm's broadcast must start nothing.
		shadowOf(power).setIsInteractive(true);
		alarm.operation.send();
		// idle lets the broadcast be delivered and handled before the check.
		idle(100);
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(power).setIsInteractive(false);
		alarm.operation.send();
		idle(100);
		// Screen off: the same broadcast now starts SmartActivity from the application.
		Intent smart = shadowOf(app).getNextStartedActivity();
		assertEquals(SmartActivity.class.getName(), smart.getComponent().getClassName());
		// The flag is needed because the start comes from a non-activity context.
		assertTrue((smart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	// ---------------------------------------------------------------------------------------------

	/** The gallery's image, as the media provider serves it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the tests can set the file before Robolectric creates the provider; each test
		 * that uses Gallery sets it first.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Two columns: ORIENTATION (0, so no rotation) and DATA, the file's path.
			MatrixCursor cursor = new MatrixCursor(
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATA });
			// Every query gets this one row, whatever the URI, projection or selection.
			cursor.addRow(new Object[] { 0, image.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opened read-only; the app only reads the picked image.
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is typed as a JPEG image.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert gives no URI, and delete and update below report
			// zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Back is acted on at key up after a tracked key down, so both events are sent; idle(100) lets
	 * posted work finish before the caller asserts.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}
}
