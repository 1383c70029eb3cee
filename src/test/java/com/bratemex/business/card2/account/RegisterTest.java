/*
 * Robolectric tests of RegisterActivity: a full sign-up and a refused duplicate, the form checks
 * in their order, the hand-off to the password login screen, and WeChat sign-in. Before each test,
 * WeChatAuth's static instance is cleared by reflection, and this test object is registered on the
 * default EventBus so that UserEvent posts are counted. A WeChat answer is faked by packing a
 * SendAuth.Resp into the SDK's MMessageActV2 channel and then building the WXEntryActivity that
 * the channel starts.
 */
package com.bratemex.business.card2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.TestSupport;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.auth.WeChatAuth;
import com.bratemex.business.card2.entity.UserEvent;
import com.bratemex.business.card2.loginAndVip.ui.LoginActivity;
import com.bratemex.business.card2.loginAndVip.ui.RegisterActivity;
import com.bratemex.business.card2.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final TestSupport.Accounts accounts = new TestSupport.Accounts();
    /**
     * Counts the UserEvent posts received while this object is registered; the first test expects
     * exactly one after a successful sign-up and no more after the refused one.
     */
    private int userEvents;

    @Before
    public void setUp() throws Exception {
        // Sets the private static field instance to null, so the WeChat test's assertNull after
        // the unticked click sees no WeChatAuth left over from an earlier test.
        Field instance = WeChatAuth.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The default bus outlives each test object, so tearDown unregisters it again; otherwise
        // old test objects would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        userEvents++;
    }

    @Test
    public void goodFormRegistersSavesTheUserAndClosesAndAnExistingAccountIsRefused() throws Exception {
        // signUp hands back the RegisterActivity it used, so the finishing state of that same
        // screen can be checked.
        RegisterActivity register = TestSupport.signUp("newuser01", "secret1");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newuser01", UserManager.getInstance().getUser().getUsername());
        assertEquals(1, userEvents);
        assertTrue(register.isFinishing());

        // A second screen reuses the name with another password; AccountServer.register answers
        // 账号已存在 for a name already in its map, and the count must stay at 1.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(again, "newuser01", "other12", "other12");
        // The agreement is ticked after the fields are filled, so the click gets past the local
        // checks and reaches the server.
        again.findViewById(R.id.agreeLayout).performClick();
        again.findViewById(R.id.registerBtn).performClick();
        TestSupport.until(() -> TestSupport.dialogText().equals("账号已存在"));
        assertFalse(again.isFinishing());
        assertEquals(1, userEvents);
    }

    @Test
    public void formChecksStopInOrderWithTheirMessages() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds account, password, repeat and the expected message; each row fixes the
        // previous fault and leaves the next one, e.g. "abcde" has 5 characters and fails the
        // 6-character account rule, while "12345" fails the same rule for the password.
        String[][] cases = {
                {"", "", "", "请输入账号"},
                {"abcde", "", "", "账号的长度不能少于6个字符"},
                {"abcdef", "", "", "请输入密码"},
                {"abcdef", "12345", "12345", "密码的长度不能少于6个字符"},
                {"abcdef", "123456", "654321", "密码不一致"},
                {"abcdef", "123456", "123456", "请阅读并勾选用户协议"},
        };
        // The same activity is reused for every row; fill rewrites all three fields each time, and
        // the agreement is never ticked, so the last row stops there.
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            register.findViewById(R.id.registerBtn).performClick();
            assertEquals(c[3], TestSupport.dialogText());
        }
        assertNull(UserManager.getInstance().getUser());
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordLoginOpensLoginAndItsSuccessClosesRegister() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Runs twice, on one screen: a cancelled login must leave register open, and RESULT_OK
        // must finish it.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            register.findViewById(R.id.top_bar_right_text).performClick();
            Intent login = TestSupport.nextStarted(register);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // Hands the result back for the started login intent, as if LoginActivity had finished
            // with it.
            shadowOf(register).receiveResult(login, result, null);
            assertEquals(result == Activity.RESULT_OK, register.isFinishing());
        }
    }

    @Test
    public void wechatSignInNeedsTheAgreementAndHearsWechatsAnswer() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View wechat = register.findViewById(R.id.wechatLoginBtn);
        // Without the agreement ticked, the WeChat button only shows the agreement message and
        // creates no WeChatAuth.
        wechat.performClick();
        assertEquals("请阅读并勾选用户协议", TestSupport.dialogText());
        assertNull(WeChatAuth.getInstance());

        register.findViewById(R.id.agreeLayout).performClick();
        wechat.performClick();
        assertNotNull(WeChatAuth.getInstance());
        // After the agreement is ticked, a user cancel must toast 用户取消 and a denied auth must
        // toast 登录失败; neither may sign a user in.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUser());
    }

    /**
     * Types the three form fields in order; the form-check rows pass empty strings here to leave
     * fields blank.
     */
    private static void fill(Activity activity, String account, String password, String again) {
        TestSupport.type(activity, R.id.et_account, account);
        TestSupport.type(activity, R.id.et_password, password);
        TestSupport.type(activity, R.id.et_password1, again);
    }

    /** WeChat's sign-in answer as WeChat sends it (through the SDK's own message channel) to WXEntryActivity. */
    private static void wechatAnswers(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle copies the response fields, errCode included, into the bundle that the channel
        // carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // Fails the test at once if the channel reports that the message was not sent.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building and setting up WXEntryActivity with the started intent is what processes the
        // answer; the caller then reads the toast it leaves.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }
}
