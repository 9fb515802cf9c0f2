package com.quavalio.powerapp.ccutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavalio.powerapp.ccutti.testing.AppDriver;
import com.quavalio.powerapp.ccutti.testing.AppTestRunner;
import com.quavalio.powerapp.ccutti.util.AppConfig;
import com.quavalio.powerapp.ccutti.util.PrefsHelper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.RecordedRequest;
import stubserver.StubServer;

/** The start: IntroActivity, the shop's settings and their checks, the intro and UI images, the rooted-device check. */
@RunWith(AppTestRunner.class)
public class StartTest {

	private static final String RESTRICTED = "어플 서비스 이용에 제한이 있습니다.";
	private static final String ROOTED = "루팅된 단말기이므로";

	@Before
	@After
	public void resetServer() {
		StubServer.reset();
	}

	private static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("sampleshop://open?" + query));
	}

	private static Activity started(AppDriver app, Class<?> cls) {
		for (Activity a : app.started) {
			if (cls.isInstance(a)) {
				return a;
			}
		}
		return null;
	}

	/** Permissions granted: tracking and token registration start, MainActivity gets the launch's extras. */
	@Test
	public void launchHandsOverToMainActivity() {
		AppDriver.grantPermissions();
		AppDriver app = new AppDriver();
		app.launch(null, 1000);

		Activity intro = app.started.get(0);
		assertTrue(intro instanceof IntroActivity && intro.isFinishing());
		Activity main = started(app, MainActivity.class);
		assertNotNull(main);
		assertFalse(main.getIntent().getBooleanExtra("status", true));
		assertNull(main.getIntent().getStringExtra("direct_link"));
		assertTrue(AppConfig.initValue);
		assertTrue(AppConfig.userAgent, AppConfig.userAgent.startsWith("sampleshop/1.0.0 (com.quavalio.powerapp.ccutti; Android "));
		assertTrue(app.services.get(0) instanceof RegistrationIntentService);
	}

	/** The user denies a permission: its toast, and the app stops at the intro. */
	@Test
	public void deniedPermissionStops() {
		AppDriver app = new AppDriver();
		app.launch(null, 500);
		app.tap(R.id.ok_txt); // the permission guide's OK asks the system
		assertTrue(app.answerPermissions(false));
		app.run(500);

		assertTrue(app.current() instanceof IntroActivity && app.current().isFinishing());
		assertNull(started(app, MainActivity.class));
		assertEquals(app.current().getString(R.string.loginActivityNoAgreeUsePermissionStr),
				AppDriver.toastText(shadowOf(app.current().getApplication()).getShownToasts().get(0)));
	}

	/** A deep link's direct_link and param (Base64 of EUC-KR URL-encoding) reach MainActivity and its start page. */
	@Test
	public void deepLinkDecodesParam() throws Exception {
		String param = Base64.getEncoder().encodeToString(
				("keyword=" + URLEncoder.encode("원피스", "EUC-KR")).getBytes(StandardCharsets.UTF_8));
		AppDriver app = AppDriver.inService();
		app.launch(link("direct_link=/m/event.html&param=" + URLEncoder.encode(param, "UTF-8")), 0);

		assertTrue(app.runUntil(() -> MainActivity.mainWebView != null
				&& shadowOf(MainActivity.mainWebView).getLastLoadedUrl() != null, 5000));
		Activity main = app.current();
		assertTrue(main.getIntent().getBooleanExtra("status", false));
		assertEquals("keyword=원피스", main.getIntent().getStringExtra("keywordParam"));
		assertEquals(AppConfig.homeUrl + "m/?keyword=원피스", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
		app.run(2500); // the direct link follows after two seconds
		assertEquals(AppConfig.homeUrl + "/m/event.html", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
	}

	/** No network at launch: the intro's notice, and OK closes it. */
	@Test
	public void offlineLaunchShowsNotice() {
		AppDriver.grantPermissions();
		AppDriver.setOnline(false);
		AppDriver app = new AppDriver();
		app.launch(null, 500);

		String notice = app.current().getString(R.string.setting_fail);
		app.answerDialog(notice, DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.current() instanceof IntroActivity && app.current().isFinishing());
		assertNull(started(app, MainActivity.class));
	}

	/** The plain start: settings from the shop, whose service has ended: the restriction notice, and OK closes the app. */
	@Test
	public void expiredShopIsRestricted() {
		AppDriver.grantPermissions();
		AppDriver app = new AppDriver();
		app.launch(null, 3000);

		List<RecordedRequest> settings = StubServer.requests("/list/API/powerapp_info.html");
		assertEquals("get_setting_data", settings.get(0).param("type"));
		assertEquals("sampleshop", settings.get(0).param("admin_id"));
		assertEquals("샘플샵", AppConfig.settingsMap.get(AppConfig.shopNameKey));
		assertEquals("2020-12-31", AppConfig.settingsMap.get(AppConfig.endDateKey));
		assertNull("no shell behind the notice", MainActivity.mainWebView);

		Activity main = app.current();
		app.answerDialog(RESTRICTED, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	/** A shop with an auth code, and an install referrer that is not it: the auth-failure notice instead of the app. */
	@Test
	public void wrongAuthCodeFails() {
		StubServer.setShopSetting("android_authcode", "AUTH-SAMPLESHOP-0001");
		AppDriver app = AppDriver.inService();
		app.launch(link("direct_link=referrer_AUTH-OTHERSHOP-0002"), 3000);

		assertEquals("AUTH-OTHERSHOP-0002", new PrefsHelper(app.current()).getString("PREF_REF_VALUE", ""));
		assertNotNull(AppDriver.dialog(app.current().getString(R.string.setting_auth_fail)));
		assertNull(MainActivity.mainWebView);
	}

	/** An installed version below the shop's android_version (1.0.0): the update notice instead of the app. */
	@Test
	public void oldVersionMustUpdate() {
		android.app.Application context = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9.0";
		AppDriver app = AppDriver.inService();
		app.launch(null, 3000);

		Activity main = app.current();
		app.answerDialog(main.getString(R.string.version_txt), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertNull(MainActivity.mainWebView);
	}

	/** Settings fail (the shop id is unknown): the moved-domain lookup, then the failure dialog; OK closes. */
	@Test
	public void unknownShopAsksNewDomainThenFails() {
		AppDriver.grantPermissions();
		AppDriver app = new AppDriver();
		AppConfig.appName = "othershop";
		app.launch(null, 2000);

		assertEquals("othershop", StubServer.requests("api.vendor.example/appinfo/list.html").get(0).param("id"));
		Activity main = app.current();
		app.answerDialog(main.getString(R.string.setting_fail), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertEquals("0", AppConfig.minAppVersion);
	}

	/** A settings request that gets no answer leaves status 0, not the 403 (moved domain) of an unknown host before it. */
	@Test
	public void unansweredRequestKeepsNoOldStatus() {
		AppConfig.statusCode = 403;
		assertNull(new com.quavalio.powerapp.ccutti.util.HttpRequester().requestWithStatus(
				"http://www.sampleshop.example:1/list/API/powerapp_info.html", 2, null)); // nothing listens there
		assertEquals(0, AppConfig.statusCode);
	}

	/** A first start shows one of the shop's intro images and downloads the UI images to files. */
	@Test
	public void introAndUiImagesDownloaded() {
		AppDriver app = AppDriver.inService();
		app.launch(null, 4000);

		PrefsHelper prefs = new PrefsHelper(app.current());
		assertTrue(prefs.getString("PREF_INTRO_RANDOM_IMG", "").matches(".*/powerapp_intro_[12]\\.png"));
		assertEquals("2024-01-15 10:00:00", prefs.getString("PREF_IMGUPLOADDATE_VALUE", ""));
		File files = app.current().getFilesDir();
		assertTrue(new File(files, "powerapp_top_img.png").length() > 0);
		assertTrue(new File(files, "powerapp_splash_logo_img.png").length() > 0);
		assertEquals(1, StubServer.requests("/shopimages/sampleshop/powerapp_top_img.png").size());

		// the next start, with the same update date: no download
		new AppDriver().launch(null, 3000);
		assertEquals(1, StubServer.requests("/shopimages/sampleshop/powerapp_top_img.png").size());
	}

	/** A machine with su counts as rooted: the notice shows over the app; its OK opens the shop in Chrome and closes. */
	@Test
	public void rootedDeviceNotice() {
		boolean su = java.util.Arrays.stream(System.getenv("PATH").split(":")).anyMatch(dir -> new File(dir, "su").exists())
				|| new File("/sbin/su").exists() || new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
		AppDriver app = AppDriver.inService();
		app.launch(null, 3000);

		assertEquals(su, AppDriver.dialog(ROOTED) != null);
		assertNotNull("the app works behind it", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
		if (su) {
			Activity main = app.current();
			app.answerDialog(ROOTED, DialogInterface.BUTTON_POSITIVE);
			assertTrue(main.isFinishing());
			Intent chrome = app.externalIntents.get(app.externalIntents.size() - 1);
			assertEquals("com.android.chrome", chrome.getPackage());
			assertEquals(AppConfig.homeUrl + "m/", chrome.getDataString());
		}
	}
}
