/* Stand-in for the ad SDK (stubs/): no ad service here. A Dialog stands for the playing video. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

	public interface FullScreenVideoAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onSkippedVideo();
	}

	private final AdSlot slot;
	private FullScreenVideoAdInteractionListener listener;

	TTFullScreenVideoAd(AdSlot slot) {
		this.slot = slot;
	}

	public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
		this.listener = listener;
	}

	public void showFullScreenVideoAd(Activity activity) {
		// Closing always reports a complete video, and onSkippedVideo never fires here, though the
		// real SDK reports skips.
		TTAdNative.playVideo(activity, slot, listener::onAdShow, listener::onAdVideoBarClick, () -> {
			listener.onVideoComplete();
			listener.onAdClose();
		});
	}
}
