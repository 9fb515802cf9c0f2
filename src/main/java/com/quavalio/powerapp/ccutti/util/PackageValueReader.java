/*
 * Opens another package's context and reads its <package>_preferences file, the default
 * preferences file name, turning every failure into null.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a value that another installed app keeps in its default preferences.
 */
public class PackageValueReader {

	/**
	 * Returns the string stored under key by the app packageName, or null when that app is not
	 * installed, its preferences cannot be read, or the key is absent.
	 */
	public static String getValue(Context context, String packageName, String key) {
		try {
			// Flags 0 asks for a plain context without loading that app's code.
			Context packageContext = context.createPackageContext(packageName, 0);
			SharedPreferences prefs = packageContext.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
			return prefs.getString(key, null);
		} catch (Exception e) {
			return null;
		}
	}
}
