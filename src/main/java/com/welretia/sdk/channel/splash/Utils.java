/*
 * Stores boolean splash flags in the app-private SharedPreferences file welretia_splash through
 * static helpers.
 */
package com.welretia.sdk.channel.splash;

import android.content.Context;
import android.content.SharedPreferences;

/** The splash screen's flags ("show", "click"), kept until AdSDK reports them. */
public class Utils {

	private static SharedPreferences preferences;

	/**
	 * This must run before any read or write, since both use the field it sets.
	 */
	public static void initPreferences(Context context) {
		preferences = context.getSharedPreferences("welretia_splash", Context.MODE_PRIVATE);
	}

	public static boolean readPreferences(String key) {
		return preferences.getBoolean(key, false);
	}

	public static void writePreferences(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
