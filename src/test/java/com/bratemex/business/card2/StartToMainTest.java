/*
 * Follows a first run from accepting the privacy dialog, through LauncherActivity, to
 * MainActivity. nextStarted runs the looper in 100 ms steps, for up to 30 s per step, until each
 * screen starts the next. No account server is started here, so the launcher's tries fail.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.bratemex.business.card2.activity.LauncherActivity;
import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.activity.StartActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartToMainTest {

    @Test
    public void acceptingPrivacyLeadsThroughLauncherToMainWithThreeTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_agree).performClick();

        // Waits for the intent that the agree button leads to.
        Intent launcherIntent = TestSupport.nextStarted(start);
        assertEquals(LauncherActivity.class.getName(), launcherIntent.getComponent().getClassName());
        // No account server listens, so all three tries fail and the ads stay off.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        Intent mainIntent = TestSupport.nextStarted(launcher);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // With every try failing, the ad flag is still on, meaning ads stay blocked.
        assertTrue(AdConfig.adBlocked);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // The main screen is built from the launcher's own intent and must show three tabs.
        assertEquals(3, ((QMUITabSegment) main.findViewById(R.id.tab_segment)).getTabCount());
    }
}
