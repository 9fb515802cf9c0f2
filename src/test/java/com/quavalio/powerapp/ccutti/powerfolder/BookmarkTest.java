/*
 * Builds BookMarkActivity over twelve bookmarks written straight into PushHistoryDb, then drives
 * its list paging, edit-mode delete, title dialog, opening in the main WebView and sharing through
 * views and Robolectric shadows. setUp keeps a fixed order. The AppDriver comes first because it
 * resets the app's static fields, so the share settings must be put into AppConfig after it. The
 * database rows and settings must exist before the activity is built, because the list shows rows
 * as soon as setup() returns. The helpers read a row by asking the adapter for a new view at a
 * position, so they always reflect the adapter's current data.
 */
package com.quavalio.powerapp.ccutti.powerfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.MainActivity;
import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.ShareActivity;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bookmark list BookMarkActivity, started by an intent naming it, over 12 saved bookmarks. */
@RunWith(AppTestRunner.class)
public class BookmarkTest {

	/**
	 * Each bookmark's URL is this prefix plus its number, so PRODUCT + "12" is the newest
	 * bookmark.
	 */
	private static final String PRODUCT = AppConfig.homeUrl + "m/product.html?branduid=";

	private BookMarkActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		new AppDriver(); // the device's id
		// the share settings the list reads (sample shop: every service on, its Kakao key)
		AppConfig.settingsMap = new HashMap<>();
		for (String key : new String[] { AppConfig.useShareFbKey, AppConfig.useShareTwKey, AppConfig.useShareKaKey,
				AppConfig.useShareKsKey, AppConfig.useShareInKey }) {
			AppConfig.settingsMap.put(key, "true");
		}
		AppConfig.settingsMap.put(AppConfig.kakaoJsKey, "SAMPLE_KAKAO_JS_KEY");
		// 12 bookmarks saved from the folder's bookmark button, oldest first
		PushHistoryDb db = new PushHistoryDb(RuntimeEnvironment.getApplication()).open();
		for (int i = 1; i <= 12; i++) {
			db.insertBookmark("상품 " + i, PRODUCT + i, "http://www.sampleshop.example/shopimages/sampleshop/p" + i + ".png");
		}
		db.close();
		// The activity is built last, after its rows and settings exist; setup() takes it through
		// to resumed.
		activity = Robolectric.buildActivity(BookMarkActivity.class, new Intent()).setup().get();
		list = activity.findViewById(R.id.bookmarkActivity_listView);
	}

	@After
	public void tearDown() {
		// mainWebView is static, so clearing it keeps the WebView that one test sets from lasting
		// into the next.
		MainActivity.mainWebView = null;
	}

	@Test
	public void listShowsTenNewestAndLoadsTheNextPageAtTheEnd() {
		assertEquals(AppConfig.homeUrl + "m/share.html",
				shadowOf((WebView) activity.findViewById(R.id.bookmarkActivity_share_webview)).getLastLoadedUrl());
		// Twelve rows are saved, but one page holds ten, newest first: rows 0 to 9 are 상품 12 down
		// to 상품 3.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("상품 12", title(0));

		// Position 9 is the last of the ten loaded rows. Idling the looper lets the list react to
		// reaching its end and load the remaining two, so row 11 becomes 상품 1.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(12, list.getAdapter().getCount());
		assertEquals("상품 1", title(11));
	}

	@Test
	public void editModeDeletesTheCheckedRows() {
		activity.findViewById(R.id.bookmarkActivity_tvEdit).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarkActivity_tvDelete).getVisibility());
		activity.findViewById(R.id.bookmarkActivity_tvDelete).performClick();
		// Pressing delete with nothing checked only shows a toast and removes no rows.
		assertEquals("삭제할 북마크를 선택해 주세요.", ShadowToast.getTextOfLatestToast());

		// Rows 0 and 1 are 상품 12 and 상품 11. Deleting them leaves 12 − 2 = 10 rows in the table,
		// and 상품 10 on top.
		row(0).findViewById(R.id.bookmarkActivity_rowTvCheck).performClick();
		row(1).findViewById(R.id.bookmarkActivity_rowTvCheck).performClick();
		activity.findViewById(R.id.bookmarkActivity_tvDelete).performClick();

		assertEquals("2개의 북마크가 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, bookmarkCount());
		assertEquals("상품 10", title(0));
		// After the delete, edit mode ends and the edit button shows again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarkActivity_tvEdit).getVisibility());
	}

	@Test
	public void editTitleSavesItAndCutsATitleOverThirtyCharacters() {
		activity.findViewById(R.id.bookmarkActivity_tvEdit).performClick();
		// In edit mode the row's share view opens the title dialog instead of the share popup.
		row(0).findViewById(R.id.bookmarkActivity_row_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText titleEdit = dialog.findViewById(R.id.powerFolderBookmarkDialog_titleEt);
		assertEquals("상품 12", titleEdit.getText().toString());

		// Thirty-one copies of one character. The field keeps only 30 and shows the limit toast.
		// Because every character is the same, the kept 30 equal tooLong.substring(1).
		String tooLong = new String(new char[31]).replace('\0', '가');
		titleEdit.setText(tooLong);
		titleEdit.setText(tooLong);
		assertEquals(30, titleEdit.length());
		assertEquals("30자까지만 입력 가능합니다.", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.powerFolderBookmarkDialog_completeLayout).performClick();

		// Pressing complete saves the cut title to row 0 and closes the dialog.
		assertTrue(!dialog.isShowing());
		assertEquals(tooLong.substring(1), title(0));
	}

	@Test
	public void tapOpensTheBookmarkInTheMainWebViewAndCloses() {
		MainActivity.mainWebView = new WebView(RuntimeEnvironment.getApplication());
		// Row 0 is the newest bookmark, so its URL ends in 12.
		row(0).findViewById(R.id.bookmarkActivity_contents).performClick();

		assertEquals(PRODUCT + "12", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharePageOpensAnAppLinkInItsAppAndKeepsShopLinks() {
		WebView share = activity.findViewById(R.id.bookmarkActivity_share_webview);
		WebViewClient client = shadowOf(share).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(share, "intent://send?msg=1#Intent;scheme=kakaolink;package=com.kakao.talk;end"));
		assertEquals("kakaolink://send?msg=1", shadowOf(activity).getNextStartedActivity().getDataString());

		// The shop's own page returns false, so the WebView loads it and no activity is started.
		assertFalse(client.shouldOverrideUrlLoading(share, AppConfig.homeUrl + "m/share.html?step=2"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sharePopupSendsFacebookToShareActivityAndKakaoToTheSharePage() throws Exception {
		// Outside edit mode, the same share view opens a PopupWindow with one entry per share
		// service.
		row(0).findViewById(R.id.bookmarkActivity_row_share).performClick();
		PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.facebook_linear).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The Facebook entry hands ShareActivity the sharer URL, with the product URL encoded as
		// UTF-8 form data.
		assertEquals("https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(PRODUCT + "12", "UTF-8"),
				share.getStringExtra("url"));

		popup.getContentView().findViewById(R.id.kakao_linear).performClick();
		String script = shadowOf((WebView) activity.findViewById(R.id.bookmarkActivity_share_webview)).getLastEvaluatedJavascript();
		// The Kakao entry stays in this activity. It evaluates sendToImg on the share page with
		// the Kakao key first and the product URL last; the assertion message shows the whole
		// script if either check fails.
		assertTrue(script, script.startsWith("javascript:sendToImg('SAMPLE_KAKAO_JS_KEY','"));
		assertTrue(script, script.endsWith("','" + PRODUCT + "12')"));
	}

	// ---------------------------------------------------------------------------------------------

	private View row(int position) {
		// A null convertView makes the adapter inflate a new row, so no recycled view is read.
		return list.getAdapter().getView(position, null, list);
	}

	private String title(int position) {
		return ((TextView) row(position).findViewById(R.id.bookmarkActivity_row_title)).getText().toString();
	}

	private static int bookmarkCount() {
		// The count goes through the static PushHistoryDb.database after open(). The cursor and
		// the helper are both closed, so the next test starts with no open handle.
		PushHistoryDb db = new PushHistoryDb(RuntimeEnvironment.getApplication()).open();
		Cursor all = PushHistoryDb.database.rawQuery("select count(*) from bookmark", null);
		all.moveToFirst();
		int count = all.getInt(0);
		all.close();
		db.close();
		return count;
	}
}
