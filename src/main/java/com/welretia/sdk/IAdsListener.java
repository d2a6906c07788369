package com.welretia.sdk;

/** Handed in by the app to AdSDK.showVideo. */
public interface IAdsListener {

	/** The rewarded video is shown. */
	void onAdsLoaded();

	/** The rewarded video was played through: the app grants the reward. */
	void onAdsComplete();
}
