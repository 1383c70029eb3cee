/*
 * Starts the ad SDK once per process and hands out its manager. initSdk builds the SDK config from
 * AdConfig's app id and initialises the SDK on the first call only; later calls do nothing.
 * getAdManager works only after that first initSdk, and AdManager's constructor and getInstance
 * depend on it.
 */
package com.bratemex.business.card2.ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bratemex.business.card2.App;

public class AdSdkHelper {
    private static boolean initialized;

    /**
     * The app id is read here, so AdConfig.setAppId must be called before the first initSdk.
     */
    private static TTAdConfig buildAdConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void initSdkOnce() {
        if (!initialized) {
            //初始化广告SDK
            TTAdSdk.init(App.getInstance(), buildAdConfig());
            initialized = true;
        }
    }

    /**
     * Throws instead of returning null, so calling it before initSdk fails at once.
     */
    public static TTAdManager getAdManager() {
        if (initialized) {
            return TTAdSdk.getAdManager();
        }else {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
    }

    public static void initSdk() {
        initSdkOnce();
    }
}
