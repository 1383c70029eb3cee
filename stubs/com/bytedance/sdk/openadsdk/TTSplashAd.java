// Plain stand-in written for this project: placeholder splash ad; shows an "AD" view, a tap skips it, otherwise its time runs out after 3 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    public static final long SHOW_MILLIS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private AdInteractionListener listener;
    private boolean shown, timerStarted, finished;
    private final Runnable timeOver = () -> {
        if (finished) return;
        finished = true;
        if (listener != null) listener.onAdTimeOver();
    };

    TTSplashAd(Context context) {
        view = TTAdSdk.placeholderView(context);
        view.setOnClickListener(v -> skip());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) return;
                shown = true;
                // Posted so a listener set right after adding the view still hears it.
                main.post(() -> {
                    if (listener != null) listener.onAdShow(view, getInteractionType());
                });
                startTimer();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
    }

    private void startTimer() {
        if (timerStarted || finished) return;
        timerStarted = true;
        main.postDelayed(timeOver, SHOW_MILLIS);
    }

    private void skip() {
        if (finished) return;
        finished = true;
        main.removeCallbacks(timeOver);
        if (listener != null) listener.onAdSkip();
    }

    public View getSplashView() { return view; }

    /** Setting the listener also starts the 3 s countdown if the view has not been attached yet. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        startTimer();
    }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_BROWSER; }

    public void setDownloadListener(TTAppDownloadListener listener) {}

    public void setNotAllowSdkCountdown() {}
}
