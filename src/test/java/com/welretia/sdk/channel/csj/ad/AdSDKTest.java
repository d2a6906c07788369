/*
 * Drives AdSDK on a fresh Robolectric activity for each test and checks each ad type by counting
 * analytics log lines, toasts, shown dialogs and views in the activity's content. Ad loads answer
 * on the main looper, so tests idle it to deliver them. They turn the simulated network off to
 * make the next load, or a reward check, fail.
 */
package com.welretia.sdk.channel.csj.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.channel.splash.Utils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * AdSDK is a process-wide singleton that keeps its ads between tests, which run by name. The
 * full-screen test has a sandbox of its own, where AdSDK reads Robolectric's clock, so that its
 * once-a-minute limit can be passed.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdSDKTest {

	/**
	 * Every test gets the same AdSDK, and each init call below reconfigures it.
	 */
	private final AdSDK sdk = AdSDK.getInstance();
	private Activity activity;
	private ViewGroup content;
	/**
	 * JUnit makes a new test instance for each method, so both counters start at zero in every
	 * test.
	 */
	private int loadedCount;
	private int completeCount;
	private final IAdsListener listener = new IAdsListener() {
		public void onAdsLoaded() {
			loadedCount++;
		}

		public void onAdsComplete() {
			completeCount++;
		}
	};

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume to visible, so views added
		// to content get attached to a window and ad shows fire.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		content = activity.findViewById(android.R.id.content);
	}

	/**
	 * Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException; with no
	 * arguments every ad key is absent, which makes loads fail.
	 */
	private void init(String... keysAndValues) {
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		sdk.initSDK(activity, new SDKParams(params));
	}

	private static void idle() {
		// Runs every task now due on the main looper, which delivers pending ad loads; delayed
		// tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The match is on the name plus a space, so one event name is not counted as a prefix of
	 * another.
	 */
	private static int events(String name) {
		return (int) ShadowLog.getLogsForTag("WelretiaAnalytics").stream()
				.filter(log -> log.msg.startsWith(name + " ")).count();
	}

	private void network(boolean connected) {
		// Ad loads read the active network when their posted task runs, not when they are
		// requested.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
				? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
				: null);
	}

	private static View adView(Dialog dialog) {
		// The ad view is the single child that setContentView put under the dialog's content.
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void bannerShowsAtTopOrBottomAndCountsShowAndClick() {
		init("CSJ_AD_BANNER", "b1");
		sdk.showBanner();
		// The banner load answers only on idle, so the banner reaches content only after this.
		idle();
		View banner = content.getChildAt(0);
		// Without CSJ_AD_BANNER_BOTTOM the banner sits top centre.
		assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(1, events("横幅-展示"));
		banner.performClick();
		assertEquals(1, events("横幅-点击"));

		init("CSJ_AD_BANNER", "b1", "CSJ_AD_BANNER_BOTTOM", "true");
		sdk.showBanner();
		idle();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER,
				((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
	}

	@Test
	public void bannerIsReplacedAndRemovedOnDislikeOrFailedLoad() {
		init("CSJ_AD_BANNER", "b1");
		sdk.showBanner();
		// Two calls before idle still leave one view, so a later banner replaces the earlier one
		// rather than stacking.
		sdk.showBanner();
		idle();
		assertEquals(1, content.getChildCount());
		// A long click is a dislike, and it removes the banner.
		content.getChildAt(0).performLongClick();
		assertEquals(0, content.getChildCount());

		sdk.showBanner();
		idle();
		// With no code id the next load fails, and a failed load must leave content empty.
		init();
		sdk.showBanner();
		idle();
		assertEquals(0, content.getChildCount());
	}

	@Test
	@Config(instrumentedPackages = "com.welretia.sdk")
	public void fullScreenInterstitialLoadsWhenMissingThenShowsOncePerMinute() {
		network(false);
		init("CSJ_AD_FULLSCREEN", "f1");
		// Init's preload runs here with the network off and fails; idling a minute also moves the
		// clock past the once-a-minute limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		network(true);
		sdk.showInterstitialAd();
		// No ad is ready yet, so the call toasts and starts a load instead of opening a dialog.
		assertEquals("正在加载插屏广告", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		idle();

		sdk.showInterstitialAd();
		idle();
		assertEquals(1, events("插屏-展示"));
		adView(ShadowDialog.getLatestDialog()).performClick();
		assertEquals(1, events("插屏-点击"));

		sdk.showInterstitialAd();
		// A show within the same minute opens no second dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Played through, but the next load fails: a minute later the used ad is not shown again.
		network(false);
		ShadowDialog.getLatestDialog().dismiss();
		// Dismissal plays the ad through and starts the next load, which fails because the network
		// is already off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		sdk.showInterstitialAd();
		idle();
		assertEquals(1, events("插屏-展示"));
	}

	@Test
	public void initLoadsConfiguredAdsAtOnce() {
		init("CSJ_AD_VIDEO", "v1", "CSJ_AD_FULLSCREEN", "f1");
		// Both preloads land on this idle, before the first showVideo.
		idle();
		// The full-screen preload logs this line under the channel tag, which shows init started
		// it.
		assertTrue(ShadowLog.getLogsForTag("WelretiaSDKCSJ").stream().anyMatch(log -> log.msg.equals("全屏视频在加载")));
		sdk.showVideo(listener);
		// onAdsLoaded is counted without idling, so it fires during showVideo, and no loading
		// toast appears.
		assertEquals(1, loadedCount);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nativeInterstitialShowsInADialog() {
		// With CSJ_AD_INTERATION set, showInterstitialAd goes to the native ad shown in a Dialog.
		init("CSJ_AD_INTERATION", "n1");
		sdk.showInterstitialAd();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, events("插屏-展示"));
	}

	@Test
	public void splashFlagsAreReportedOnceAfterThreeSeconds() {
		Utils.initPreferences(activity);
		Utils.writePreferences("show", true);
		Utils.writePreferences("click", true);
		init("CSJ_AD_SPLASH", "s1");
		// idleFor advances the clock, so the delayed report runs; idle() alone would not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, events("开屏-展示"));
		assertEquals(1, events("开屏-点击"));
		assertFalse(Utils.readPreferences("show") || Utils.readPreferences("click"));
	}

	@Test
	public void videoPlayedThroughRewardsAndLoadsTheNext() {
		init("CSJ_AD_VIDEO", "v1");
		idle();
		sdk.showVideo(listener);
		assertEquals(1, loadedCount);
		// Dismissal with the network on plays the video through and passes the reward check.
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals(1, completeCount);
		assertEquals(1, events("激励-完整播放"));
		// A second video is ready at once, so playing through also loaded the next one.
		sdk.showVideo(listener);
		assertEquals(2, loadedCount);

		network(false);
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals("no reward without verification", 1, completeCount);
	}

	@Test
	public void videoWithoutReadyAdToastsAndLoads() {
		init("CSJ_AD_VIDEO", "v1");
		idle();
		// The first call uses the ready ad; the second finds none, toasts, and starts a load.
		sdk.showVideo(listener);
		sdk.showVideo(listener);
		assertEquals("正在加载视频广告", ShadowToast.getTextOfLatestToast());
		// That load lands here, while the network is still on.
		idle();
		network(false);
		init("CSJ_AD_VIDEO", "v1");
		idle();
		sdk.showVideo(listener);
		assertEquals("a failed load keeps the ready ad", 2, loadedCount);
	}
}
