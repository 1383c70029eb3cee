package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartToMainTest {

    /** Lets the main looper and background work run for about this many milliseconds. */
    static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Runs the main looper until the activity starts another one, or fails after 30 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    @Test
    public void acceptingPrivacyLeadsThroughLauncherToMainWithThreeTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_agree).performClick();

        Intent launcherIntent = nextStarted(start);
        assertEquals(LauncherActivity.class.getName(), launcherIntent.getComponent().getClassName());
        // No account server listens, so all three tries fail and the ads stay off.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        Intent mainIntent = nextStarted(launcher);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(AdConfig.adBlocked);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertEquals(3, ((QMUITabSegment) main.findViewById(R.id.tab_segment)).getTabCount());
    }
}
