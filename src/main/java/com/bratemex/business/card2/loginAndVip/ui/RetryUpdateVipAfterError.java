/*
 * Runnable posted by UpdateVipErrorCallback that repeats updateVip for the same activity and order
 * one second later.
 */
package com.bratemex.business.card2.loginAndVip.ui;

final class RetryUpdateVipAfterError implements Runnable {
    final UpdateVipErrorCallback callback;

    RetryUpdateVipAfterError(UpdateVipErrorCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
    }
}
