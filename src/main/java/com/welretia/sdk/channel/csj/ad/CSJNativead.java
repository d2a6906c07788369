/*
 * Loads one native express ad for a code id and, once it renders, shows its view in a new Dialog
 * on the given activity. Clicks on that view and shows of it go to WelretiaAnalytics under the
 * interstitial click and show event names. Each loadNativeAd call makes a fresh request with its
 * own dialog, and nothing here keeps the ad or the dialog afterwards.
 */
package com.welretia.sdk.channel.csj.ad;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

/** 原生插屏: one native express ad, shown in a Dialog over the activity. */
public class CSJNativead {

	private static final String TAG = "WelretiaSDKCSJ";

	private Activity context;
	private String codeId;
	private TTAdNative mTtAdNative;
	private Map<String,Object> eventAttributes;

	public CSJNativead(Activity context, String codeId, TTAdNative ttAdNative, Map<String,Object> eventAttributes) {
		this.context = context;
		this.codeId = codeId;
		this.mTtAdNative = ttAdNative;
		this.eventAttributes = eventAttributes;
	}

	public void loadNativeAd() {
		Log.d(TAG, "loadNativeAd, " + codeId);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setExpressViewAcceptedSize(300,0)
				.setAdCount(1)
				.build();
		mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				// A failed load is only logged: no retry is made and no dialog appears.
				Log.d(TAG, "loadNativeAd -> onError, " + code + " -message:" + message);
			}
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				Log.d(TAG, "loadNativeAd -> onNativeExpressAdLoad");
				// A null or empty list ends quietly; the slot asks for one ad, so only the first
				// is used.
				if (ads == null || ads.size() == 0) {
					return;
				}
				TTNativeExpressAd ad = ads.get(0);
				ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						Log.d(TAG, "原生插屏被点击");
						WelretiaAnalytics.getInstance().event("插屏-点击",eventAttributes);
					}
					@Override
					public void onAdShow(View view, int type) {
						Log.d(TAG, "原生插屏已经展示");
						WelretiaAnalytics.getInstance().event("插屏-展示",eventAttributes);
					}
					@Override
					public void onRenderFail(View view, String msg, int code) {
						Log.d(TAG, "原生插屏渲染失败, " + code + " -msg: " + msg);
					}
					@Override
					public void onRenderSuccess(View view, float width, float height) {
						Log.d(TAG, "原生插屏渲染成功");
						// The dialog is not kept anywhere, so nothing here can dismiss it later.
						Dialog dialog = new Dialog(context);
						dialog.setContentView(view);
						dialog.show();
					}
				});
				// render() is what reports success or failure, so the listener has to be set
				// before this call.
				ad.render();
			}
		});
	}
}
