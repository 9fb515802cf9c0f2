/*
 * Keeps one Typeface per FontType in a static map, creating it from assets on the first request.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's asset fonts once and hands out the cached Typeface.
 */
public class FontManager {
	public enum FontType {
		/** The icon font that draws the R.string.fontAwesome_* glyphs. */
		TITLE_FONT("fonts/fontawesome.ttf");

		final String assetPath;

		FontType(String assetPath) {
			this.assetPath = assetPath;
		}
	}

	private static final Map<FontType, Typeface> cache = new HashMap<FontType, Typeface>();

	/**
	 * Synchronized so two first calls cannot both load the same font. The application context is
	 * used so the cache holds no activity.
	 */
	public static synchronized Typeface getTypeface(Context context, FontType type) {
		Typeface typeface = cache.get(type);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), type.assetPath);
			cache.put(type, typeface);
		}
		return typeface;
	}
}
