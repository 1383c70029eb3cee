/*
 * Handles a failed updateVip request. While the activity's retry budget lasts, it schedules
 * another attempt; after that it marks the locally stored user as a member of the selected plan
 * with the open-failure flag and finishes through onVipUpdated.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.VipLevelUtils;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

final class UpdateVipErrorCallback<T> implements Consumer<Throwable> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    public final void accept(Throwable throwable) {
        VipActivity.hideLoading(this.activity);
        // retryCount starts at 3 for each payment, so with repeated errors this branch runs three
        // times (3→2→1→0) and the fourth error reaches the fallback.
        if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipAfterError(this), 1000);
            return;
        }
        VipActivity.hideLoading(this.activity);
        // Fallback: the stored user is edited in place with VIP flag 1, the code of the chosen
        // plan and this order number, and setOpenVipFaild(true) records that the server update did
        // not succeed.
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        User user = userManager.getUser();
        Intrinsics.checkNotNullExpressionValue(user, "user");
        user.setIsVip(1);
        user.setVipType(VipLevelUtils.toVipCode(VipActivity.getSelectedVipType(this.activity)));
        user.setOrderNo(this.orderNo);
        user.setOpenVipFaild(true);
        VipActivity.onVipUpdated(this.activity, user);
    }
}
