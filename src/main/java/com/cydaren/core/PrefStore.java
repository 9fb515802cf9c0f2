/*
 * Reads and writes strings in one private SharedPreferences file. The constructor stores its
 * Context in a static field, so every instance uses the most recently passed Context.
 */
package com.cydaren.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore
{
	final private String prefName;
	static Context context;
	public PrefStore(Context context)
	{
		prefName = "com.quavalio.powerapp.pref2";
		PrefStore.context = context;
	}

	public void saveValue(String key, String value)
	{
		SharedPreferences pref = context.getSharedPreferences(prefName ,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit writes synchronously, so the value is persisted before this method returns.
		edit.commit();
	}

	public String getValue(String key, String defValue)
	{
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		

		try
		{
			// getString throws ClassCastException when the key holds a non-string value, and that
			// case returns defValue.
			return pref.getString(key, defValue);
		}
		catch(Exception e)
		{

		}
		return defValue;
	}
}
