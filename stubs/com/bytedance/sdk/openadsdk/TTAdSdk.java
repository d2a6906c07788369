/* Stand-in for the ad SDK (stubs/): no ad service here. Its entry point. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

	/**
	 * Works without TTAdSdk.init here, while the real SDK must be initialized first.
	 */
	public static TTAdSdk getAdManager() {
		return new TTAdSdk();
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative(context);
	}
}
