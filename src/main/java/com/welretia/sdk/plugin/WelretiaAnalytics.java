/*
 * Records analytics events through one shared instance, logging each at info level under its tag
 * as the name, a space, then the attribute map.
 */
package com.welretia.sdk.plugin;

import android.util.Log;

import java.util.Map;

public class WelretiaAnalytics {

	private static final String TAG = "WelretiaAnalytics";
	private static final WelretiaAnalytics instance = new WelretiaAnalytics();

	private WelretiaAnalytics() {}

	public static WelretiaAnalytics getInstance() {
		return instance;
	}

	/** Sends the event; with no analytics backend here, it goes to the Android log. */
	public void event(String name, Map<String, Object> attributes) {
		Log.i(TAG, name + " " + attributes);
	}
}
