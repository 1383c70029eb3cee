/*
 * Tests the main screen under Robolectric, with ad behaviour driven by static AdConfig flags set
 * before each activity is built. The first test finds the three tabs by walking the view tree and
 * taps them with synthetic touches. It then checks the pager page and fragment type for each tab,
 * and that blocked ads leave no banner and ask for no permission. The second test unblocks ads and
 * leaves all-files access undecided. It then checks the banner view, the storage request, and that
 * answering the request shows exactly one more dialog.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.ads.AdManager;
import com.bratemex.business.card2.ads.AdSdkHelper;
import com.bratemex.business.card2.fragment.CardTemplateFragment;
import com.bratemex.business.card2.fragment.MediaListFragment;
import com.bratemex.business.card2.fragment.MineFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * AdConfig fields are static and outlive a single test, so each test starts with ads blocked
     * and enabled; a test that wants ads clears adBlocked itself before building the activity.
     */
    @Before
    public void reset() {
        AdConfig.adBlocked = true;
        AdConfig.adEnabled = true;
    }

    @Test
    public void tabsSwitchPagesAndWithAdsOffNoBannerOrPermission() throws Exception {
        // setup() runs the activity through create, start and resume; the controller is kept so
        // the activity can be torn down at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.idle(200);
        ViewPager pager = main.findViewById(R.id.pager);
        List<View> tabs = new ArrayList<>();
        // The tabs are QMUITabView instances nested somewhere under the segment view, so they are
        // found by a tree walk rather than by id.
        collectTabs(main.findViewById(R.id.tab_segment), tabs);
        assertEquals(3, tabs.size());
        Class<?>[] pages = {CardTemplateFragment.class, MediaListFragment.class, MineFragment.class};
        // Tabs go in the order 2, 1, 0, so each tap moves the pager off its current page, ending
        // back on page 0.
        for (int tab : new int[]{2, 1, 0}) {
            tap(tabs.get(tab));
            TestSupport.idle(200);
            assertEquals(tab, pager.getCurrentItem());
            // This relies on the fragment manager listing the pager's fragments in page order, so
            // index tab lines up with pages[tab].
            assertEquals(pages[tab], main.getSupportFragmentManager().getFragments().get(tab).getClass());
        }
        // With adBlocked still true, nothing is added to the banner container and no permission
        // request is recorded.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.banner_container)).getChildCount());
        assertNull(shadowOf(main).getLastRequestedPermission());
        controller.pause().stop().destroy();
    }

    @Test
    public void withAdsOnTheBannerFillsItsContainerAndStorageIsAskedForBeforeTheInterstitial() throws Exception {
        // The full-screen counter is set back to 0 because static values carry over from earlier
        // tests in the same process.
        AdConfig.adBlocked = false;
        AdConfig.fullScreenCounter = 0;
        AdSdkHelper.initSdk();
        // AdManager is a shared singleton; releasing it before the activity is built keeps state
        // from earlier tests out of this one.
        AdManager.getInstance().release();
        Application app = RuntimeEnvironment.getApplication();
        // All-files access not yet decided, so it has to be asked for.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The activity is built only after the ad flags and the app-op mode are set, because the
        // banner and the storage request both happen during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(200);
        FrameLayout banner = main.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The dialog count is taken before the answer, so the later check asks for exactly one new
        // dialog whatever was shown before.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Denied or granted, the answer leads on to the interstitial ad.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle(200);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Depth-first search in child order: a QMUITabView is collected and not searched further,
     * other ViewGroups are searched child by child, and any other view is ignored.
     */
    static void collectTabs(View view, List<View> tabs) {
        if (view instanceof QMUITabView) tabs.add(view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTabs(((ViewGroup) view).getChildAt(i), tabs);
        }
    }

    /**
     * Sends a DOWN and then an UP at (5, 5) in the view's own coordinates, 50 ms apart and sharing
     * one down time, so the view treats them as a single tap.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
