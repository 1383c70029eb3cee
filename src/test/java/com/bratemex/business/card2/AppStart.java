/*
 * Walks the app's start-up chain under Robolectric. Starting from the launcher intent, it builds
 * each activity, lets the main looper run, captures the window, and follows whatever activity that
 * screen started next, until it reaches MainActivity. A privacy dialog with an agree button is
 * captured and then agreed on the screen where it appears. report writes each capture to a file
 * numbered in step order.
 */
package com.bratemex.business.card2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bratemex.business.card2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command, not part of the test run: starts the app in Robolectric as Android
 * does (the launcher intent from the manifest), accepts the privacy dialog, follows every screen
 * the app opens until MainActivity, visits its three tabs, reports each screen and saves a PNG of
 * it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Resolved relative to the working directory the test runs in.
     */
    private final File screens = new File("target/screens");

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        screens.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity, resolved for the app's own package as Android would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int step = 0;
        while (true) {
            // The class comes from the intent's component name, so each step runs whichever
            // activity the previous one asked for.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the activity through create, start, resume and visible, so the window
            // has a laid-out decor view to capture.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TestSupport.idle(300);
            report(++step, screen.getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog that has btn_agree is treated as the privacy dialog. A
            // dismissed dialog from an earlier screen fails the isShowing check and is skipped.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_agree) != null) {
                report(++step, screen.getSimpleName() + "-privacy-dialog", dialog.getWindow().getDecorView());
                dialog.findViewById(R.id.btn_agree).performClick();
                System.out.println("Accepted the privacy dialog");
            }
            if (activity instanceof MainActivity) {
                ViewPager pager = activity.findViewById(R.id.pager);
                // Visits pages 0 to 2. Passing false to setCurrentItem switches without animation,
                // so the capture shows the final page.
                for (int tab = 0; tab < 3; tab++) {
                    pager.setCurrentItem(tab, false);
                    TestSupport.idle(300);
                    report(++step, "MainActivity-tab" + (tab + 1), activity.getWindow().getDecorView());
                }
                // The walk ends at MainActivity; nothing MainActivity starts is followed.
                return;
            }
            // The loop has no other exit: the next screen's intent is the one this activity
            // started.
            intent = TestSupport.nextStarted(activity);
        }
    }

    private void report(int step, String name, View root) throws Exception {
        // The zero-padded step keeps the files in order; for example, step 3 on tab 1 gives
        // 03-MainActivity-tab1.png.
        File png = new File(screens, String.format("%02d-%s.png", step, name));
        // A window that hasn't been laid out has no size, and createBitmap would throw, so such a
        // screen is only reported, not saved.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Reached " + name + " (screen saved to " + png + ")");
        } else {
            System.out.println("Reached " + name);
        }
    }
}
