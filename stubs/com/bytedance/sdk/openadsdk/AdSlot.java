/* Stand-in for the ad SDK (stubs/): no ad service here. An ad request; keeps what the stand-in reads. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

	String codeId;
	float expressViewWidth;
	float expressViewHeight;
	int rewardAmount;
	String rewardName;

	public static class Builder {

		private final AdSlot slot = new AdSlot();

		public Builder setCodeId(String codeId) {
			slot.codeId = codeId;
			return this;
		}

		/**
		 * This setter and the others that return at once drop their values in this stub; the real
		 * builder keeps them in the slot it builds.
		 */
		public Builder setSupportDeepLink(boolean supportDeepLink) {
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			return this;
		}

		public Builder setExpressViewAcceptedSize(float width, float height) {
			slot.expressViewWidth = width;
			slot.expressViewHeight = height;
			return this;
		}

		public Builder setAdCount(int count) {
			return this;
		}

		public Builder setOrientation(int orientation) {
			return this;
		}

		public Builder setRewardName(String rewardName) {
			slot.rewardName = rewardName;
			return this;
		}

		public Builder setRewardAmount(int rewardAmount) {
			slot.rewardAmount = rewardAmount;
			return this;
		}

		public Builder setUserID(String userId) {
			return this;
		}

		public Builder setMediaExtra(String mediaExtra) {
			return this;
		}

		public AdSlot build() {
			return slot;
		}
	}
}
