// Plain stand-in written for this project: creates loaders that answer every request with a placeholder ad (a full-screen request with no code id gets an error), delivered on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class TTAdManager {
    TTAdManager() {}

    /**
     * Loads never reach a network, unlike the real SDK's; each is answered locally with a
     * placeholder.
     */
    public TTAdNative createAdNative(Context context) {
        return new PlaceholderAdNative(context);
    }

    public String getSDKVersion() { return "0.0-placeholder"; }

    private static final class PlaceholderAdNative implements TTAdNative {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());

        PlaceholderAdNative(Context context) { this.context = context; }

        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
            main.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            main.post(() -> {
                if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                    listener.onError(40006, "code id is empty");
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            // Always one ad, whatever setAdCount asked for.
            main.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(
                    context, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight()))));
        }
    }
}
