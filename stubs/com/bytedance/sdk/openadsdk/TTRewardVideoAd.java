/*
 * Stand-in for the ad SDK (stubs/): no ad service here. A Dialog stands for the playing video; the
 * reward is verified only on a connected network.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

	public interface RewardAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onVideoError();

		void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

		void onSkippedVideo();
	}

	private final AdSlot slot;
	private RewardAdInteractionListener listener;

	TTRewardVideoAd(AdSlot slot) {
		this.slot = slot;
	}

	public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
		this.listener = listener;
	}

	public void showRewardVideoAd(Activity activity) {
		TTAdNative.playVideo(activity, slot, listener::onAdShow, listener::onAdVideoBarClick, () -> {
			listener.onVideoComplete();
			// Verification rests only on connectivity rather than a server check, and onVideoError
			// and onSkippedVideo never fire here.
			listener.onRewardVerify(TTAdNative.connected(activity), slot.rewardAmount, slot.rewardName, 0, "");
			listener.onAdClose();
		});
	}
}
