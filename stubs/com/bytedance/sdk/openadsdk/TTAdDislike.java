/* Stand-in for the ad SDK (stubs/): no ad service here. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

	interface DislikeInteractionCallback {
		void onSelected(int position, String value);

		void onCancel();

		void onRefuse();
	}
}
