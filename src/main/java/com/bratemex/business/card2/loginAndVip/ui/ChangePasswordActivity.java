/*
 * Lets a logged-in user change their password: a confirm tap runs local checks, then posts the MD5
 * hashes of the old and new passwords with the current username to the updatePsw endpoint. On a
 * 200 reply the returned user is saved through UserManager with its password replaced by the new
 * hash, and the screen closes. Other replies and errors show a tip and keep the screen open. Views
 * are looked up once and reused through findCachedView.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.Md5Utils;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.loginAndVip.model.ApiModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {


    /**
     * Created lazily in findCachedView; maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }


    /**
     * Sets the top bar title, adds a back button that finishes the screen, and makes the bar
     * background fully transparent.
     */
    @Override
    protected void initView() {
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).setTitle("修改密码");
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each showing a timed alert at the
     * top bar: old password present, new password present, new password at least six characters,
     * then confirmation equal.
     */
    private final void checkInputAndChange() {
        EditText et_password = (EditText)findCachedView(ViewIds.et_password);
        Intrinsics.checkNotNullExpressionValue(et_password,"et_password");
        String oldPassword = et_password.getText().toString();

        if (oldPassword.length() == 0) {
            showTimedAlert(findCachedView(ViewIds.topBar), "请输入旧密码");
            return;
        }
        EditText et_password1 = (EditText)findCachedView(ViewIds.et_password1);
        Intrinsics.checkNotNullExpressionValue(et_password1, "et_password1");
        String newPassword = et_password1.getText().toString();

        if (newPassword.length() == 0) {
            showTimedAlert(findCachedView(ViewIds.topBar), "请输入新密码");
            return;
        }
        // Length counts chars, so "abc12" (5) is rejected and "abc123" (6) passes; no upper limit
        // or character rule is applied.
        boolean lengthValid = newPassword.length() >= 6;

        if (!lengthValid) {
            showTimedAlert(findCachedView(ViewIds.topBar), "新密码的长度不能少于6个字符");
        } else {
            EditText et_password2 = (EditText)findCachedView(ViewIds.et_password2);
            Intrinsics.checkNotNullExpressionValue(et_password2, "et_password2");
            // The comparison is exact and case-sensitive; the request is sent only when it
            // matches.
            if (!et_password2.getText().toString().equals(newPassword)) {
                showTimedAlert(findCachedView(ViewIds.topBar), "密码不一致");
            } else {
                this.changePassword(oldPassword, newPassword);
            }
        }
    }

    private final void changePassword(String oldPassword, String newPassword) {
        showPersistentTip("请稍后...");
        // Hashed once, so the value sent as newPsw and the one saved locally are identical.
        String encryptedNewPassword = Md5Utils.md5(newPassword);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");

        request.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        // Needs a saved user; the null check throws when no one is logged in, before any request
        // goes out.
        User curUser = userManager.getUser();
        Intrinsics.checkNotNullExpressionValue(curUser, "UserManager.getInstance().curUser");
        request.add("username", curUser.getUsername());
        request.add("oldPsw", Md5Utils.md5(oldPassword));
        request.add("newPsw", encryptedNewPassword);
        // RxLife delivers both callbacks on the main thread and ties them to this activity's
        // lifecycle, so the UI calls inside them can run directly.
        request.asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {

                ChangePasswordActivity.this.dismissTipDialog();
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                if(apiModel.getCode() == 200){
                    Toast.makeText(ChangePasswordActivity.this,"密码修改成功",Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(user, "user");
                    // The reply's user is saved with the new hash so that the stored password
                    // matches the server after the change.
                    user.setPassword(encryptedNewPassword);
                    UserManager.getInstance().saveUser(user);
                    finish();
                }else{
                    // An empty server message falls back to a generic network-error tip.
                    if(TextUtils.isEmpty(apiModel.getMsg())){
                        ChangePasswordActivity.this.showTimedTip(findCachedView(ViewIds.topBar),"网络异常，请重试！");
                    }else{
                        ChangePasswordActivity.this.showTimedTip(findCachedView(ViewIds.topBar),apiModel.getMsg());
                    }
                }
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {

                // Transport or parse failures also close the progress tip and leave the screen
                // open for a retry.
                ChangePasswordActivity.this.dismissTipDialog();
                ChangePasswordActivity.this.showTimedTip(findCachedView(ViewIds.topBar),"密码修改失败");
            }
        });
    }


    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A missing view yields null, which is stored but looked up again on the next call because
        // get returns null.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Only the confirm button is handled; any other view passed in is ignored.
     */
    public final void onItemBtnClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if(Intrinsics.areEqual(v,findCachedView(ViewIds.confirmBtn))){
            checkInputAndChange();
        }
    }
}
