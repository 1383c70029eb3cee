/*
 * Lets the user replace the card background with one of 36 images while keeping the text and
 * sticker layer on top, and returns the composite through BitmapCache.firstBitmap. The incoming
 * BitmapCache.firstBitmap is only the first preview, and BitmapCache.secondBitmap is the layer
 * drawn over every chosen background. Save sets RESULT_OK only after a background has been picked,
 * so closing or saving without a pick leaves the caller's history as it was.
 */
package com.bratemex.business.card2.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.adapter.BgImageAdapter;
import com.bratemex.business.card2.common.BitmapUtils;
import com.bratemex.business.card2.ads.BaseAdActivity;
import com.bratemex.business.card2.common.BitmapCache;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class MakeCardBgActivity extends BaseAdActivity {

    /**
     * -1 means no background picked yet; otherwise it is the grid position of the pick, and save
     * checks it.
     */
    private int selectedIndex = -1;

    /**
     * Preview image. It starts as the incoming card and is what save hands back through
     * BitmapCache.firstBitmap.
     */
    private Bitmap currentBitmap;

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_card_bg;
    }

    @Override
    protected void initView() {
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_close)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                MakeCardBgActivity.this.finish();
            }
        });
        ((QMUIAlphaTextView)this.findCachedView(ViewIds.qtv_save)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                if (selectedIndex != -1) {
                    // Here currentBitmap is the chosen background with the overlay layer drawn
                    // over it.
                    BitmapCache.firstBitmap = currentBitmap;
                    // BitmapCache.secondBitmap is left as it was, so the caller stores the same
                    // overlay layer with the new image.
                    MakeCardBgActivity.this.setResult(RESULT_OK);
                }

                MakeCardBgActivity.this.finish();
            }
        });
        this.currentBitmap = BitmapCache.firstBitmap;
        ImageView cardImage = (ImageView)this.findCachedView(ViewIds.iv_card);
        cardImage.setImageBitmap(this.currentBitmap);
        // Thumbnails shown in the list and the full-size backgrounds they stand for
        final ArrayList<Integer> thumbnail = new ArrayList<>();
        final ArrayList<Integer> data = new ArrayList<>();

        // Builds two parallel lists of resource ids: index 7 is formatted as "07", giving
        // ic_card_x07 for the thumbnail and ic_card_d07 for the full image at the same list
        // position. getIdentifier returns 0 for a name it cannot find.
        for(int index = 1; index <= 36; ++index) {
            String number = String.format("%02d", index);
            thumbnail.add(this.getResources().getIdentifier("ic_card_x" + number, "mipmap", this.context.getPackageName()));
            data.add(this.getResources().getIdentifier("ic_card_d" + number, "mipmap", this.context.getPackageName()));
        }

        com.chad.library.adapter.base.BaseQuickAdapter<Integer, BaseViewHolder> adapter = new BgImageAdapter(thumbnail);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping the selected tile again does nothing, so the full image is not decoded a
                // second time; grid position p loads data.get(p).
                if (selectedIndex != position) {
                    selectedIndex = position;
                    Bitmap background = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(MakeCardBgActivity.this, data.get(position)));
                    // The composite starts from the plain background, not from currentBitmap, so
                    // switching backgrounds never stacks an earlier pick, and text and stickers
                    // come back through the overlay layer.
                    currentBitmap = BitmapUtils.overlay(background, BitmapCache.secondBitmap);
                    ((ImageView)MakeCardBgActivity.this.findCachedView(ViewIds.iv_card)).setImageBitmap(currentBitmap);
                    showInterstitialAd();
                }

            }
        });
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.recycler_bg);
        // Thumbnails are laid out in a grid two columns wide.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        this.showInterstitialAd();
        this.showBannerAd((FrameLayout)this.findCachedView(ViewIds.fl_banner));
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Stores each found view by id so later calls skip findViewById; a null result is stored and
     * looked up again next time.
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
}
