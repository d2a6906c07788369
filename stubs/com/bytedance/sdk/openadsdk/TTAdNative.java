/*
 * Stand-in for the ad SDK (stubs/): no ad service here. Each load answers later on the main looper:
 * an error when the slot has no code id or the device no connected network, else one plain ad.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

	public interface NativeExpressAdListener {
		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}

	public interface FullScreenVideoAdListener {
		void onError(int code, String message);

		void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

		void onFullScreenVideoCached();
	}

	public interface RewardVideoAdListener {
		void onError(int code, String message);

		void onRewardVideoAdLoad(TTRewardVideoAd ad);

		void onRewardVideoCached();
	}

	private interface ErrorListener {
		void onError(int code, String message);
	}

	private final Context context;

	TTAdNative(Context context) {
		this.context = context;
	}

	public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
		loadNativeExpressAd(slot, listener);
	}

	public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
		load(slot, listener::onError,
				() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
	}

	public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
		load(slot, listener::onError, () -> {
			listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
			listener.onFullScreenVideoCached();
		});
	}

	public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
		load(slot, listener::onError, () -> {
			listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
			listener.onRewardVideoCached();
		});
	}

	/**
	 * Unlike the real SDK, no load touches a server: the answer comes only from the code id and
	 * connectivity, checked when the posted task runs.
	 */
	private void load(AdSlot slot, ErrorListener error, Runnable loaded) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (slot.codeId == null || slot.codeId.isEmpty()) {
				error.onError(40006, "empty code id");
			} else if (!connected(context)) {
				error.onError(-2, "no network");
			} else {
				loaded.run();
			}
		});
	}

	static boolean connected(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** The plain view that stands for an ad. */
	static TextView adView(Context context, AdSlot slot) {
		TextView view = new TextView(context);
		view.setText("AD " + slot.codeId);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.YELLOW);
		return view;
	}

	/** A Dialog stands for the playing video; its dismissal means played through. */
	static void playVideo(Activity activity, AdSlot slot, Runnable shown, Runnable clicked, Runnable played) {
		Dialog dialog = new Dialog(activity);
		TextView view = adView(activity, slot);
		view.setOnClickListener(v -> clicked.run());
		dialog.setContentView(view);
		dialog.setOnShowListener(d -> shown.run());
		dialog.setOnDismissListener(d -> played.run());
		dialog.show();
	}
}
