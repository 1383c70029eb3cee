package com.bratemex.business.card2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

    private static Bitmap current(StickerView stickers) {
        return ((BitmapDrawable) ((DrawableSticker) stickers.getCurrentSticker()).getDrawable()).getBitmap();
    }

    private static Bitmap resource(Context context, int id) {
        return ((BitmapDrawable) context.getDrawable(id)).getBitmap();
    }

    private static void tap(Fragment page, int position) {
        ((RecyclerView) page.requireView().findViewById(R.id.recycler_img)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void symbolShapeAndPickedPictureBecomeStickersSavedOntoTheCard() throws Exception {
        MakeCardActivity editor = Robolectric.buildActivity(MakeCardActivity.class).setup().get();
        editor.findViewById(R.id.qib_img_make).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        MakeCardImgActivity img = Robolectric.buildActivity(MakeCardImgActivity.class, started).setup().get();
        TestSupport.idle(100);
        StickerView stickers = img.findViewById(R.id.sticker_view);
        List<Fragment> pages = img.getSupportFragmentManager().getFragments();
        tap(pages.get(0), 0);
        assertTrue(current(stickers).sameAs(resource(img, R.mipmap.ic_symbol_d01)));
        img.findViewById(R.id.rb_img_shape).performClick();
        TestSupport.idle(100);
        tap(pages.get(1), 0);
        assertTrue(current(stickers).sameAs(resource(img, R.mipmap.ic_shape_d01)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String picture = TestSupport.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "logo.png"), Color.RED);
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS, new Object[]{picture, "image/png", 40, 30});
        img.findViewById(R.id.qib_add_img).performClick();
        Intent pick = shadowOf(img).getNextStartedActivity();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, pick).setup().get();
        RecyclerView media = picker.findViewById(R.id.recycler_picker_media);
        TestSupport.idleUntil(() -> media.getChildCount() == 1);
        media.getChildAt(0).performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        TestSupport.returnResult(img, pick, picker);
        assertTrue(current(stickers).sameAs(BitmapFactory.decodeFile(picture)));

        Bitmap template = MakeCardTest.shown(editor);
        img.findViewById(R.id.qtv_save).performClick();
        TestSupport.returnResult(editor, started, img);
        assertFalse(MakeCardTest.shown(editor).sameAs(template));
        assertTrue(editor.findViewById(R.id.qib_back_make).isEnabled());
    }
}
