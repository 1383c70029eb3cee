/*
 * Runs the launch screen: it fetches an ad configuration from the server, retrying on failure, and
 * stores the returned ad ids in AdConfig. One second after the request settles, it either opens
 * MainActivity directly while ads stay blocked, or sets up analytics and the ad SDK and shows a
 * splash ad inside the splash container. The splash ad's error, timeout, skip and time-over
 * callbacks each go through goToMain, which starts MainActivity and finishes this screen without a
 * transition animation.
 */
package com.bratemex.business.card2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.ads.AdSdkHelper;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Written by the LauncherActivity_ViewBinding constructor and set back to null by its unbind,
     * so it can be null; the later uses check for that.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Counts attempts of the config request, starting at 1. onError retries while the count is at
     * most 2: a first failure makes it 2 and fetches again, a second makes it 3 and fetches again,
     * and a third failure gives up. At most three requests go out.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        // 已有任务被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Both ad counters restart from zero on every launch that gets past the check above.
        AdConfig.interstitialCounter = 0;
        AdConfig.fullScreenCounter = 0;

        // 启动后台拉取广告配置
        fetchAdConfig();
    }

    private void fetchAdConfig() {
        // Ads start blocked on every attempt and are unblocked only by a successful, enabled
        // response, so an error or an unexpected payload keeps ads off.
        AdConfig.adBlocked = true;
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.bratemex.business.card2");
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle.
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            scheduleSplash();
                        } else {
                            retryCount++;
                            fetchAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel data) {
                        if (data.getCode() == 200) {
                            Map<String, String> obj = data.getObj();
                            if (obj != null) {
                                // Ids are applied only when the map has appName and status is
                                // exactly the string "1". The other keys may be absent, in which
                                // case null is passed on.
                                if (obj.containsKey("appName") && "1".equals(obj.get("status"))) {
                                    AdConfig.setAppId(obj.get("appName"));
                                    AdConfig.setFullScreenCodeId(obj.get("huawei"));
                                    AdConfig.setCloseFullScreenCodeId(obj.get("vivo"));
                                    AdConfig.setLoopFullScreenCodeId(obj.get("xiaomi"));
                                    AdConfig.setBannerCodeId(obj.get("oppo"));
                                    AdConfig.adBlocked = false;
                                }
                            }
                        }
                        // 1秒后执行开屏部分
                        scheduleSplash();
                    }
                });
    }

    /**
     * Waits 1000 ms on the main looper before checkAndStart, whether the config arrived or every
     * retry failed.
     */
    private void scheduleSplash() {
        new Handler(getMainLooper()).postDelayed(() -> {
            checkAndStart();
        }, 1000);
    }

    private void checkAndStart() {
        // Analytics and the ad SDK are set up only when ads are enabled. initSdk() must come
        // before loadSplashAd(), which takes its manager from AdSdkHelper.
        if (!AdConfig.adBlocked) {
            initUmengSdk();
            AdSdkHelper.initSdk();
            loadSplashAd();
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    private void initUmengSdk() {
        // Sets up analytics with the channel string from resources, phone as the device type and
        // an empty push secret.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void loadSplashAd() {
        TTAdNative adNative = AdSdkHelper.getAdManager().createAdNative(this);
        // Requests a 1080 by 1920 image for the full-screen code id stored from the config
        // response.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The last argument is the load timeout in milliseconds. If no ad arrives within 3000 ms,
        // onTimeout sends the user on to MainActivity.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                goToMain();
            }

            @Override
            public void onTimeout() {
                goToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The ad view is attached only while the container is bound and the activity is
                // not finishing. Otherwise the user moves straight on to MainActivity.
                if (view != null && mSplashContainer != null && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    if (AdConfig.adBlocked) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    goToMain();
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMain();
                    }
                });
                // A download listener is attached only for ads whose interaction type is download.
                // Of its callbacks, only onDownloadActive does anything, setting hasShow on the
                // first progress event.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {}

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {}

                        @Override
                        public void onInstalled(String fileName, String appName) {}
                    });
                }
            }
        }, 3000);
    }

    @Override
    public void finish() {
        // Runs for every finish, including the early exit in initView and goToMain, so leaving
        // this screen never plays the default exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removes the splash ad view before teardown. The container may already be null after
        // unbinding.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
