/*
 * Tests the third tab of the main screen, a list of entries that start other screens. Each test
 * logs out the shared user first and opens the tab. The click helper taps an entry by adapter
 * position and returns the intent that was started. The account entry opens registration when
 * logged out and the user screen once a user is saved. The feedback and about screens are also
 * built from those intents.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratemex.business.card2.activity.AboutUsActivity;
import com.bratemex.business.card2.activity.FeedbackActivity;
import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.activity.PrivacyActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.auth.AppConstants;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.loginAndVip.model.User;
import com.bratemex.business.card2.loginAndVip.ui.RegisterActivity;
import com.bratemex.business.card2.loginAndVip.ui.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private MainActivity main;
    private RecyclerView entries;

    @Before
    public void openMineTab() throws Exception {
        AdConfig.adBlocked = true;
        // UserManager is shared between tests, so logging out first makes the account entry start
        // on registration.
        UserManager.getInstance().logout();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        TestSupport.idle(200);
        entries = main.findViewById(R.id.recycler_mine);
    }

    /**
     * The entry must already be laid out to have a view holder; the started intent is taken from
     * the shadow's queue, so each click is read once.
     */
    private Intent click(int position) {
        entries.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensAndTheAccountEntryDependsOnLogin() {
        // Positions 0 to 4 open feedback, about, privacy twice and registration; the two privacy
        // entries differ only by a "type" extra of 0 and 1, that is i − 2.
        Class<?>[] screens = {FeedbackActivity.class, AboutUsActivity.class, PrivacyActivity.class, PrivacyActivity.class, RegisterActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = click(i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 2 || i == 3) assertEquals(i - 2, intent.getIntExtra("type", -1));
        }
        // Saving any User counts as logged in, so the same entry now opens the user screen.
        UserManager.getInstance().saveUser(new User());
        assertEquals(UserActivity.class.getName(), click(4).getComponent().getClassName());
    }

    @Test
    public void feedbackThanksAndClosesAboutUsShowsVersionAndService() {
        // The feedback screen is built from the intent its entry started; submitting shows a
        // thank-you toast and finishes it.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, click(0)).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        Activity about = Robolectric.buildActivity(AboutUsActivity.class, click(1)).setup().get();
        // The about screen shows the version string, the customer service contact from
        // AppConstants and the service-hours text.
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("客服QQ: " + AppConstants.customerServiceQq, ((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_service_des)).getText().toString().startsWith("客服工作时间"));
    }
}
