/*
 * Runnable posted by UpdateVipSuccessCallback that repeats updateVip for the same activity and
 * order one second later.
 */
package com.bratemex.business.card2.loginAndVip.ui;

final class RetryUpdateVip implements Runnable {
    final UpdateVipSuccessCallback callback;

    RetryUpdateVip(UpdateVipSuccessCallback callback) {
        this.callback = callback;
    }

    public final void run() {
        VipActivity.retryUpdateVip(this.callback.activity, this.callback.orderNo);
    }
}
