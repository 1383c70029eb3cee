/*
 * Lets the user place stickers on the card, taken from two symbol and shape pages or from a picked
 * picture, and on save flattens them into both BitmapCache fields. The pages sit in a pager that
 * cannot be swiped and are switched with a radio group. An ImgResEvent or a media pick each adds
 * one sticker to the StickerView. Save returns RESULT_OK only when at least one sticker exists, so
 * the caller adds a history entry only for a real change.
 */
package com.bratemex.business.card2.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.adapter.FragmentTabAdapter;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.common.BitmapUtils;
import com.bratemex.business.card2.ads.BaseAdActivity;
import com.bratemex.business.card2.common.BitmapCache;
import com.bratemex.business.card2.entity.ImgResEvent;
import com.bratemex.business.card2.entity.MediaModel;
import com.bratemex.business.card2.fragment.SymbolShapeFragment;
import com.bratemex.business.card2.view.stickers.StickerUtils;
import com.bratemex.business.card2.view.stickers.StickerView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MakeCardImgActivity extends BaseAdActivity {

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_card_img;
    }

    @Override
    protected void initView() {
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_close)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                MakeCardImgActivity.this.finish();
            }
        });
        ((QMUIAlphaTextView)this.findCachedView(ViewIds.qtv_save)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                StickerView stickerView = (StickerView)MakeCardImgActivity.this.findCachedView(ViewIds.sticker_view);
                // With no stickers the screen finishes without a result, so the caller keeps its
                // history unchanged.
                if (!stickerView.isNoneSticker()) {
                    stickerView.setLocked(true);
                    Bitmap bitmap = stickerView.createBitmap();
                    // The sticker layer is merged into the existing overlay, or becomes the
                    // overlay when there is none yet, as for the template entry; in that case
                    // createBitmap is called a second time instead of reusing bitmap.
                    BitmapCache.secondBitmap = BitmapCache.secondBitmap == null ? stickerView.createBitmap() : BitmapUtils.overlay(BitmapCache.secondBitmap, bitmap);
                    // The same sticker bitmap is drawn over the full card, so firstBitmap holds
                    // the background plus all layers and secondBitmap holds only the layers; the
                    // background editor depends on that split.
                    BitmapCache.firstBitmap = BitmapUtils.overlay(BitmapCache.firstBitmap, bitmap);
                    MakeCardImgActivity.this.setResult(RESULT_OK);
                }

                MakeCardImgActivity.this.finish();
            }
        });
        ((ImageView)this.findCachedView(ViewIds.iv_card)).setImageBitmap(BitmapCache.firstBitmap);
        // Page 0 is SymbolShapeFragment(1) and page 1 is SymbolShapeFragment(2); the radio
        // listener below maps the shape button to page 1 and the symbol button to page 0.
        final ArrayList<BaseFragment> list = new ArrayList<>();
        list.add(new SymbolShapeFragment(1));
        list.add(new SymbolShapeFragment(2));
        QMUIViewPager pager = (QMUIViewPager)this.findCachedView(ViewIds.qvp_make_card_img);
        pager.setAdapter(new FragmentTabAdapter(this.getSupportFragmentManager(), list));
        // The offscreen limit equals the page count, so both pages are kept alive instead of being
        // rebuilt when the user switches.
        pager.setOffscreenPageLimit(list.size());
        ((QMUIViewPager)this.findCachedView(ViewIds.qvp_make_card_img)).setSwipeable(false);
        ((RadioGroup)this.findCachedView(ViewIds.rg_img_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public final void onCheckedChanged(RadioGroup group, int which) {
                switch(which) {
                    case R.id.rb_img_shape:
                        ((QMUIViewPager)MakeCardImgActivity.this.findCachedView(ViewIds.qvp_make_card_img)).setCurrentItem(1, false);
                        break;
                    case R.id.rb_img_symbol:
                        ((QMUIViewPager)MakeCardImgActivity.this.findCachedView(ViewIds.qvp_make_card_img)).setCurrentItem(0, false);
                }

                // Runs on every change of the checked button, including an id that matches neither
                // case.
                showInterstitialAd();
            }
        });
        ((QMUIAlphaImageButton)this.findCachedView(ViewIds.qib_add_img)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // onPicked uses only the path of the first item in the returned list.
                PickerMediaActivity.Launcher.startForResultWithDefaults(MakeCardImgActivity.this, 1, new PickerMediaActivity.PickListener() {
                    @Override
                    public void onPicked(ArrayList<MediaModel> mediaList) {
                        StickerView stickerView = (StickerView)MakeCardImgActivity.this.findCachedView(ViewIds.sticker_view);
                        StickerUtils.addSticker(stickerView, mediaList.get(0).getPath());
                    }
                });
                showInterstitialAd();
            }
        });
        this.showInterstitialAd();
        this.showBannerAd((FrameLayout)this.findCachedView(ViewIds.fl_banner));
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Delivered on the main thread, so the StickerView is only changed on the UI thread.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doImgResEvent(ImgResEvent event) {
        StickerUtils.addSticker((StickerView)this.findCachedView(ViewIds.sticker_view), event.getImg());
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
