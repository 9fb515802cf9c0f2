/*
 * Static helpers shared across the app: date windows for stored referrer and one-time keys,
 * bottom-menu tab URLs, badge counts kept in preferences and sent to the launcher, reads of the
 * push history through PushHistoryDb, image loading, rotated and QR bitmaps, and web view script
 * calls. It also covers network, device and telephony queries, foreground detection, and an
 * encrypted hash of the app's signing certificates. The class has no fields; shared values live in
 * AppState, AppConfig and PrefsHelper preferences. getTabUrl orders menu keys through sortedKeys
 * and MapValueComparator. startAdIdInit hands initGoogleAdId a worker thread, which its body needs
 * in order to do anything.
 */
package com.quavalio.powerapp.ccutti.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quavalio.powerapp.ccutti.R;
import com.quavalio.powerapp.ccutti.db.PageItem;
import com.quavalio.powerapp.ccutti.db.PushHistoryDb;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AppUtil {

	public static enum LogLevel {
		ERROR, INFO, WARN, DEBUG
	}

	// Logging is disabled.
	public static void log(LogLevel type, String tag, String msg) {
	}

	/**
	 * Passes a null tag, so every call still ends in the empty method above.
	 */
	public static void log(LogLevel type, String msg) {
		log(type, null, msg);
	}

	@SuppressWarnings("deprecation")
	public static String formatKstDate(String format) {
		Date now = null;
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(9 * 60 * 60 * 1000, "KST"));
		now = cal.getTime();
		// Formats with the given SimpleDateFormat pattern and the default locale; isRecentDate
		// passes "yyyyMMdd".
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(now);
	}

	/**
	 * Parses a yyyyMMdd day, adds six days and returns true while today is on or before that day.
	 * An input day D therefore stays recent through D+6, seven days in all. Unparseable text
	 * returns false.
	 */
	public static boolean isRecentDate(String inputDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		try {
			Date inDate = sdf.parse(inputDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(inDate);
			cal.add(Calendar.DATE, 6);
			Date checkDate = cal.getTime();
			// Today is formatted and parsed back, so it is midnight like the parsed input day and
			// only whole days are compared.
			Date today      = sdf.parse(AppUtil.formatKstDate("yyyyMMdd"));

			return (today.compareTo(checkDate) <= 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the stored referrer only while its saved yyyyMMdd input day passes isRecentDate. An
	 * empty value, an empty time, or a stale or unparseable time all give "".
	 */
	public static String getSavedReferrer(Context context) {
		PrefsHelper prefs = new PrefsHelper(context);
		String referrer = prefs.getString("PREF_REF_VALUE", "");
		AppUtil.log(LogLevel.ERROR, "saved referrer : " + referrer);
		String savedTime = prefs.getString("PREF_REF_INPUT_TIME", "");
		AppUtil.log(LogLevel.ERROR, "savedTime : " + savedTime);

		if (referrer == null || referrer.length() == 0) {
			referrer = "";
		}
		if (savedTime == null || savedTime.length() == 0) {
			referrer = "";
		}
		if (isRecentDate(savedTime) == false) {
			referrer = "";
		}
		AppUtil.log(LogLevel.ERROR, "referrer : " + referrer);
		return referrer;
	}

	/**
	 * Returns the stored one-time key while less than a day has passed since its saved time,
	 * written as "yyyy-MM-dd HH:mm:ss". After that both preferences are cleared and "" is
	 * returned. A malformed saved time makes parse throw ParseException to the caller.
	 */
	public static String getOneTimeRkey(Context context) throws ParseException {
		PrefsHelper prefs = new PrefsHelper(context);
		String rkey = prefs.getString("PREF_ONETIME_RKEY_VALUE", "");
		AppUtil.log(LogLevel.ERROR, "saved rkey : " + rkey);
		String savedTime = prefs.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
		AppUtil.log(LogLevel.ERROR, "savedTime : " + savedTime);

		if (rkey == null || rkey.length() == 0) {
			rkey = "";
		} else {
			if (savedTime == null || savedTime.length() == 0) {
				rkey = "";
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
				Date currentDate = new Date();
				Date inputDate = sdf.parse(savedTime);

				Calendar cal = Calendar.getInstance();
				cal.setTime(inputDate);
				cal.add(Calendar.DATE, 1);
				Date checkDate = cal.getTime();

				// after() is strict, so a key saved at 10:00 still counts at exactly 10:00 the
				// next day and expires just after.
				if (currentDate.after(checkDate)) {
					prefs.putString("PREF_ONETIME_RKEY_VALUE", "");
					prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", "");

					rkey = "";
				} else {
					AppUtil.log(LogLevel.ERROR, "rkey : " + rkey);
				}
			}
		}
		return rkey;
	}

	/**
	 * Returns the keys ordered by ascending map value through MapValueComparator. Because
	 * Collections.sort is stable, equal values keep keySet order. Values need to be non-null and
	 * mutually Comparable.
	 */
	public static List sortedKeys(Map map) {
		List sortedKeys = new ArrayList();
		sortedKeys.addAll(map.keySet());

		Collections.sort(sortedKeys, new MapValueComparator(map));
		return sortedKeys;
	}

	/**
	 * The page of the bottom-menu key at this position (keys in settings order, with their quotes):
	 * its path setting under the shop's mobile site.
	 */
	public static String getTabUrl(int index, AppState state) {
		// Keys are ranked by their badge-map values, so index 0 is the key with the smallest
		// value. An index at or past the key count throws IndexOutOfBoundsException.
		String key = (String) sortedKeys(state.getBadgeCounts()).get(index);
		// Quote characters are stripped before the settings lookup, so a key stored as "\"tab1\""
		// finds the setting tab1.
		String path = AppConfig.settingsMap.get(key.replace("\"", ""));
		// Missing settings and http(s) paths pass through unchanged. Otherwise one leading slash
		// is dropped and the path is joined under homeUrl plus "m/", so "/event/list" becomes
		// homeUrl + "m/event/list".
		return path == null || path.startsWith("http") ? path : AppConfig.homeUrl + "m/" + path.replaceFirst("^/", "");
	}

	/**
	 * Reads PREF_BADGE_COUNT, stores it plus one and broadcasts the new total, so a stored 2
	 * becomes 3 and 3 is sent.
	 */
	public static void incrementBadgeCount(Context context) {
		PrefsHelper prefHelper = new PrefsHelper(context);
		int count = prefHelper.getInt("PREF_BADGE_COUNT", 0);
		prefHelper.putInt("PREF_BADGE_COUNT", count+1);
		AppUtil.sendBadgeCount(context, count+1);
	}

	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);

		// On newer platforms a plain-text toast has no custom view (getView() is null): no centring.
		TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
		if (v != null) {
			v.setGravity(Gravity.CENTER);
		}
		toast.show();
	}

	/**
	 * Configures the shared ImageLoader: thread priority 3, one cached size per image in memory,
	 * and MD5-hashed disk file names. It uses a 50 MB disk cache (50*1024*1024 = 52,428,800 bytes)
	 * and LIFO order, so the most recently requested image loads first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();

		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50*1024*1024);
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Display settings: decode at a whole-number sample size, use 16-bit RGB_565 pixels (half the
	 * memory of ARGB_8888), clear the view before loading, and cache in memory and on disk.
	 */
	public static DisplayImageOptions createDisplayOptions() {
		return new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}

	/**
	 * Sends the BADGE_COUNT_UPDATE broadcast with the count, the package and the launcher activity
	 * name. setCancelBadge sends 0 to clear the badge, and the class name is null when
	 * getLauncherActivityName finds no match.
	 */
	public static void sendBadgeCount(Context context, int count) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", getLauncherActivityName(context));
		context.sendBroadcast(intent);
	}

	/**
	 * Queries every MAIN/LAUNCHER activity on the device and returns the first whose package
	 * equals this app's, ignoring case, or null when none does.
	 */
	public static String getLauncherActivityName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : activities) {
			if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;
			}
		}
		return null;
	}

	/**
	 * Reads page 0 of the push history, newest first, and builds a PageItem from its first row. An
	 * empty history returns null. The cursor and the database are both closed before returning.
	 */
	public static PageItem getLatestPushMessage(Context context) {
		PageItem pageItem = null;
		PushHistoryDb pushDb = new PushHistoryDb(context);
		pushDb.open();
		Cursor cursor = pushDb.queryPushPage(String.valueOf(0));

		if (cursor.moveToNext()) {
			pageItem  = new PageItem(
				cursor.getInt(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("msg")),
				cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("imgurl")),
				cursor.getString(cursor.getColumnIndex("regdate")),
				cursor.getString(cursor.getColumnIndex("key")),
				cursor.getString(cursor.getColumnIndex("loadurl")),
				cursor.getString(cursor.getColumnIndex("check_yn")),
				cursor.getString(cursor.getColumnIndex("silent_yn"))
			);
		}
		cursor.close();
		pushDb.close();
		return pageItem;
	}

	/**
	 * Returns one page (five rows) of the push history, newest first.
	 */
	public static Cursor getPushItemList(Context context, int page) {
		// The database is opened and not closed here, because the returned cursor still reads from
		// it; closing is left to the caller.
		PushHistoryDb pushDb = new PushHistoryDb(context);
		pushDb.open();
		return pushDb.queryPushPage(String.valueOf(page));
	}

	/**
	 * Returns the position of the first unread push (check_yn "N") at or after start, or the row
	 * count when none is unread.
	 */
	public static int getPushItemIndexAtList(Context context, Cursor cursor, int start) {
		int index = start;
		// A start outside the rows makes moveToPosition fail and returns start unchanged. For
		// example, rows read, read, unread with start 0 give 2, and rows read, read give 2, the
		// row count.
		if (cursor.moveToPosition(start)) {
			do {
				if ("N".equals(cursor.getString(cursor.getColumnIndex("check_yn")))) {
					break;
				}
				index++;
			} while (cursor.moveToNext());
		}
		return index;
	}

	/**
	 * Shows the in-app push badge through the same broadcast a received push sends.
	 */
	public static void setPushBadge(Context context) {
		context.sendBroadcast(new Intent("com.quavalio.powerapp.ccutti.pushbadge"));
	}

	/**
	 * Clears the stored badge count and the launcher badge.
	 */
	public static void setCancelBadge(Context context) {
		new PrefsHelper(context).putInt("PREF_BADGE_COUNT", 0);
		sendBadgeCount(context, 0);
	}

	/**
	 * Loads the URL an outside app handed back into the main web view.
	 */
	public static void handleRedirectUrl(Context context, String url) {
		WebView webView = AppState.getInstance().getWebView();
		// Nothing is loaded until a web view has been stored in AppState, or when url is null.
		if (webView != null && url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Decodes the file at about one fifth of its width and height (inSampleSize 5) and rotates it
	 * about its centre. A degree of 0 or a null path returns null without decoding. An
	 * OutOfMemoryError returns whatever was decoded before it, which may be null.
	 */
	public static Bitmap loadRotatedBitmap(String path, int degree) {
		Bitmap src = null;
		if (degree != 0 && path != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 5;
				src = BitmapFactory.decodeFile(path, options);
				Matrix matrix = new Matrix();
				matrix.setRotate(degree, src.getWidth() / 2.0f, src.getHeight() / 2.0f);
				Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
				// createBitmap can hand back the source itself, so the source is recycled only
				// when a new bitmap was made, which keeps the returned one usable.
				if (src != dest) {
					src.recycle();
					src = dest;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return src;
	}

	/**
	 * Encodes contents with ZXing in the given format at the requested size and paints set modules
	 * black and the rest white in an ARGB_8888 bitmap. Null contents or an
	 * IllegalArgumentException from the encoder return null; a WriterException propagates.
	 */
	public static Bitmap createQrBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException
	{
		String contentsToEncode = contents;
		if (contentsToEncode == null) {
			return null;
		}
		Map<EncodeHintType,Object> hints = null;
		// A UTF-8 character-set hint is added only when detectEncoding finds a character above
		// 0xFF. Otherwise hints stay null and the encoder's default character set applies.
		String encoding = detectEncoding(contentsToEncode);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter encoder = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = encoder.encode(contentsToEncode, format, img_width, img_height, hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		// The bitmap takes the matrix's own width and height, which may differ from the requested
		// size.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Pixels are row-major, so point (3,2) in a matrix 10 wide lands at index 2*10+3 = 23.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}


	/**
	 * Returns "UTF-8" at the first character above 0xFF, as in any Hangul text; text that stays
	 * within Latin-1 returns null.
	 */
	private static String detectEncoding(CharSequence contents)
	{
		for (int n = 0; n < contents.length(); n++) {
			if (contents.charAt(n) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static void evaluateScript(WebView webView, String script, ValueCallback<String> resultCallback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(script, resultCallback);
		} else {
			webView.loadUrl(script);
		}
	}

	/**
	 * True when Wi-Fi, checked first, or the mobile network reports connected. A null service or a
	 * null NetworkInfo for either type raises a NullPointerException, and the catch turns that
	 * into false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifi.isConnected()) {
				return true;
			}
			if (mobile.isConnected()) {
				return true;
			}
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * Uses the telephony device id and falls back to the ANDROID_ID setting when that is null.
	 */
	public static String getDeviceId2(Context context) {
		String result = ((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (result == null) {
			result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return result;
	}

	/**
	 * Takes ad_device_id from PackageValueReader for the given package and falls back to
	 * getDeviceUuid when that returns null.
	 */
	public static String getAdvertisingId(Context context) {
		String deviceId = PackageValueReader.getValue(context, "com.quavalio.podbbang", "ad_device_id");
		if (deviceId == null) {
			deviceId = getDeviceUuid(context);
		}
		return deviceId;
	}

	/**
	 * Builds a name-based UUID from the ANDROID_ID bytes, so the same id always gives the same
	 * UUID. For the one ANDROID_ID value tested here it hashes getDeviceId2's result instead. If
	 * that is null it uses a random UUID, which differs on every call.
	 */
	public static String getDeviceUuid(Context context) {
		UUID deviceUuid = null;
		final String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			if (!"9774d56d682e549c".equals(ANDROID_ID)) {
				deviceUuid = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes("utf8"));
			} else {
				final String deviceId = getDeviceId2(context);
				deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return deviceUuid.toString();
	}

	/**
	 * Returns the line-1 number with a leading "+82" replaced by "0", so "+821012345678" becomes
	 * "01012345678". A null or empty number returns the fixed "01011111111".
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		String testValue = tm.getLine1Number();

		if (phoneNumber == null || phoneNumber.length() == 0) {
			phoneNumber = "01011111111";
		} else {
			if (phoneNumber.substring(0, 3).equals("+82")) {
				phoneNumber = "0" + phoneNumber.substring(3, testValue.length());
			}
		}
		return phoneNumber;
	}

	/**
	 * True only when the SIM state is neither ABSENT nor UNKNOWN, Build.TAGS equals
	 * "release-keys", and "userdebug" is absent from the fingerprint. Because the test is indexOf
	 * <= 0, a match at position 0 also passes.
	 */
	public static boolean hasUsimOnReleaseBuild(Context context) {
		boolean hasUsim = false;

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		log(LogLevel.ERROR, "+++++++" + telephony.getSimState());

		if (telephony.getSimState() != TelephonyManager.SIM_STATE_ABSENT && telephony.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {
			String buildTags = Build.TAGS;
			int pos = Build.FINGERPRINT.indexOf("userdebug");
			hasUsim = buildTags.equals("release-keys") && pos <= 0;
		}
		return hasUsim;
	}

	/**
	 * Blocking HTTP GET that decodes the response body into a bitmap. An IOException is printed
	 * and gives null, and null also comes back when the body cannot be decoded as an image.
	 * Android rejects network access on the main thread, so callers need a worker thread.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Whole days from one yyyyMMdd day to another, negative when to is earlier; a day D to D+3
	 * gives 3. The millisecond gap is divided by 86,400,000 and truncated, and a parse failure
	 * returns 0.
	 */
	public static long daysBetween(String from, String to) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		long diffDays = 0;
		try {
			Date fromDate = format.parse(from);
			Date toDate = format.parse(to);
			long diff = toDate.getTime() - fromDate.getTime();
			diffDays = diff / (24 * 60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffDays;
	}

	/**
	 * Returns [year, two-digit month, two-digit day] for today moved back months-1 months, so 1
	 * gives today and 3 gives two months ago. Calendar clamps a missing day, so the 31st moved
	 * into a 30-day month becomes the 30th.
	 */
	public static ArrayList<String> getPastDateParts(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -months + 1);

		ArrayList<String> parts = new ArrayList<>();
		parts.add(Integer.toString(c.get(Calendar.YEAR)));

		// Calendar.MONTH is 0-based, so one is added: January gives "01".
		if (c.get(Calendar.MONTH) + 1 < 10) {
			parts.add("0" + Integer.toString(c.get(Calendar.MONTH) + 1));
		} else {
			parts.add(Integer.toString(c.get(Calendar.MONTH) + 1));
		}

		// Days below 10 get a leading zero the same way, so day 5 becomes "05".
		if (c.get(Calendar.DAY_OF_MONTH) < 10) {
			parts.add("0" + Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
		} else {
			parts.add(Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
		}

		return parts;
	}

	/**
	 * Opens the system chooser for a plain-text ACTION_SEND carrying text. The title argument
	 * heads the chooser, while EXTRA_TITLE carries the send_to string resource.
	 */
	public static void shareText(Context context, String text, String title) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(Intent.EXTRA_TEXT, text);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TITLE, context.getResources().getText(R.string.send_to));
		context.startActivity(Intent.createChooser(i, title));
	}

	/**
	 * Checks only the first process in the list and returns its name when it has foreground
	 * importance. A null or empty list, or a first entry that is not in the foreground, gives
	 * null.
	 */
	public static String getForegroundProcessName(ActivityManager manager) {
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		if (list == null || list.size() == 0) {
			return null;
		}
		ActivityManager.RunningAppProcessInfo processInfo = list.get(0);
		if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			return processInfo.processName;
		} else {
			return null;
		}
	}

	/**
	 * Returns the package of the top activity in the first task the manager reports, or null when
	 * the list is null or empty.
	 */
	public static String getTopActivityPackage(ActivityManager manager) {
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
		if (list == null || list.size() == 0) {
			return null;
		}
		
		ActivityManager.RunningTaskInfo taskInfo = list.get(0);
		return taskInfo.topActivity.getPackageName();
	}

	/**
	 * Above API 20 it scans every running process and clears the flag when a foreground one lists
	 * this package. On API 20 and below it compares the top task's activity package instead. In
	 * every other case the result stays true.
	 */
	public static boolean isAppInBackground(Context context) {
		boolean isBackground = true;

		ActivityManager activityManager = null;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			for (ActivityManager.RunningAppProcessInfo task : activityManager.getRunningAppProcesses()) {
				if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : task.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName()) == true) {
				isBackground = false;
			}
		}
		return isBackground;
	}

	/**
	 * Reads a JSON array of image URLs from PREF_INTRO_RANDOM_IMGARRAY and evicts each one from
	 * the ImageLoader memory and disk caches, so the next display fetches it afresh. A missing
	 * preference does nothing, and bad JSON is printed and skipped. It expects ImageLoader to be
	 * set up already by initImageLoader.
	 */
	public static void preloadIntroImages(Context context) {
		PrefsHelper prefsHelper = new PrefsHelper(context);
		String imgInfo = prefsHelper.getString("PREF_INTRO_RANDOM_IMGARRAY", null);

		if (imgInfo != null) {
			JSONArray arrayImg;
			try {
				arrayImg = new JSONArray(imgInfo);
				int nLength = arrayImg.length();
				if (nLength != 0 ) {
					for (int i = 0; i < nLength; i++) {
						String imgUrl = arrayImg.getString(i);
						if (imgUrl != null) {
							MemoryCacheUtils.removeFromCache(imgUrl, ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(imgUrl, ImageLoader.getInstance().getDiskCache());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works only off the main thread, because the Play services lookup blocks, and stores the
	 * advertising id in AppConfig.updateNote. On the main thread it returns at once. Each failure
	 * goes to the empty log method and leaves updateNote unchanged.
	 */
	public static void initGoogleAdId(Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				String nAdId = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
				AppConfig.updateNote = nAdId;
			} catch (IOException e) {
				log(LogLevel.ERROR, "Google Play Services not available - " + e.getMessage());
			} catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
				log(LogLevel.ERROR, "Google Play Services not available - " + e.getMessage());
			} catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
				log(LogLevel.ERROR, "Google Play Services not available - " + e.getMessage());
			} catch (Exception e) {
				log(LogLevel.ERROR, "Google Play Services not available - " + e.getMessage());
			}
		}
	}
	
	/**
	 * Starts a new thread on every call; nothing waits for it, so updateNote is set at some later
	 * point.
	 */
	public static void startAdIdInit(Context context) {
		new Thread(new AdIdInitTask(context)).start();	
	}

	/**
	 * Builds an upper-case, colon-separated SHA-1 hex string across all signing certificates,
	 * drops the last colon, encrypts the text with AesCrypto and removes newlines. Any failure
	 * while reading the signatures returns null. A failure during encryption is printed and the
	 * unencrypted hash is returned.
	 */
	public static String getSignatureHash(Activity activity) {
		String key = "";
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(signature.toByteArray());
				byte[] digest = md.digest();
				for (int i = 0 ; i < digest.length ; i++) {
					// %02X prints a Byte as its unsigned value, so byte -1 adds "FF:" and byte 10
					// adds "0A:".
					key += String.format("%02X:", digest[i]);
				}
			}
		} catch (Exception e) {
			return null;
		}
		AppUtil.log(LogLevel.ERROR, "hash  : " + key);

		try {

			key = key.substring(0, key.length() - 1);
			AppUtil.log(LogLevel.ERROR, "hash :" + key);
			key = AesCrypto.encrypt(key, "AES_KEY_PLACEHOLDER");
			key = key.replace("\n", "");
			AppUtil.log(LogLevel.ERROR, "convert hash :" + key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
}
