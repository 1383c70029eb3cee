/*
 * Robolectric tests of the user centre: reaching it from the mine tab of MainActivity, how
 * UserActivity shows account and VIP state, logging out, cancelling the account, and opening the
 * change-password and VIP screens. Ads are blocked before each test. Each test signs up an account
 * under its own name, builds UserActivity, and reads its text views through texts.
 */
package com.bratemex.business.card2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.TestSupport;
import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.bratemex.business.card2.loginAndVip.ui.ChangePasswordActivity;
import com.bratemex.business.card2.loginAndVip.ui.RegisterActivity;
import com.bratemex.business.card2.loginAndVip.ui.UserActivity;
import com.bratemex.business.card2.loginAndVip.ui.VipActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @Rule
    public final TestSupport.Accounts accounts = new TestSupport.Accounts();

    @Before
    public void setUp() {
        // AdsTest sets this static flag to false, so it is set to true here before each test
        // instead of being assumed.
        AdConfig.adBlocked = true;
    }

    @Test
    public void mineEntryOpensTheUserCentreShowingUserAndVipState() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        TestSupport.idle(200);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // is why the idle above is needed; position 4 is the account row.
        View accountEntry = ((RecyclerView) main.findViewById(R.id.recycler_mine)).findViewHolderForAdapterPosition(4).itemView;
        accountEntry.performClick();
        // While signed out, the row opens RegisterActivity; after signUp the same view opens the
        // intent that builds the user centre below.
        assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());

        TestSupport.signUp("centre001", "secret1");
        accountEntry.performClick();
        Intent centre = TestSupport.nextStarted(main);
        UserActivity user = Robolectric.buildActivity(UserActivity.class, centre).setup().get();
        // texts joins the views with single spaces: username, nickname, VIP state, VIP type and
        // days left for a fresh, non-VIP user.
        assertEquals("centre001 centre001 未开通会员 普通用户 0", texts(user, R.id.username, R.id.nick, R.id.vipState, R.id.vipType, R.id.vipAvailableDays));
        assertEquals(View.VISIBLE, user.findViewById(R.id.continueVip).getVisibility());

        User vip = UserManager.getInstance().getUser();
        // The stored User is changed in place, and a new UserActivity is built from the same
        // intent so that it is set up again from those values.
        vip.setIsVip(1);
        // With isVip 1 and vipType "0", the screen must show 永久会员 and 长期 and hide the continue
        // button.
        vip.setVipType("0");
        user = Robolectric.buildActivity(UserActivity.class, centre).setup().get();
        assertEquals("已开通会员 永久会员 长期", texts(user, R.id.vipState, R.id.vipType, R.id.vipAvailableDays));
        assertEquals(View.GONE, user.findViewById(R.id.continueVip).getVisibility());
    }

    @Test
    public void logoutSignsOut() throws Exception {
        TestSupport.signUp("centre002", "secret1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.logout).performClick();
        assertNull(UserManager.getInstance().getUser());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user.isFinishing());
    }

    @Test
    public void cancelAccountAsksThenDeletesTheAccountOnTheServerAndSignsOut() throws Exception {
        TestSupport.signUp("centre003", "secret1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.cancelAccount).performClick();
        // The first click only opens a confirmation whose text starts with the cancel notice;
        // choosing 取消 keeps the user signed in.
        assertTrue(TestSupport.dialogText().startsWith("1.注销账号不是退出登录"));
        TestSupport.clickDialogText("取消");
        assertNotNull(UserManager.getInstance().getUser());

        user.findViewById(R.id.cancelAccount).performClick();
        // Choosing 注销 goes on to the delete; the test waits for the activity to finish before it
        // checks the toast and the signed-out user.
        TestSupport.clickDialogText("注销");
        TestSupport.until(user::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUser());
        // If the delete had not removed the name from AccountServer's map, register would refuse
        // this signUp with 账号已存在.
        TestSupport.signUp("centre003", "secret1"); // the name is free again on the server
    }

    @Test
    public void changePasswordAndContinueVipOpenTheirScreens() throws Exception {
        TestSupport.signUp("centre004", "secret1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), TestSupport.nextStarted(user).getComponent().getClassName());

        user.findViewById(R.id.continueVip).performClick();
        Intent vip = TestSupport.nextStarted(user);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // isVip is set before the VIP screen's RESULT_OK is delivered, so the assertion shows that
        // the user centre refreshes its VIP state on that result.
        UserManager.getInstance().getUser().setIsVip(1);
        shadowOf(user).receiveResult(vip, Activity.RESULT_OK, null);
        assertEquals("已开通会员", texts(user, R.id.vipState));
    }

    /**
     * Prefixes a space to each view's text and trims the ends, so two views reading "a" and "b"
     * give "a b"; an empty text in the middle leaves a double space.
     */
    private static String texts(Activity activity, int... ids) {
        StringBuilder words = new StringBuilder();
        for (int id : ids) words.append(' ').append(((TextView) activity.findViewById(id)).getText());
        return words.toString().trim();
    }
}
