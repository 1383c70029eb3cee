/*
 * Shows the signed-in user's profile and membership state from UserManager and handles the profile
 * screen's buttons. initView sets up the top bar and calls showUserInfo and showVipState, which
 * read the current User and set field text and row visibility. btnClick routes taps to password
 * change, the VIP screen, logout, or the account-cancel dialog. Logout and a confirmed account
 * cancellation both clear the session, post a UserEvent on the default EventBus and close the
 * screen. Every view lookup goes through findCachedView, which memoises findViewById results in
 * viewCache.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.entity.UserEvent;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.VipLevelUtils;
import com.bratemex.business.card2.loginAndVip.model.AdConfigModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    /**
     * Id-to-view memo, created on first use by findCachedView and null until then.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Sends the delete-account form with the stored username and password. The tip shown first is
     * dismissed on success, on a failure code and on an error alike.
     */
    private final void cancelAccount() {
        this.showTip("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();
        request.add("username", user.getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", user.getPassword());
        // RxLife.toMain delivers the callbacks on the main thread and ties the subscription to
        // this activity's lifecycle, so Toast and finish run on the UI thread.
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel apiModel) {
                dismissTipDialog();
                // Only code 200 counts as cancelled. The session is cleared before the event is
                // posted, so subscribers that check UserManager see the logged-out state; then the
                // screen closes.
                if (apiModel.getCode() == 200) {
                    UserManager.getInstance().logout();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    UserActivity.this.finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // Network or parsing errors show the same retry message as a non-200 code.
                dismissTipDialog();
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation first: the title warns that cancellation is permanent and forfeits
     * membership benefits. The cancel action only closes the dialog; the confirm action closes it
     * and then starts cancelAccount.
     */
    private final void showCancelAccountDialog() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder dialog = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this.context);
        dialog.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        dialog.addAction("取消", CancelClickListener.INSTANCE);
        dialog.addAction("注销", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog clickedDialog, int index) {
                clickedDialog.dismiss();
                cancelAccount();
            }
        });
        dialog.show();
    }

    /**
     * Login type "1" shows the username in both name fields and reveals the change-password row.
     * Any other type, including null, shows the nickname and hides that row.
     */
    private final void showUserInfo() {
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();
        RelativeLayout relativeLayout;
        if ("1".equals(user.getLoginType())) {
            TextView username = (TextView) this.findCachedView(ViewIds.username);
            username.setText(user.getUsername());
            TextView nick = (TextView) this.findCachedView(ViewIds.nick);
            nick.setText(user.getUsername());
            relativeLayout = (RelativeLayout) this.findCachedView(ViewIds.changePassword);
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            TextView username = (TextView) this.findCachedView(ViewIds.username);
            username.setText(user.getNickName());
            TextView nick = (TextView) this.findCachedView(ViewIds.nick);
            nick.setText(user.getNickName());
            relativeLayout = (RelativeLayout) this.findCachedView(ViewIds.changePassword);
            relativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Membership comes from UserManager.isVip: the renew button is hidden for members and shown
     * for everyone else.
     */
    private final void showVipState() {
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();
        if (userManager.isVip()) {
            TextView continueVip = (TextView) this.findCachedView(ViewIds.continueVip);
            continueVip.setVisibility(View.GONE);
            TextView vipState = (TextView) this.findCachedView(ViewIds.vipState);
            vipState.setText("已开通会员");
            TextView vipType = (TextView) this.findCachedView(ViewIds.vipType);
            vipType.setText(VipLevelUtils.toVipName(user.getVipType()));
            // A vipType of "0" is shown as long-term instead of a day count. Otherwise an empty or
            // null vipDay hides the expiry row, and a non-empty one is shown as is.
            if ("0".equals(user.getVipType())) {
                TextView vipAvailableDays = (TextView) this.findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout limitDayLayout = (RelativeLayout) this.findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout limitDayLayout = (RelativeLayout) this.findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.VISIBLE);
                TextView vipAvailableDays = (TextView) this.findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays.setText(user.getVipDay());
            }
        } else {
            // Non-members see the renew button, a not-opened status, the regular-user label and
            // zero days.
            TextView continueVip = (TextView) this.findCachedView(ViewIds.continueVip);
            continueVip.setVisibility(View.VISIBLE);
            TextView vipState = (TextView) this.findCachedView(ViewIds.vipState);
            vipState.setText("未开通会员");
            TextView vipType = (TextView) this.findCachedView(ViewIds.vipType);
            vipType.setText("普通用户");
            TextView vipAvailableDays = (TextView) this.findCachedView(ViewIds.vipAvailableDays);
            vipAvailableDays.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserActivity.this.finish();
            }
        });
        // Profile and membership rows are filled once here; showVipState is run again only after
        // the VIP screen reports success.
        this.showUserInfo();
        this.showVipState();
    }

    /**
     * Matches the tapped view against the cached views using View's identity-based equals. A view
     * that matches none of the four is ignored.
     */
    public final void btnClick(View view) {
        if (view.equals(this.findCachedView(ViewIds.changePassword))) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view.equals(this.findCachedView(ViewIds.continueVip))) {
            this.getActivityResultRegistry().register("UserActivity.vip", new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public final void onActivityResult(androidx.activity.result.ActivityResult it) {
                    // Only RESULT_OK from VipActivity refreshes the membership fields; any other
                    // result leaves them unchanged.
                    if (it.getResultCode() == RESULT_OK) {
                        showVipState();
                    }

                }
            }).launch(new Intent(this, VipActivity.class));
        } else if (view.equals(this.findCachedView(ViewIds.logout))) {
            // Same steps as a successful account cancellation, but with no server call: clear the
            // session, notify EventBus subscribers, show a toast and close.
            UserManager.getInstance().logout();
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            this.finish();
        } else if (view.equals(this.findCachedView(ViewIds.cancelAccount))) {
            this.showCancelAccountDialog();
        }

    }

    // Looks a view up once by id and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A null result is stored too, but because get then returns null, the id is looked up
        // again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
