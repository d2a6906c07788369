/*
 * Holds one shared instance whose job is to run code on the Android main thread, either at once or
 * by posting it.
 */
package com.welretia.sdk;

import android.os.Handler;
import android.os.Looper;

public class WelretiaSDK {

	private static final WelretiaSDK instance = new WelretiaSDK();

	private WelretiaSDK() {}

	public static WelretiaSDK getInstance() {
		return instance;
	}

	/** Runs at once when already on the main thread, else posts to it. */
	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			// A posted runnable runs after the caller has returned.
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
