package com.bratemex.business.card2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.TestSupport;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.loginAndVip.ui.ChangePasswordActivity;
import com.bratemex.business.card2.loginAndVip.ui.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Rule
    public final TestSupport.Accounts accounts = new TestSupport.Accounts();

    @Test
    public void rightOldPasswordChangesItAndTheNewOneSignsIn() throws Exception {
        TestSupport.signUp("chpass01", "oldpass1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fill(change, "oldpass1", "newpass1", "newpass1");
        change.findViewById(R.id.confirmBtn).performClick();
        // The change goes to the server, so the test waits for the activity to finish before
        // reading the toast.
        TestSupport.until(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Signs out first, so the login below must succeed with the new password alone.
        UserManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks the agreement before login, as the login form expects.
        login.findViewById(R.id.ll_agree).performClick();
        TestSupport.type(login, R.id.et_account, "chpass01");
        TestSupport.type(login, R.id.et_password, "newpass1");
        login.findViewById(R.id.loginBtn).performClick();
        TestSupport.until(login::isFinishing);
        assertEquals("chpass01", UserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void checksStopWithTheirMessagesAndAWrongOldPasswordIsRefused() throws Exception {
        TestSupport.signUp("chpass02", "oldpass1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row holds the old, new and repeat values and the expected dialog text. The third
        // row's five characters fall one short of the six-character minimum.
        String[][] cases = {
                {"", "newpass1", "newpass1", "请输入旧密码"},
                {"oldpass1", "", "", "请输入新密码"},
                {"oldpass1", "new12", "new12", "新密码的长度不能少于6个字符"},
                {"oldpass1", "newpass1", "newpass2", "密码不一致"},
        };
        for (String[] c : cases) {
            fill(change, c[0], c[1], c[2]);
            change.findViewById(R.id.confirmBtn).performClick();
            // Checked at once, with no waiting, and the dialog must hold exactly this message.
            assertEquals(c[3], TestSupport.dialogText());
        }
        fill(change, "wrongold", "newpass1", "newpass1");
        change.findViewById(R.id.confirmBtn).performClick();
        // This refusal comes back from the server, so the test polls for the dialog.
        TestSupport.until(() -> TestSupport.dialogText().equals("原密码错误"));
        // After the refusal the screen stays open for another try.
        assertFalse(change.isFinishing());
    }

    private static void fill(Activity activity, String old, String password, String again) {
        TestSupport.type(activity, R.id.et_password, old);
        TestSupport.type(activity, R.id.et_password1, password);
        TestSupport.type(activity, R.id.et_password2, again);
    }
}
