package com.samsung.ipolis.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences, the same store the setup preference
 * screen writes. Missing keys read as false, null and -1.
 */
public class PreferenceEditor {
	private static SharedPreferences mPref;

	/**
	 * Must run before any getter or setter; until then mPref is null.
	 */
	public static void init(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getValueBoolean(String key) {
		return mPref.getBoolean(key, false);
	}

	public static void setValueBoolean(String key, boolean value) {
		// commit writes synchronously, so the value is on disk when the call returns.
		mPref.edit().putBoolean(key, value).commit();
	}

	public static String getValueString(String key) {
		return mPref.getString(key, null);
	}

	public static void setValueString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	public static long getValueLong(String key) {
		// A stored -1 cannot be told apart from a missing key.
		return mPref.getLong(key, -1);
	}

	public static void setValueLong(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}

	public static void removeValue(String key) {
		mPref.edit().remove(key).commit();
	}
}
