/*
 * Reads and writes single string, boolean and int values in one private SharedPreferences file.
 * The context is kept in a static field, so each constructor call replaces the context used by
 * every instance. Each put commits synchronously, and each get falls back to the given default if
 * the lookup throws, for example when the key holds a value of another type.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	static Context context;

	/**
	 * Every method here reads and writes this one preference file, so keys must be distinct across
	 * all callers.
	 */
	private final String prefName = "com.quavalio.powerapp.pref"; 
	
	public PrefsHelper(Context context) {
		PrefsHelper.context = context;
	}
	
	public void putString(String key, String value){
		Context context = PrefsHelper.context;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit() writes to storage before returning, unlike apply().
		edit.commit();
	}
	
	public void putBoolean(String key, boolean value){
		Context context = PrefsHelper.context;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public void putInt(String key, int value){
		Context context = PrefsHelper.context;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public String getString(String key, String defValue){
		Context context = PrefsHelper.context;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		try{
			// getString throws ClassCastException when the key holds a non-string value; the catch
			// then lets the method return defValue.
			return pref.getString(key, defValue);
		}catch(Exception e){
			
		}
		return defValue;
	}

	public int getInt(String key, int defValue){
		Context context = PrefsHelper.context;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		try{
			return pref.getInt(key, defValue);
		}catch(Exception e){
			
		}
		return defValue;
	}

	public boolean getBoolean(String key, boolean defValue){
		Context context = PrefsHelper.context;
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		try{
			return pref.getBoolean(key, defValue);
		}catch(Exception e){
			
		}
		return defValue;
	}
}
