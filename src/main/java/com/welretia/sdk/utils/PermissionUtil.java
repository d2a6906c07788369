/*
 * Answers by callback whether a package already holds every permission in a map; it never asks the
 * user for any.
 */
package com.welretia.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Map;

public class PermissionUtil {

	public interface PermissionRequestCallback {
		void granted();

		void denied();
	}

	/** granted() when the app holds every permission of the map (permission to label), else denied(). */
	public static void withPermission(Activity activity, String packageName,
			Map<String, String> permissionToLabel, PermissionRequestCallback callback) {
		for (String permission : permissionToLabel.keySet()) {
			// The first permission not granted calls denied() and stops, so exactly one callback
			// fires; an empty map goes straight to granted().
			if (activity.getPackageManager().checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
				callback.denied();
				return;
			}
		}
		callback.granted();
	}
}
