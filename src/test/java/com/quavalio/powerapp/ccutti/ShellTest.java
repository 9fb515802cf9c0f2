/*
 * Starts the shop app in service through AppDriver and checks the MainActivity shell from the
 * outside. The checks look at the page the shared static mainWebView last loaded, the views of the
 * tab bar and drawer, the current activity, and the toasts and dialogs shown. Each test builds a
 * fresh driver and resets StubServer before and after, so served settings and recorded requests
 * don't carry over. Most tests first call startShell, which returns the MainActivity once its
 * intro image is gone. They then act through pressBack, tap or intents and compare url() against
 * addresses built on HOME.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The shell behind the expiry check: built from the settings the stand-in served, the splash,
 * deep links into the running app, back key and exit, the offline screen,
 * the bottom tab bar, the drawer and the member barcode.
 */
@RunWith(AppTestRunner.class)
public class ShellTest {

	/**
	 * HOME ends in a slash, so paths that start with one give a double slash in the loaded URL.
	 */
	private static final String HOME = "http://www.sampleshop.example/";
	/**
	 * The exact toast text that the first back on the start page shows.
	 */
	private static final String AGAIN_TO_EXIT = "한번 더 누르시면 앱을 종료합니다.";

	/**
	 * Built fresh for each test by inService in shopInService.
	 */
	private AppDriver app;

	@Before
	public void shopInService() {
		StubServer.reset();
		app = AppDriver.inService();
	}

	@After
	public void resetServer() {
		StubServer.reset();
	}

	/**
	 * Reads the static mainWebView, so it throws before the shell exists; callers wait for
	 * mainWebView or call startShell first.
	 */
	private static String url() {
		return shadowOf(MainActivity.mainWebView).getLastLoadedUrl();
	}

	/**
	 * Maps each child of the bottom bar to the entry name of its id, so the list gives the names
	 * in on-screen order; for example, a child whose id resource is named category gives
	 * "category".
	 */
	private static List<String> tabs(Activity main) {
		ViewGroup bar = main.findViewById(R.id.bottomLayout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			names.add(main.getResources().getResourceEntryName(bar.getChildAt(i).getId()));
		}
		return names;
	}

	/** The shell is built and the shop's start page loads with the PowerApp header and the refurl cookie. */
	@Test
	public void shellLoadsStartPage() {
		app.launch(null, 0);
		// Launches with no intent and no extra run, then polls up to 5000 ms until a page has been
		// loaded.
		assertTrue(app.runUntil(() -> MainActivity.mainWebView != null && url() != null, 5000));

		WebView web = MainActivity.mainWebView;
		assertEquals(HOME + "m/", url());
		// The load carries a PowerApp header, and the cookie store holds refurl=powerapp for the
		// home's /m/ path.
		assertEquals("PowerApp", shadowOf(web).getLastAdditionalHttpHeaders().get("PowerApp"));
		assertTrue(CookieManager.getInstance().getCookie(HOME + "m/").contains("refurl=powerapp"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertNotNull(shadowOf(web).getJavascriptInterface("android"));
		assertNotNull(app.current().findViewById(R.id.dl_activity_main_drawer));
	}

	/** Opened by the login screen with the member's secure keys: the auto-login page is the start page. */
	@Test
	public void memberStartPageLogsIn() {
		Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("msecurekey", "SK1").putExtra("mkey", "MK1").putExtra("status", true);
		app.start(fromLogin);
		assertTrue(app.runUntil(() -> url() != null, 5000));
		assertEquals(HOME + "m/member.html?type=login&msecure_key=SK1&mkey=MK1&auto_login=Y", url());
	}

	/** After the intro time the splash fades out: the page shows, the drawer unlocks, the push consent asks. */
	@Test
	public void splashGivesWayToPage() {
		// After a 1000 ms run the intro image still covers the page; startShell then runs the app
		// on until it is gone.
		app.launch(null, 1000);
		MainActivity main = (MainActivity) app.current();
		assertNotNull("the intro image still covers the page", main.backgroundImage);

		app.startShell();
		assertNull(main.backgroundImage);
		assertEquals(View.VISIBLE, MainActivity.mainWebView.getVisibility());
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(Gravity.RIGHT));
		// The consent dialog comes later, so the driver runs another 500 ms before looking for it.
		app.run(500);
		assertNotNull(AppDriver.dialog("앱 푸시 알림 수신 동의"));
	}

	/** A deep link while the app runs reaches the same MainActivity (onNewIntent) and opens its page. */
	@Test
	public void deepLinkIntoRunningApp() {
		MainActivity main = app.startShell();
		// The direct_link /m/event.html is appended to HOME as it stands, giving HOME +
		// "/m/event.html" with a double slash.
		app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sampleshop://open?direct_link=/m/event.html")), 500);

		assertSame(main, app.current());
		assertEquals(HOME + "/m/event.html", url());
	}

	/** The payment app returns with a cancel: the cart opens. */
	@Test
	public void paymentCancelReturnsToCart() {
		MainActivity main = app.startShell();
		// setClass delivers the pay URI straight to MainActivity; its approval_key is the cancel
		// case, and the 1500 ms run lets the cart page load.
		app.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("mk-sampleshop://pay?approval_key=Cancel3001")).setClass(main, MainActivity.class));
		app.run(1500);

