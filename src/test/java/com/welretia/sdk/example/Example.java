/*
 * Runs a game-like session from start to end: it configures every ad type, then shows a bottom
 * banner, an interstitial and a rewarded video. The whole Android log is printed to standard
 * output. Loads succeed because Robolectric reports a connected network by default.
 */
package com.welretia.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.channel.csj.ad.AdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The start: a game's part, run by Robolectric (the Android host here): mvn -B -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		// All log output goes to the console, so the session can be read there.
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> params = new HashMap<>();
		params.put("CSJ_AD_BANNER", "banner-1");
		params.put("CSJ_AD_BANNER_BOTTOM", "true");
		params.put("CSJ_AD_FULLSCREEN", "fullscreen-1");
		params.put("CSJ_AD_INTERATION", ""); // empty: the full-screen video is the interstitial
		params.put("CSJ_AD_SPLASH", "splash-1");
		params.put("CSJ_AD_VIDEO", "video-1");
		params.put("CSJ_VIDEO_ORIENTATION", "1");
		AdSDK ads = AdSDK.getInstance();
		ads.initSDK(game, new SDKParams(params));
		// Init's preloads land here, before anything is shown.
		idle();

		ads.showBanner();
		ads.showInterstitialAd();
		idle();
		// Closing the interstitial's dialog frees the screen for the video.
		ShadowDialog.getLatestDialog().dismiss();
		ads.showVideo(new IAdsListener() {
			public void onAdsLoaded() {
				Log.d("Example", "video shown");
			}

			public void onAdsComplete() {
				Log.d("Example", "reward granted");
			}
		});
		// The video dialog has shown and logged through onAdsLoaded by now.
		idle();
		// Dismissal plays the video through, and with the network connected the reward is verified
		// and logged.
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
