/*
 * Loads the shop's app settings from the server on a background thread, then decides on the UI
 * thread whether the app may go on starting. doInBackground posts to the home URL, or to a
 * replacement domain saved earlier, and parses the reply's "data" object into
 * AppConfig.settingsMap, the bottom menu store and several stored preferences. When the reply is
 * empty or fails to parse, it asks a separate endpoint for a new domain. The state field, compared
 * with AppConfig.minAppVersion, and resultOk carry the outcome to onPostExecute. That method
 * checks the service end date and the minimum app version, shows the intro image, and either
 * reports to the UiHandler or starts a new task to retry.
 */
package com.quavalio.powerapp.ccutti.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.quavalio.powerapp.ccutti.MainActivity;
import com.quavalio.powerapp.ccutti.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The varargs given to execute are never read; every input comes from the constructor, AppConfig
 * statics and stored preferences. An AsyncTask instance runs only once, so each retry in
 * onPostExecute builds a new instance and passes the current AppConfig.minAppVersion as its state.
 */
@SuppressWarnings("deprecation")
public class SettingLoadTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Created in onPreExecute and dismissed at the start of onPostExecute, so it stays on screen
	 * for the whole network request and parse.
	 */
	private LoadingDialog progressDialog;
	Activity activity;
	/**
	 * Reset to false at the start of doInBackground. It becomes true only from the server's
	 * "result" field or from a successful new-domain lookup, and it is what doInBackground
	 * returns.
	 */
	private Boolean resultOk;
	/**
	 * Request token. Work is done only while it equals AppConfig.minAppVersion. doInBackground may
	 * rewrite it to "403" (new domain found), "8888" (auth key mismatch) or "9999" (failure), and
	 * onPostExecute branches on the new value.
	 */
	private String state;
	/**
	 * Target view for showIntroImage; the image loader draws either the single intro image or a
	 * randomly chosen one into it.
	 */
	private ImageView introImageView;
	/**
	 * Receives message codes from onPostExecute: 1 before intro image handling, 0 when settings
	 * are ready and cached images are reused, 8888 on auth key mismatch, and 9999 for the
	 * retry/exit handling.
	 */
	private MainActivity.UiHandler uiHandler;

	/**
	 * Written only in onPostExecute. It is set to true once settings have loaded, and the end-date
	 * or version check may then reset it to false.
	 */
	private boolean succeeded;

	/**
	 * JSON text of the intro image array. It is filled only when free_shop is exactly "false" and
	 * the response carries a valid array. While it stays null, showIntroImage falls back to the
	 * single image stored under introAndroidKey.
	 */
	private String introImagesJson = null;
	/**
	 * Static, so all instances share it. It starts as "0" and is set to "9999" only when the saved
	 * referrer differs from the server's auth code; no code shown here resets it.
	 */
	private static String resultCode = "0";

	/**
	 * Only stores references; nothing runs until execute. The passed state must still equal
	 * AppConfig.minAppVersion when doInBackground runs, or the request is skipped.
	 */
	public SettingLoadTask(Activity activity, ImageView introImageView,
			MainActivity.UiHandler uiHandler, String state) {
		this.activity = activity;
		this.introImageView = introImageView;
		this.uiHandler = uiHandler;
		this.state = state;
	}

	/**
	 * Holds a meaningful value only after onPostExecute has run.
	 */
	public boolean getSucceeded() {
		return this.succeeded;
	}

	/**
	 * Lets other code read the auth-mismatch code without holding a task instance.
	 */
	public static String getResultCode() {
		return resultCode;
	}

	@Override
	protected void onPreExecute() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Runs on the UI thread before doInBackground starts. Every branch of onPostExecute
		// dismisses it first.
		progressDialog = LoadingDialog.create(activity, "", "", true, false, null);
	}

	/**
	 * Runs off the UI thread but still writes AppConfig statics and preferences. It builds the
	 * POST request, parses the reply into settings, compares auth codes, and on failure falls back
	 * to requestNewDomain. The returned Boolean becomes onPostExecute's result.
	 */
	@Override
	protected Boolean doInBackground(String... values) {

		// Reset here so a value left from an earlier branch can never leak into the return value.
		resultOk = false;

		// Any other state skips the network entirely and returns false; onPostExecute then takes
		// its outer else branch.
		if (state.equals(AppConfig.minAppVersion)) {
			HttpRequester httpRequester = new HttpRequester();
			AppUtil.getDeviceId2(activity);
			PrefsHelper sp = new PrefsHelper(activity);
			String mNewDomain = sp.getString("PREF_NEW_DOMAIN", null);
			if (mNewDomain != null && mNewDomain.contains("<html")) { //변경된 도메인을 가졌는데 페이지 html 소스면
				sp.putString("PREF_NEW_DOMAIN", null);
				mNewDomain = null;
			}
			if (mNewDomain != null && URLUtil.isValidUrl(mNewDomain)) //변경 도메인 유효하면 해당 도메인으로 사용
				AppConfig.homeUrl = mNewDomain;
			// The endpoint path is appended to homeUrl, which the line above may just have
			// switched to the saved replacement domain.
			String url = AppConfig.homeUrl + "/list/API/powerapp_info.html";
			AppUtil.log(AppUtil.LogLevel.ERROR, ">>>> url <<<<<<" + url);
			/* 설정정보 요청 */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// admin_id identifies the shop by AppConfig.appName, and type selects the settings
			// payload on the server side.
			params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
			params.add(new BasicNameValuePair("type", "get_setting_data"));

			PrefsHelper preferencesHelper = new PrefsHelper(activity);
			String userId = preferencesHelper.getString(
					"PREF_USER_ID", "");

			// Covers a stored null, which getString can return despite the "" default, so the
			// getBytes call below always has a string.
			if (userId == null || userId.length() == 0) {
				userId = "";
			}
			// The user id is sent Base64-encoded. An empty id encodes to an empty value, and the
			// DEFAULT flag ends non-empty output with a line break.
			params.add(new BasicNameValuePair("user_id", Base64.encodeToString(
					userId.getBytes(), Base64.DEFAULT)));

			// 2: POST
			String member = httpRequester.requestWithStatus(url,
					2, params);
			// 응답에 인증키가 포함되므로 본문은 로그에 남기지 않는다
			AppUtil.log(AppUtil.LogLevel.ERROR, ">>>> member <<<<<<"
					+ (member != null ? member.length() : -1));
			// A null reply skips parsing and goes to the else branch below, which decides between
			// giving up and looking up a new domain.
			if (member != null) {
				try {
					// A reply that is not JSON, such as an HTML page, throws here and lands in the
					// catch. That catch clears any saved domain and calls requestNewDomain.
					JSONObject json = new JSONObject(member);
					// Boolean.valueOf yields true only for "true" in any letter case, so values
					// such as "1" or "Y" count as false.
					resultOk = Boolean.valueOf(json.getString(
							"result").toString());

					JSONObject itmes = json
							.getJSONObject("data");

					if (itmes != null) {
						// Each key is written with its quotes so that indexOf on the raw reply
						// text matches a JSON key rather than a fragment inside some value.
						String[] menusStrArr = { "\"back_path\"",
								"\"forward_path\"", "\"delivery_path\"",
								"\"invite_path\"", "\"review_path\"",
								"\"push_path\"", "\"menu_path\"",
								"\"home_path\"", "\"mypage_path\"",
								"\"basket_path\"", "\"refresh_path\"",
								"\"custom_menu_1_path\"",
								"\"custom_menu_2_path\"",
								"\"custom_menu_3_path\"",
								"\"custom_menu_4_path\"",
								"\"custom_menu_5_path\"",
								"\"custom_menu_6_path\"",
								"\"custom_menu_7_path\"",
								"\"custom_menu_8_path\"",
								"\"custom_menu_9_path\"",
								"\"custom_menu_10_path\"",
								"\"category_path\"", "\"scrap_path\"" };
						// Maps a quoted key to the character offset where it first appears in the
						// raw reply. Keys that do not appear are left out of the map.
						Map<String, Integer> menusMap = new HashMap<String, Integer>();
						int idx;
						// Worked example: in a reply whose text begins {"a":1,"back_path", the
						// quoted "back_path" key starts at offset 7, so 7 is stored for it.
						for (int i = 0; i < menusStrArr.length; i++) {
							idx = member.indexOf(menusStrArr[i]);
							if (idx > -1) {
								menusMap.put(menusStrArr[i], idx);
							}
						}
						// setBadgeCounts receives these text offsets, not the setting values
						// themselves.
						AppState.getInstance().setBadgeCounts(menusMap);
						// From here through shopname each read uses getString without a null
						// check. A missing key throws JSONException, and the whole reply then goes
						// to the catch branch.
						String useBarcode = itmes
								.getString("use_barcode");
						String useSimpleReview = itmes
								.getString("use_simple_review");
						String pushColor = itmes
								.getString("push_color");
						String introAndroid = itmes
								.getString("intro_android");
						String pushBenefit = itmes
								.getString("push_benefit");
						String pushReceiveDay = itmes
								.getString("push_receive_day");
						String invitationBenefit = itmes
								.getString("invitation_benefit");
						String usePopup = itmes
								.getString("use_popup");
						String popupImage = itmes
								.getString("popup_image");
						String popupLink = itmes
								.getString("popup_link");
						String isInvitation = itmes
								.getString("is_invitation");
						String server = itmes
								.getString("server");
						String isJoin = itmes
								.getString("is_join");
						String backPath = itmes
								.getString("back_path");
						String forwardPath = itmes
								.getString("forward_path");
						String deliveryPath = itmes
								.getString("delivery_path");
						String invitePath = itmes
								.getString("invite_path");
						String reviewPath = itmes
								.getString("review_path");
						String pushPath = itmes
								.getString("push_path");
						String menuPath = itmes
								.getString("menu_path");
						String passwordRule = itmes
								.getString("password_rule");
						String updateDate = itmes
								.getString("update_date");
						String homePath = itmes
								.getString("home_path");
						String categoryPath = itmes
								.getString("category_path");
						String mypagePath = itmes
								.getString("mypage_path");
						String basketPath = itmes
								.getString("basket_path");
						String useBackBtn = itmes
								.getString("use_back_btn");
						String useForwardBtn = itmes
								.getString("use_forward_btn");
						String useHomeBtn = itmes
								.getString("use_home_btn");
						String useCategoryBtn = itmes
								.getString("use_category_btn");
						String useMypageBtn = itmes
								.getString("use_mypage_btn");
						String useBasketBtn = itmes
								.getString("use_basket_btn");
						String useDeliveryBtn = itmes
								.getString("use_delivery_btn");
						String useInviteBtn = itmes
								.getString("use_invite_btn");
						String useReviewBtn = itmes
								.getString("use_review_btn");
						String usePushBtn = itmes
								.getString("use_push_btn");
						String useMenuBtn = itmes
								.getString("use_menu_btn");
						String endDate = itmes
								.getString("enddate");
						String authType = itmes
								.getString("auth_type");
						String menuColor = itmes
								.getString("menu_color");
						String shopName = itmes
								.getString("shopname");
						// Optional settings follow one pattern from here on: the default stays in
						// place when the key is absent or JSON null, and is replaced only when a
						// value is present.
						String usePanda = null;
						// The null check uses AppConfig.useScrapBtnKey while the read uses the
						// literal key name, so both must name the same field for the value to be
						// read.
						if (itmes.isNull(AppConfig.useScrapBtnKey) == false) {
							usePanda = itmes
									.getString("use_scrap_btn");
						}
						String pandaPath = null;
						if (itmes.isNull(AppConfig.scrapPathKey) == false) {
							pandaPath = itmes
									.getString("scrap_path");
						}
						String usePandaWishlist = "";
						if (itmes.isNull(AppConfig.USE_PANDA_WISHLIST) == false) {
							usePandaWishlist = itmes
									.getString(AppConfig.USE_PANDA_WISHLIST);
						}
						String usePandaWishlistToolTip = "";
						if (itmes.isNull(AppConfig.USE_PANDA_WISHLIST_TOOLTIP) == false) {
							usePandaWishlistToolTip = itmes
									.getString(AppConfig.USE_PANDA_WISHLIST_TOOLTIP);
						}

						// 최소버전 반영
						String android_version = "1.0.0";
						// When the key is missing, the minimum version defaults to "1.0.0", which
						// onPostExecute turns into 100 for its numeric comparison.
						if (!itmes.isNull("android_version")) {
							android_version = itmes
									.getString("android_version");
						}

						// 무료몰 체크 반영
						String free_shop = "false";
						if (!itmes.isNull("free_shop")) {
							free_shop = itmes.getString("free_shop");
						}
						// -----------------------------
						// 적립금 처리 가능 버전인지 노출 제어 반영
						Boolean use_point = true;
						// getBoolean accepts a JSON boolean or the strings "true"/"false" in any
						// case. Any other value throws and sends the whole reply to the catch
						// branch.
						if (!itmes.isNull(AppConfig.USE_POINT)) {
							use_point = itmes.getBoolean(AppConfig.USE_POINT);
						}
						// -----------------------------
						// 초대 처리 가능 여부
						String use_invitation = "";
						if (!itmes.isNull("use_invitation")) {
							use_invitation = itmes.getString("use_invitation");
						}
						// -----------------------------
						// 가입 이미지 업로드 복사본 필요 처리 여부
						String use_copy_image = "YES";
						if (!itmes.isNull(AppConfig.USE_COPY_IMAGE)) {
							use_copy_image = itmes.getString(AppConfig.USE_COPY_IMAGE);
						}
						// -----------------------------
						// 웹뷰캐시 초기화여부 반영
						String use_weview_cache = "Y";
						if (!itmes.isNull(AppConfig.USE_WEBVIEW_CACHE)) {
							use_weview_cache = itmes
									.getString(AppConfig.USE_WEBVIEW_CACHE);
						}
						// -----------------------------
						// 회원가입시 생년월일 처리여부
						String use_setting_birth = "false";
						if (!itmes.isNull(AppConfig.USE_SETTING_BIRTH)) {
							use_setting_birth = itmes.getString(AppConfig.USE_SETTING_BIRTH);
						}
						// -----------------------------
						// 뱃지 사용 여부
						String use_badge_1 = "false";
						// These badge flags read the same keys as use_custom_menu_1 to 4 further
						// down. Here they only decide, by comparison with "true", which bottom
						// menu slots get filled.
						if (!itmes.isNull(AppConfig.useCustomMenu1BtnKey)) {
							use_badge_1 = itmes.getString(AppConfig.useCustomMenu1BtnKey);
						}
						String use_badge_2 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu2BtnKey)) {
							use_badge_2 = itmes.getString(AppConfig.useCustomMenu2BtnKey);
						}
						String use_badge_3 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu3BtnKey)) {
							use_badge_3 = itmes.getString(AppConfig.useCustomMenu3BtnKey);
						}
						String use_badge_4 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu4BtnKey)) {
							use_badge_4 = itmes.getString(AppConfig.useCustomMenu4BtnKey);
						}
						String use_badge_5 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu5BtnKey)) {
							use_badge_5 = itmes.getString(AppConfig.useCustomMenu5BtnKey);
						}
						String use_badge_6 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu6BtnKey)) {
							use_badge_6 = itmes.getString(AppConfig.useCustomMenu6BtnKey);
						}
						String use_badge_7 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu7BtnKey)) {
							use_badge_7 = itmes.getString(AppConfig.useCustomMenu7BtnKey);
						}
						String use_badge_8 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu8BtnKey)) {
							use_badge_8 = itmes.getString(AppConfig.useCustomMenu8BtnKey);
						}
						String use_badge_9 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu9BtnKey)) {
							use_badge_9 = itmes.getString(AppConfig.useCustomMenu9BtnKey);
						}
						String use_badge_10 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu10BtnKey)) {
							use_badge_10 = itmes.getString(AppConfig.useCustomMenu10BtnKey);
						}
						// -----------------------------
						// 메뉴정보 description
						JSONObject menu_json = null;
						// menu_json supplies the image link and name for each custom menu.
						// getJSONObject throws when the value is present but not an object.
						if (!itmes.isNull(AppConfig.MENU_JSON)) {
							menu_json = itmes
									.getJSONObject(AppConfig.MENU_JSON);
						}
						// 하단 메뉴 노출 여부
						String use_bottom_display = "Y";
						if (!itmes.isNull(AppConfig.bottomDisplayKey)) {
							use_bottom_display = itmes.getString(AppConfig.bottomDisplayKey);
						}
						// 스플래시 화면 딜레이 여부
						String use_splash_delay = "false";
						if (!itmes.isNull(AppConfig.USE_SPLASH_DELAY)) {
							use_splash_delay = itmes.getString(AppConfig.USE_SPLASH_DELAY);
						}
						// 이미지 보이는 시간 변경
						String use_intro_time = "2";
						// PREF_INTRO_TIME is written only when the key is present. If the key is
						// absent, the value stored by an earlier run stays in place and
						// showIntroImage still reads it.
						if (!itmes.isNull(AppConfig.useIntroTimeKey)) {
							use_intro_time = itmes.getString(AppConfig.useIntroTimeKey);
							// 앱에서 환경설정에 접근하기 위해 저장
							preferencesHelper.putString("PREF_INTRO_TIME",
									use_intro_time);
						}
						// 인트로 이미지 표시 방식
						String use_intro_setshow = "DISAPPEAR";
						if (!itmes.isNull(AppConfig.USE_INTRO_SETSHOW)) {
							use_intro_setshow = itmes.getString(AppConfig.USE_INTRO_SETSHOW);
						}
						// 쿠폰박스 진입 정책
						JSONObject bottom_coupon_txt_json = null;
						if (!itmes.isNull(AppConfig.BOTTOM_COUPON_TXT)) {
							bottom_coupon_txt_json = itmes
									.getJSONObject(AppConfig.BOTTOM_COUPON_TXT);
						}
						// 하단 메뉴바 사용여부에 따라 퀵 팁(QuickTip)을 다시 보여주도록 설정
						if (!preferencesHelper.getString("PREF_BOTTOM_DISPLAY",
								"Y").equals(use_bottom_display)) {
							// Worked example: stored "Y" (also the default) and received "N"
							// differ, so the tooltip flag is reset. The write at 381 must come
							// after this comparison, or a change would never be detected.
							preferencesHelper.putBoolean("PREF_TOOLTIP",
									false);
						}
						preferencesHelper.putString("PREF_BOTTOM_DISPLAY",
								use_bottom_display);

						/* using image url */
						BottomMenuStore imageUrls = BottomMenuStore
								.getInstance();
						// Slots 0 to 9 hold custom menus 1 to 10. A slot is put into the store
						// only when its badge flag is "true".
						BottomMenuStore.BottomMenuItem imageUrl = imageUrls.newEntry();
						if (menu_json != null) {
							// 값이 없는 항목은 앞 항목에서 읽은 값을 그대로 이어서 쓴다
							String image = null;
							String description = null;
							String path = null;
							if (use_badge_1.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom1LinkKey))
									image = menu_json.getString(AppConfig.custom1LinkKey);
								if (!menu_json.isNull(AppConfig.custom1NameKey))
									description = menu_json.getString(AppConfig.custom1NameKey);
								if (!itmes.isNull(AppConfig.customMenu1PathKey))
									path = itmes.getString(AppConfig.customMenu1PathKey);
								// The fields are copied only when a non-empty image link is at
								// hand; otherwise the entry goes into the store as newEntry
								// created it.
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								// The entry is put into slot 0 even when no image was found, so an
								// enabled menu always occupies its slot.
								imageUrls.put(0, imageUrl);
							}
							// A fresh entry before each slot keeps the entry already put for the
							// previous slot from being overwritten by the next menu's values.
							imageUrl = imageUrls.newEntry();
							// Worked example of the carried-over values: if menu 1 has a link and
							// menu 2 is enabled without one, slot 1 gets menu 1's image, because
							// image still holds it.
							if (use_badge_2.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom2LinkKey))
									image = menu_json.getString(AppConfig.custom2LinkKey);
								if (!menu_json.isNull(AppConfig.custom2NameKey))
									description = menu_json.getString(AppConfig.custom2NameKey);
								if (!itmes.isNull(AppConfig.customMenu2PathKey))
									path = itmes.getString(AppConfig.customMenu2PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(1, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_3.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom3LinkKey))
									image = menu_json.getString(AppConfig.custom3LinkKey);
								if (!menu_json.isNull(AppConfig.custom3NameKey))
									description = menu_json.getString(AppConfig.custom3NameKey);
								if (!itmes.isNull(AppConfig.customMenu3PathKey))
									path = itmes.getString(AppConfig.customMenu3PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(2, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_4.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom4LinkKey))
									image = menu_json.getString(AppConfig.custom4LinkKey);
								if (!menu_json.isNull(AppConfig.custom4NameKey))
									description = menu_json.getString(AppConfig.custom4NameKey);
								if (!itmes.isNull(AppConfig.customMenu4PathKey))
									path = itmes.getString(AppConfig.customMenu4PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(3, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_5.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom5LinkKey))
									image = menu_json.getString(AppConfig.custom5LinkKey);
								if (!menu_json.isNull(AppConfig.custom5NameKey))
									description = menu_json.getString(AppConfig.custom5NameKey);
								if (!itmes.isNull(AppConfig.customMenu5PathKey))
									path = itmes.getString(AppConfig.customMenu5PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(4, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_6.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom6LinkKey))
									image = menu_json.getString(AppConfig.custom6LinkKey);
								if (!menu_json.isNull(AppConfig.custom6NameKey))
									description = menu_json.getString(AppConfig.custom6NameKey);
								if (!itmes.isNull(AppConfig.customMenu6PathKey))
									path = itmes.getString(AppConfig.customMenu6PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(5, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_7.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom7LinkKey))
									image = menu_json.getString(AppConfig.custom7LinkKey);
								if (!menu_json.isNull(AppConfig.custom7NameKey))
									description = menu_json.getString(AppConfig.custom7NameKey);
								if (!itmes.isNull(AppConfig.customMenu7PathKey))
									path = itmes.getString(AppConfig.customMenu7PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(6, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_8.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom8LinkKey))
									image = menu_json.getString(AppConfig.custom8LinkKey);
								if (!menu_json.isNull(AppConfig.custom8NameKey))
									description = menu_json.getString(AppConfig.custom8NameKey);
								if (!itmes.isNull(AppConfig.customMenu8PathKey))
									path = itmes.getString(AppConfig.customMenu8PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(7, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_9.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom9LinkKey))
									image = menu_json.getString(AppConfig.custom9LinkKey);
								if (!menu_json.isNull(AppConfig.custom9NameKey))
									description = menu_json.getString(AppConfig.custom9NameKey);
								if (!itmes.isNull(AppConfig.customMenu9PathKey))
									path = itmes.getString(AppConfig.customMenu9PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(8, imageUrl);
							}
							imageUrl = imageUrls.newEntry();
							if (use_badge_10.equals("true")) {
								if (!menu_json
										.isNull(AppConfig.custom10LinkKey))
									image = menu_json.getString(AppConfig.custom10LinkKey);
								if (!menu_json.isNull(AppConfig.custom10NameKey))
									description = menu_json.getString(AppConfig.custom10NameKey);
								if (!itmes.isNull(AppConfig.customMenu10PathKey))
									path = itmes.getString(AppConfig.customMenu10PathKey);
								if (image != null
										&& image.length() > 0) {
									imageUrl.subtitle = image;
									imageUrl.title = description;
									imageUrl.url = path;
								}
								imageUrls.put(9, imageUrl);
							}
						}

						// 해외결제 도메인 설정
						String overseasAddress = "N";
						// The three overseas flags default to "N" and are stored as-is for the
						// payment screens to read.
						if (itmes.isNull(AppConfig.OVERSEAS_ADDRESS) == false) {
							overseasAddress = itmes
									.getString(AppConfig.OVERSEAS_ADDRESS);
						}
						// 해외결제 상품명 표시/미표시
						String overseasItemName = "N";
						if (itmes.isNull(AppConfig.OVERSEAS_ITEM_NAME) == false) {
							overseasItemName = itmes
									.getString(AppConfig.OVERSEAS_ITEM_NAME);
						}
						// 해외결제 금액 환율정보 표시/미표시
						String overseasExchange = "N";
						if (itmes.isNull(AppConfig.OVERSEAS_EXCHANGE) == false) {
							overseasExchange = itmes
									.getString(AppConfig.OVERSEAS_EXCHANGE);
						}
						// 네이버페이 버튼 노출 여부
						String use_naverpay = "";
						if (!itmes.isNull(AppConfig.USE_NAVERPAY)) {
							use_naverpay = itmes.getString(AppConfig.USE_NAVERPAY);
						}
						// 커스텀 메뉴 사용 여부
						String use_custom_menu = "false";
						if (!itmes.isNull(AppConfig.useCustomMenuBtnKey)) {
							use_custom_menu = itmes.getString(AppConfig.useCustomMenuBtnKey);
						}
						String use_custom_menu_1 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu1BtnKey)) {
							use_custom_menu_1 = itmes.getString(AppConfig.useCustomMenu1BtnKey);
						}
						String use_custom_menu_2 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu2BtnKey)) {
							use_custom_menu_2 = itmes.getString(AppConfig.useCustomMenu2BtnKey);
						}
						String use_custom_menu_3 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu3BtnKey)) {
							use_custom_menu_3 = itmes.getString(AppConfig.useCustomMenu3BtnKey);
						}
						String use_custom_menu_4 = "false";
						if (!itmes.isNull(AppConfig.useCustomMenu4BtnKey)) {
							use_custom_menu_4 = itmes.getString(AppConfig.useCustomMenu4BtnKey);
						}
						String use_rs_gcm = "N";
						if (!itmes.isNull(AppConfig.USE_RS_GCM)) {
							use_rs_gcm = itmes.getString(AppConfig.USE_RS_GCM);
						}
						// use_logapp1 stays null unless the server sends the key or appName is one
						// of the listed names; in that case it becomes "logapp1".
						String use_logapp1 = null;
						if (!itmes.isNull(AppConfig.USE_LOGAPP1)) {
							use_logapp1 = itmes.getString(AppConfig.USE_LOGAPP1);
						} else {
							if (AppConfig.appName
									.equals("sample01")
									|| AppConfig.appName
											.equals("sample02")
									|| AppConfig.appName
											.equals("sample03")
									|| AppConfig.appName
											.equals("sample04")
									|| AppConfig.appName
											.equals("sample05")
									|| AppConfig.appName
											.equals("sample06")
									|| AppConfig.appName
											.equals("sample07")
									|| AppConfig.appName
											.equals("sample08")
									|| AppConfig.appName
											.equals("sample09")
									|| AppConfig.appName
											.equals("sample10")
									|| AppConfig.appName
											.equals("sample11")) {
								use_logapp1 = "logapp1";
							}
						}

						// 모바일웹 하단 탭바 클릭 시 URL 처리 방식
						String bottom_tab_url_change = "DEFAULT";
						if (!itmes.isNull(AppConfig.BOTTOM_TAB_URL_CHANGE)) {
							bottom_tab_url_change = itmes.getString(AppConfig.BOTTOM_TAB_URL_CHANGE);
						}
						// 앱이 포그라운드 상태에서 푸시메시지 클릭 시, 본창 리로드 시 확인 alert
						String use_push_url_change = "Y";
						if (!itmes.isNull(AppConfig.USE_PUSH_URL_CHANGE)) {
							use_push_url_change = itmes.getString(AppConfig.USE_PUSH_URL_CHANGE);
						}
						// 스플래시 표시 시간
						String use_splash_time = "HALF";
						if (!itmes.isNull(AppConfig.USE_SPLASH_TIME)) {
							use_splash_time = itmes.getString(AppConfig.USE_SPLASH_TIME);
						}
						// 카테고리 리스트 형태 변경
						String category_list_type = "shop_category";
						if (!itmes.isNull(AppConfig.CATEGORY_LIST_TYPE)) {
							category_list_type = itmes.getString(AppConfig.CATEGORY_LIST_TYPE);
						}

						String use_category_logo = "N";
						if (!itmes.isNull(AppConfig.USE_CATEGORY_LOGO)) {
							use_category_logo = itmes.getString(AppConfig.USE_CATEGORY_LOGO);
						}

						// The server's auth code is compared with the saved referrer after the map
						// is built. When the key is absent it stays empty, and that skips the
						// mismatch handling.
						String CHECKAUTHCODE = "";
						if (itmes.isNull(AppConfig.androidAuthCodeKey) == false) {
							CHECKAUTHCODE = itmes
									.getString(AppConfig.androidAuthCodeKey);
						}

						//알림톡 사용 여부
						String alimOnUseYn = null;
						if (itmes.isNull(AppConfig.useAlertonKey) == false) {
							alimOnUseYn = itmes
									.getString(AppConfig.useAlertonKey);
						}

						// 앱다운로드 페이지 URL
						String appDowDomain = null;
						if (itmes.isNull(AppConfig.APP_DOWN_DOMAIN) == false) {
							appDowDomain = itmes
									.getString(AppConfig.APP_DOWN_DOMAIN);
						}

						//안드로이드 필수 업데이트 버전
						String android_force_version = null;
						if (itmes.isNull(AppConfig.ANDROID_FORCE_VERSION) == false) {
							android_force_version = itmes
									.getString(AppConfig.ANDROID_FORCE_VERSION);
						}

						// 안드로이드 최신버전
						String android_force_update_version = null;
						if (itmes.isNull(AppConfig.ANDROID_FORCE_UPDATE_VERSION) == false) {
							android_force_update_version = itmes
									.getString(AppConfig.ANDROID_FORCE_UPDATE_VERSION);
						}
						// 안드로이드 업데이트 권장 버전
						String android_recommend_version = null;
						if (itmes.isNull(AppConfig.ANDROID_RECOMMEND_VERSION) == false) {
							android_recommend_version = itmes
									.getString(AppConfig.ANDROID_RECOMMEND_VERSION);
						}
						// 유효 아니한 참조자 정보 확인 시 동작되는 URL
						String refererPageUrl = null;
						if (itmes.isNull(AppConfig.REFERER_PAGE_URL) == false) {
							refererPageUrl = itmes
									.getString(AppConfig.REFERER_PAGE_URL);
						}
						// 매장안내(기본값) 마스터스
						JSONObject shop_info = null;
						if (itmes.isNull(AppConfig.SHOP_INFO) == false) {
							shop_info = itmes.getJSONObject(AppConfig.SHOP_INFO);
						}
						// 매장안내(기본값) 마스터스 매장안내 텍스트 색상
						String shop_info_txt_color = null;
						if (itmes.isNull(AppConfig.SHOP_INFO_TXT_COLOR) == false) {
							shop_info_txt_color = itmes.getString(AppConfig.SHOP_INFO_TXT_COLOR);
						}
						// 매장안내(기본값) 마스터스 회원전용 텍스트 색상
						String shop_info_member_color = null;
						if (itmes.isNull(AppConfig.SHOP_INFO_MEMBER_COLOR) == false) {
							shop_info_member_color = itmes.getString(AppConfig.SHOP_INFO_MEMBER_COLOR);
						}
						// 인덱스 배너 외부 url
						String shop_main_banner_url = null;
						if (itmes.isNull(AppConfig.SHOP_MAIN_BANNER_URL) == false) {
							shop_main_banner_url = itmes.getString(AppConfig.SHOP_MAIN_BANNER_URL);
						}
						// 푸시메시지 처리버튼
						JSONArray action_buttons = null;
						if (itmes.isNull(AppConfig.ACTION_BUTTONS) == false) {
							action_buttons = itmes.getJSONArray(AppConfig.ACTION_BUTTONS);
						}

						// 환경설정값 저장
						AppConfig.settingsMap = new HashMap<String, String>();
						// settingsMap was just replaced with a new map, so keys from an earlier
						// response do not survive a reload. Optional values that were absent are
						// stored as null.
						AppConfig.settingsMap.put(AppConfig.bacodeKey,
								useBarcode);
						AppConfig.settingsMap.put(AppConfig.reviewKey,
								useSimpleReview);
						AppConfig.settingsMap.put(AppConfig.pushColorKey,
								pushColor);
						AppConfig.settingsMap.put(AppConfig.applyDayKey,
								pushReceiveDay);

						AppConfig.settingsMap.put(AppConfig.popupKey, usePopup);
						AppConfig.settingsMap.put(AppConfig.popupImageKey, popupImage);
						AppConfig.settingsMap.put(AppConfig.popupLinkKey, popupLink);
						AppConfig.settingsMap.put(AppConfig.introAndroidKey,
								introAndroid);

						AppConfig.settingsMap.put(AppConfig.pushBenefitKey,
								pushBenefit);
						AppConfig.settingsMap.put(AppConfig.invitationBenefitKey,
								invitationBenefit);
						AppConfig.settingsMap.put(AppConfig.isInvitationKey,
								isInvitation);
						AppConfig.settingsMap.put(AppConfig.serverKey, server);
						AppConfig.settingsMap.put(AppConfig.isJoinKey, isJoin);

						AppConfig.settingsMap.put(AppConfig.backPathKey,
								backPath);
						AppConfig.settingsMap.put(AppConfig.forwardPathKey,
								forwardPath);
						AppConfig.settingsMap.put(AppConfig.deliveryPathKey,
								deliveryPath);
						AppConfig.settingsMap.put(AppConfig.invitePathKey,
								invitePath);
						AppConfig.settingsMap.put(AppConfig.reviewPathKey,
								reviewPath);
						AppConfig.settingsMap.put(AppConfig.pushPathKey,
								pushPath);
						AppConfig.settingsMap.put(AppConfig.menuPathKey,
								menuPath);

						AppConfig.settingsMap.put(AppConfig.passwordRuleKey,
								passwordRule);
						AppConfig.settingsMap.put(AppConfig.updateDateKey,
								updateDate);
						AppConfig.settingsMap.put(AppConfig.homePathKey,
								homePath);
						AppConfig.settingsMap.put(AppConfig.categoryPathKey,
								categoryPath);
						AppConfig.settingsMap.put(AppConfig.mypagePathKey,
								mypagePath);
						AppConfig.settingsMap.put(AppConfig.basketPathKey,
								basketPath);

						AppConfig.settingsMap.put(AppConfig.useBackBtnKey,
								useBackBtn);
						AppConfig.settingsMap.put(AppConfig.useForwardBtnKey,
								useForwardBtn);
						AppConfig.settingsMap.put(AppConfig.useHomeBtnKey,
								useHomeBtn);

						AppConfig.settingsMap.put(AppConfig.useCategoryBtnKey,
								useCategoryBtn);
						AppConfig.settingsMap.put(AppConfig.useMypageBtnKey,
								useMypageBtn);
						AppConfig.settingsMap.put(AppConfig.useBasketBtnKey,
								useBasketBtn);
						AppConfig.settingsMap.put(AppConfig.useDeliveryBtnKey,
								useDeliveryBtn);
						AppConfig.settingsMap.put(AppConfig.useInviteBtnKey,
								useInviteBtn);
						AppConfig.settingsMap.put(AppConfig.useReviewBtnKey,
								useReviewBtn);
						AppConfig.settingsMap.put(AppConfig.usePushBtnKey,
								usePushBtn);
						AppConfig.settingsMap.put(AppConfig.useMenuBtnKey,
								useMenuBtn);
						AppConfig.settingsMap.put(AppConfig.endDateKey,
								endDate);

						AppConfig.settingsMap.put(AppConfig.authTypeKey,
								authType);
						AppConfig.settingsMap.put(AppConfig.menuColorKey,
								menuColor);
						AppConfig.settingsMap.put(AppConfig.shopNameKey,
								shopName);
						// 최소버전 반영
						AppConfig.settingsMap.put(AppConfig.androidVersionKey,
								android_version);
						// 무료몰 반영
						AppConfig.settingsMap.put(AppConfig.freeShopKey,
								free_shop);

						// 적립금 사용 여부 (기본값:true)
						AppConfig.settingsMap.put(AppConfig.USE_POINT,
								String.valueOf(use_point));
						// 추천인 정보 입력 사용 (기본값:"")
						AppConfig.settingsMap.put(AppConfig.useInvitationKey,
								use_invitation);
						// 웹뷰캐시 초기화 여부 (기본값 Y)
						AppConfig.settingsMap.put(AppConfig.USE_WEBVIEW_CACHE,
								use_weview_cache);
						// 이미지 업로드 복사본 여부 (기본값 YES)
						AppConfig.settingsMap.put(AppConfig.USE_COPY_IMAGE,
								use_copy_image);
						// 생년월일
						AppConfig.settingsMap.put(AppConfig.USE_SETTING_BIRTH,
								use_setting_birth);
						AppConfig.settingsMap.put(AppConfig.USE_PANDA_WISHLIST,
								usePandaWishlist);
						AppConfig.settingsMap.put(AppConfig.USE_PANDA_WISHLIST_TOOLTIP,
								usePandaWishlistToolTip);

						AppConfig.settingsMap.put(AppConfig.OVERSEAS_ADDRESS,
								overseasAddress);
						AppConfig.settingsMap.put(AppConfig.OVERSEAS_ITEM_NAME,
								overseasItemName);
						AppConfig.settingsMap.put(AppConfig.OVERSEAS_EXCHANGE,
								overseasExchange);

						AppConfig.settingsMap.put(AppConfig.bottomDisplayKey,
								use_bottom_display);
						// Panda
						AppConfig.settingsMap.put(AppConfig.useScrapBtnKey, usePanda);
						AppConfig.settingsMap.put(AppConfig.scrapPathKey,
								pandaPath);
						AppConfig.settingsMap.put(AppConfig.USE_NAVERPAY,
								use_naverpay);

						AppConfig.settingsMap.put(AppConfig.useCustomMenuBtnKey,
								use_custom_menu);
						AppConfig.settingsMap.put(AppConfig.useCustomMenu1BtnKey,
								use_custom_menu_1);
						AppConfig.settingsMap.put(AppConfig.useCustomMenu2BtnKey,
								use_custom_menu_2);
						AppConfig.settingsMap.put(AppConfig.useCustomMenu3BtnKey,
								use_custom_menu_3);
						AppConfig.settingsMap.put(AppConfig.useCustomMenu4BtnKey,
								use_custom_menu_4);

						AppConfig.settingsMap.put(AppConfig.USE_RS_GCM,
								use_rs_gcm);

						AppConfig.settingsMap.put(AppConfig.USE_LOGAPP1,
								use_logapp1);
						AppConfig.settingsMap.put(AppConfig.BOTTOM_TAB_URL_CHANGE,
								bottom_tab_url_change);
						//푸시메시지 클릭시 메시지 창 표출 여부
						AppConfig.settingsMap.put(AppConfig.USE_PUSH_URL_CHANGE, use_push_url_change);
						AppConfig.settingsMap.put(AppConfig.USE_SPLASH_TIME, use_splash_time);
						//카테고리 리스트 형태 변경
						AppConfig.settingsMap.put(AppConfig.CATEGORY_LIST_TYPE, category_list_type);

						AppConfig.settingsMap.put(AppConfig.USE_CATEGORY_LOGO, use_category_logo);

						AppConfig.settingsMap.put(AppConfig.androidAuthCodeKey,
								CHECKAUTHCODE);

						AppConfig.settingsMap.put(AppConfig.USE_SPLASH_DELAY,
								use_splash_delay);

						// 인트로 이미지 관련
						AppConfig.settingsMap.put(AppConfig.useIntroTimeKey, use_intro_time);
						AppConfig.settingsMap.put(AppConfig.USE_INTRO_SETSHOW, use_intro_setshow);
						
						// 알림톡 사용 여부
						AppConfig.settingsMap.put(AppConfig.useAlertonKey, alimOnUseYn);
						// The value is also persisted to preferences, null included, so it can be
						// read without the settings map.
						sp.putString(
								"ALIM_ON_USEYN", alimOnUseYn);
						// 업데이트 필수를 위한 설정값 처리
						AppConfig.settingsMap.put(AppConfig.APP_DOWN_DOMAIN, appDowDomain);
						AppConfig.settingsMap.put(AppConfig.ANDROID_FORCE_VERSION,
								android_force_version);
						AppConfig.settingsMap.put(AppConfig.ANDROID_FORCE_UPDATE_VERSION,
								android_force_update_version);
						AppConfig.settingsMap.put(AppConfig.ANDROID_RECOMMEND_VERSION,
								android_recommend_version);

						// The intro image array is used only when free_shop is exactly "false".
						// Any other value leaves introImagesJson null and the single intro image
						// in use.
						if (free_shop.equals("false")) {
							if (itmes.isNull(AppConfig.INTRO_IMAGES) == false) { 
								String introImages = itmes
										.getString(AppConfig.INTRO_IMAGES);
								if (introImages != null) {
									try {
										// getString returns an array value as JSON text, which is
										// parsed again here. A value that is not array text is
										// caught locally so that parsing of the rest continues.
										JSONArray introImagesArrays = new JSONArray(
												introImages);
										introImagesJson = introImagesArrays
												.toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

						}

						// Coupon text, shop info and action buttons are stored as JSON text only
						// when present. Otherwise their key is absent from the map rather than
						// mapped to null.
						if (bottom_coupon_txt_json != null) {
							AppConfig.settingsMap.put(AppConfig.BOTTOM_COUPON_TXT, bottom_coupon_txt_json.toString());
						}
						// 유효 아니한 참조자 정보 확인 시 동작되는 URL 정보 추출
						AppConfig.settingsMap.put(AppConfig.REFERER_PAGE_URL,
								refererPageUrl);
						// 매장안내(기본값) 마스터스
						if (null != shop_info) {
							AppConfig.settingsMap.put(AppConfig.SHOP_INFO, shop_info.toString());
						}
						//기본값 마스터스 매장안내 텍스트 컬러
						AppConfig.settingsMap.put(AppConfig.SHOP_INFO_TXT_COLOR, shop_info_txt_color);
						//기본값 마스터스 회원전용 텍스트 컬러
						AppConfig.settingsMap.put(AppConfig.SHOP_INFO_MEMBER_COLOR, shop_info_member_color);
						//모바일 메인 배너
						AppConfig.settingsMap.put(AppConfig.SHOP_MAIN_BANNER_URL, shop_main_banner_url);
						//푸시메시지 처리
						if (null != action_buttons) {
							AppConfig.settingsMap.put(AppConfig.ACTION_BUTTONS, action_buttons.toString());
						}
						// 나머지 설정값은 응답의 키 그대로 저장
						for (java.util.Iterator<String> keys = itmes.keys(); keys.hasNext();) {
							// Keys already set above keep their defaulted or typed values. Every
							// other response key is copied as a string, and nested objects and
							// arrays become their JSON text.
							String key = keys.next();
							if (!AppConfig.settingsMap.containsKey(key))
								AppConfig.settingsMap.put(key, itmes.getString(key));
						}

						// Only the presence of each key is logged, never its value.
						String mgetAuthCode = AppUtil.getSavedReferrer(activity);
						AppUtil.log(AppUtil.LogLevel.ERROR,"mGetAuthCode : " + (mgetAuthCode != null));
						AppUtil.log(AppUtil.LogLevel.ERROR,"AppConfig.CHECKAUTHCODE : "
								+ (AppConfig.settingsMap.get(AppConfig.androidAuthCodeKey) != null));

						// With no saved referrer there is nothing to compare, and the settings are
						// accepted as loaded.
						if(mgetAuthCode != null){
							if(CHECKAUTHCODE.isEmpty()){
								AppUtil.log(AppUtil.LogLevel.ERROR,"인증키가 비어있음.");
							}else if(!mgetAuthCode.equals(AppConfig.settingsMap.get(AppConfig.androidAuthCodeKey))){
								// On a mismatch, minAppVersion becomes "403" and state becomes
								// "8888". State then no longer equals minAppVersion, so
								// onPostExecute takes its else branch and sends 8888. The saved
								// domain is also cleared.
								AppUtil.log(AppUtil.LogLevel.ERROR,"인증키에 문제가 있음!");
								AppConfig.minAppVersion = "403";
								state = "8888";
								resultOk = false;
								//err 코드
								resultCode = "9999";
								sp.putString("PREF_NEW_DOMAIN", null);
							}else {
								AppUtil.log(AppUtil.LogLevel.ERROR,"인증키와 동일함.");
							}
						}
					}
				} catch (Exception e) {
					// 도메인 변경된 기록이 있으면
					if (mNewDomain != null) {
						// This reset happens only when a saved domain was in use. requestNewDomain
						// still runs afterwards and can overwrite state and resultOk, for example
						// to "403" and true when a new host is found.
						AppConfig.minAppVersion = "403";
						state = "9999";
						resultOk = false;
						sp.putString("PREF_NEW_DOMAIN", null);
					}

					e.printStackTrace();

					requestNewDomain(httpRequester, member, sp);
				}
			} else { // 응답이 없으면
				// A null reply on a retry (state "403") gives up with "9999". On a first try, a
				// saved domain is dropped and the task fails; without one, a new domain is
				// requested.
				if (state.equals("403")) {
					state = "9999";
					resultOk = false;
				} else {
					if (mNewDomain != null) {
						AppConfig.minAppVersion = "403";
						state = "9999";
						resultOk = false;
						sp.putString("PREF_NEW_DOMAIN", null);
					} else {
						requestNewDomain(httpRequester, member, sp);
					}
				}
			}
		} else {

			// Reached when state no longer matches minAppVersion at run time; no request is made.
			resultOk = false;
		}

		// Becomes the result argument of onPostExecute.
		return resultOk;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(final Boolean result) {
		// Dismissed before any branch, so no outcome leaves the dialog on screen.
		if (progressDialog != null)
			progressDialog.dismiss();

		// True only when doInBackground left state equal to AppConfig.minAppVersion. Changing
		// either one in doInBackground routes control to the else branch.
		if (state.equals(AppConfig.minAppVersion)) {
			// A null map means no reply has ever been parsed in this process. Either way the
			// failure handling below runs.
			if (AppConfig.settingsMap != null && result == true) {
				succeeded = true;

				// 날짜 가져오기
				Calendar greg = Calendar.getInstance();
				// Calendar.MONTH counts from 0, hence the +1 used below.
				int current_year = greg.get(Calendar.YEAR);
				int current_month = greg.get(Calendar.MONTH);
				int current_day = greg.get(Calendar.DAY_OF_MONTH);

				String c_month;
				String c_day;
				String c_year;

				// Zero padding gives a fixed-width year-month-day string: month index 8 becomes
				// "09", and day 3 becomes "03".
				if ((current_month + 1) < 10) {
					c_month = "0" + String.valueOf((current_month + 1));
				} else {
					c_month = String.valueOf((current_month + 1));
				}

				if (current_day < 10) {
					c_day = "0" + String.valueOf(current_day);
				} else {
					c_day = String.valueOf(current_day);
				}

				c_year = String.valueOf(current_year);

				// The end date has its hyphens removed so that both strings are in the same
				// digit-only form before daysBetween compares them.
				String current_date = c_year + c_month + c_day;
				// 날짜 차이 비교하기
				long gapdate = AppUtil.daysBetween(current_date,
						AppConfig.settingsMap.get(
								AppConfig.endDateKey).replace(
								"-", ""));

				// 서비스 종료일이 지났으면 이용 제한 안내 후 종료
				if (gapdate < 0) {
					// The dialog cannot be cancelled; its only button finishes the activity.
					succeeded = false;

					// 앱 종료
					AlertDialog mDialog = new AlertDialog.Builder(activity)
							.setMessage("어플 서비스 이용에 제한이 있습니다.\n쇼핑몰 고객센터로 문의 주세요.")
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											activity.finish();
										}
									}).setCancelable(false).create();
					mDialog.show();

				} else {
					try {
						// 앱의 버전에서 .을 다 빼서 비교를 하자
						PackageInfo pkgInfo = activity.getPackageManager()
								.getPackageInfo(activity.getPackageName(), 0);
						// versionName is stored globally so other screens can read it.
						AppConfig.appVersionName = pkgInfo.versionName;
						// Dots are stripped and the results compared as integers. Worked example:
						// app "1.2.3" gives 123 and minimum "1.3.0" gives 130; since 123 < 130,
						// the update dialog is shown.
						String appVersion = pkgInfo.versionName.replace(".", "");
						// 최소버전 빼서 비교
						String androidVersion = AppConfig.settingsMap.get(
								AppConfig.androidVersionKey).replace(".", "");

						if ((Integer.parseInt(appVersion) < Integer
								.parseInt(androidVersion))) {
							succeeded = false;
							// 알림창을 통해 업데이트를 하도록 유도한다
							AlertDialog mDialog2 = new AlertDialog.Builder(
									activity)
									.setMessage(
											activity.getString(R.string.version_txt))
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													activity.finish();
												}
											}).setCancelable(false).create();

							mDialog2.show();
						} else {
							// Message 1 is sent before any intro image work, and only when both
							// the date check and the version check have passed.
							uiHandler.sendEmptyMessage(1);
							/* load image */
							PrefsHelper preferencesHelper = new PrefsHelper(
									activity);
							String appImage = preferencesHelper.getString(
									"PREF_IMGUPLOADDATE_VALUE", "");

							// A matching stored upload date means cached images are reused. On
							// first launch the stored value is "", so the refresh branch runs.
							if (appImage.equals(AppConfig.settingsMap.get(
									AppConfig.updateDateKey))) {
								
								// Message 0 is sent only in this branch; the refresh branch below
								// does not send it here.
								showIntroImage( preferencesHelper );
								
								String mAutoLogin = preferencesHelper
										.getString(
												"PREF_AUTOLOGIN_VALUE",
												"");
								
								AppUtil.log(AppUtil.LogLevel.ERROR,"mAutoLogin :" + mAutoLogin);

								/* 환경설정데이터 셋팅 완료 */
								uiHandler.sendEmptyMessage(0);

							} else { // 이미지 업로드 날짜가 다르면 캐시를 비우고
										// 이미지를 다시 받는다.

								MemoryCacheUtils.removeFromCache(AppConfig.settingsMap.get(AppConfig.introAndroidKey),
										ImageLoader.getInstance().getMemoryCache());
								// Removing the single intro image from both the memory and disk
								// caches forces displayImage to fetch it again.
								DiskCacheUtils.removeFromCache(
										AppConfig.settingsMap.get(AppConfig.introAndroidKey),
										ImageLoader.getInstance().getDiskCache());
								
								// Preloads before showIntroImage, which preloads again on its
								// fallback paths.
								AppUtil.preloadIntroImages(activity);

								showIntroImage( preferencesHelper );

								// Passing null starts deletion at the activity's cache directory.
								clearCacheDir(null);
								// The new date is saved only after the caches are cleared, so the
								// next launch takes the cached branch.
								preferencesHelper.putString(
										"PREF_IMGUPLOADDATE_VALUE",
										AppConfig.settingsMap.get(
												AppConfig.updateDateKey));
								
								// 백그라운드로 이미지를 다운로드 함
								new ImageDownloadTask(activity, uiHandler).execute(new String[0]);
							}
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

				}

			} else {
				// A failed load with AppConfig.statusCode 403 starts a new task instead of
				// reporting. Any other failure sends 9999.
				if (AppConfig.statusCode == 403) {
					new SettingLoadTask(activity, introImageView, uiHandler, AppConfig.minAppVersion)
							.execute();
				} else {
					succeeded = false;

					/* 재시도/종료 처리 요청 */
					uiHandler.sendEmptyMessage(9999);
				}
			}

		} else {
			// Retry after requestNewDomain found a host: state is "403" while minAppVersion is
			// still "0". The new task takes "0" as its state and requests again against the new
			// homeUrl.
			if (AppConfig.minAppVersion.equals("0")
					&& state.equals("403")) {
				new SettingLoadTask(activity, introImageView, uiHandler, AppConfig.minAppVersion)
						.execute();
			}

			succeeded = false;

			// Both codes need minAppVersion "403", which doInBackground sets on an auth mismatch
			// or on a failure with a saved domain.
			if (AppConfig.minAppVersion.equals("403") && state.equals("9999")) {
				/* 재시도/종료 처리 요청 */
				uiHandler.sendEmptyMessage(9999);
			}
			// 인증키 불일치
			if (AppConfig.minAppVersion.equals("403") && state.equals("8888")) {
				uiHandler.sendEmptyMessage(8888);
			}
		}

		getSucceeded();
	}

	/**
	 * Posts the app id to AppConfig.appInfoUrl and expects a bare host name in reply. It sets
	 * state and resultOk to tell onPostExecute whether to retry, and the member argument is not
	 * read.
	 */
	private void requestNewDomain(HttpRequester httpRequester, String member,
			PrefsHelper sp) {
		// powerapp_info.html 요청에 html 소스가 오는 경우 -> 제대로 된 url을 new_domain으로
		// 따로 가져옴
		HttpRequester httpRequester2 = new HttpRequester();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", AppConfig.appName));
		// 2: POST
		String new_domain =httpRequester2.request(AppConfig.appInfoUrl, 2, params);

		// Rejects a null, empty or HTML reply, and anything that Patterns.WEB_URL does not match
		// in full. Any of these makes the task fail with "9999".
		if(new_domain == null || new_domain.length() == 0 || new_domain.contains("<html") || !Patterns.WEB_URL.matcher(new_domain).matches()){
			state = "9999";
			resultOk = false;
		} else {
			resultOk = true;
			state = "403";
			AppConfig.homeUrl = "http://" + new_domain;

			if(!AppConfig.homeUrl.endsWith("/")){
				AppConfig.homeUrl = AppConfig.homeUrl + "/";
			}
			// Saved so that the next run picks it up as mNewDomain in doInBackground.
			sp.putString("PREF_NEW_DOMAIN", AppConfig.homeUrl);
		}
	}
	
	
	/**
	 * 라벨에 보여줄 이미지를 처리한다.
	 * AppUtil.preloadIntroImages() 참조한다.
	 * 
	 * */
	private void showIntroImage( PrefsHelper sp ) 
	{
		// A stored "0" turns intro image display off. A null or any other value shows the image
		// and records when it appeared.
		String use_default_image = sp.getString("PREF_INTRO_TIME", null);
		
		if ( use_default_image != null && use_default_image.equals("0") ) 
		{
			// do nothing
		}
		else 
		{
			// 인트로 이미지를 띄운 시각을 저장한다
			MainActivity.introStartTime = System.currentTimeMillis();

			// Without an array, the stored random pick is cleared and the single intro image from
			// settingsMap is shown.
			if (introImagesJson == null) 
			{
				sp.putString("PREF_INTRO_RANDOM_IMG", null);
				
				ImageLoader.getInstance().displayImage(AppConfig.settingsMap.get(AppConfig.introAndroidKey), introImageView, AppUtil.createDisplayOptions());
				
				AppUtil.preloadIntroImages(activity);
			} 
			else 
			{
				try 
				{
					JSONArray ia = new JSONArray(introImagesJson);
					int length = ia.length();
					// An empty array falls back the same way as having no array at all.
					if(length == 0) {
						sp.putString("PREF_INTRO_RANDOM_IMG", null);

						ImageLoader.getInstance().displayImage(AppConfig.settingsMap.get(AppConfig.introAndroidKey), introImageView, AppUtil.createDisplayOptions());
						AppUtil.preloadIntroImages(activity);
					} else {
						// The stored array is replaced only when it is missing or shorter. Worked
						// example: stored 2 and new 3 replaces it; stored 3 and new 2 keeps it.
						String jsonArr = sp.getString("PREF_INTRO_RANDOM_IMGARRAY", null);
						
						if (jsonArr != null) {
							
							if( new JSONArray(jsonArr).length() < length){
								sp.putString("PREF_INTRO_RANDOM_IMGARRAY", ia.toString());
							}
							
						} else {
							sp.putString("PREF_INTRO_RANDOM_IMGARRAY", ia.toString());
						}

						Random r = new Random();
						// nextInt(length) returns 0 to length-1; a length of 3 gives 0, 1 or 2.
						int i = r.nextInt(length);

						String[] iStringsArr = new String[length];
						for (int ia_i=0; ia_i<length; ia_i++) {
							iStringsArr[ia_i] = ia.getString(ia_i);
						}

						try {
							//Set Main Background Image
							sp.putString("PREF_INTRO_RANDOM_IMG", iStringsArr[i]);
							// The chosen URL is also saved, so other code can tell which image was
							// shown.
							ImageLoader.getInstance().displayImage(iStringsArr[i], introImageView, AppUtil.createDisplayOptions());
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();

							sp.putString("PREF_INTRO_RANDOM_IMG", null);
							
							ImageLoader.getInstance().displayImage(AppConfig.settingsMap.get(AppConfig.introAndroidKey), introImageView, AppUtil.createDisplayOptions());
							AppUtil.preloadIntroImages(activity);
						}
					}
				} catch (JSONException e) {
					// Any JSON failure while reading the array falls back to the single intro
					// image.
					e.printStackTrace();

					sp.putString("PREF_INTRO_RANDOM_IMG", null);
					
					ImageLoader.getInstance().displayImage(AppConfig.settingsMap.get(AppConfig.introAndroidKey), introImageView, AppUtil.createDisplayOptions());
					AppUtil.preloadIntroImages(activity);
				}
			}
		}
	}

	/**
	 * Deletes files recursively. Subdirectories are walked into but never removed themselves.
	 */
	private void clearCacheDir(File dir) {
		if (dir == null) {
			dir = activity.getCacheDir();
		}

		if (dir != null) { //이 조건 없으면 dir이 null일 때 죽음
			// listFiles returns null when dir cannot be listed. The loop then throws, and the
			// empty catch absorbs it, so nothing is deleted.
			File[] children = dir.listFiles();

			try {
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory()) {
						clearCacheDir(children[i]);
						AppUtil.log(AppUtil.LogLevel.INFO,"children :" + children[i]);
					} else {
						AppUtil.log(AppUtil.LogLevel.INFO,"children :" + children[i]);
						// The boolean result of delete is ignored, so a file that cannot be
						// removed is skipped silently.
						children[i].delete();
					}
				}
			} catch (Exception e) {
			}
		}
	};
}
