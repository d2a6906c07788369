/*
 * Reads the channel's string settings by key, giving null, false or zero for a key that is absent.
 */
package com.welretia.sdk;

import java.util.Map;

/** The channel's settings, by key. */
public class SDKParams {

	private final Map<String, String> params;

	public SDKParams(Map<String, String> params) {
		this.params = params;
	}

	/** null when absent */
	public String getString(String key) {
		return params.get(key);
	}

	/** false when absent */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(params.get(key));
	}

	/** 0 when absent */
	public int getInt(String key) {
		String value = params.get(key);
		// A present value that is not a plain decimal int throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
