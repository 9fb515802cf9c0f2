/*
 * Robolectric tests that drive the launched MainActivity through its folder grid. Setup stores
 * shop settings in the stub server, including a custom menu of seven ranked items, then launches
 * the app. Each test opens the grid, taps an icon by tag and lets posted work run. It then checks
 * the last loaded URL, external intents, toasts, dialogs, the bookmark table or recorded requests.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.EditText;

import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.powerfolder.BookMarkActivity;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/**
 * The floating folder button and its grid with the current page's share, bookmark
 * and the recently viewed products, on the started app of a shop with the folder on.
 */
@RunWith(AppTestRunner.class)
public class FolderTest {

	/**
	 * Prefix of every icon image URL; item appends the icon name and ".png".
	 */
	private static final String IMG = "http://www.sampleshop.example/shopimages/sampleshop/powerapp_folder_";

	private AppDriver app;
	private MainActivity main;

	@Before
	public void startWithFolder() throws Exception {
		StubServer.reset();
		MemberTest.shopSetting("folder_yn", "Y");
		MemberTest.shopSetting("use_scrap_btn", "true");
		// For example, item("cartfree", "basket.html", 4) yields custom_name cartfree, custom_img
		// IMG + "cartfree.png", custom_link basket.html and custom_rank "4". The tel item's link
		// is the number to dial.
		MemberTest.shopSetting("folder_custom_menu_btn", "[" + item("tel", "02-0000-0000", 1) + "," + item("product", "", 2)
				+ "," + item("delivery", "", 3) + "," + item("cartfree", "basket.html", 4) + "," + item("sns", "", 5) + ","
				+ item("bookmark", "", 6) + "," + item("custom_1", "event.html", 7) + "]");
		app = AppDriver.inService();
		app.launch(null, 4000);
		// The launched screen is expected to be MainActivity; otherwise the cast fails the setup.
		main = (MainActivity) app.current();
	}

	@After
	public void resetServer() {
		// Resetting after each test keeps recorded requests and settings from leaking into the
		// next one.
		StubServer.reset();
	}

