package com.bratemex.business.card2.loginAndVip.ui;

import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.VipLevelUtils;
import com.bratemex.business.card2.loginAndVip.model.ApiModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import g.a.a.e.c;

import h.w.d.j_2;

final class UpdateVipSuccessCallback<T> implements c<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipSuccessCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    public final void a(ApiModel apiModel) {
        User user;
        VipActivity.hideLoading(this.activity);
        j_2.d(apiModel, "apiModel");
        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            j_2.d(user, "user");
            UserManager userManager = UserManager.getInstance();
            j_2.d(userManager, "UserManager.getInstance()");
            User curUser = userManager.getCurUser();
            j_2.d(curUser, "UserManager.getInstance().curUser");
            user.setPassword(curUser.getPassword());
        } else if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.getCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVip(this), 1000);
            return;
        } else {
            VipActivity.hideLoading(this.activity);
            UserManager userManager = UserManager.getInstance();
            j_2.d(userManager, "UserManager.getInstance()");
            user = userManager.getCurUser();
            j_2.d(user, "user");
            user.setIsVip(1);
            user.setVipType(VipLevelUtils.toVipCode(VipActivity.getSelectedVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            user.setOpenVipFaild(true);
        }
        VipActivity.onVipUpdated(this.activity, user);
    }
}
