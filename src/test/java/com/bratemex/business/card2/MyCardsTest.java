/*
 * Exercises the My cards tab of MainActivity and the BusinessCardActivity viewer it opens, under
 * Robolectric with native graphics so bitmap pixels can be read. setUp writes two one-colour
 * pictures into the app's picture folder. Most tests then fill the fake media index with rows for
 * them and open the main screen through myCards, which either grants all-files access or sets that
 * app op to errored. List tests tap a row and inspect the intent sent to the viewer. Viewer tests
 * build BusinessCardActivity from the intent its own start method sends.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.bratemex.business.card2.activity.BusinessCardActivity;
import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;

/** The My cards tab and the card viewer it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCardsTest {
    /**
     * Filled in setUp with blue at index 0 and red at index 1. Tests depend on this order, for
     * example the viewer check expects red at position 1.
     */
    private final ArrayList<MediaModel> cards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, so every screen in these tests starts with ads marked
        // as blocked.
        AdConfig.adBlocked = true;
        for (int colour : new int[]{Color.BLUE, Color.RED}) {
            MediaModel card = new MediaModel();
            // Each file is named after the colour's int value, so the two paths differ. picture
            // creates the folder if needed and returns the path.
            card.setPath(TestSupport.picture(new File(App.getInstance().getPicturePath(), colour + ".png"), colour));
            cards.add(card);
        }
    }

    /**
     * Opens the main screen with or without storage access and jumps, without animation, to pager
     * page 1, the tab under test. It then lets the looper and background work run for two 100 ms
     * rounds so the list can start loading.
     */
    private static MainActivity myCards(boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // All-files access is an app op, which Robolectric allows unless told otherwise.
        else shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // setup() carries the activity through create, start and resume before its pager is
        // touched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        TestSupport.idle(200);
        return main;
    }

    @Test
    public void savedCardsAreListedAndOpenTheViewerAtTheTappedOne() throws Exception {
        // The "../" places this picture one folder above the picture path. It is indexed in the
        // middle, but only two rows are expected below, so files outside that folder must not be
        // listed.
        String elsewhere = TestSupport.picture(new File(App.getInstance().getPicturePath(), "../c.png"), Color.GREEN);
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS,
                new Object[]{cards.get(0).getPath(), "image/png", 40, 30}, new Object[]{elsewhere, "image/png", 40, 30},
                new Object[]{cards.get(1).getPath(), "image/png", 40, 30});
        MainActivity main = myCards(true);
        RecyclerView list = main.findViewById(R.id.recycler_main2);
        // Polls in 100 ms steps for up to 15 s while the list loads from the fake index.
        TestSupport.until(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
        list.getChildAt(1).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName(), viewer.getComponent().getClassName());
        // The second row was tapped, so the position is 1. The red card must sit at index 1 of the
        // passed list, which would be c.png if the outside row had been kept.
        assertEquals(1, viewer.getIntExtra("paramsPosition", -1));
        assertEquals(cards.get(1).getPath(), viewer.<MediaModel>getParcelableArrayListExtra("paramsMedia").get(1).getPath());
    }

    @Test
    public void withNoCardTheEmptyBlockShowsAndBothCreateButtonsOpenTheEditor() throws Exception {
        // No rows are given, so the index answers with an empty cursor.
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS);
        MainActivity main = myCards(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        // getNextStartedActivity removes each intent it returns, so the check after the second
        // click sees only that click's intent.
        for (int button : new int[]{R.id.qib_create, R.id.qib_create1}) {
            main.findViewById(button).performClick();
            assertEquals(MakeCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutStorageTheGrantViewShows() throws Exception {
        MainActivity main = myCards(false);
        // Answers the activity's pending permission request as denied, then runs the main looper
        // so the grant view can appear.
        TestSupport.denyPermissions(main);
        View empty = main.findViewById(R.id.empty_main2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(ShadowView.innerText(empty).contains("去授权"));
    }

    @Test
    public void theViewerPagesTheCardsFromTheTappedOne() throws Exception {
        // The start is made from the application context, so the intent is read from the
        // application's shadow rather than an activity's.
        BusinessCardActivity.start(RuntimeEnvironment.getApplication(), cards, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BusinessCardActivity viewer = Robolectric.buildActivity(BusinessCardActivity.class, intent).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.vp2_business_card);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView photo = pager.findViewById(R.id.photo_view);
        // The picture decodes off the main thread, so the test waits until the view has a
        // drawable. A red pixel then shows the page at index 1 is displayed.
        TestSupport.until(() -> photo.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void theViewerOfNoCardShowsAnErrorAndCloses() {
        // An empty list with position 0 is the case in which the viewer has nothing to show.
        BusinessCardActivity.start(RuntimeEnvironment.getApplication(), new ArrayList<>(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BusinessCardActivity viewer = Robolectric.buildActivity(BusinessCardActivity.class, intent).setup().get();
        assertEquals("图片错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
