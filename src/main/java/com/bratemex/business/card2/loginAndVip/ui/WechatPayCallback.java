/*
 * Receives the WeChat Pay outcome for one order and hands the code and message to
 * WechatPayResultRunnable on the activity's UI thread, because that runnable touches views and
 * starts the server update.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import com.bratemex.business.card2.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayCallback implements OnRequestListener {
    final VipActivity activity;
    final String orderNo;

    WechatPayCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    public final void onCallback(int code, String message) {
        this.activity.runOnUiThread(new WechatPayResultRunnable(this, code, message));
    }
}
