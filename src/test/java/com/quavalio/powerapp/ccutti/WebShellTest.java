/*
 * Robolectric tests that start MainActivity's shell once per test and then play the page's part
 * against its WebView: URL overrides for shop pages, app schemes, payment apps and store
 * fallbacks, the login link, window.open popups and child windows, JavaScript dialogs, full-screen
 * video, page hooks that inject scripts, downloads, file choosers, gallery uploads and the image
 * long-press menu. Each test reaches the app through the WebView's shadowed client, chrome client,
 * download listener or the bridge registered as "android", and checks the started intents, the
 * preferences, the stub server's recorded requests and the scripts the shell loads or evaluates.
 * The helpers openWindow, bridge and next read those shadows; tearDown empties the stub server.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.AppState;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** The main WebView's shell, run from the page's side: navigations, popups, page hooks, files. */
@RunWith(AppTestRunner.class)
public class WebShellTest {

	/**
	 * The driver that started the shell; run and runUntil advance its loopers.
	 */
	private AppDriver app;
	private MainActivity main;
	/**
	 * The shell's main WebView, taken from MainActivity.mainWebView after startShell.
	 */
	private WebView web;

	@Before
	public void startShell() {
		// inService gives a driver set up for a shop in service, so startShell reaches a running
		// MainActivity.
		app = AppDriver.inService();
		main = app.startShell();
		web = MainActivity.mainWebView;
	}

	@After
	public void tearDown() {
		// Empties the stub server's requests and uploads for the next test.
		StubServer.reset();
	}

	/** Shop pages stay in the WebView; app.html, the zoom page, join and other schemes go where they belong. */
	@Test
	public void navigationsOpenScreensAndOtherApps() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// False means the WebView loads the shop page itself.
		assertFalse(client.shouldOverrideUrlLoading(web, AppConfig.homeUrl + "m/product.html?branduid=1"));

		// app.html is caught, and a toast says the app is already running instead of opening it.
		assertTrue(client.shouldOverrideUrlLoading(web, AppConfig.homeUrl + "m/app.html"));
		assertEquals("이미 앱이 실행중입니다", ShadowToast.getTextOfLatestToast());

		// The product detail page goes to PopupWebview, with the full URL as mUrl.
		assertTrue(client.shouldOverrideUrlLoading(web, AppConfig.homeUrl + "m/product_detail.html?branduid=1"));
		Intent zoom = next();
		assertEquals(PopupWebview.class.getName(), zoom.getComponent().getClassName());
		assertEquals(AppConfig.homeUrl + "m/product_detail.html?branduid=1", zoom.getStringExtra("mUrl"));

		// The registration scheme loads the join contract page in this WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "powerapp://powerappReg"));
		assertEquals(AppConfig.homeUrl + "m/join_contract.html", shadowOf(web).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(web, "powerappad://powerappAD?load_url=http%3A%2F%2Fad.adservice.example%2Fa.html");
		assertEquals("http://ad.adservice.example/a.html", next().getDataString());
		client.shouldOverrideUrlLoading(web, "market://details?id=com.example.app");
		assertEquals("market://details?id=com.example.app", next().getDataString());
		// This video URL is handed to the video app's package instead of being loaded in the page.
		client.shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=abc");
		assertEquals("com.google.android.youtube", next().getPackage());
		// tel: gets ACTION_VIEW, not a dial action, with the number unchanged.
		client.shouldOverrideUrlLoading(web, "tel:0200000000");
		Intent dial = next();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:0200000000", dial.getDataString());
		// an installed card app gets the page's intent, limited to browsable activities
		client.shouldOverrideUrlLoading(web, "intent://pay?x=1#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end");
		Intent card = next();
		assertEquals("kvp.jjy.MispAndroid320", card.getPackage());
		assertTrue(card.hasCategory(Intent.CATEGORY_BROWSABLE));
		// The component is cleared, so the page can name only a package, never one exact activity.
		assertNull(card.getComponent());
	}

	/** A card or payment app that is not installed: its store page; messengers get a notice instead. */
	@Test
	public void missingAppsFallBackToTheStore() {
		// With checkActivities on, starting an intent that no activity resolves fails, so the apps
		// below look not installed.
		shadowOf((Application) main.getApplication()).checkActivities(true);
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		// Only the store resolves, through a market: filter, so each fallback intent can start.
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(store, market);
		WebViewClient client = shadowOf(web).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(web, "ispmobile://TID=1"));
		// A bare payment scheme with no package maps to a fixed store page.
		assertEquals("market://details?id=kvp.jjy.MispAndroid320", next().getDataString());
		client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=hanaskcardmobileportal;package=com.hanaskcard.paycla;end");
		assertEquals("market://details?id=com.hanaskcard.paycla", next().getDataString());
		client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=shoppay;package=com.example.pay;end");
		assertEquals("market://details?id=com.example.pay", next().getDataString());
		client.shouldOverrideUrlLoading(web, "paypin://pay?x=1");
		assertEquals("market://details?id=com.skp.android.paypin", next().getDataString());