		assertSame(main, app.current());
		assertEquals(HOME + "m/cart.html", url());
	}

	/** Back on the start page: a hint, and a second back within two seconds closes the app. */
	@Test
	public void doubleBackExits() {
		MainActivity main = app.startShell();
		app.pressBack();
		assertFalse(main.isFinishing());
		// The first back only shows the hint; the test reads the first toast the application
		// recorded.
		assertEquals(AGAIN_TO_EXIT, AppDriver.toastText(shadowOf(main.getApplication()).getShownToasts().get(0)));
		app.pressBack();
		assertTrue(main.isFinishing());
	}

	/** Back goes to the previous page of the history first; with the drawer open, back closes it. */
	@Test
	public void backWalksHistoryAndClosesDrawer() {
		MainActivity main = app.startShell();
		// Two history entries give the web view somewhere to go back to, so back calls goBack
		// instead of showing the exit hint.
		shadowOf(MainActivity.mainWebView).pushEntryToHistory(HOME + "m/");
		shadowOf(MainActivity.mainWebView).pushEntryToHistory(HOME + "m/category.html");
		app.pressBack();
		assertEquals(1, shadowOf(MainActivity.mainWebView).getGoBackInvocations());

		main.drawerLayout.openDrawer(Gravity.RIGHT, false);
		app.pressBack();
		// The drawer opens without animation; after back, 1000 ms lets its close finish before
		// isDrawerOpen is read.
		app.run(1000);
		assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
		assertFalse(main.isFinishing());
	}

	/** A shop with the exit popup: the second back opens PopupActivity, whose OK closes the app. */
	@Test
	public void exitPopupClosesApp() {
		MainActivity main = app.startShell();
		AppConfig.settingsMap.put(AppConfig.EXIT_POPUP_ENABLED, "Y"); // the shop turns the exit popup on
		app.pressBack();
		app.pressBack();
		// Changing the map after the shell has started is enough, because the second back opens
		// PopupActivity on the shop's POPUP_PAGE.
		assertTrue(app.current() instanceof PopupActivity);
		assertEquals(HOME + AppConfig.POPUP_PAGE, shadowOf((WebView) app.current().findViewById(R.id.webview2)).getLastLoadedUrl());

		app.tap(R.id.btn_ok);
		assertTrue(main.isFinishing());
	}

	/** A link followed offline opens the network error screen; its retry, back online, loads the link. */
	@Test
	public void offlineShowsErrorScreenThenRetries() {
		MainActivity main = app.startShell();
		AppDriver.setOnline(false);
		// While offline, a link override opens NetworkErrorActivity instead of loading the link;
		// the retry, once online, returns to the same MainActivity and loads that link.
		shadowOf(MainActivity.mainWebView).getWebViewClient().shouldOverrideUrlLoading(MainActivity.mainWebView, HOME + "m/basket.html");
		app.run(300);
		assertTrue(app.current() instanceof NetworkErrorActivity);

		AppDriver.setOnline(true);
		app.tap(R.id.activityNetworkError_btnRetry);
		assertSame(main, app.current());
		assertEquals(HOME + "m/basket.html", url());
	}

	/** The tab bar holds the tabs the settings turn on, in the settings' order; a tab opens its page. */
	@Test
	public void tabBarFromSettings() {
		MainActivity main = app.startShell();
		// The names and their order follow the settings the stub serves.
		assertEquals(Arrays.asList("home", "category", "basket", "my", "push", "more"), tabs(main));

		// Tabs are tapped by a drawable resource id rather than a view id.
		app.tap(R.drawable.category);
		assertEquals(HOME + "m/category.html", url());
	}

	/** The "more" tab opens the drawer; its login link opens the login page, the notice opens OpenSourceActivity. */
	@Test
	public void drawerLinks() {
		MainActivity main = app.startShell();
		app.tap(R.drawable.more);
		app.run(1000);
		// The 1000 ms run lets the drawer's open finish before isDrawerOpen is read.
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));

		app.tap(R.id.btn_child_login);
		assertEquals(HOME + "m/login.html", url());
		app.tap(R.id.open_source_text);
		assertTrue(app.current() instanceof OpenSourceActivity);
	}

	/** The member's id as a CODE_128 barcode in the drawer; a tap shows it large in ResizeBacode. */
	@Test
	public void memberBarcode() {
		new PrefsHelper(RuntimeEnvironment.getApplication()).putString("PREF_USER_ID", "hong"); // a member who logged in before
		app.startShell();

		assertEquals("hong", ((TextView) app.current().findViewById(R.id.bacode_txt)).getText().toString());
		app.tap(R.id.bacode_btn);
		Activity large = app.current();
		assertTrue(large instanceof ResizeBacode);
		Bitmap bitmap = large.getIntent().getParcelableExtra("bitmap");
		// The large barcode is passed to ResizeBacode as a bitmap extra, 400 pixels wide.
		assertEquals(400, bitmap.getWidth());
		assertEquals("hong", ((TextView) large.findViewById(R.id.bacode_txt)).getText().toString());
	}

	/** An id with Hangul cannot be a CODE_128 barcode: the barcode is hidden. */
	@Test
	public void hangulIdHidesBarcode() {
		new PrefsHelper(RuntimeEnvironment.getApplication()).putString("PREF_USER_ID", "홍길동");
		MainActivity main = app.startShell();

		// CODE_128 can't encode Hangul, so the shell hides the button and also writes NO under the
		// settings' barcode key.
		assertEquals(View.GONE, main.findViewById(R.id.bacode_btn).getVisibility());
		assertEquals("NO", AppConfig.settingsMap.get(AppConfig.bacodeKey));
	}
}
