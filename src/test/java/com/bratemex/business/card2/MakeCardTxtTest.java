/*
 * Tests the text editor opened from the card editor, with ads blocked and a fresh editor, text
 * screen and sticker view for each test. Typed text is confirmed by faking the soft keyboard
 * through the display height. It is then added as a TextSticker and restyled by colour, by
 * transparency through a synthetic seek-bar drag, and by typeface. Colours are read back as the
 * most opaque pixel the stickers draw. Saving must change the card without changing its width, and
 * undo must bring back the template object. A second test covers empty input and closing without
 * stickers.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.activity.MakeCardTxtActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.view.stickers.StickerView;
import com.bratemex.business.card2.view.stickers.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeCardTxtTest {
    private MakeCardActivity editor;
    private MakeCardTxtActivity txt;
    private StickerView stickers;

    @Before
    public void setUp() throws Exception {
        AdConfig.adBlocked = true;
        editor = Robolectric.buildActivity(MakeCardActivity.class).setup().get();
        // The text screen is opened from the card editor through its text button; the sticker view
        // read next belongs to the text screen.
        txt = TestSupport.open(editor, R.id.qib_txt_make, MakeCardTxtActivity.class);
        TestSupport.idle(100);
        stickers = txt.findViewById(R.id.stickerView);
    }

    /** Plays the soft keyboard: shown, it takes the lower half of the window's visible frame. */
    private static void keyboard(Activity activity, boolean shown) {
        View root = activity.getWindow().getDecorView();
        // Halving the display height against the decor view's height makes the visible frame
        // smaller, as a shown keyboard would; the full height restores it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? root.getHeight() / 2 : root.getHeight());
        // Dispatching global layout directly makes layout listeners react at once, without waiting
        // for a real layout pass.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** The most opaque pixel the stickers draw: the text colour where a glyph covers a whole pixel. */
    private static int textColour(StickerView view) {
        Bitmap bitmap = view.createBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int best = 0;
        // Only a strictly higher alpha replaces best, so on ties the first pixel in row order
        // wins; since best starts at 0, a fully transparent bitmap gives 0.
        for (int p : pixels) if (Color.alpha(p) > Color.alpha(best)) best = p;
        return best;
    }

    private static void drag(SeekBar bar, int percent) {
        // Maps percent onto the track between the paddings; for example, a width of 300 with
        // padding 10 on each side and 50 percent gives 10 + 280 × 0.5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // A DOWN and then an UP at the same point, 10 ms apart and at mid-height, move the thumb
        // to that spot.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void typedTextBecomesAStyledStickerDrawnOntoTheCard() throws Exception {
        EditText input = txt.findViewById(R.id.contentEdit);
        input.setText("名片 Card");
        keyboard(txt, true);
        // Showing and then hiding the keyboard ends editing: the panel is hidden and the typed
        // text is copied into tv_content.
        keyboard(txt, false);
        assertEquals(View.GONE, txt.findViewById(R.id.txtPanel).getVisibility());
        assertEquals("名片 Card", ((TextView) txt.findViewById(R.id.tv_content)).getText().toString());
        txt.findViewById(R.id.addTxtButton).performClick();
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        assertEquals("名片 Card", sticker.getText());
        // Adding the text clears the input so the next text starts empty.
        assertEquals("", input.getText().toString());

        txt.findViewById(R.id.rb_txt_color).performClick();
        TestSupport.idle(100);
        RecyclerView colours = txt.findViewById(R.id.recycler_txt_color);
        colours.getChildAt(2).performClick();
        // The third colour item sets that colour on the text, and the first sets black.
        assertEquals(0xFFFA6400, textColour(stickers));
        colours.getChildAt(0).performClick();
        assertEquals(Color.BLACK, textColour(stickers));
        drag(txt.findViewById(R.id.sb_transparency), 50);
        assertEquals("50%", ((TextView) txt.findViewById(R.id.tv_transparency)).getText().toString());
        // At 50 percent the black text's alpha is 0x7F, which is 127, half of 255 with the
        // fraction dropped.
        assertEquals(0x7F000000, textColour(stickers));

        txt.findViewById(R.id.rb_txt_style).performClick();
        TestSupport.idle(100);
        RecyclerView fonts = txt.findViewById(R.id.recycler_typeface);
        assertEquals(3, fonts.getAdapter().getItemCount());
        int width = sticker.getWidth();
        fonts.getChildAt(0).performClick();
        // A new typeface measures the same text differently, so the sticker's width changes.
        assertNotEquals(width, stickers.getCurrentSticker().getWidth());

        Bitmap template = MakeCardTest.shown(editor);
        txt.findViewById(R.id.saveButton).performClick();
        TestSupport.returnResult(editor, txt);
        assertFalse(MakeCardTest.shown(editor).sameAs(template));
        // The saved card keeps the template's width, and one undo brings back the template object
        // itself.
        assertEquals(template.getWidth(), MakeCardTest.shown(editor).getWidth());
        editor.findViewById(R.id.qib_back_make).performClick();
        assertSame(template, MakeCardTest.shown(editor));
    }

    @Test
    public void emptyInputAddsNoStickerAndClosingAddsNoEntry() {
        // Empty input only shows a toast and adds no sticker; saving with no stickers finishes the
        // screen and adds no history entry.
        txt.findViewById(R.id.addTxtButton).performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        assertTrue(stickers.isNoneSticker());
        txt.findViewById(R.id.saveButton).performClick();
        assertTrue(txt.isFinishing());
        TestSupport.returnResult(editor, txt);
        assertFalse(editor.findViewById(R.id.qib_back_make).isEnabled());
    }
}
