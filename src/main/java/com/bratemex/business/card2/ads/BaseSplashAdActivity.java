/*
 * A fragment that gives splash-style screens the same callbacks as BaseAdActivity. It shares
 * BaseAdActivity.pendingActivityName to receive AdCloseEvent. showSplashAd completes at once
 * through onAdClosed on its first call per instance and when ads are blocked. Other calls go
 * through AdManager's gated full-screen flow. It is subscribed to EventBus from onCreate until
 * onDestroy.
 */
package com.bratemex.business.card2.ads;

import android.os.Bundle;

import com.bratemex.business.card2.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSplashAdActivity extends BaseFragment {
    private boolean dialogPending = false;

    /**
     * Per instance, so each new fragment skips the ad on its first showSplashAd.
     */
    private boolean firstLaunch = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (getClass().getName().equals(BaseAdActivity.pendingActivityName)) {
            BaseAdActivity.pendingActivityName = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (dialogPending) {
            dialogPending = false;
            onDialogClosed();
        }
    }

    /**
     * 子类通过重写此方法来接受广告关闭的通知
     */
    protected void onAdClosed() {
    }

    /**
     * 子类通过重写此方法来接受dialog广告关闭的通知
     */
    protected void onDialogClosed() {
    }

    /*全屏视频广告，首次调用时跳过*/
    protected void showSplashAd() {
        if (AdConfig.adBlocked) {
            onAdClosed();
        } else if ((firstLaunch)) {
            firstLaunch = false;
            onAdClosed();
        } else {
            BaseAdActivity.pendingActivityName = getClass().getName();
            AdManager manager = AdManager.getInstance();
            manager.setActivity(activity);
            manager.showInterstitialAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the handlers stop receiving events
        // once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
