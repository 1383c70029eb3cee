/*
 * Base screen that asks AdManager for ads and turns its EventBus events back into callbacks.
 * Subclasses override onAdClosed and onDialogClosed. The dialog flow is tracked by the
 * per-instance flag dialogPending. The full-screen flow is tracked by the static
 * pendingActivityName, which is shared with BaseSplashAdActivity and matched by class name. When
 * ads are blocked, the callback is invoked directly and no event is involved.
 */
package com.bratemex.business.card2.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bratemex.business.card2.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdActivity extends BaseActivity {
    /**
     * Every registered screen receives each AdDialogCloseEvent. Only the instance that set this
     * flag reacts, and it clears the flag, so it reacts once per request.
     */
    protected boolean dialogPending = false;
    /**
     * Class name of the screen waiting for AdCloseEvent. The first matching subscriber sets it
     * back to null, so one close event completes at most one wait.
     */
    public static String pendingActivityName;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (getClass().getName().equals(pendingActivityName)) {
            pendingActivityName = null;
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


    /*dialog广告*/
    protected void showInterstitialAd() {
        // This method starts AdManager's dialog flow (showLoopFullScreenAd), which answers with
        // AdDialogCloseEvent.
        if (AdConfig.adBlocked) {
            onDialogClosed();
        } else {
            dialogPending = true;
            AdManager manager = AdManager.getInstance();
            // The flag is set before the request because AdManager may post the close event
            // synchronously, for example when ads are disabled.
            manager.setActivity(activity);
            manager.showLoopFullScreenAd();
        }
    }

    /*横幅广告*/
    protected void showBannerAd(ViewGroup viewGroup) {
        if (!AdConfig.adBlocked) {
            AdManager manager = AdManager.getInstance();
            manager.setActivity(this);
            manager.showBannerAd(viewGroup);
        }
    }

    /*全屏视频广告*/
    protected void showFullScreenAd() {
        // This method starts AdManager.showInterstitialAd, which answers with AdCloseEvent.
        if (AdConfig.adBlocked) {
            onAdClosed();
        } else {
            // Recorded before the request, because a skipped or refused request posts AdCloseEvent
            // during the call.
            pendingActivityName = getClass().getName();
            AdManager manager = AdManager.getInstance();
            manager.setActivity(activity);
            manager.showInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
