/*
 * Tests keyword alerts from both ends: KeywordActivity adds, validates and deletes keywords,
 * storing them comma-joined together with an on/off toggle, and the push service uses that list to
 * decide which pushes raise a notification. The app, preferences, FCM service, push bundles,
 * history rows, badge and shown notification all come from PushReceiveTest's static helpers, and
 * settle comes from PushTapTest, so this class shares their static state. setUp places the device
 * at noon through PushReceiveTest and tearDown restores the time zone. Every screen action ends in
 * settle so posted work finishes before anything is checked.
 */
package com.quavalio.powerapp.ccutti;

import static com.quavalio.powerapp.ccutti.PushReceiveTest.app;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.badge;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.fcm;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.prefs;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.push;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.rows;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.shopPush;
import static com.quavalio.powerapp.ccutti.PushReceiveTest.shown;
import static com.quavalio.powerapp.ccutti.PushTapTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Keyword alerts, set on KeywordActivity and applied by the push service. */
@RunWith(AppTestRunner.class)
public class KeywordTest {

	@Before
	public void setUp() {
		PushReceiveTest.onDeviceAtNoon();
	}

	@After
	public void tearDown() {
		PushReceiveTest.restoreZone();
	}

	@Test
	public void keywordsAreAddedCountedAndDeleted() throws Exception {
		KeywordActivity screen = open();
		add(screen, "세일");
		// While the toggle is off, adding is refused with a toast and nothing is stored.
		assertEquals("키워드 수신설정 버튼을 ON 으로 설정해주세요.", ShadowToast.getTextOfLatestToast());

		// After the toggle is turned on, keywords can be added two ways: by the add button and by
		// the keyboard's done action.
		screen.findViewById(R.id.keywordActivity_btnOnOffToggle).performClick();
		add(screen, "세일");
		input(screen).setText("특가");
		input(screen).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		// Keywords are stored comma-joined in the order they were added, and the counter shows the
		// count against the limit of 10.
		assertEquals("세일,특가", prefs().getString("PREF_ALIM_KEYWORD", null));
		assertEquals("on", prefs().getString("PREF_ALIM_KEYWORD_TOGGLE", null));
		assertEquals("(2 / 10)", ((TextView) screen.findViewById(R.id.keywordActivity_tvKeywordNum)).getText().toString());

		// A keyword already in the list is refused with a toast.
		add(screen, "특가");
		assertEquals("중복되는 키워드가 있어 추가되지 않습니다.", ShadowToast.getTextOfLatestToast());
		ListView list = screen.findViewById(R.id.keywordActivity_lvKeyword);
		// Deleting row 0 removes the first stored keyword; the list is redrawn, so the remaining
		// keyword moves up to row 0.
		list.getChildAt(0).findViewById(R.id.keywordActivity_rowBtnDel).performClick();
		settle();
		assertEquals("특가", prefs().getString("PREF_ALIM_KEYWORD", null));
		assertEquals("특가", ((TextView) list.getChildAt(0).findViewById(R.id.keywordActivity_rowTvKeyword)).getText().toString());
	}

	@Test
	public void invalidOrEleventhKeywordIsRefused() throws Exception {
		// The toggle is stored as on before the screen opens, so the screen starts enabled.
		prefs().putString("PREF_ALIM_KEYWORD_TOGGLE", "on");
		KeywordActivity screen = open();
		// An empty field is refused with a toast.
		add(screen, "");
		assertEquals("추가하려는 키워드를 입력하세요.", ShadowToast.getTextOfLatestToast());
		// Input containing a space and '!' raises both a dialog and a toast. The neutral button
		// removes those characters from the field, leaving only the letters, and nothing is
		// stored.
		add(screen, "봄 세일!");
		assertEquals("특수문자 및 공백문자는 포함될 수 없습니다.", AppDriver.dialogMessage());
		assertEquals("특수문자 및 공백문자는 포함될 수 없습니다.", ShadowToast.getTextOfLatestToast());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals("봄세일", input(screen).getText().toString());
		assertNull(prefs().getString("PREF_ALIM_KEYWORD", null));

		// Ten stored keywords fill the limit. Reopening the screen loads them, the eleventh is
		// refused, and the stored list is unchanged.
		prefs().putString("PREF_ALIM_KEYWORD", "a1,a2,a3,a4,a5,a6,a7,a8,a9,a10");
		screen = open();
		add(screen, "a11");
		assertEquals("등록 가능한 키워드의 갯수는 10개 입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("a1,a2,a3,a4,a5,a6,a7,a8,a9,a10", prefs().getString("PREF_ALIM_KEYWORD", null));
	}

	@Test
	public void withKeywordsOnlyAMatchingPushIsShownButEveryPushIsKept() {
		prefs().putString("PREF_ALIM_KEYWORD", "특가,할인");
		prefs().putString("PREF_ALIM_KEYWORD_TOGGLE", "on");
		// Push 1003 matches neither stored keyword, so no notification is shown; 1002's title
		// contains one of them, so it is shown.
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1003"))));
		assertNull(shown());
		fcm().onMessageReceived(new RemoteMessage(push(shopPush("1002"))));
		assertEquals("주말 특가", shown().extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());

		// Both pushes are still kept as history rows and counted in the badge, including the one
		// that was not shown.
		assertEquals(2, rows().size());
		assertEquals(2, badge());
		// kept with the day only
		assertEquals(10, rows().get(0)[5].length());

		// a control message edits the row, another sender's push is dropped
		fcm().onMessageReceived(new RemoteMessage(push(PushReceiveTest.control("del_n", "1002|makepowerapp"))));
		// Changing "from" to another sender makes the service drop the push: the row count stays
		// at 2.
		Bundle other = push(shopPush("1001"));
		other.putString("from", "123456789012");
		fcm().onMessageReceived(new RemoteMessage(other));
		assertEquals(2, rows().size());
		// The del_n control for 1002 sets the fifth column of the first row to "N" without adding
		// a row or changing the badge.
		assertEquals("N", rows().get(0)[4]);
		assertEquals(2, badge());
	}

	private static KeywordActivity open() throws Exception {
		// setup() runs the activity through create, start and resume; settle then lets the keyword
		// list load.
		KeywordActivity screen = Robolectric.buildActivity(KeywordActivity.class, new Intent(app(), KeywordActivity.class)).setup().get();
		settle();
		return screen;
	}

	private static EditText input(KeywordActivity screen) {
		return screen.findViewById(R.id.keywordActivity_etInputKeyword);
	}

	/**
	 * Each add sets the field, taps the add button and settles, so the toast or dialog it raises
	 * can be read right away.
	 */
	private static void add(KeywordActivity screen, String keyword) throws Exception {
		input(screen).setText(keyword);
		screen.findViewById(R.id.keywordActivity_btnKeywordAdd).performClick();
		settle();
	}
}
