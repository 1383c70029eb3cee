/*
 * Robolectric tests of ad pacing around MainActivity with ads switched on. They check how often
 * requests show an ad, that whatever waits on an ad is released when the ad closes, fails or is
 * blocked, and what the banner's dislike dialog does. Before each test, AdConfig's static flags,
 * limits and counters, BaseAdActivity.pendingActivityName and AdManager are reset, and only then
 * is MainActivity built. shows compares Robolectric's count of shown dialogs before and after a
 * request to tell whether an ad appeared.
 */
package com.bratemex.business.card2.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.TestSupport;
import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.fragment.CardTemplateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity main;

    @Before
    public void openMainWithAdsOn() throws Exception {
        AdConfig.adBlocked = false;
        AdConfig.adEnabled = true;
        // Both limits are 10; the expected pattern of shown requests in the counter test follows
        // from this value.
        AdConfig.maxInterstitialCount = AdConfig.maxFullScreenCount = 10;
        BaseAdActivity.pendingActivityName = null;
        AdSdkHelper.initSdk();
        AdManager.getInstance().release();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(200);
        // The counters are zeroed after the activity is set up and idled, so requests made during
        // startup do not count.
        AdConfig.interstitialCounter = AdConfig.fullScreenCounter = 0;
    }

    /** Runs the request, lets its ad close, and says whether it showed an ad. */
    private boolean shows(Runnable request) {
        int before = ShadowDialog.getShownDialogs().size();
        request.run();
        // An ad that showed and then closed still stays in ShadowDialog's list, so a larger size
        // means a new ad appeared.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size() > before;
    }

    private void clickTemplate() {
        RecyclerView templates = main.findViewById(R.id.recycler_main1);
        // The holder at position 0 exists only because setup idled after building the activity.
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void countersShowOneRequestInMaxPlusOneAndPostTheCloseEvents() {
        List<Integer> shown = new ArrayList<>();
        // With a limit of 10, request 1 shows, requests 2 to 11 (ten of them) are skipped, and
        // request 12 shows, so one request in every 11 shows.
        for (int i = 1; i <= 12; i++) {
            if (shows(() -> MainActivity.onPermissionGranted(main))) shown.add(i);
            // dialogPending must be cleared after every request, whether it showed or not.
            assertFalse(main.dialogPending);
        }
        assertEquals(Arrays.asList(1, 12), shown);

        // A failed load also lets the waiting screen go on.
        String codeId = AdConfig.getLoopFullScreenCodeId();
        // An empty code id makes the load fail; the counter is reset to 0 so that a working load
        // would have shown, and the waiting flag must still be cleared.
        AdConfig.setLoopFullScreenCodeId("");
        AdConfig.fullScreenCounter = 0;
        assertFalse(shows(() -> MainActivity.onPermissionGranted(main)));
        assertFalse(main.dialogPending);
        // The code id is restored so that the template requests below can load.
        AdConfig.setLoopFullScreenCodeId(codeId);

        // The template tab skips its first request, then waits for each close.
        assertFalse(shows(this::clickTemplate));
        shown.clear();
        // After the first skipped click, the same 1-and-12 pattern holds, and pendingActivityName
        // must be null after each click.
        for (int i = 1; i <= 12; i++) {
            if (shows(this::clickTemplate)) shown.add(i);
            assertNull(BaseAdActivity.pendingActivityName);
        }
        assertEquals(Arrays.asList(1, 12), shown);
    }

    @Test
    public void withAdsBlockedTheCallbacksRunAtOnce() {
        // While blocked, nothing shows, no waiting flag stays set, and neither counter moves from
        // 0.
        AdConfig.adBlocked = true;
        assertFalse(shows(() -> MainActivity.onPermissionGranted(main)));
        assertFalse(shows(main::showFullScreenAd));
        assertFalse(shows(this::clickTemplate));
        assertFalse(shows(this::clickTemplate));
        assertNull(BaseAdActivity.pendingActivityName);
        assertEquals(0, AdConfig.interstitialCounter + AdConfig.fullScreenCounter);

        // The manager itself answers a blocked request with the close event at once.
        BaseAdActivity.pendingActivityName = CardTemplateFragment.class.getName();
        // Each call clears its own waiting state: the interstitial clears pendingActivityName, and
        // the loop full-screen ad clears dialogPending.
        AdManager.getInstance().showInterstitialAd();
        assertNull(BaseAdActivity.pendingActivityName);
        main.dialogPending = true;
        AdManager.getInstance().showLoopFullScreenAd();
        assertFalse(main.dialogPending);
    }

    @Test
    public void dislikeDialogListsTheFlattenedReasonsAndChoosingOneEmptiesTheBanner() {
        FrameLayout banner = main.findViewById(R.id.banner_container);
        // performLongClick returns true only if a listener consumed the click, and here that click
        // opens the dislike dialog.
        assertTrue(banner.getChildAt(0).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DislikeDialog && dialog.isShowing());
        ListView reasons = dialog.findViewById(R.id.lv_dislike_custom);
        ListAdapter adapter = reasons.getAdapter();
        List<String> names = new ArrayList<>();
        // The reasons are read through each item's toString, so the list must hold exactly three
        // flat texts.
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        assertEquals(Arrays.asList("不感兴趣", "看过了", "太多了"), names);
        // Choosing position 2 (太多了) must close the dialog and empty the banner container.
        reasons.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(0, banner.getChildCount());
    }
}
