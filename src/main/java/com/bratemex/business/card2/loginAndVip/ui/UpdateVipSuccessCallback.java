/*
 * Handles the server reply to an updateVip request. A code of 200 takes the returned User, carries
 * the current user's password over and passes it on. Any other code either schedules a retry one
 * second later while retryCount is above zero or, once it is spent, falls back to marking the
 * stored user as a member with the open-failure flag. Both non-retry paths end at onVipUpdated,
 * which saves the user and closes the activity.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.VipLevelUtils;
import com.bratemex.business.card2.loginAndVip.model.ApiModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

final class UpdateVipSuccessCallback<T> implements Consumer<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    UpdateVipSuccessCallback(VipActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    public final void accept(ApiModel apiModel) {
        User user;
        VipActivity.hideLoading(this.activity);
        Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            Intrinsics.checkNotNullExpressionValue(user, "user");
            UserManager userManager = UserManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
            User curUser = userManager.getUser();
            Intrinsics.checkNotNullExpressionValue(curUser, "UserManager.getInstance().curUser");
            // The returned user becomes the saved current user, so copying the password keeps the
            // credential that a later updateVip sends as psw.
            user.setPassword(curUser.getPassword());
        } else if (VipActivity.getRetryCount(this.activity) > 0) {
            VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
            ((QMUITopBarLayout) this.activity.findCachedView(ViewIds.topBar)).postDelayed(new RetryUpdateVip(this), 1000);
            return;
        } else {
            VipActivity.hideLoading(this.activity);
            UserManager userManager = UserManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
            user = userManager.getUser();
            Intrinsics.checkNotNullExpressionValue(user, "user");
            user.setIsVip(1);
            user.setVipType(VipLevelUtils.toVipCode(VipActivity.getSelectedVipType(this.activity)));
            user.setOrderNo(this.orderNo);
            user.setOpenVipFaild(true);
        }
        VipActivity.onVipUpdated(this.activity, user);
    }
}
