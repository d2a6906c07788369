/*
 * Stand-in for the ad SDK (stubs/): no ad service here. render() builds a plain view that names the
 * code id; a click on it is an ad click, a long click a dislike, its attach to a window a show.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {

	public interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String msg, int code);

		void onRenderSuccess(View view, float width, float height);
	}

	private final Context context;
	private final AdSlot slot;
	private ExpressAdInteractionListener listener;
	private TTAdDislike.DislikeInteractionCallback dislikeCallback;

	TTNativeExpressAd(Context context, AdSlot slot) {
		this.context = context;
		this.slot = slot;
	}

	public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * The activity is ignored and no dislike dialog is shown, unlike the real SDK.
	 */
	public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
		this.dislikeCallback = callback;
	}

	public void render() {
		TextView view = TTAdNative.adView(context, slot);
		view.setWidth((int) (slot.expressViewWidth * context.getResources().getDisplayMetrics().density));
		view.setOnClickListener(v -> listener.onAdClicked(v, 0));
		view.setOnLongClickListener(v -> {
			if (dislikeCallback != null) {
				dislikeCallback.onSelected(0, "不感兴趣");
			}
			return true;
		});
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				listener.onAdShow(v, 0);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		// Rendering succeeds at once here and never calls onRenderFail, while the real SDK renders
		// asynchronously and can fail.
		listener.onRenderSuccess(view, slot.expressViewWidth, slot.expressViewHeight);
	}
}
