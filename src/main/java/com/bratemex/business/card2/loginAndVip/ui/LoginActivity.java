package com.bratemex.business.card2.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import h.i_2;
import h.w.d.g_2;
import h.w.d.j_2;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

public final class LoginActivity extends BaseActivity  {
    private boolean fromBuy;
    private HashMap viewCache;
    public final static LoginLauncher launcher = new LoginLauncher((g_2) null);

    public final static class LoginLauncher {
        private LoginLauncher() {
        }

        public LoginLauncher(g_2 $constructor_marker) {
            this();
        }

        // Opens the login screen; the caller is finished once login reports success.
        public final void launch(final ComponentActivity context, final boolean fromBuy) {
            j_2.e(context, "context");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isBuy", fromBuy);
            context.registerForActivityResult(new androidx.activity.result.f.c(), new LoginResultListener(context)).launch(new Intent(intent));

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).q(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout)findCachedView(ViewIds.topBar)).g(0);
        fromBuy = getIntent().getBooleanExtra("isBuy",false);
    }

    private final void checkInputAndLogin() {
        EditText et_account = (EditText)findCachedView(ViewIds.et_account);
        j_2.d(et_account, "et_account");
        String account = et_account.getText().toString();

        if (account.length() == 0) {
            LinearLayout ll_agree = (LinearLayout)findCachedView(ViewIds.ll_agree);
            showTimedAlert(ll_agree, "请输入账号");
            return;
        }
        EditText et_password = (EditText)findCachedView(ViewIds.et_password);
        j_2.d(et_password, "et_password");
        String password = et_password.getText().toString();

        if (password.length() == 0) {
            LinearLayout ll_agree = (LinearLayout)findCachedView(ViewIds.ll_agree);
            showTimedAlert(ll_agree, "请输入密码");
            return;
        }
        ImageView agree = (ImageView)findCachedView(ViewIds.agree);
        j_2.c(agree);
        if (!agree.isSelected()) {
            LinearLayout ll_agree = (LinearLayout)findCachedView(ViewIds.ll_agree);
            showTimedAlert(ll_agree, "请阅读并勾选用户协议");
            return;
        } else {
            this.requestLogin(account, password);
        }
    }

    private final void requestLogin(String account, String password) {
        showLoading("正在登录...");
        String encryptedPassword = Md5Utils.md5(password);
        t request = r.o("api/dologin");
        request.r("appid", "YOUR_APP_ID");
        request.r("username", account);
        request.r("pwd", encryptedPassword);
        ((f_2) request.b(ApiModel.class).g(h_2.c(this))).a(new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel apiModel) {
                LoginActivity.this.dismissLoading();
                j_2.d(apiModel, "apiModel");
                if(apiModel.getCode() == 200){
                    Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    j_2.d(user, "user");
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    org.greenrobot.eventbus.c.c().l(new UserEvent());
                    if(fromBuy &&  user.getIsVip() == 0){
                        org.jetbrains.anko.b.a.c(LoginActivity.this, VipActivity.class, new i_2[0]);
                    }
                    setResult(-1);
                    finish();
                }else{
                    if(TextUtils.isEmpty(apiModel.getMsg())){
                        LoginActivity.this.showTip((LinearLayout)findCachedView(ViewIds.ll_agree),"网络异常，请重试！");
                    }else{
                        LoginActivity.this.showTip((LinearLayout)findCachedView(ViewIds.ll_agree),apiModel.getMsg());
                    }
                }
            }
        }, new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable throwable) {
                LoginActivity.this.dismissLoading();
                LoginActivity.this.showTip((LinearLayout)findCachedView(ViewIds.ll_agree),"登录失败");
            }
        });
    }


    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {

            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    public final void onItemBtnClick(View v) {
        j_2.e(v, "v");
        if(j_2.a(v,(QMUIAlphaImageButton)findCachedView(ViewIds.passwordOp))){
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton)findCachedView(ViewIds.passwordOp);
            j_2.d(passwordOp, "passwordOp");
            passwordOp.setSelected(!passwordOp.isSelected());
            QMUIAlphaImageButton passwordOp1 = (QMUIAlphaImageButton)findCachedView(ViewIds.passwordOp);
            j_2.d(passwordOp1, "passwordOp");
            TransformationMethod method;
            EditText passwordText;
            if(passwordOp1.isSelected()){
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                passwordText = (EditText) findCachedView(ViewIds.et_password);
                j_2.d(passwordText, "et_password");
                method = HideReturnsTransformationMethod.getInstance();
                passwordText.setTransformationMethod(method);
            }else{
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                passwordText = (EditText) findCachedView(ViewIds.et_password);
                j_2.d(passwordText, "et_password");
                method = PasswordTransformationMethod.getInstance();
                passwordText.setTransformationMethod(method);
            }
            EditText editText = (EditText) findCachedView(ViewIds.et_password);
            editText.setSelection(editText.length());
        }else if(j_2.a(v,(QMUIAlphaImageButton)findCachedView(ViewIds.loginBtn))){
            checkInputAndLogin();
        }
        else if(j_2.a(v,(LinearLayout)findCachedView(ViewIds.ll_agree)))
        {
            ImageView agree = (ImageView)findCachedView(ViewIds.agree);
            j_2.d(agree, "agree");
            ImageView agree1 = (ImageView)findCachedView(ViewIds.agree);
            j_2.d(agree1, "agree");
            agree.setSelected(!agree1.isSelected());
            ImageView agree2 = (ImageView)findCachedView(ViewIds.agree);
            j_2.d(agree2, "agree");
            boolean selected = agree2.isSelected();
            ((ImageView) findCachedView(ViewIds.agree)).setImageResource(selected?R.mipmap.login_checkbox_sel:R.mipmap.login_checkbox_nor);
        }
        else if (j_2.a(v,(TextView)findCachedView(ViewIds.privacyLink))){
            PrivacyActivity.Companion.start(this,0);
        }
        else if (j_2.a(v,(TextView)findCachedView(ViewIds.agreementLink))){
            PrivacyActivity.Companion.start(this,1);
        }
    }
}
