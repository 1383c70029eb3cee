/*
 * Drives a sign-up screen with two routes to an account: a username and password form, and WeChat
 * authorization. The form route validates the fields, then posts them to api/doRegister with an
 * MD5 digest of the password. The WeChat route chains calls: the SDK login code, then an
 * access-token request, then a profile request, then registration using the openid. If the openid
 * already exists, it falls back to api/dologin. Every successful path ends the same way: save the
 * User, post a UserEvent, open VipActivity when fromBuy is set and the user is not VIP, then
 * finish. The fromBuy flag and the lazily built view cache are the shared state.
 */
package com.bratemex.business.card2.loginAndVip.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.activity.PrivacyActivity;
import com.bratemex.business.card2.auth.Md5Utils;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.WeChatAuth;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.loginAndVip.model.ApiModel;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.bratemex.business.card2.entity.UserEvent;
import com.bratemex.business.card2.loginAndVip.wechatpay.WechatLoginModel;
import com.bratemex.business.card2.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class RegisterActivity extends BaseActivity {
    /**
     * Map from view id to the view found for it. It stays null until the first findCachedView call
     * creates it.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * True only when the launching intent carried the isBuy extra as true. It is passed to
     * LoginActivity and checked on every successful sign-in to decide whether to open VipActivity.
     */
    private boolean fromBuy;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RegisterActivity.this.finish();
            }
        });
        // Right-hand text button that switches to password login.
        Button loginBtn = ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        loginBtn.setTextColor(Color.parseColor("#212832"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // fromBuy is read at click time, so it already holds the value assigned at the end
                // of initView.
                LoginActivity.launcher.launch(RegisterActivity.this, fromBuy);
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        // Registers the app id with the WeChat SDK. The same id string is passed to
        // WeChatAuth.init and to the token request, so all three must match.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // Defaults to false when the extra is absent.
        this.fromBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    // Looks up views by id once and caches them
    public View findCachedView(int id) {
        // A null lookup result is stored too. Because get then returns null again, such an id is
        // looked up afresh on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void onItemBtnClick(View v) {
        // Dispatches by comparing the clicked view's identity against the cached views. A view
        // that matches no branch is ignored.
        if (v == findCachedView(ViewIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // The button's selected state is the show-password flag: selected shows plain text
            // with the open-eye icon, unselected masks the text.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                // After either branch, the cursor is moved to the end of the text so it does not
                // stay at a stale position after the transformation change.
                EditText et_password = (EditText) findCachedView(ViewIds.et_password);
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password = (EditText) findCachedView(ViewIds.et_password);
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (v == findCachedView(ViewIds.password1Op)) {
            // Same toggle as above, for the confirmation field and its own eye button.
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findCachedView(ViewIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
                et_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
                et_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password1)).setSelection(((EditText) findCachedView(ViewIds.et_password1)).length());
        } else if (v == findCachedView(ViewIds.registerBtn)) {
            this.checkRegisterForm();
        } else if (v == findCachedView(ViewIds.wechatLoginBtn)) {
            this.startWechatLogin();
        } else if (v == findCachedView(ViewIds.agreeLayout)) {
            ImageView agree = (ImageView) findCachedView(ViewIds.agree);
            // This selected state is the only record of consent. Both checkRegisterForm and
            // startWechatLogin test it, and the checkbox icon is switched to match.
            agree.setSelected(!agree.isSelected());
            boolean selected = agree.isSelected();
            ((ImageView) findCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == findCachedView(ViewIds.userAgreement)) {
            // The int tells PrivacyActivity which document to show: 1 for the user agreement here,
            // 0 for the privacy policy below.
            PrivacyActivity.start(this, 1);
        } else if (v == findCachedView(ViewIds.privacyPolicy)) {
            PrivacyActivity.start(this, 0);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one timed alert anchored
     * at the agreement row. For example, account "abc" fails the 6-character check, and the
     * password fields are never read. registerAccount runs only when every check passes.
     */
    private final void checkRegisterForm() {
        EditText et_account = (EditText) findCachedView(ViewIds.et_account);
        String account = et_account.getText().toString();
        if (account.length() == 0) {
            showTimedAlert(findCachedView(ViewIds.agreeLayout), "请输入账号");
        } else if (account.length() < 6) {
            showTimedAlert(findCachedView(ViewIds.agreeLayout), "账号的长度不能少于6个字符");
        } else {
            EditText et_password = (EditText) findCachedView(ViewIds.et_password);
            // Only this first password is checked for emptiness and length. The confirmation field
            // only has to equal it.
            String passwd = et_password.getText().toString();
            if (passwd.length() == 0) {
                showTimedAlert(findCachedView(ViewIds.agreeLayout), "请输入密码");
            } else if (passwd.length() < 6) {
                showTimedAlert(findCachedView(ViewIds.agreeLayout), "密码的长度不能少于6个字符");
            } else {
                EditText et_password1 = (EditText) findCachedView(ViewIds.et_password1);
                // Exact string comparison, so a difference in case or a trailing space counts as a
                // mismatch.
                if (!passwd.equals(et_password1.getText().toString())) {
                    showTimedAlert(findCachedView(ViewIds.agreeLayout), "密码不一致");
                } else {
                    ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                    // Consent is checked last, so an unticked box is reported only after all field
                    // errors are cleared.
                    if (agree.isSelected()) {
                        registerAccount(account, passwd);
                    } else {
                        showTimedAlert(findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                    }
                }
            }
        }

    }

    /**
     * Shows a progress tip, then posts the registration form. Both the success and error consumers
     * dismiss the tip before reacting.
     */
    private final void registerAccount(final String account, final String passwd) {
        showTip("请稍后...");
        // Only this MD5 digest is sent as pwd, and the same digest is stored on the saved User
        // instead of the typed text.
        final String encryptedPassword = Md5Utils.md5(passwd);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptedPassword);
        // loginType 1 marks account/password registration; registerWechatUser sends 2.
        request.add("loginType", "1");

        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity, which is why the consumers can touch views and toasts directly.
        request
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        dismissTipDialog();
                        // Code 200 means success and 1 means the username is taken. Any other code
                        // shows the server message, or a generic network-error tip when that
                        // message is empty.
                        if (apiModel.getCode() == 200) {
                            Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                            User user = apiModel.getObj();
                            user.setPassword(encryptedPassword);
                            // The user is saved before UserEvent is posted, so the event follows
                            // the stored state.
                            UserManager.getInstance().saveUser(user);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                            // A user who arrived from a purchase and is not VIP is sent on to
                            // VipActivity before this screen closes. Everyone else simply returns.
                            if (fromBuy && user.getIsVip() == 0) {
                                AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                            }
                            RegisterActivity.this.finish();
                        } else if (apiModel.getCode() == 1) {
                            showTimedTip(findCachedView(ViewIds.agreeLayout), "账号已存在");
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showTimedTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                        } else {
                            showTimedTip(findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        dismissTipDialog();
                        showTimedTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    }
                });
    }

    /**
     * WeChat sign-in needs the same agreement tick as form registration. On success, the
     * authorization code starts the token exchange.
     */
    private final void startWechatLogin() {
        ImageView agree = (ImageView) findCachedView(ViewIds.agree);
        if (!agree.isSelected()) {
            showTimedAlert(findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
        } else {
            WeChatAuth.init(this, "YOUR_WECHAT_APP_ID");
            WeChatAuth.getInstance().login(new WeChatAuth.AuthCallback() {
                // onError and onCancel only show a toast. No progress tip has been shown at this
                // point, so none needs dismissing.
                @Override
                public void onError() {
                    Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String code) {
                    fetchWechatToken(code);
                }
            });
        }
    }

    private final void fetchWechatToken(final String code) {
        // This tip stays up across the token, profile and registration requests. Each later
        // failure branch dismisses it, as does the final success.
        showTip("正在登录...");
        // Exchanges the authorization code for an access token and openid, with the app id, secret
        // and code filled into the query.
        String resultUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
        RxHttp.get(resultUrl)
                .asClass(WechatLoginModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new Consumer<WechatLoginModel>() {
                    @Override
                    public final void accept(WechatLoginModel response) {
                        String openId = response.openid;
                        String accessToken = response.access_token;
                        // The tip is not dismissed here because the chain continues straight into
                        // the profile request.
                        fetchWechatUserInfo(openId, accessToken);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        dismissTipDialog();
                        Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private final void fetchWechatUserInfo(String openId, String accessToken) {
        // Requests the profile for this openid, with the lang parameter set to zh_CN.
        String resultUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", accessToken, openId);
        RxHttp.get(resultUrl)
                .asClass(WechatUserInfo.class)
                .to(RxLife.toMain(this))
                .subscribe(new Consumer<WechatUserInfo>() {
                    @Override
                    public final void accept(WechatUserInfo response) {
                        // An errcode that is null or empty counts as success. Any non-empty value
                        // shows a toast, dismisses the tip and stops the chain.
                        if (response.errcode != null) {
                            if (response.errcode.length() != 0) {
                                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                                dismissTipDialog();
                                return;
                            }
                        }

                        registerWechatUser(response);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        dismissTipDialog();
                        Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private final void registerWechatUser(final WechatUserInfo userInfo) {
        // The openid serves as the username, and its MD5 digest as the password. A later login can
        // therefore be rebuilt from the openid alone.
        final String encryptedPassword = Md5Utils.md5(userInfo.openid);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");

        request.add("appid", "YOUR_APP_ID");
        request.add("username", userInfo.openid);
        request.add("pwd", encryptedPassword);
        // loginType 2 together with nickName separates WeChat registration from the form path.
        request.add("loginType", "2");
        request.add("nickName", userInfo.nickname);

        request
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        // Unlike registerAccount, the tip is dismissed per branch. Code 1 hands
                        // off to loginWithPassword, which keeps the tip up until its own response
                        // arrives.
                        if (apiModel.getCode() == 200) {
                            dismissTipDialog();
                            Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            User user = apiModel.getObj();
                            user.setPassword(encryptedPassword);
                            UserManager.getInstance().saveUser(user);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                            if (fromBuy && user.getIsVip() == 0) {
                                AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                            }

                            RegisterActivity.this.finish();
                        } else if (apiModel.getCode() == 1) {
                            // Account already exists: log in with the openid as both username and password
                            String openId = userInfo.openid;
                            String password = userInfo.openid;
                            // loginWithPassword hashes the plain openid itself. The server
                            // therefore receives MD5(openid) as pwd, the same value sent at
                            // registration.
                            loginWithPassword(openId, password);
                        } else {
                            dismissTipDialog();
                            if (TextUtils.isEmpty(apiModel.getMsg())) {
                                showTimedTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                            } else {
                                showTimedTip(findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        dismissTipDialog();
                        showTimedTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    }
                });
    }

    /**
     * Success handling matches the register paths: save the user with the hashed password, post
     * UserEvent, open VipActivity if needed, then finish. Unlike registration, it sends no
     * loginType, and its error consumer shows a login-failed tip.
     */
    private final void loginWithPassword(final String account, final String passwd) {
        final String encryptedPassword = Md5Utils.md5(passwd);
        // Posts to api/dologin rather than api/doRegister, with the same appid, username and
        // digest fields.
        RxHttpFormParam request = RxHttp.postForm("api/dologin");

        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptedPassword);

        request
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        dismissTipDialog();
                        // Only code 200 counts as success here. Every other code shows the server
                        // message, or the generic network-error tip when the message is empty.
                        if (apiModel.getCode() == 200) {
                            Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            User user = apiModel.getObj();
                            user.setPassword(encryptedPassword);
                            UserManager.getInstance().saveUser(user);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                            if (fromBuy && user.getIsVip() == 0) {
                                AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                            }

                            RegisterActivity.this.finish();
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showTimedTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                        } else {
                            showTimedTip(findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        dismissTipDialog();
                        showTimedTip(findCachedView(ViewIds.agreeLayout), "登录失败");
                    }
                });
    }
}
