/*
 * Acts on a WeChat Pay result on the UI thread. Code 0 means paid and starts updateVip for the
 * same order, leaving the loading tip up until the update callbacks hide it; any other code hides
 * the tip and shows the returned message on the top bar.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import com.bratemex.business.card2.ViewIds;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

final class WechatPayResultRunnable implements Runnable {
    final WechatPayCallback callback;
    final int code;
    final String message;

    WechatPayResultRunnable(WechatPayCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    public final void run() {
        if (this.code == 0) {
            VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
            return;
        }
        VipActivity.hideLoading(this.callback.activity);
        VipActivity activity = this.callback.activity;
        VipActivity.showErrorTip(activity, (QMUITopBarLayout) activity.findCachedView(ViewIds.topBar), this.message);
    }
}
