/*
 * Drives the ad SDK's native loader for three kinds of ads: a gated full-screen video with a
 * preloaded cache, a gated "dialog" full-screen video loaded on demand, and a banner rendered into
 * a caller's container. Results reach callers only as EventBus events: AdCloseEvent for the cached
 * full-screen flow and AdDialogCloseEvent for the dialog flow. These events are posted whether an
 * ad was shown, skipped, refused or failed, so a waiting screen always continues. The singleton
 * keeps the Activity last given to setActivity, and every show call displays ads on that Activity.
 * The fullScreenAd field is shared between showCachedFullScreenAd, which consumes it, and
 * loadFullScreenAd(false), which refills it.
 */
package com.bratemex.business.card2.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bratemex.business.card2.App;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 穿山甲广告的管理类
 */
public class AdManager {
    /**
     * The singleton holds an Activity reference through setActivity, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private Activity activity;
    private TTAdNative adNative;
    /**
     * Ad preloaded by loadFullScreenAd(false). It is cleared when the cached ad is closed.
     */
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * Requires AdSdkHelper.initSdk to have run first; otherwise getAdManager throws a
     * RuntimeException.
     */
    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
    }

    private void postAdClosed() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postDialogClosed() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * Creates the singleton lazily. The second check rebuilds the loader when adNative is null on
     * an existing instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    /*展示缓存的全屏视频广告，没有缓存时加载并展示*/
    private void showCachedFullScreenAd() {
        if (fullScreenAd == null) {
            loadFullScreenAd(true);
        } else {
            //设置广告互动监听回调
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before the next preload, so a call made before that preload finishes
                    // loads a fresh ad instead of reusing the closed one.
                    fullScreenAd = null;
                    postAdClosed();
                    loadFullScreenAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            // Shows on the Activity set by setActivity, which callers set just before this path.
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * Drops the singleton. The next getInstance builds a new manager and a new loader, with no
     * cached ad.
     */
    public void release() {
        fullScreenAd = null;
        adNative = null;
        instance = null;
    }

    /*dialog广告*/
    public void showLoopFullScreenAd() {
        // Posts the dialog-close event when nothing can be shown, or once the ad fails or closes,
        // so a pending caller continues.
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adBlocked) {
            postDialogClosed();
            return;
        }

        // The first gated call increments the counter and requests an ad. The later calls, up to
        // the reset, only post AdDialogCloseEvent.
        if (AdConfig.fullScreenCounter == 0) {
            ++AdConfig.fullScreenCounter;
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getLoopFullScreenCodeId())
                    .setDownloadType(1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            //请求插屏广告
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    // Posting on failure keeps a screen waiting on the dialog event from stalling.
                    postDialogClosed();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Shown as soon as it loads; the dialog-close event is posted when it closes.
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            // Only closing posts the event; show, complete and skip callbacks do
                            // nothing here.
                            postDialogClosed();
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    // This flow caches nothing: each permitted call loads a new ad and shows it
                    // immediately.
                    ad.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        } else {
            // Example with maxFullScreenCount 10: the counter goes 2, 3, … 11, then resets to 0,
            // so the next call loads an ad again.
            if (++AdConfig.fullScreenCounter == AdConfig.maxFullScreenCount + 1) {
                AdConfig.fullScreenCounter = 0;
            }
            postDialogClosed();
        }
    }

    /**
     * Uses the close-full-screen code id. With show=true the ad is displayed on load. With
     * show=false it is stored in fullScreenAd for showCachedFullScreenAd. Unlike the show methods,
     * it does not check whether adNative is null.
     */
    public void loadFullScreenAd(final boolean show) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getCloseFullScreenCodeId())
                .setDownloadType(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // A failed silent preload posts nothing, because nobody is waiting for it.
                if (show) {
                    postAdClosed();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                if (!show) {
                    // A new preload replaces any ad cached earlier.
                    fullScreenAd = ad;
                } else {
                    //设置广告互动监听回调
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // After an ad shown straight from loading is closed, the waiting
                            // caller is released and the next ad is preloaded into the cache.
                            postAdClosed();
                            loadFullScreenAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }
        });
    }

    /**
     * Returns this so it can be chained with a show call.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /*横幅广告*/
    public void showBannerAd(final ViewGroup viewGroup) {
        if (!AdConfig.adEnabled || AdConfig.adBlocked) {
            return;
        }
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setCodeId(AdConfig.getBannerCodeId())
                        .setSupportDeepLink(true)
                        .setDownloadType(1)
                        .setAdCount(3)
                        .setExpressViewAcceptedSize(600, 90)
                        .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG","showBannerBottom code=="+code+", message = "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the returned list is used, even though up to 3 are
                // requested.
                if (ads.get(0) == null) {
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                // Interval in milliseconds: 15 * 1000 = 15 000, which is 15 s.
                ad.setSlideIntervalTime(15 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The container is filled only after rendering succeeds, and its previous
                        // children are replaced.
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                            viewGroup.addView(view);
                        }
                    }
                });

                //设置屏蔽理由弹窗
                final DislikeInfo dislikeInfo = ads.get(0).getDislikeInfo();
                // A custom reason dialog is attached only when the ad offers at least one filter
                // word.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    // Picking any reason, including a null lookup, empties the banner container.
                    dislikeDialog.setFilterListener(selectedIndex -> viewGroup.removeAllViews());
                    ads.get(0).setDislikeDialog(dislikeDialog);
                }
                // Starts rendering; the listener above receives the success or failure.
                ad.render();
            }
        });
    }

    /*全屏视频广告*/
    public void showInterstitialAd() {
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adBlocked) {
            postAdClosed();
            return;
        }
        if (AdConfig.interstitialCounter == 0) {
            ++AdConfig.interstitialCounter;
            showCachedFullScreenAd();
        } else {
            if (++AdConfig.interstitialCounter == AdConfig.maxInterstitialCount + 1) {
                AdConfig.interstitialCounter = 0;
            }
            postAdClosed();
        }
    }
}
