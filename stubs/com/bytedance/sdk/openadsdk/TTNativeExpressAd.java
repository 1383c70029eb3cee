// Plain stand-in written for this project: placeholder banner ad; render() hands back an "AD" view, a long press opens the dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float width, height;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private int slideIntervalTime;
    private final DislikeInfo dislikeInfo;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        view = TTAdSdk.placeholderView(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, getInteractionType());
        });
        view.setOnLongClickListener(v -> {
            if (dislikeDialog == null) return false;
            dislikeDialog.show();
            return true;
        });
        FilterWord repeated = new FilterWord("2", "内容重复");
        repeated.addOption(new FilterWord("2-1", "看过了"));
        repeated.addOption(new FilterWord("2-2", "太多了"));
        dislikeInfo = new DislikeInfo(Arrays.asList(new FilterWord("1", "不感兴趣"), repeated), null);
    }

    public View getExpressAdView() { return view; }

    /**
     * Fixed to browser here; the real SDK reports each ad's own type.
     */
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_BROWSER; }

    public void setSlideIntervalTime(int millis) { slideIntervalTime = millis; }

    public int getSlideIntervalTime() { return slideIntervalTime; }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }

    public DislikeInfo getDislikeInfo() { return dislikeInfo; }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) { dislikeDialog = dialog; }

    /**
     * The listener is dropped, so no download progress is ever reported.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {}

    /** Synchronous: onRenderSuccess(view, width, height) then onAdShow(view, type). */
    public void render() {
        // Real rendering is asynchronous and can fail; here success comes at once.
        if (listener == null) return;
        listener.onRenderSuccess(view, width, height);
        listener.onAdShow(view, getInteractionType());
    }

    public void destroy() { listener = null; dislikeDialog = null; }
}
