/*
 * Tests the background picker reached from the card editor, with a fresh MakeCardActivity and ads
 * blocked for each test. The first test adds a symbol sticker through the image editor, then picks
 * background 3 of 36. It checks that the preview is that background with the sticker drawn over
 * it, then saves it back as the card the editor shows. The second test saves without a pick and
 * checks that undo stays disabled.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.activity.MakeCardBgActivity;
import com.bratemex.business.card2.activity.MakeCardImgActivity;
import com.bratemex.business.card2.ads.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeCardBgTest {
    private MakeCardActivity editor;

    @Before
    public void setUp() {
        AdConfig.adBlocked = true;
        editor = Robolectric.buildActivity(MakeCardActivity.class).setup().get();
    }

    /**
     * Reads the bitmap now in the preview image view; this assumes its drawable is a
     * BitmapDrawable.
     */
    private static Bitmap preview(MakeCardBgActivity bg) {
        return ((BitmapDrawable) ((ImageView) bg.findViewById(R.id.iv_card)).getDrawable()).getBitmap();
    }

    @Test
    public void aPickedBackgroundKeepsTheStickersAndSavesAsANewEntry() throws Exception {
        MakeCardImgActivity img = TestSupport.open(editor, R.id.qib_img_make, MakeCardImgActivity.class);
        TestSupport.idle(100);
        // The first fragment is the symbols page; tapping its item 0 gives the card a sticker
        // before the background is changed.
        Fragment symbols = img.getSupportFragmentManager().getFragments().get(0);
        TestSupport.tap(symbols.requireView().findViewById(R.id.recycler_img), 0);
        img.findViewById(R.id.qtv_save).performClick();
        TestSupport.returnResult(editor, img);

        MakeCardBgActivity bg = TestSupport.open(editor, R.id.qib_bg_make, MakeCardBgActivity.class);
        RecyclerView grid = bg.findViewById(R.id.recycler_bg);
        assertEquals(36, grid.getAdapter().getItemCount());
        TestSupport.tap(grid, 3);
        Bitmap picked = preview(bg);
        Bitmap background = ((BitmapDrawable) bg.getDrawable(R.mipmap.ic_card_d04)).getBitmap();
        // The top-left pixel matching the background while the whole bitmap differs shows the
        // background lies underneath and the sticker is drawn on top.
        assertEquals(background.getPixel(0, 0), picked.getPixel(0, 0));
        assertFalse(picked.sameAs(background));
        // Tapping the same background again must not rebuild the preview: the very same Bitmap
        // object stays in place.
        TestSupport.tap(grid, 3);
        assertSame(picked, preview(bg));

        bg.findViewById(R.id.qtv_save).performClick();
        TestSupport.returnResult(editor, bg);
        // Once saved, the editor shows the preview's own Bitmap object, not an equal copy.
        assertSame(picked, MakeCardTest.shown(editor));
    }

    @Test
    public void closingWithoutAPickAddsNoEntry() {
        MakeCardBgActivity bg = TestSupport.open(editor, R.id.qib_bg_make, MakeCardBgActivity.class);
        bg.findViewById(R.id.qtv_save).performClick();
        assertTrue(bg.isFinishing());
        TestSupport.returnResult(editor, bg);
        // The undo button staying disabled shows that no history entry was added.
        assertFalse(editor.findViewById(R.id.qib_back_make).isEnabled());
    }
}
