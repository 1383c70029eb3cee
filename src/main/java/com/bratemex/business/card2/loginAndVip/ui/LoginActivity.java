/*
 * Signs a user in. The static launcher opens this screen for a result. A login tap checks the
 * account, the password and the agreement box, then posts the username and the MD5 hash of the
 * password to the dologin endpoint. On a 200 reply the returned user is saved with that hash, an
 * event goes out on the default EventBus, a buyer without VIP is sent on to VipActivity, and
 * RESULT_OK is set before the screen closes, which LoginResultListener uses to finish the
 * launching activity. All clicks go through onItemBtnClick, which also toggles password visibility
 * and the agreement box and opens the privacy and agreement pages.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.activity.PrivacyActivity;
import com.bratemex.business.card2.auth.Md5Utils;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.entity.UserEvent;
import com.bratemex.business.card2.loginAndVip.model.ApiModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity  {
    /**
     * Read from the isBuy extra in initView; together with isVip it decides whether a successful
     * login continues to VipActivity.
     */
    private boolean fromBuy;
    private HashMap<Integer, View> viewCache;
    /**
     * Single static entry point, built through the marker constructor with null.
     */
    public final static LoginLauncher launcher = new LoginLauncher(null);

    public final static class LoginLauncher {
        private LoginLauncher() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public LoginLauncher(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Opens the login screen; the caller is finished once login reports success.
        public final void launch(final ComponentActivity context, final boolean fromBuy) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, LoginActivity.class);
            // The key must match the getBooleanExtra read in initView, or fromBuy stays false.
            intent.putExtra("isBuy", fromBuy);
            // Registers a StartActivityForResult callback under a fixed key on the caller's
            // registry and launches at once; the callback finishes the caller when this screen
            // returns RESULT_OK.
            context.getActivityResultRegistry().register("LoginActivity.login", new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new LoginResultListener(context)).launch(intent);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        // Defaults to false when the screen is started without the extra.
        fromBuy = getIntent().getBooleanExtra("isBuy",false);
    }

    /**
     * Checks stop at the first failure and show a timed alert at the agreement row: empty account,
     * empty password, then an unticked agreement.
     */
    private final void checkInputAndLogin() {
        EditText et_account = (EditText)findCachedView(ViewIds.et_account);
        Intrinsics.checkNotNullExpressionValue(et_account, "et_account");
        String account = et_account.getText().toString();

        if (account.length() == 0) {
            showTimedAlert(findCachedView(ViewIds.ll_agree), "请输入账号");
            return;
        }
        EditText et_password = (EditText)findCachedView(ViewIds.et_password);
        Intrinsics.checkNotNullExpressionValue(et_password, "et_password");
        String password = et_password.getText().toString();

        if (password.length() == 0) {
            showTimedAlert(findCachedView(ViewIds.ll_agree), "请输入密码");
            return;
        }
        ImageView agree = (ImageView)findCachedView(ViewIds.agree);
        Intrinsics.checkNotNull(agree);
        // The agreement state is the image's selected flag, which onItemBtnClick toggles when the
        // agreement row is tapped.
        if (!agree.isSelected()) {
            showTimedAlert(findCachedView(ViewIds.ll_agree), "请阅读并勾选用户协议");
            return;
        } else {
            this.requestLogin(account, password);
        }
    }

    private final void requestLogin(String account, String password) {
        showPersistentTip("正在登录...");
        // One hash serves as the pwd field and as the password stored with the user.
        String encryptedPassword = Md5Utils.md5(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptedPassword);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.dismissTipDialog();
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                // Only code 200 counts as success; anything else shows the server message or a
                // generic network tip and leaves the screen open.
                if(apiModel.getCode() == 200){
                    Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(user, "user");
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    // Posted after saveUser, so a subscriber that reads UserManager when the event
                    // arrives already finds the new user.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // Example: opened from a purchase with isVip 0, VipActivity starts; with isVip
                    // 1, or when not opened from a purchase, the screen only closes.
                    if(fromBuy &&  user.getIsVip() == 0){
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // Set before finish so the result reaches LoginResultListener, which then
                    // finishes the caller.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    if(TextUtils.isEmpty(apiModel.getMsg())){
                        LoginActivity.this.showTimedTip(findCachedView(ViewIds.ll_agree),"网络异常，请重试！");
                    }else{
                        LoginActivity.this.showTimedTip(findCachedView(ViewIds.ll_agree),apiModel.getMsg());
                    }
                }
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // Request or parse errors close the progress tip and keep the screen open for a
                // retry.
                LoginActivity.this.dismissTipDialog();
                LoginActivity.this.showTimedTip(findCachedView(ViewIds.ll_agree),"登录失败");
            }
        });
    }


    /**
     * Looks a view up by id once and reuses it from viewCache afterwards; a null result is looked
     * up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {

            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Unlike the change-password screen, this one asks for a transparent status bar.
        return true;
    }

    /**
     * Matches the clicked view against each cached button in turn; a view that matches none is
     * ignored.
     */
    public final void onItemBtnClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if(Intrinsics.areEqual(v,findCachedView(ViewIds.passwordOp))){
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton)findCachedView(ViewIds.passwordOp);
            Intrinsics.checkNotNullExpressionValue(passwordOp, "passwordOp");
            // Selected means the password is shown in plain text; unselected means it is masked.
            passwordOp.setSelected(!passwordOp.isSelected());
            TransformationMethod method;
            EditText passwordText;
            if(passwordOp.isSelected()){
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                passwordText = (EditText) findCachedView(ViewIds.et_password);
                Intrinsics.checkNotNullExpressionValue(passwordText, "et_password");
                method = HideReturnsTransformationMethod.getInstance();
                passwordText.setTransformationMethod(method);
            }else{
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                passwordText = (EditText) findCachedView(ViewIds.et_password);
                Intrinsics.checkNotNullExpressionValue(passwordText, "et_password");
                method = PasswordTransformationMethod.getInstance();
                passwordText.setTransformationMethod(method);
            }
            EditText editText = (EditText) findCachedView(ViewIds.et_password);
            // Puts the cursor after the last character once the display mode has changed.
            editText.setSelection(editText.length());
        }else if(Intrinsics.areEqual(v,findCachedView(ViewIds.loginBtn))){
            checkInputAndLogin();
        }
        else if(Intrinsics.areEqual(v,findCachedView(ViewIds.ll_agree)))
        {
            ImageView agree = (ImageView)findCachedView(ViewIds.agree);
            Intrinsics.checkNotNullExpressionValue(agree, "agree");
            // Toggles the tick and swaps its image so the picture matches the flag that
            // checkInputAndLogin reads.
            agree.setSelected(!agree.isSelected());
            boolean selected = agree.isSelected();
            ((ImageView) findCachedView(ViewIds.agree)).setImageResource(selected?R.mipmap.login_checkbox_sel:R.mipmap.login_checkbox_nor);
        }
        else if (Intrinsics.areEqual(v,findCachedView(ViewIds.privacyLink))){
            // The privacy link passes 0 and the agreement link passes 1 to PrivacyActivity.start.
            PrivacyActivity.start(this,0);
        }
        else if (Intrinsics.areEqual(v,findCachedView(ViewIds.agreementLink))){
            PrivacyActivity.start(this,1);
        }
    }
}
