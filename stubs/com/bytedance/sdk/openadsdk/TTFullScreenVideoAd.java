// Plain stand-in written for this project: placeholder full-screen ad; shown as a dialog holding an "AD" view, then closed right away.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private boolean used;

    TTFullScreenVideoAd() {}

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the ad once: a dialog with the "AD" view, onAdShow, then (posted) dismiss and onAdClose.
     * With no usable activity nothing is shown and only onAdClose is posted, so waiting callers go on.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (used) return;
        used = true;
        final FullScreenVideoAdInteractionListener l = listener;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            main.post(() -> { if (l != null) l.onAdClose(); });
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(TTAdSdk.placeholderView(activity));
        dialog.setCancelable(false);
        dialog.show();
        if (l != null) l.onAdShow();
        main.post(() -> {
            if (dialog.isShowing()) dialog.dismiss();
            if (l != null) l.onAdClose();
        });
    }
}
