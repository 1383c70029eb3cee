/*
 * Holds process-wide ad settings as static state: the SDK app id and the code ids for each ad
 * slot, the on/off switches that AdManager and the base screens check before every request, and
 * the counters that let only some full-screen requests through. The code ids are read when a
 * request is built, so a setter affects the next request. The app id is read only when AdSdkHelper
 * first starts the SDK.
 */
package com.bratemex.business.card2.ads;

import com.bratemex.business.card2.App;

public class AdConfig {
    private static String appId = "YOUR_APP_ID";//穿山甲应用id
    private static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID"; //全屏广告id
    private static String closeFullScreenCodeId = "YOUR_CLOSE_FULL_SCREEN_CODE_ID"; //关闭全屏广告id
    private static String loopFullScreenCodeId = "YOUR_LOOP_FULL_SCREEN_CODE_ID"; //循环全屏广告id--插屏id
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID"; //横幅广告id

    static {
        // Runs once when the class loads and reads the package name through App.getInstance(), so
        // App must be reachable before AdConfig is first used.
        String useWord = App.getInstance().getPackageName() + ".UseRecord";
    }


    public static String getAppId() {
        return appId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getLoopFullScreenCodeId() {
        return loopFullScreenCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getCloseFullScreenCodeId() {
        return closeFullScreenCodeId;
    }

    /**
     * Takes effect only if called before AdSdkHelper.initSdk, because the app id is read just
     * once, when the SDK config is built.
     */
    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setLoopFullScreenCodeId(String loopFullScreenCodeId) {
        AdConfig.loopFullScreenCodeId = loopFullScreenCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

    public static void setCloseFullScreenCodeId(String closeFullScreenCodeId) {
        AdConfig.closeFullScreenCodeId = closeFullScreenCodeId;
    }

    //广告总的功能开关
    public static boolean adEnabled = true;
    //广告屏蔽开关，为 true 时不展示广告
    public static boolean adBlocked = false;

    /**
     * Limit and counter that gate AdManager.showInterstitialAd. With a limit of 10, call 1 shows
     * an ad, calls 2 to 11 are skipped, call 11 resets the counter to 0, and call 12 shows again.
     * That is one ad every 11 calls.
     */
    public static int maxInterstitialCount = 10;
    public static int interstitialCounter = 0;
    /**
     * Same gating as above, for AdManager.showLoopFullScreenAd. Changing a max value changes the
     * cycle length to max + 1 calls.
     */
    public static int maxFullScreenCount = 10;
    public static int fullScreenCounter = 0;
}
