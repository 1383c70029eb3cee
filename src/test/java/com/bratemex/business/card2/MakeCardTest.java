/*
 * Tests the card editor's history and its save to storage, with all-files access granted and ads
 * blocked. The helpers swap backgrounds through the background editor and read the shown bitmap.
 * History steps are then checked by object identity: template, first, second, with undo and redo
 * enabled at each end. Saving writes the shown card as one PNG, and an edit after an undo drops
 * the undone entries. Closing the editor lets the main screen's list reload from the media store.
 * The second test makes the save fail and checks that a new loading tip closes the old one.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.activity.MakeCardBgActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeCardTest {
    /**
     * The all-files access permission named as a string and granted to the app before activities
     * that save are built.
     */
    static final String STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    @Before
    public void setUp() {
        AdConfig.adBlocked = true;
    }

    /**
     * Bitmap in the editor's PhotoView; the other editor tests also use it to compare cards by
     * identity or by pixels.
     */
    static Bitmap shown(MakeCardActivity editor) {
        return ((BitmapDrawable) ((PhotoView) editor.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
    }

    /** Opens the background editor from the card editor, picks the background at position and saves. */
    private static Bitmap pickBackground(MakeCardActivity editor, int position) throws Exception {
        MakeCardBgActivity bg = TestSupport.open(editor, R.id.qib_bg_make, MakeCardBgActivity.class);
        TestSupport.tap(bg.findViewById(R.id.recycler_bg), position);
        bg.findViewById(R.id.qtv_save).performClick();
        TestSupport.returnResult(editor, bg);
        // The bitmap now shown is returned so callers can check history steps with assertSame.
        return shown(editor);
    }

    @Test
    public void undoRedoWalkTheHistoryAndSaveWritesTheShownCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        TestSupport.idle(100);
        ActivityController<MakeCardActivity> controller = Robolectric.buildActivity(MakeCardActivity.class).setup();
        MakeCardActivity editor = controller.get();
        View undo = editor.findViewById(R.id.qib_back_make);
        View redo = editor.findViewById(R.id.qib_reback_make);
        // The template bitmap is the base of the history, so with no edits both undo and redo
        // start disabled.
        Bitmap template = shown(editor);
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());

        Bitmap first = pickBackground(editor, 1);
        Bitmap second = pickBackground(editor, 2);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // History is template, first, second: one undo shows first with both buttons on, a second
        // undo reaches template and turns undo off, and two redos return to second.
        undo.performClick();
        assertSame(first, shown(editor));
        assertTrue(undo.isEnabled() && redo.isEnabled());
        undo.performClick();
        assertSame(template, shown(editor));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        redo.performClick();
        assertSame(second, shown(editor));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // After the undo, first is shown, so the save must write first and not second.
        undo.performClick();
        editor.findViewById(R.id.qtv_save).performClick();
        // The save finishes later, so the test waits for its toast before reading the folder.
        TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(App.getInstance().getPicturePath()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The file is decoded into a new Bitmap, so it is compared with first by pixels, not by
        // identity.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(first));

        // An edit made after an undo replaces the undone entries.
        Bitmap third = pickBackground(editor, 3);
        // History is now template, first, third, with second dropped, so redo is off; undo then
        // shows first and redo shows third.
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertSame(first, shown(editor));
        redo.performClick();
        assertSame(third, shown(editor));
        assertFalse(redo.isEnabled());

        // My cards reloads from the media index once the editor closes.
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS,
                new Object[]{saved[0].getPath(), "image/png", first.getWidth(), first.getHeight()});
        // Closing finishes the editor; driving its controller to destroy lets the main screen
        // react to the editor going away.
        editor.findViewById(R.id.qib_close).performClick();
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
        RecyclerView cards = main.findViewById(R.id.recycler_main2);
        // Waits until the list holds the one card the media row describes.
        TestSupport.until(() -> cards.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFailedSaveSaysSoAndANewLoadingTipClosesTheOld() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MakeCardActivity editor = Robolectric.buildActivity(MakeCardActivity.class).setup().get();
        File folder = new File(App.getInstance().getPicturePath());
        // The picture folder must exist and be empty for delete to succeed; a plain file put at
        // its path makes the write into it fail.
        assertTrue(folder.delete() && folder.createNewFile());
        editor.findViewById(R.id.qtv_save).performClick();
        TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        // The tip is shown twice through reflection and then dismissed once; every dialog shown
        // must end up closed, so the second tip must have closed the first.
        ReflectionHelpers.callInstanceMethod(editor, "showPersistentTip", ClassParameter.from(String.class, "正在保存..."));
        ReflectionHelpers.callInstanceMethod(editor, "showPersistentTip", ClassParameter.from(String.class, "正在保存..."));
        ReflectionHelpers.callInstanceMethod(editor, "dismissTipDialog");
        // getShownDialogs keeps dialogs that have since been dismissed, so checking each one
        // proves none was left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
