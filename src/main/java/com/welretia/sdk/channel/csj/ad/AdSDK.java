/*
 * Wraps the TT ad SDK for one Activity as a process-wide singleton. initSDK stores the activity
 * and reads the ad slot ids from SDKParams. It then creates the shared TTAdNative, preloads the
 * rewarded and full-screen videos whose ids are set, and prepares the native interstitial. It also
 * reports, three seconds later, the splash show and click flags saved in preferences. The public
 * show methods hop to the main thread and either show a held ad or start a load and toast. Ad
 * callbacks send analytics events tagged with one shared attribute map. initSDK must run first,
 * since every show path uses context and mTtAdNative.
 */
package com.welretia.sdk.channel.csj.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.welretia.sdk.utils.PermissionUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSDK {

	/**
	 * Activity passed to initSDK; used for toasts, views, dislike dialogs and to show ads.
	 */
	private Activity context;
	private static final String TAG = "WelretiaSDKCSJ";

	/** 广告相应参数*/
	private String bannerAdPosId;
	private String fullscreenAdPosId;
	private String interationAdPosId;
	private String splashAdPosId;
	private String videoAdPosId;
	/**
	 * Built in initAd and shared by every analytics event; it stays null until initAd has run.
	 */
	private Map<String,Object> eventAttributes;
	/**
	 * Read from CSJ_VIDEO_ORIENTATION and used only by the rewarded-video AdSlot.
	 */
	private int orientation;

	/**插屏展示间隔计时*/
    private long curTime = 0;
    /**
     * Time of the last full-screen interstitial actually shown; starting at 0 lets the first call
     * pass the 60-second gate.
     */
    private long endTime = 0;

	/** 激励视频相关 */
	private TTRewardVideoAd ttRewardVideoAd;
	/**
	 * Set true by onRewardVideoAdLoad or onRewardVideoCached, and reset after a full playback.
	 */
	boolean loaded = false;
	
	/**
	 * Replaced by each showVideo call; onRewardVerify reads this field, so the reward goes to the
	 * most recent caller.
	 */
	private IAdsListener listener;

    /**banner广告相关*/
    private View mBannerContainer;
	/**
	 * Read from CSJ_AD_BANNER_BOTTOM; true pins the banner to the bottom, false to the top.
	 */
	boolean bannerPosition = false;
    /**
     * Last banner ad received; kept so its listeners stay attached while it renders.
     */
    private TTNativeExpressAd mTTAd;
    /**全屏中插广告相关*/
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Created once in initSDK and used by every banner, full-screen and rewarded load.
     */
    private TTAdNative mTtAdNative;
    private CSJNativead csjNativead;
    /**
     * Set only in initAd from which interstitial ids are configured.
     */
    private int interstitialType = 0;//0全屏广告，1原生插屏
	
	/**
	 * The private constructor plus Holder means the JVM builds the single instance on the first
	 * getInstance call.
	 */
	private AdSDK() {}

	public static AdSDK getInstance() {
		return Holder.instance;
	}

	private static class Holder {
		private static final AdSDK instance = new AdSDK();
	}

	/**
	 * Order matters: ids must be parsed and the loader created before initAd, which checks the ids
	 * and starts loads. Calling it again replaces the activity and loader and repeats the
	 * preloads.
	 */
	public void initSDK(Activity activity, SDKParams sdkParams) {
		this.context = activity;
		parseSDKParams(sdkParams);
		mTtAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        initAd();
    }

    private void openPermissions() {
		Log.d(TAG, "openPermissions");
		Map<String, String> map = new HashMap<String, String>();
		map.put("android.permission.READ_PHONE_STATE", "电话状态");
		map.put("android.permission.WRITE_EXTERNAL_STORAGE", "写入内存");
		map.put("android.permission.READ_EXTERNAL_STORAGE", "读取内存");
		PermissionUtil.withPermission(context, context.getPackageName(),
				map, new PermissionUtil.PermissionRequestCallback() {
					@Override
					public void granted() {
						Log.d(TAG, "openPermissions -> granted");
						initAd();
					}

					@Override
					public void denied() {
						Log.d(TAG, "openPermissions -> denied");
						System.exit(0);
					}
				});
	}

	/**
	 * Each ad type is set up only when its id is non-null and non-empty; an unset id leaves that
	 * type inert.
	 */
	private void initAd(){
		Log.d(TAG, "initAd");
        eventAttributes = new HashMap<String, Object>();
        eventAttributes.put("广告渠道","穿山甲");

        /*视频广告*/
        if (videoAdPosId != null && videoAdPosId.length()>0 ) {
            loadVideoAd();
        }

        /*全屏广告*/
		if (fullscreenAdPosId != null && fullscreenAdPosId.length()>0 ) {
			loadFullScreenVideoAd();
			interstitialType = 0;
		}

		/*原生插屏广告*/
		if (interationAdPosId != null && interationAdPosId.length()>0 ) {
			// This block runs after the full-screen one, so when both ids are configured
			// interstitialType ends up 1 and showInterstitialAd uses the native interstitial.
			interstitialType = 1;
			csjNativead = new CSJNativead(context,interationAdPosId,mTtAdNative,eventAttributes);
		}

		/*开屏广告*/
		if (splashAdPosId != null && splashAdPosId.length()>0 ) {
			// The no-arg Handler posts to the calling thread's Looper, so initSDK is expected on a
			// thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Utils.initPreferences(context);
					// Each flag is cleared right after its event is sent, so a recorded splash
					// show or click is reported once.
					if (Utils.readPreferences("show")) {
						WelretiaAnalytics.getInstance().event("开屏-展示",eventAttributes);
						Utils.writePreferences("show", false);
					}
					if (Utils.readPreferences("click")) {
						WelretiaAnalytics.getInstance().event("开屏-点击",eventAttributes);
						Utils.writePreferences("click", false);
					}
				}
			}, 3000);
		}
	}
	
	private void parseSDKParams(SDKParams sdkParams) {
        bannerAdPosId = sdkParams.getString("CSJ_AD_BANNER");
		bannerPosition = sdkParams.getBoolean("CSJ_AD_BANNER_BOTTOM");
		fullscreenAdPosId = sdkParams.getString("CSJ_AD_FULLSCREEN");
		interationAdPosId = sdkParams.getString("CSJ_AD_INTERATION");
		splashAdPosId = sdkParams.getString("CSJ_AD_SPLASH");
		videoAdPosId = sdkParams.getString("CSJ_AD_VIDEO");
		orientation = sdkParams.getInt("CSJ_VIDEO_ORIENTATION");
		Log.d(TAG, "bannerAdPosId: " + bannerAdPosId);
		Log.d(TAG, "fullscreenAdPosId: " + fullscreenAdPosId);
		Log.d(TAG, "interationAdPosId: " + interationAdPosId);
		Log.d(TAG, "videoAdPosId: " + videoAdPosId);

	}

	public void showBanner(){
		Log.d(TAG, "showBanner，" + bannerAdPosId );
		// Width is read on the calling thread; the slot width is a quarter of it by integer
		// division, e.g. 1080 px gives 270.
		Display display = context.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
		float expressViewWidth = width/2/2;
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(bannerAdPosId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640,320)
                        .setExpressViewAcceptedSize(expressViewWidth,0)
                        .setAdCount(1)
                        .build();
                mTtAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "showBanner -> onError, " + code + " -message:" + message);
                        // A failed banner load also takes down the banner currently on screen.
                        ViewGroup contentView = context.findViewById(android.R.id.content);
                        contentView.removeView(mBannerContainer);
                    }
                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        Log.d(TAG, "showBanner -> onNativeExpressAdLoad");
                        // An empty or null result is ignored, leaving any existing banner in
                        // place.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Only the first ad is used; listeners are bound before render() so the
                        // async render result reaches onRenderSuccess or onRenderFail.
                        mTTAd = ads.get(0);
                        bindAdListener(mTTAd);
                        mTTAd.render();
                    }
                });
            }
        });

	}

    /**
     * Hooks banner clicks and shows to analytics, and puts the rendered view on screen.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        //设置广告交互监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "广告被点击");
                WelretiaAnalytics.getInstance().event("横幅-点击",eventAttributes);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "广告已经展示");
                WelretiaAnalytics.getInstance().event("横幅-展示",eventAttributes);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "广告渲染失败, " + code + " -msg: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "广告渲染成功");
                // The previous banner is removed before the new one is added, so at most one
                // banner from this class is on screen.
                if (mBannerContainer != null) {
                    ViewGroup contentView = context.findViewById(android.R.id.content);
                    contentView.removeView(mBannerContainer);
                }
                mBannerContainer = view;
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gravity takes effect because addContentView places the view in the activity's
                // content FrameLayout.
                if (bannerPosition){
                    adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                }else{
                    adParams.gravity = Gravity.TOP | Gravity.CENTER;
                }
                adParams.bottomMargin=0;
                context.addContentView(mBannerContainer, adParams);
            }
        });
        //dislike设置
        bindDislike(ad, false);
    }

    /**
     * When the user picks a dislike reason, the banner is removed; cancel and refuse leave it
     * shown.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                ViewGroup contentView = context.findViewById(android.R.id.content);
                contentView.removeView(mBannerContainer);

            }

            @Override
            public void onCancel() {
            }
            @Override
            public void onRefuse() {

            }
        });
    }

	/*全屏中插广告，每分钟最多只能调用一次*/
	public void showInterstitialAd(){
		Log.d(TAG, "showInterstitial");
		// The native interstitial path has no time gate; each call starts a native load.
		if (interstitialType == 1){
			csjNativead.loadNativeAd();
		}else {
			curTime = System.currentTimeMillis();
			// Example: a show at time T sets endTime to T; a call at T+30 s is silently ignored,
			// and one at T+60 s passes. A call that only starts a load does not move endTime.
			if ((curTime-endTime) >= 60*1000){
				WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						if (mttFullVideoAd != null) {
							endTime = curTime;
							//在获取到广告后展示
							mttFullVideoAd.showFullScreenVideoAd(context);
							// A shown ad is used up; the next call loads a new one unless
							// onVideoComplete already has.
							mttFullVideoAd = null;
						} else {
							// With no ad held, a load is started and the user is told to wait;
							// nothing is shown on this call.
							loadFullScreenVideoAd();
							Toast.makeText(context, "正在加载插屏广告", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Playback orientation here is fixed to the value 1, not the configured orientation used for
	 * rewarded videos.
	 */
	private void loadFullScreenVideoAd(){
		Log.d(TAG, "loadFullScreenVideoAd, " + fullscreenAdPosId );
		//创建全屏广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(fullscreenAdPosId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.setOrientation(1)//期望视频的播放方向：竖屏
				.build();
		//请求广告
		mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				// On error mttFullVideoAd stays as it was; a later showInterstitialAd retries the
				// load.
				Log.d(TAG, "showInterstitial -> onError, " + code + " -message:" + message);
			}

			//视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
			@Override
			public void onFullScreenVideoCached() {
				Log.d(TAG, "全屏视频已经缓存");
			}
			//视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现转圈，播放不流畅等情况。
			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				Log.d(TAG, "全屏视频在加载");
				// The ad is stored as soon as its material loads, so it may be shown before
				// onFullScreenVideoCached fires.
				mttFullVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "插屏视频广告展示");
                        WelretiaAnalytics.getInstance().event("插屏-展示",eventAttributes);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "插屏视频广告被点击");
                        WelretiaAnalytics.getInstance().event("插屏-点击",eventAttributes);
                    }
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "插屏视频广告完成关闭");
                    }
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "插屏视频广告展示完成");
						// After full playback the next full-screen ad is requested at once; after a
						// skip or a close, by the next showInterstitialAd.
						loadFullScreenVideoAd();
                    }
                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "跳过插屏视频广告");
                    }
                });

			}
		});
    }

    /**展示激励视频，未加载时先请求激励视频*/
	public void showVideo(final IAdsListener listener){
		// The listener is stored before the main-thread hop, so a load started here still pays the
		// reward to this caller once a later show completes.
		Log.d(TAG, "showVideo");
		this.listener = listener;
		WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
					if (ttRewardVideoAd != null) {
						// onError leaves the flag alone while an ad is held, so loaded is normally
						// true here; if it is not, the user is told to retry.
						if (loaded) {
							// onAdsLoaded fires just before showing; clearing the reference keeps
							// each ad from being shown twice.
							listener.onAdsLoaded();
							ttRewardVideoAd.showRewardVideoAd(context);
							ttRewardVideoAd=null;
						} else {
							Toast.makeText(context, "广告未加载完成,请重新加载广告", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "正在加载视频广告", Toast.LENGTH_SHORT).show();
						// This call only starts loading; the user must call showVideo again once
						// the ad arrives.
						loadVideoAd();
					}
			}
		});
	}

	/**
	 * Requests one rewarded video with fixed reward and user values and the configured
	 * orientation; the result arrives in the callbacks below.
	 */
	private void loadVideoAd(){
		Log.d(TAG, "loadVideoAd, " + videoAdPosId );
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(videoAdPosId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.setRewardName("") //奖励的名称(激励视频)
				.setRewardAmount(3)	//奖励的数量(激励视频)
				.setUserID("user") //用户id(激励视频)
				.setMediaExtra("media_extra") //附加参数(激励视频)
				.setOrientation(orientation) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
				.build();
		//请求广告，对请求回调的广告作渲染处理
		mTtAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

			@Override
			public void onError(int code, String message) {
				// Another load may already have delivered the ad that is held.
				if (ttRewardVideoAd == null) {
					loaded = false;
				}
				Log.d(TAG, "loadVideoAd -> onError code: " + code + " -message: " + message);
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				// Both this callback and onRewardVideoCached mark the ad usable, so loaded becomes
				// true whichever arrives first.
				loaded = true;
				ttRewardVideoAd = ad;
				ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
				//激励视频广告
					@Override
					public void onAdShow() {
						Log.d(TAG, "视频广告已经展示");
						WelretiaAnalytics.getInstance().event("激励-展示",eventAttributes);
					}
					@Override
					public void onAdVideoBarClick() {
						Log.d(TAG, "视频广告被点击");
						WelretiaAnalytics.getInstance().event("激励-点击",eventAttributes);
					}
					@Override
					public void onAdClose() {
						Log.d(TAG, "视频广告被关闭");
					}
					@Override
					public void onVideoComplete() {
						Log.d(TAG, "视频广告播放完成");
						// The next rewarded ad is requested as soon as one plays through, so a
						// later showVideo usually finds one held.
						loaded = false;
						loadVideoAd();
						WelretiaAnalytics.getInstance().event("激励-完整播放",eventAttributes);
					}

					@Override
					public void onVideoError() {
						Log.d(TAG, "视频广告展示错误");
					}
					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, final String message) {
						// The reward goes out only when the SDK reports the reward as verified; a
						// skip or error grants nothing.
						if (rewardVerify) {
							listener.onAdsComplete();
						}
						Log.d(TAG, "onRewardVerify verify:" + rewardVerify + " amount1:" + rewardAmount + " name:" + rewardName
								+ "amount2:" + code + " name:" + message);
					}
					@Override
					public void onSkippedVideo() {
						Log.d(TAG, "视频广告被跳过");
					}
				});
			}

			@Override
			public void onRewardVideoCached() {
				Log.d(TAG, "缓存视频广告");
				// Marks the video cached for local playback; the ad reference itself was already
				// stored on load.
				loaded = true;
			}
		});

	}

}
