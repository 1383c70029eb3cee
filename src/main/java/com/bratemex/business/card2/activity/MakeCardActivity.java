/*
 * Lets the user build a card from a template image by handing the shown picture to one of three
 * editor screens and keeping each edited result as a new history entry. initView loads the
 * template named by the intent extra, seeds both history lists at index 0 and wires the buttons.
 * startEditor puts the shown entry into the BitmapCache fields, and its result callback reads
 * those same fields back, so an editor has to write them before it returns RESULT_OK. Undo and
 * redo only move currentIndex and switch their buttons on or off. Saving writes the shown entry on
 * a worker thread, and onDestroy posts a refresh event if a save finished.
 */
package com.bratemex.business.card2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.common.BitmapUtils;
import com.bratemex.business.card2.common.PermissionUtils;
import com.bratemex.business.card2.ads.BaseAdActivity;
import com.bratemex.business.card2.common.BitmapCache;
import com.bratemex.business.card2.entity.RefreshCardEvent;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Main card editor. Holds an undo/redo history of card images and sends the current entry to the
 * text, sticker and background editors through the static fields in BitmapCache.
 */
public final class MakeCardActivity extends BaseAdActivity {

    /**
     * Entry point for other screens: startWithParams passes a drawable resource id that initView
     * reads back as the template.
     */
    public final static Companion launcher = new Companion();

    // Card images after each edit, used for undo and redo
    private final LinkedList<Bitmap> bitmapHistory = new LinkedList<>();

    // Overlay layer (text and stickers without background) for each entry of bitmapHistory
    private final LinkedList<Bitmap> topBitmapHistory = new LinkedList<>();

    /**
     * Index of the shown entry in both history lists, starting at 0 for the template; undo is
     * disabled at 0 and redo at the last entry, so it stays within 0 to size - 1.
     */
    private int currentIndex;

    /**
     * Set when a save attempt finishes, whether it succeeded or failed, and read only in
     * onDestroy.
     */
    private boolean needRefresh;

