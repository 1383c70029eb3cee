// Plain stand-in written for this project: SDK entry point; init stores the config, getAdManager hands out the placeholder manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;

    private TTAdSdk() {}

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return MANAGER;
    }

    public static boolean isInitSuccess() { return config != null; }

    public static TTAdConfig getConfig() { return config; }

    public static TTAdManager getAdManager() { return MANAGER; }

    /** The placeholder ad: a solid-coloured view labelled "AD". */
    static TextView placeholderView(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3F51B5);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        return view;
    }
}