	/** The folder button opens the grid of the shop's seven icons (two rows); tel dials the shop and closes it. */
	@Test
	public void folderOpensTheGridAndTelDials() {
		main.findViewById(R.id.fab).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.folderParentLayout).getVisibility());
		assertEquals(7, icons().size());

		tapIcon("tel");
		// Index 0 is the first intent the app sent outside itself in this test.
		Intent dial = app.externalIntents.get(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-0000-0000", dial.getDataString());
		// Tapping an icon closes the grid, which is why openAndTap reopens it every time.
		assertEquals(View.GONE, main.findViewById(R.id.folderParentLayout).getVisibility());

		main.findViewById(R.id.fab).performClick();
		main.findViewById(R.id.fab).performClick(); // the button closes it again
		assertEquals(View.GONE, main.findViewById(R.id.folderParentLayout).getVisibility());
	}

	/** The page icons load the shop's pages; delivery without login: the toast and the login page. */
	@Test
	public void folderPageIconsAndTheDeliveryLoginGate() throws Exception {
		openAndTap("cartfree");
		assertEquals(AppConfig.homeUrl + "m/basket.html", lastUrl());
		openAndTap("custom_1");
		assertEquals(AppConfig.homeUrl + "m/event.html", lastUrl());

		// Delivery needs a login. The return_url is the page loaded last, event.html, so this tap
		// must follow the custom_1 tap.
		openAndTap("delivery");
		assertEquals("배송조회는 로그인 후 조회 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(AppConfig.homeUrl + "m/login.html?return_url=" + URLEncoder.encode(AppConfig.homeUrl + "m/event.html", "utf-8"),
				lastUrl());
	}

	/** The scrap tab and the folder's sns icon both share the current page's address. */
	@Test
	public void scrapTabAndSnsIconShareTheCurrentPage() {
		main.findViewById(R.drawable.scrap).performClick();
		// Running 200 ms before the folder opens keeps the scrap share first in externalIntents,
		// so index 0 is the tab and index 1 the icon.
		app.run(200);
		openAndTap("sns");

		Intent tab = app.externalIntents.get(0);
		Intent sns = app.externalIntents.get(1);
		assertEquals(main.getString(R.string.pageShare_txt), tab.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("퍼가기", sns.getStringExtra(Intent.EXTRA_TITLE));
		// Both shares send the page loaded at launch, homeUrl plus "m/", as their text.
		for (Intent chooser : app.externalIntents) {
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(AppConfig.homeUrl + "m/", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	/**
	 * The bookmark icon reads the page's og:title and og:image, offers them in the dialog (the
	 * link is not editable), saves the row and offers to open the list.
	 */
	@Test
	public void bookmarkOfTheCurrentPage() {
		openAndTap("bookmark");
		// Each answer goes to the script the app evaluated last, so the title answer must come
		// before the image answer.
		pageAnswers("\"린넨 셔츠 - 샘플샵\""); // og:title
		pageAnswers("\"http://www.sampleshop.example/shopimages/sampleshop/product_10001.png\""); // og:image
		Dialog add = ShadowDialog.getLatestDialog();
		EditText title = add.findViewById(R.id.powerFolderBookmarkDialog_titleEt);
		assertEquals("린넨 셔츠 - 샘플샵", title.getText().toString());

		add.findViewById(R.id.powerFolderBookmarkDialog_urlEt).performClick();
		assertEquals("링크는 수정이 불가능합니다.", ShadowToast.getTextOfLatestToast());
		title.setText("린넨 셔츠");
		add.findViewById(R.id.powerFolderBookmarkDialog_completeLayout).performClick();

		assertFalse(add.isShowing());
		PushHistoryDb db = new PushHistoryDb(main).open();
		Cursor row = db.queryBookmarkPage(0);
		assertTrue(row.moveToFirst());
		// Columns 1, 2 and 3 of the first row hold the edited title, the page URL and the og:image
		// URL.
		assertEquals("린넨 셔츠|" + AppConfig.homeUrl + "m/|http://www.sampleshop.example/shopimages/sampleshop/product_10001.png",
				row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));
		row.close();
		db.close();

		// The latest dialog is now the follow-up that offers the bookmark list; its OK opens
		// BookMarkActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.powerFolderBookmarkDialog_confirm_okLayout).performClick();
		app.run(300);
		assertTrue(app.current() instanceof BookMarkActivity);
	}

	/** The product icon asks the shop with the web session for the member's viewed products; a thumbnail opens one. */
	@Test
	public void recentlyViewedProductsOfTheWebSession() {
		String session = StubServer.sessionCookie("hong");
		// The cookie is set on the shop's URL before the tap so the recorded request can be
		// checked for it.
		CookieManager.getInstance().setCookie(AppConfig.homeUrl, session);
		openAndTap("product");
		// Waits up to 3000 ms for the products dialog to show, then runs 200 ms more.
		app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
		app.run(200);

		RecordedRequest asked = StubServer.requests("/m/neoproduct_list.action.html").get(0);
		assertEquals("get_view_product_list", asked.param("action_mode"));
		// The cookie text is the failure message, so a mismatch shows what was sent.
		assertTrue(asked.cookie, asked.cookie.contains(session));
		Dialog products = ShadowDialog.getLatestDialog();
		ViewGroup grid = products.findViewById(R.id.powerFolderProductDialog_contentLayout);
		View first = grid.findViewWithTag(AppConfig.homeUrl + "/m/product.html?branduid=10001");
		assertNotNull(first);
		assertNotNull(grid.findViewWithTag(AppConfig.homeUrl + "/m/product.html?branduid=10002"));

		first.performClick();
		assertFalse(products.isShowing());
		assertEquals(AppConfig.homeUrl + "/m/product.html?branduid=10001", lastUrl());
	}

	// ---------------------------------------------------------------------------------- helpers

	private static String item(String name, String link, int rank) {
		// Builds one JSON object of the custom menu by string concatenation, so names and links
		// must not contain quotes.
		return "{\"custom_name\":\"" + name + "\",\"custom_img\":\"" + IMG + name + ".png\",\"custom_link\":\"" + link
				+ "\",\"custom_rank\":\"" + rank + "\"}";
	}

	private void openAndTap(String tag) {
		main.findViewById(R.id.fab).performClick();
		tapIcon(tag);
	}

	private void tapIcon(String tag) {
		// Finds the icon by tag inside the folder frame, then runs the app 500 ms so the tap's
		// posted work finishes.
		main.findViewById(R.id.folderFrameLayout).findViewWithTag(tag).performClick();
		app.run(500);
	}

	/** The folder's icons: the grid's views with an action tag. */
	private List<View> icons() {
		List<View> out = new ArrayList<>();
		collect(main.findViewById(R.id.folderFrameLayout), out);
		return out;
	}

	private static void collect(View view, List<View> out) {
		// Depth-first: a view with a String tag is added, and the children of every ViewGroup are
		// still searched, so a tagged group and its tagged children both count.
		if (view.getTag() instanceof String) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The page's answer to the script the app evaluated last. */
	private void pageAnswers(String value) {
		// The callback comes from Robolectric's WebView shadow, so it answers whatever script was
		// evaluated last. The app then runs 200 ms to react.
		ValueCallback<String> callback = shadowOf(MainActivity.mainWebView).getLastEvaluatedJavascriptCallback();
		callback.onReceiveValue(value);
		app.run(200);
	}

	private static String lastUrl() {
		// The last URL passed to loadUrl on the shared main WebView.
		return shadowOf(MainActivity.mainWebView).getLastLoadedUrl();
	}
}
