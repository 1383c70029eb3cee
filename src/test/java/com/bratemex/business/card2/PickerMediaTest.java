/*
 * Tests the media picker that MakeCardImgActivity opens. open launches PickerMediaActivity through
 * its Launcher with a type and a minimum and maximum count, then builds it from the captured
 * intent. Each picked path reaches the picked list only after returnResult hands the picker's
 * result back to the host. The tests fill the fake media index, wait until the list shows an
 * expected row count, and then check the selection limits, the collection used for each type, and
 * the view shown when storage is denied.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.activity.MakeCardImgActivity;
import com.bratemex.business.card2.activity.PickerMediaActivity;
import com.bratemex.business.card2.adapter.MediaPickerAdapter;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerMediaTest {
    /**
     * Rebuilt for each test. Every picker opened in a test reports its result to this activity.
     */
    private MakeCardImgActivity host;
    /**
     * Paths given to the listener, in the order the picker returns them.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        AdConfig.adBlocked = true;
        host = Robolectric.buildActivity(MakeCardImgActivity.class).setup().get();
    }

    /**
     * Grants storage before the picker opens. The denied-storage test skips this call.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Writes a blue PNG under the DCIM folder whatever the extension. The index rows give each
     * file its mime type and duration.
     */
    private static String file(String name) throws Exception {
        return TestSupport.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name), Color.BLUE);
    }

    private PickerMediaActivity open(int type, int min, int max) {
        PickerMediaActivity.Launcher.startForResult(host, type, min, max, medias -> {
            for (MediaModel media : medias) picked.add(media.getPath());
        });
        return Robolectric.buildActivity(PickerMediaActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the list holds exactly count child views, then returns the adapter's data.
     */
    private static List<MediaModel> listed(PickerMediaActivity picker, int count) throws Exception {
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        TestSupport.until(() -> list.getChildCount() == count);
        return ((MediaPickerAdapter) list.getAdapter()).getData();
    }

    private static String dialogText() {
        return ShadowView.innerText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void picksBetweenMinAndMaxAndReturnsThemToTheListener() throws Exception {
        grant();
        String a = file("a.png"), b = file("b.png"), c = file("c.png");
        // The second row has a null path, and only three rows are expected below, so that row is
        // left out. List children 0, 1 and 2 are therefore a, b and c.
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS,
                new Object[]{a, "image/png", 40, 30}, new Object[]{null, "image/png", 40, 30}, new Object[]{b, "image/png", 40, 30},
                new Object[]{c, "image/png", 40, 30});
        PickerMediaActivity picker = open(1, 2, 2);
        listed(picker, 3);
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        View confirm = picker.findViewById(R.id.top_bar_right_text);
        // Confirming with nothing selected must bring up the prompt to choose pictures.
        confirm.performClick();
        assertTrue(dialogText().contains("请选择图片"));
        list.getChildAt(0).performClick();
        // One of a minimum of two is selected, so confirming shows the minimum message.
        confirm.performClick();
        assertTrue(dialogText().contains("最少2张图片"));
        list.getChildAt(1).performClick();
        // A third tap goes over the maximum of 2 and shows the maximum message. The result later
        // holds only a and b, so c stays unselected.
        list.getChildAt(2).performClick();
        assertTrue(dialogText().contains("最多2张图片！"));
        confirm.performClick();
        // Hands the picker's result to the host so the listener fills picked.
        TestSupport.returnResult(host, picker);
        assertEquals(List.of(a, b), picked);
    }

    @Test
    public void eachTypeListsItsOwnCollection() throws Exception {
        grant();
        String image = file("i.png"), video = file("v.mp4"), audio = file("a.mp3");
        TestSupport.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestSupport.IMAGE_COLUMNS, new Object[]{image, "image/png", 40, 30});
        TestSupport.mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration", "mime_type", "width", "height"},
                new Object[]{video, 61000, "video/mp4", 40, 30});
        TestSupport.mediaStore(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration", "mime_type"},
                new Object[]{audio, 5000, "audio/mpeg"});
        // Types 1 to 4 map in turn to images, video, audio and audio, so types 3 and 4 both list
        // the audio collection.
        String[] paths = {image, video, audio, audio};
        // Each round opens a new picker from the same host and expects exactly one listed item.
        for (int type = 1; type <= 4; type++) {
            assertEquals(paths[type - 1], listed(open(type, 1, 1), 1).get(0).getPath());
        }
    }

    @Test
    public void deniedStorageShowsTheGrantView() throws Exception {
        // No grant was made, so the picker asks for storage access and is then answered with a
        // denial.
        PickerMediaActivity picker = open(1, 1, 1);
        TestSupport.denyPermissions(picker);
        View empty = picker.findViewById(R.id.empty_picker_media);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(ShadowView.innerText(empty).contains("未授予访问存储权限，无法访问本地图片！"));
        empty.findViewById(R.id.empty_view_button).performClick();
        // The grant view's button opens the app's system settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
    }
}