    /**
     * Created on first use by findCachedView and maps a view id to its view.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_card;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_close)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                MakeCardActivity.this.finish();
            }
        });
        QMUIAlphaImageButton backButton = (QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_back_make);
        // Only the template entry exists at start, so there is nothing to undo or redo yet.
        backButton.setEnabled(false);
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_back_make)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Undo steps back one entry. The entries after it stay in the list until the next
                // edit, so redo can return to them.
                currentIndex--;
                ((PhotoView)MakeCardActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(bitmapHistory.get(currentIndex));
                // From index 1, undo shows entry 0 and 0 - 1 < 0 disables undo; redo is enabled in
                // every case because the entry just left lies after the current one.
                if (currentIndex - 1 < 0) {
                    QMUIAlphaImageButton button = (QMUIAlphaImageButton)MakeCardActivity.this.findCachedView(ViewIds.qib_back_make);
                    button.setEnabled(false);
                }

                QMUIAlphaImageButton button = (QMUIAlphaImageButton)MakeCardActivity.this.findCachedView(ViewIds.qib_reback_make);
                button.setEnabled(true);
            }
        });
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_reback_make);
        redoButton.setEnabled(false);
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_reback_make)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                currentIndex++;
                ((PhotoView)MakeCardActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(bitmapHistory.get(currentIndex));
                // With three entries, redo from index 1 shows entry 2 and 2 + 1 >= 3 disables
                // redo.
                if (currentIndex + 1 >= bitmapHistory.size()) {
                    QMUIAlphaImageButton button = (QMUIAlphaImageButton)MakeCardActivity.this.findCachedView(ViewIds.qib_reback_make);
                    button.setEnabled(false);
                }

                QMUIAlphaImageButton button = (QMUIAlphaImageButton)MakeCardActivity.this.findCachedView(ViewIds.qib_back_make);
                button.setEnabled(true);
            }
        });
        ((QMUIAlphaTextView)this.findCachedView(ViewIds.qtv_save)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The save itself runs only in onGranted, but showFullScreenAd below is called
                // straight after the request without waiting for the user's answer.
                PermissionUtils.requestPermissions(MakeCardActivity.this, new PermissionUtils.PermissionCallback() {
                    public final void onGranted() {
                        showPersistentTip("正在保存...");
                        (new Thread(new Runnable() {
                            public final void run() {
                                // The entry is read on the worker thread, together with the file
                                // write; only the dialog, the toast and the flag go back to the UI
                                // thread through runOnUiThread.
                                Bitmap bitmap = bitmapHistory.get(currentIndex);
                                final String saved = BitmapUtils.saveBitmapDefault(MakeCardActivity.this, bitmap);
                                MakeCardActivity.this.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        dismissTipDialog();
                                        // saveBitmapDefault returns null when the file could not be written.
                                        String message = saved != null ? "保存成功~" : "保存失败";
                                        Toast.makeText(MakeCardActivity.this, message, Toast.LENGTH_SHORT).show();
                                        needRefresh = true;
                                    }
                                });
                            }
                        })).start();
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                showFullScreenAd();
            }
        });
        // The extra holds a drawable resource id, and ic_card_d01 is used when it is missing. The
        // decoded bitmap is also left in BitmapCache.firstBitmap.
        BitmapCache.firstBitmap = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(this, this.getIntent().getIntExtra("paramsModel", R.mipmap.ic_card_d01)));
        ((PhotoView)this.findCachedView(ViewIds.photo_view)).setImageBitmap(BitmapCache.firstBitmap);
        // Added to an empty list, the template becomes index 0, which matches the starting
        // currentIndex.
        this.bitmapHistory.addFirst(BitmapCache.firstBitmap);
        // The template itself has no overlay layer yet
        this.topBitmapHistory.addFirst(null);
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_txt_make)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                startEditor(MakeCardTxtActivity.class);
                showInterstitialAd();
            }
        });
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_img_make)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                startEditor(MakeCardImgActivity.class);
                showInterstitialAd();
            }
        });
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_bg_make)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                startEditor(MakeCardBgActivity.class);
                showInterstitialAd();
            }
        });
        this.showBannerAd((FrameLayout)this.findCachedView(ViewIds.fl_banner));
        this.showInterstitialAd();
    }

    /**
     * Places the current entry in BitmapCache for the editor to read and replace, then launches it.
     * The editor's result is taken back from the same fields.
     */
    private final void startEditor(Class<?> target) {
        // Both fields come from the same index, so the editor receives an image together with its
        // own overlay layer; for the template entry the overlay is null.
        BitmapCache.firstBitmap = this.bitmapHistory.get(this.currentIndex);
        BitmapCache.secondBitmap = this.topBitmapHistory.get(this.currentIndex);
        // The callback runs when the launched editor finishes, and it reads the editor's output
        // from the BitmapCache fields.
        ActivityResultLauncher<Intent> launcher = this.getActivityResultRegistry().register("MakeCardActivity.editor", new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public final void onActivityResult(ActivityResult it) {
                // Editors set RESULT_OK only when something changed, so a close or an empty save
                // adds no entry.
                if (it.getResultCode() == RESULT_OK) {
                    ((PhotoView)MakeCardActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(BitmapCache.firstBitmap);
                    // Entries undone before this edit are dropped, so the new one follows the shown
                    // entry. The new image and its overlay layer are appended together so both
                    // lists keep the same index.
                    int next = currentIndex + 1;
                    // Example: history is [A, B, C] and two undos leave currentIndex at 0; an edit
                    // returning D clears positions 1 to 2, appends D to give [A, D], and
                    // currentIndex becomes 1.
                    bitmapHistory.subList(next, bitmapHistory.size()).clear();
                    bitmapHistory.addLast(BitmapCache.firstBitmap);
                    topBitmapHistory.subList(next, topBitmapHistory.size()).clear();
                    topBitmapHistory.addLast(BitmapCache.secondBitmap);
                    QMUIAlphaImageButton button = (QMUIAlphaImageButton)MakeCardActivity.this.findCachedView(ViewIds.qib_back_make);
                    button.setEnabled(true);
                    button = (QMUIAlphaImageButton)MakeCardActivity.this.findCachedView(ViewIds.qib_reback_make);
                    button.setEnabled(false);
                    // The new entry is always the last one, which is why undo was just enabled and
                    // redo disabled.
                    currentIndex = bitmapHistory.size() - 1;
                }

            }
        });
        Intent intent = new Intent(this, target);
        launcher.launch(intent);
    }

    /**
     * findViewById runs once per id and later calls reuse the stored view; a lookup that finds
     * nothing stores null, so that id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onDestroy() {
        // The event goes out on the default EventBus before super.onDestroy, and only if a save
        // finished while this screen was open.
        if (this.needRefresh) {
            EventBus.getDefault().post(new RefreshCardEvent());
        }

        super.onDestroy();
    }

    public static final class Companion {

        /**
         * Opens the editor on the default template ic_card_d01.
         */
        public final void start(Context context) {
            this.startWithParams(context, R.mipmap.ic_card_d01);
        }

        /**
         * Does nothing when context is null; otherwise starts the editor with modelId stored under
         * the "paramsModel" extra.
         */
        public final void startWithParams(Context context, int modelId) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, MakeCardActivity.class, new Pair[]{TuplesKt.to("paramsModel", modelId)});
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
