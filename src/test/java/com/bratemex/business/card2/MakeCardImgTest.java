/*
 * Tests the image editor opened from the card editor, with ads blocked. A symbol and then a shape
 * are picked from the first and second fragment pages, each checked as the current sticker. A red
 * picture file is then indexed in the media store and picked through the media picker, whose
 * result becomes the next sticker. Saving returns to the card editor, which must show a changed
 * card and enable undo.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.activity.MakeCardImgActivity;
import com.bratemex.business.card2.activity.PickerMediaActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.view.stickers.DrawableSticker;
import com.bratemex.business.card2.view.stickers.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeCardImgTest {

    @Before
    public void setUp() {
        AdConfig.adBlocked = true;
    }

    /**
     * Bitmap of the selected sticker; this assumes it is a DrawableSticker wrapping a
     * BitmapDrawable.
     */
    private static Bitmap current(StickerView stickers) {
        return ((BitmapDrawable) ((DrawableSticker) stickers.getCurrentSticker()).getDrawable()).getBitmap();
    }

    /**
     * Bitmap of a drawable resource, used with sameAs, which compares size and pixels rather than
     * object identity.
     */
    private static Bitmap resource(Context context, int id) {
        return ((BitmapDrawable) context.getDrawable(id)).getBitmap();
    }

    @Test
    public void symbolShapeAndPickedPictureBecomeStickersSavedOntoTheCard() throws Exception {
        MakeCardActivity editor = Robolectric.buildActivity(MakeCardActivity.class).setup().get();
        MakeCardImgActivity img = TestSupport.open(editor, R.id.qib_img_make, MakeCardImgActivity.class);
        TestSupport.idle(100);
        StickerView stickers = img.findViewById(R.id.sticker_view);
        List<Fragment> pages = img.getSupportFragmentManager().getFragments();
        TestSupport.tap(pages.get(0).requireView().findViewById(R.id.recycler_img), 0);
        assertTrue(current(stickers).sameAs(resource(img, R.mipmap.ic_symbol_d01)));
        // The shape radio button switches to the second page, whose list is the one tapped next.
        img.findViewById(R.id.rb_img_shape).performClick();
        TestSupport.idle(100);
        TestSupport.tap(pages.get(1).requireView().findViewById(R.id.recycler_img), 0);
        assertTrue(current(stickers).sameAs(resource(img, R.mipmap.ic_shape_d01)));

        // Storage read and write permissions are granted so the picker can query media and the
        // picture file can be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String picture = TestSupport.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "logo.png"), Color.RED);
        // The media row names the picture's path, the PNG MIME type and a size of 40 by 30.
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS, new Object[]{picture, "image/png", 40, 30});
        PickerMediaActivity picker = TestSupport.open(img, R.id.qib_add_img, PickerMediaActivity.class);
        RecyclerView media = picker.findViewById(R.id.recycler_picker_media);
        // Waits until the picker's list has laid out the one indexed image.
        TestSupport.until(() -> media.getChildCount() == 1);
        media.getChildAt(0).performClick();
        // The top bar's right text confirms the pick; its result is then handed back to the image
        // editor.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        TestSupport.returnResult(img, picker);
        // The picked picture becomes a sticker whose pixels match the file decoded from disk.
        assertTrue(current(stickers).sameAs(BitmapFactory.decodeFile(picture)));

        Bitmap template = MakeCardTest.shown(editor);
        img.findViewById(R.id.qtv_save).performClick();
        TestSupport.returnResult(editor, img);
        // Saving stickers changes the shown card and creates a history entry, so undo turns on.
        assertFalse(MakeCardTest.shown(editor).sameAs(template));
        assertTrue(editor.findViewById(R.id.qib_back_make).isEnabled());
    }
}
