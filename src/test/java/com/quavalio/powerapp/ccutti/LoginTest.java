/*
 * Runs LoginActivity and SearchActivity against StubServer with the app's requests on real
 * background threads. The tests cover the native login (an SSL step followed by the shop login),
 * empty-field checks, the recommender check, join terms, and finding an account by name and mail.
 * setUp resets the server, grants permissions, creates an AppDriver so a device id exists, fills
 * AppConfig.settingsMap with the values these screens read, then builds LoginActivity with a
 * direct_link extra. Because responses arrive from other threads, the helpers idle the main looper
 * and also sleep in real time, polling a condition, instead of only advancing the looper clock.
 */
package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** Native login, the recommender check and join terms, find id/password: from an intent naming LoginActivity. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		StubServer.reset();
		AppDriver.grantPermissions();
		// Only the constructor's side effect is wanted; the instance is discarded.
		new AppDriver(); // the device's id
		// the values the settings load leaves for these screens (sample shop: is_invitation, is_join, server)
		AppConfig.settingsMap = new HashMap<>();
		AppConfig.settingsMap.put(AppConfig.isInvitationKey, "true");
		AppConfig.settingsMap.put(AppConfig.isJoinKey, "true");
		// The server value "m1" later appears as the host prefix in the recorded shop request
		// paths.
		AppConfig.settingsMap.put(AppConfig.serverKey, "m1");
		// The direct_link extra is expected to reach MainActivity unchanged.
		login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("direct_link", "m/mypage.html"))
				.setup().get();
	}

	@After
	public void tearDown() {
		StubServer.reset();
	}

	@Test
	public void loginRunsSslStepThenShopLoginAndStartsMainWithItsKeys() {
		type(login, R.id.edit_id, "hong");
		type(login, R.id.edit_pwd, "hong1234!");
		login.findViewById(R.id.btn_auth).performClick();
		// The start happens in a callback after both requests complete, so it is polled for on the
		// application shadow.
		Intent main = awaitStarted();

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		RecordedRequest ssl = StubServer.requests("/ssl/msecure_ssl.html").get(0);
		assertEquals("hong", ssl.param("id"));
		// The shop login goes to the host selected by the "m1" server setting, and only after the
		// SSL step has succeeded.
		RecordedRequest shop = StubServer.requests("m1.store.example/list/API/powerapp_login.html").get(0);
		assertEquals("Y", shop.param("success"));
		// Only presence is checked for the two keys handed to MainActivity, not their values.
		assertFalse(main.getStringExtra("msecurekey").isEmpty());
		assertFalse(main.getStringExtra("mkey").isEmpty());
		assertEquals("m/mypage.html", main.getStringExtra("direct_link"));
		assertTrue(main.getBooleanExtra("status", false));
		PrefsHelper prefs = new PrefsHelper(login);
		assertEquals("hong", prefs.getString("PREF_USER_ID", ""));
		assertEquals("Y", prefs.getString("PREF_AUTOLOGIN_VALUE", ""));
		// LoginActivity finishes itself once MainActivity is started.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordEndsAtTheSslStepAndLeavesTheForm() {
		type(login, R.id.edit_id, "kim");
		type(login, R.id.edit_pwd, "wrong!");
		login.findViewById(R.id.btn_auth).performClick();
		// The test waits for both the SSL request to be recorded and the progress dialog to close,
		// so the checks below see the finished attempt.
		idleUntil(() -> !StubServer.requests("/ssl/msecure_ssl.html").isEmpty() && !ShadowDialog.getLatestDialog().isShowing());

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A failed SSL step never reaches the shop login, so no activity is started and the form
		// stays open.
		assertTrue(StubServer.requests("/list/API/powerapp_login.html").isEmpty());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyIdOrPasswordIsRefusedBeforeAnyRequest() {
		// The id is checked before the password, and each refusal is a toast.
		login.findViewById(R.id.btn_auth).performClick();
		assertEquals("아이디를 입력하세요", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_id, "hong");
		login.findViewById(R.id.btn_auth).performClick();
		assertEquals("비밀번호를 입력하세요", ShadowToast.getTextOfLatestToast());
		// The idle gives any request time to be sent before the test asserts that none was.
		idle(500);
		assertTrue(StubServer.requests("/ssl/msecure_ssl.html").isEmpty());
	}

	@Test
	public void recommenderCheckShowsTheShopsAnswerAndHidesTheInviteBox() {
		type(login, R.id.edit_id, "hong");
		((android.widget.CheckBox) login.findViewById(R.id.check01)).setChecked(true);
		type(login, R.id.edit_invite, "kim");
		// btn_ok stays hidden (onCreate sets it GONE): the tap is made on the view as it stands
		login.findViewById(R.id.btn_ok).performClick();
		AlertDialog dialog = awaitDialog();

		// The recommender check is a powerapp_info request of type check_recommend_id; the invite
		// id is read from the decoded fields.
		RecordedRequest check = StubServer.requests("/list/API/powerapp_info.html").get(0);
		assertEquals("check_recommend_id", check.param("type"));
		assertEquals("kim", check.decoded.get("invite_id"));
		assertEquals("추천인 kim 님이 확인되었습니다.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// After the confirmation is accepted, the invite checkbox is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.check01).getVisibility());
	}

	@Test
	public void joinFetchesTheTermsAndCloses() {
		login.findViewById(R.id.btn_join).performClick();
		// Join sends exactly one request, for the terms, and then finishes the screen.
		idleUntil(login::isFinishing);

		assertEquals(1, StubServer.requests("/list/API/powerapp_info.html").size());
		assertEquals("get_join_contract", StubServer.requests("/list/API/powerapp_info.html").get(0).param("type"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void findAccountByNameAndMailSendsTheMailAndCloses() {
		SearchActivity search = openSearch();
		type(search, R.id.edit_name, "홍길동");
		type(search, R.id.edit_email, "hong@sampleshop.example");
		search.findViewById(R.id.btn_ok).performClick();
		AlertDialog dialog = awaitDialog();

		// The name lookup goes to a different host prefix than the login. The mail sent goes to
		// the entered address, and the dialog names the id that was found.
		assertEquals("홍길동", StubServer.requests("m1.shop-platform.example/list/API/powerapp_join.html").get(0).decoded.get("user_name"));
		assertEquals("hong@sampleshop.example", StubServer.mails().get(0).get("to"));
		assertTrue(shadowOf(dialog).getMessage().toString().contains("hong"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(search.isFinishing());
	}

	@Test
	public void findAccountRefusesAnUnknownMailAndAnEmptyName() {
		SearchActivity search = openSearch();
		search.findViewById(R.id.btn_ok).performClick();
		assertEquals("이름을 입력하세요", ShadowToast.getTextOfLatestToast());

		type(search, R.id.edit_name, "홍길동");
		// For a malformed address, the answer is written into search_state instead of a dialog; no
		// mail is sent and the screen stays open.
		type(search, R.id.edit_email, "hong@@sampleshop");
		search.findViewById(R.id.btn_ok).performClick();
		TextView state = search.findViewById(R.id.search_state);
		idleUntil(() -> state.getText().length() > 0);

		assertEquals("입력하신 정보와 일치하는 회원이 없습니다.", state.getText().toString());
		assertTrue(StubServer.mails().isEmpty());
		assertFalse(search.isFinishing());
	}

	// ---------------------------------------------------------------------------------------------

	private SearchActivity openSearch() {
		login.findViewById(R.id.btn_search).performClick();
		// The search screen is built from the intent that login started, so it receives whatever
		// extras login put on it.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Intent awaitStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// A one-slot array lets the lambda keep the intent. getNextStartedActivity removes the
		// intent as it returns it, so it must be captured the moment it appears.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertNotNull("no activity started", next[0]);
		return next[0];
	}

	private static AlertDialog awaitDialog() {
		// A progress dialog may be the latest one first, so the wait lasts until the latest dialog
		// is a showing AlertDialog.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper (the app's tasks on real threads) until the condition holds or 10 s pass. */
	static void idleUntil(BooleanSupplier condition) {
		// At most 200 rounds of 50 ms, which is 10 s. On timeout it returns quietly, and the
		// caller's assertions report the failure.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(50);
		}
	}

	static void idle(long millis) {
		// idleFor runs main-looper tasks due within the window, and the sleep gives worker threads
		// real time to post their results. An interrupt only restores the thread's flag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
