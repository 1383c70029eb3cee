/*
 * With AdConfig.adBlocked set, checks three things: MainActivity's first grid has 18 templates;
 * tapping each one starts MakeCardActivity with the odd-numbered card resource for its position;
 * and the editor opened from the last tap shows exactly that card image.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTemplatesTest {

    @Before
    public void setUp() {
        // The flag is static and shared across tests, so it is set again before each one.
        AdConfig.adBlocked = true;
    }

    @Test
    public void eachTemplateOpensTheEditorOnItsCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_main1);
        assertEquals(18, grid.getAdapter().getItemCount());
        Intent intent = null;
        for (int p = 0; p < 18; p++) {
            TestSupport.tap(grid, p);
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MakeCardActivity.class.getName(), intent.getComponent().getClassName());
            // Position p maps to card 2p+1, so p 0 gives ic_card_d01 and p 17 gives ic_card_d35.
            // The extra holds a resource id, which getResourceEntryName turns back into its name.
            assertEquals(String.format("ic_card_d%02d", 2 * p + 1),
                    main.getResources().getResourceEntryName(intent.getIntExtra("paramsModel", 0)));
        }

        // intent holds the last tap's intent (p 17), so the editor opens on ic_card_d35.
        MakeCardActivity editor = Robolectric.buildActivity(MakeCardActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((PhotoView) editor.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
        // sameAs compares size, pixel config and pixels, so the editor must show the resource
        // exactly as decoded, not scaled or redrawn.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.mipmap.ic_card_d35)));
    }
}