		// A messenger link is caught, but starts nothing: next() is null and a toast asks the user
		// to install the app.
		assertTrue(client.shouldOverrideUrlLoading(web, "intent://send#Intent;scheme=kakaolink;package=com.kakao.talk;end"));
		assertNull(next());
		assertEquals("앱 설치 후 실행 해주세요.", ShadowToast.getTextOfLatestToast());
	}

	/** Powerapp://login (name URL-encoded in EUC-KR, then as a parameter) keeps the member and logs the WebView in; powerapp://modify goes to the return page. */
	@Test
	public void appLoginLinkLogsTheWebViewIn() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// user_name is percent-encoded twice: %25 decodes to %, leaving EUC-KR escapes, which the
		// app must decode to the stored name.
		assertTrue(client.shouldOverrideUrlLoading(web, "powerapp://login?msecure_key=SK1&mkey=MK1&user_id=hong"
				+ "&user_name=%25C8%25AB%25B1%25E6%25B5%25BF&returnurl=m/mypage.html&u_id=aG9uZw%3D%3D&u_name=aG9uZw%3D%3D"));
		PrefsHelper prefs = new PrefsHelper(main);
		assertEquals("hong", prefs.getString("PREF_USER_ID", ""));
		assertEquals("홍길동", prefs.getString("PREF_USER_NAME", ""));
		// The login link also switches auto-login on.
		assertEquals("Y", prefs.getString("PREF_AUTOLOGIN_VALUE", ""));
		// The login page is loaded after a delay, so the driver runs one second first.
		app.run(1000);
		// member.html gets msecure_key, mkey, auto_login=Y and returnurl from the link, in that
		// order.
		assertEquals(AppConfig.homeUrl + "m/member.html?type=login&msecure_key=SK1&mkey=MK1&auto_login=Y&returnurl=m/mypage.html",
				shadowOf(web).getLastLoadedUrl());
		// The login load carries a PowerApp header, which the shop can check.
		assertEquals("PowerApp", shadowOf(web).getLastAdditionalHttpHeaders().get("PowerApp"));
		// The login also records the push agreement with the shop; user_id travels encoded, so it
		// is read through decoded.
		RecordedRequest agree = StubServer.requests("/list/API/powerapp_join.html").get(0);
		assertEquals("SET_PUSH_AGREE", agree.param("type"));
		assertEquals("hong", agree.decoded.get("user_id"));

		// modify replaces the stored name and loads homeUrl plus returnurl, without a login round
		// trip.
		client.shouldOverrideUrlLoading(web, "powerapp://modify?returnurl=m/mypage.html&user_name=%25B1%25E8&u_id=aG9uZw%3D%3D&u_name=aG9uZw%3D%3D");
		assertEquals("김", prefs.getString("PREF_USER_NAME", ""));
		assertEquals(AppConfig.homeUrl + "m/mypage.html", shadowOf(web).getLastLoadedUrl());
	}

	/** Window.open gives a popup WebView with the bridge; a window it opens is a child; the close links are rewritten and close the child, then the popup, showing the page again. */
	@Test
	public void windowOpenShowsPopupAndChildWindows() {
		FrameLayout windows = main.findViewById(R.id.fl_activity_child_container2);
		// The first window goes into the child container, and the main WebView is hidden.
		WebView popup = openWindow(web);
		assertTrue(windows.indexOfChild(popup) >= 0);
		assertEquals(View.GONE, web.getVisibility());
		assertTrue(shadowOf(popup).getJavascriptInterface("android") instanceof MainActivity.AndroidBridge);
		// On finish, the shell injects a script that rewrites close links to call the bridge.
		shadowOf(popup).getWebViewClient().onPageFinished(popup, AppConfig.homeUrl + "m/popup.html");
		assertTrue(shadowOf(popup).getLastEvaluatedJavascript().contains("href=\"javascript:window.android.closeWindow();\""));

		WebView child = openWindow(popup);
		assertTrue(shadowOf(child).getJavascriptInterface("android") instanceof MainActivity.AndroidBridge);
		// Windows the page opens get no file-URL access of either kind.
		assertFalse(child.getSettings().getAllowUniversalAccessFromFileURLs() || child.getSettings().getAllowFileAccessFromFileURLs());
		shadowOf(child).getWebViewClient().onPageFinished(child, AppConfig.homeUrl + "m/child.html");
		assertTrue(shadowOf(child).getLastEvaluatedJavascript().contains("href=\"javascript:window.android.closeWindow();\""));

		// a close link calls the bridge, which closes the open window: the child first, then the popup
		MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(child).getJavascriptInterface("android");
		// Each call closes only the topmost window; run(100) lets the posted removal happen.
		bridge.closeWindow();
		app.run(100);
		assertEquals(-1, windows.indexOfChild(child));
		assertTrue(windows.indexOfChild(popup) >= 0);
		bridge.closeWindow();
		app.run(100);
		assertEquals(-1, windows.indexOfChild(popup));
		// With both windows gone, the main WebView is shown again.
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	/** The page's alert and confirm show as the app's dialogs; a one-letter confirm sets the login state; video goes full screen. */
	@Test
	public void jsDialogsAndFullScreenVideo() {
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// JsResult with a no-op listener: getResult then shows whether the app confirmed or
		// cancelled.
		JsResult alert = new JsResult(r -> { });
		// True means the app shows its own dialog instead of the WebView's.
		assertTrue(chrome.onJsAlert(web, AppConfig.homeUrl + "m/", "품절된 상품입니다.", alert));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.dialogMessage(dialog).contains("품절된 상품입니다."));
		// The OK button confirms the result and dismisses the dialog.
		dialog.findViewById(R.id.alimPush_dialog_okBtn).performClick();
		assertTrue(alert.getResult());
		assertFalse(dialog.isShowing());

		JsResult confirm = new JsResult(r -> { });
		chrome.onJsConfirm(web, AppConfig.homeUrl + "m/", "장바구니로 이동하시겠습니까?", confirm);
		// Cancel cancels the result, so the page's confirm gets false.
		ShadowDialog.getLatestDialog().findViewById(R.id.alimPush_dialog_cancleBtn).performClick();
		assertFalse(confirm.getResult());

		AppState.getInstance().setLoading(true);
		JsResult loginState = new JsResult(r -> { });
		// A one-letter message is taken as a login state: it is confirmed at once, with no dialog,
		// and loading ends.
		chrome.onJsConfirm(web, AppConfig.homeUrl + "m/", "N", loginState);
		assertTrue(loginState.getResult());
		assertFalse(AppState.getInstance().isLoading());

		View video = new View(main);
		boolean[] hidden = { false };
		// The video view goes full screen; the lambda records that the callback ran on hide.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(video.getParent() != null);
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		// Hiding detaches the view's container again and clears the full-screen flag.
		assertNull(video.getParent().getParent());
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Page hooks: the login-state check on the first shop page, the order form's rkey and referrer, the order's delivery region back to the page, the card page's viewport. */
	@Test
	public void pageHooksSendTheirScriptsToThePage() {
		PrefsHelper prefs = new PrefsHelper(main);
		prefs.putString("PREF_ONETIME_RKEY_VALUE", "RK1001");
		// The key's input time is now, so the shell treats the rkey as fresh and fills it in.
		prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, AppConfig.homeUrl + "m/", null);
		assertEquals("javascript:checkPowerappLoginState();", shadowOf(web).getLastEvaluatedJavascript());
		client.onPageStarted(web, AppConfig.homeUrl + "m/product.html?branduid=1", null);
		// The login-state check is sent once only, so a second page start evaluates nothing new.
		assertEquals("javascript:checkPowerappLoginState();", shadowOf(web).getLastEvaluatedJavascript()); // once only: nothing new

		client.onPageFinished(web, AppConfig.homeUrl + "m/order.html");
		// Without a referrer stored, order.html gets only the rkey.
		assertEquals("javascript:document.form1.powerapp_rkey.value = 'RK1001';", shadowOf(web).getLastEvaluatedJavascript());
		prefs.putString("PREF_REF_VALUE", "AUTH-SAMPLESHOP-0001");
		// With a referrer stored today, the same page now ends with the referrer field, filled
		// last.
		prefs.putString("PREF_REF_INPUT_TIME", new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()));
		client.onPageFinished(web, AppConfig.homeUrl + "m/order.html");
		assertEquals("javascript:document.form1.powerapp_install_referrer.value = 'AUTH-SAMPLESHOP-0001';", shadowOf(web).getLastEvaluatedJavascript());

		// order_complete: the region the script finds goes back to the page with its price, for processContent
		client.onPageFinished(web, AppConfig.homeUrl + "m/order_complete.html?ordernum=20240115001");
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().endsWith("getDeliveryInfo();"));
		// The value comes back as a JSON string literal, quotes included, and is passed as
		// processContent's third argument verbatim.
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"서울 강남구\"");
		assertEquals("javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var,\"서울 강남구\");",
				shadowOf(web).getLastEvaluatedJavascript());

		client.onPageFinished(web, "http://pggw.kcp.co.kr/card.do?site=1");
		// The card payment page gets a script that resets its viewport meta tags to the device
		// width.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("metaArr[i].content=\"width=device-width, initial-scale=1.0"));
	}

	/** A download: the name from the server's Content-Disposition, a DownloadManager request with the page's cookie and user agent. */
	@Test
	public void downloadGoesToTheDownloadManager() {
		// The space in the name tests how the URL is encoded and the title chosen.
		String url = AppConfig.homeUrl + "m/files/guide 2024.pdf";
		CookieManager.getInstance().setCookie(AppConfig.homeUrl, "shop_session=s1");
		// Content-Disposition is empty, so the file's name must be found another way.
		shadowOf(web).getDownloadListener().onDownloadStart(url, "TestUA/1.0", "", "application/pdf", 100);

		DownloadManager.Request request = shadowOf(main.getSystemService(DownloadManager.class)).getRequest(0);
		// The request URL has the space encoded as %20, while the title and file name keep the
		// plain space.
		assertEquals(AppConfig.homeUrl + "m/files/guide%202024.pdf", shadowOf(request).getUri().toString());
		assertEquals("guide 2024.pdf", shadowOf(request).getTitle());
		// The page's cookie for that URL goes with the request, so the download runs in the
		// member's session.
		assertTrue(shadowOf(request).getRequestHeaders().contains(new Pair<>("Cookie", CookieManager.getInstance().getCookie(url))));
		assertTrue(CookieManager.getInstance().getCookie(url).contains("shop_session=s1"));
		assertTrue(shadowOf(request).getRequestHeaders().contains(new Pair<>("User-Agent", "TestUA/1.0")));
		assertEquals("guide 2024.pdf", shadowOf(request).getDestination().getLastPathSegment());
	}

	/** A server slow to name the file: the download starts with the name in the URL, without waiting on. */
	@Test
	public void slowFileNameTakesTheNameFromTheUrl() throws Exception {
		// A loopback server with a backlog of one, which answers its only connection after six
		// seconds.
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (java.net.Socket answer = server.accept()) {
					Thread.sleep(6000);
					answer.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Disposition: attachment; filename=\"named-late.pdf\"\r\n\r\n".getBytes());
				} catch (Exception e) {
					// the test is over
				}
			}).start();
			String url = "http://www.sampleshop.example:" + server.getLocalPort() + "/m/files/report.pdf";
			shadowOf(web).getDownloadListener().onDownloadStart(url, "TestUA/1.0", "", "application/pdf", 100);
			// Had the app waited for the late header, the title would be named-late.pdf;
			// report.pdf shows that it fell back to the URL's last segment.
			assertEquals("report.pdf", shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(0)).getTitle());
		}
	}

	/** <input type=file>: the chooser, and the picked file (or none) back to the page's callback. */
	@Test
	public void fileChooserGivesThePickedFileToThePage() {
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// A one-element array lets the lambda store the URIs it gets.
		Uri[][] chosen = { null };
		// True means the app owns the callback and will answer it.
		assertTrue(chrome.onShowFileChooser(web, uris -> chosen[0] = uris, null));
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		// 10004 is the request code for this chooser; 10001 below is the older path's.
		assertEquals(10004, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// RESULT_OK with data hands the picked URI to the page's callback.
		assertEquals(picked, chosen[0][0]);

		// the older WebView's openFileChooser, cancelled: the callback gets null
		Uri[] old = { picked };
		((ActivityHolder) chrome).openFileChooser(uri -> old[0] = uri, "image/*", "");
		chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(10001, chooser.requestCode);
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick still calls the callback, with null, so the page is not left waiting.
		assertNull(old[0]);
	}

	/** A board image upload (powerapp://powerappUpload) and a barotalk upload from the page, each with its answer back to the page. */
	@Test
	public void galleryImagesAreUploadedAndTheirPathsGoBack() throws Exception {
		// Reuses ScreensTest's provider; the file must exist before the result is delivered.
		ScreensTest.Gallery.image = new File(main.getCacheDir(), "IMG_0002.jpg");
		try (FileOutputStream out = new FileOutputStream(ScreensTest.Gallery.image)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.buildContentProvider(ScreensTest.Gallery.class).create("media");
		Intent image = new Intent().setData(Uri.parse("content://media/external/images/media/2"));

		// The board upload link carries host, board code, size limits and the form field name as
		// query parameters.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "powerapp://powerappUpload?host=" + AppConfig.boardUploadHost
				+ "&code=board1&img_maxwidth=800&img_resize=Y&fileobj_name=upfile1&type=img");
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// 10002 is the board upload's request code.
		assertEquals(10002, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, image);
		assertTrue(app.runUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:return_app_path"), 5000));
		RecordedRequest board = StubServer.requests(AppConfig.boardUploadHost + "/app.upload.html").get(0);
		assertEquals("board1", board.param("code"));
		String stored = board.decoded.get("file_name");
		assertTrue(StubServer.uploads().containsKey(stored));
		// The field name and the stored file name go back to return_app_path, double-quoted.
		assertEquals("javascript:return_app_path(\"upfile1\",\"" + stored + "\")", shadowOf(web).getLastEvaluatedJavascript());

		// Here the host arrives URL-encoded in EUC-KR, where ScreensTest's bridge got it plain.
		bridge().barotalkUpload(URLEncoder.encode("www.sampleshop.example/baro/upload.html", "EUC-KR"), "photo1", "upload", "AUTH01", "7", "3");
		pick = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, image);
		assertTrue(app.runUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:barotalkCallBackMessage"), 5000));
		RecordedRequest baro = StubServer.requests("/baro/upload.html").get(0);
		assertEquals("AUTH01", baro.param("auth_code"));
		// Unlike the single-quoted callback in BlankActivity, this one quotes the URL as a JSON
		// string.
		assertEquals("javascript:barotalkCallBackMessage(" + JSONObject.quote("http://www.sampleshop.example/upload/" + baro.decoded.get("file_name")) + ");",
				shadowOf(web).getLastLoadedUrl());
	}

	/** A long press on an image: the menu's copy, view and save; a long press on a link shows no menu. */
	@Test
	public void imageLongPressCopiesViewsAndSaves() {
		String img = AppConfig.homeUrl + "shopimages/sampleshop/product_1.png";
		// An image hit makes the long press show the image menu.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
		// Item 1 copies the image URL to the clipboard.
		longPressAndChoose(1);
		ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
		assertEquals(img, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("클립보드에 복사 하였습니다.", ShadowToast.getTextOfLatestToast());
		// Item 2 opens the image URL in another app.
		longPressAndChoose(2);
		assertEquals(img, next().getDataString());
		// Item 0 saves the image without waiting, so the test waits for the toast.
		longPressAndChoose(0);
		assertTrue(app.runUntil(() -> "이미지 저장이 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
		assertEquals(1, saved.length);
		// The saved name is the date and time in digits, e.g. 8 digits, underscore, 6 digits,
		// .jpeg.
		assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg") && saved[0].length() > 0);

		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, AppConfig.homeUrl + "m/"));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		// A link hit shows no menu: the latest dialog is still the earlier one.
		assertEquals(menu, ShadowAlertDialog.getLatestAlertDialog());
	}

	private void longPressAndChoose(int item) {
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Checks that the first item is the save entry, so the item indexes above stay valid.
		assertEquals("이미지 저장", shadowOf(menu).getAdapter().getItem(0));
		shadowOf(menu).clickOnItem(item);
	}

	/** The page's window.open in this WebView: the window the app gives it. */
	private WebView openWindow(WebView opener) {
		// The transport is created on the opener and sent in a Message, as WebView does for
		// window.open.
		WebView.WebViewTransport transport = opener.new WebViewTransport();
		assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true,
				Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
		// The WebView that the chrome client placed in the transport.
		return transport.getWebView();
	}

	private MainActivity.AndroidBridge bridge() {
		// The bridge registered on the main WebView as "android".
		return (MainActivity.AndroidBridge) shadowOf(web).getJavascriptInterface("android");
	}

	/** The next activity the app asked for, or null. */
	private Intent next() {
		// Each call consumes one started intent, so calls must follow the order of the starts.
		return shadowOf(main).getNextStartedActivity();
	}
}
