/*
 * Robolectric tests that drive LoginActivity through its views: they type into the account and
 * password fields, tick the agreement row, click the login button, and then assert on the dialog
 * text, the latest toast, the user held by UserManager and the activity's result code. Every test
 * runs under the TestSupport.Accounts rule. The first test needs a registered account, so it signs
 * one up and logs out before it opens the login screen.
 */
package com.bratemex.business.card2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.TestSupport;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.loginAndVip.ui.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.Accounts accounts = new TestSupport.Accounts();

    @Test
    public void rightPasswordSignsInAndAWrongOneShowsTheServersMessage() throws Exception {
        TestSupport.signUp("loginuser1", "secret1");
        // RegisterTest asserts that signUp leaves the new user signed in, so this logout is what
        // makes the later assertNull prove that the wrong password signed nobody in.
        UserManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement is ticked once, before both attempts, because the form-check test shows
        // that an unticked agreement stops the click at its own message.
        login.findViewById(R.id.ll_agree).performClick();
        TestSupport.type(login, R.id.et_account, "loginuser1");

        TestSupport.type(login, R.id.et_password, "wrong12");
        login.findViewById(R.id.loginBtn).performClick();
        // Waits for the same text that AccountServer's login sends back when the stored password
        // does not match.
        TestSupport.until(() -> TestSupport.dialogText().equals("账号或密码错误"));
        assertNull(UserManager.getInstance().getUser());

        TestSupport.type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // Success is read first from the activity finishing; only then are the toast, the stored
        // username and the RESULT_OK for the caller checked.
        TestSupport.until(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("loginuser1", UserManager.getInstance().getUser().getUsername());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void emptyAccountEmptyPasswordAndUntickedAgreementStopWithTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click stops at the first failing check, and one more field is filled before each
        // click, so the checks show their order: account, then password, then agreement.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入账号", TestSupport.dialogText());
        TestSupport.type(login, R.id.et_account, "loginuser1");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", TestSupport.dialogText());
        TestSupport.type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请阅读并勾选用户协议", TestSupport.dialogText());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordEyeTogglesHiding() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.et_password);
        // The first click switches the field to HideReturnsTransformationMethod, which shows the
        // text, and the second switches it back to PasswordTransformationMethod.
        login.findViewById(R.id.passwordOp).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.passwordOp).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
