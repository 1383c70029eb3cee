package com.bratemex.business.card2.loginAndVip.ui;

import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.VipLevelUtils;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import g.a.a.e.c;

import h.w.d.j_2;

final class UpdateVipErrorCallback<T> implements c<Throwable> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipErrorCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    public final void a(Throwable throwable) {
        VipActivity.hideLoading(this.activity);
        if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.getCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVipAfterError(this), 1000);
            return;
        }
        VipActivity.hideLoading(this.activity);
        UserManager userManager = UserManager.getInstance();
        j_2.d(userManager, "UserManager.getInstance()");
        User user = userManager.getCurUser();
        j_2.d(user, "user");
        user.setIsVip(1);
        user.setVipType(VipLevelUtils.toVipCode(VipActivity.getSelectedVipType(this.activity)));
        user.setOrderNo(this.orderNo);
        user.setOpenVipFaild(true);
        VipActivity.onVipUpdated(this.activity, user);
    }
}
