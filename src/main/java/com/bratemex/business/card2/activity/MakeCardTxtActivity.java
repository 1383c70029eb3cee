/*
 * Lets the user type text, style it, and place it as stickers over the card image held in
 * BitmapCache, then merges those stickers into both shared bitmaps on save. Three tab fragments
 * (content, color, typeface) reach the activity through EventBus events handled on the main
 * thread. Those handlers update the current color and typeface and restyle the selected text
 * sticker. The color and typeface fields are shared between the add-text button and the handlers,
 * so a sticker added later takes the last chosen style. Views are fetched through findCachedView,
 * which memoizes findViewById per id.
 */
package com.bratemex.business.card2.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.adapter.FragmentTabAdapter;
import com.bratemex.business.card2.ads.BaseAdActivity;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.common.BitmapCache;
import com.bratemex.business.card2.common.BitmapUtils;
import com.bratemex.business.card2.entity.TxtChangeEvent;
import com.bratemex.business.card2.entity.TxtColorEvent;
import com.bratemex.business.card2.entity.TxtFocusableEvent;
import com.bratemex.business.card2.entity.TxtTypefaceEvent;
import com.bratemex.business.card2.fragment.TextColorFragment;
import com.bratemex.business.card2.fragment.TextContentFragment;
import com.bratemex.business.card2.fragment.TypefaceFragment;
import com.bratemex.business.card2.view.stickers.Sticker;
import com.bratemex.business.card2.view.stickers.StickerUtils;
import com.bratemex.business.card2.view.stickers.StickerView;
import com.bratemex.business.card2.view.stickers.TextSticker;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import common.ui.keyboard.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MakeCardTxtActivity extends BaseAdActivity {
    /**
     * Opaque black. New text stickers use it until a TxtColorEvent changes it.
     */
    private int txtColor = Color.BLACK;
    /**
     * Typeface for new text stickers; an asset font replaces it whenever a TxtTypefaceEvent
     * arrives.
     */
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Map from view id to the looked-up view, created lazily and used only by findCachedView.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_card_txt;
    }

    @Override
    protected void initView() {
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MakeCardTxtActivity.this.finish();
            }
        });
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // With no sticker on the view, nothing is merged and no result is set, so the
                // caller gets the default canceled result when the activity finishes.
                if (!((StickerView) MakeCardTxtActivity.this.findCachedView(ViewIds.stickerView)).isNoneSticker()) {
                    StickerView stickerView = (StickerView) MakeCardTxtActivity.this.findCachedView(ViewIds.stickerView);
                    stickerView.setLocked(true);
                    Bitmap newBmp = stickerView.createBitmap();
                    Bitmap secondBitmap = BitmapCache.secondBitmap;
                    // When the second bitmap is still empty it becomes a fresh render of the
                    // stickers alone; otherwise BitmapUtils.overlay combines it with the new
                    // sticker layer.
                    BitmapCache.secondBitmap = secondBitmap == null ? stickerView.createBitmap() : BitmapUtils.overlay(secondBitmap, newBmp);
                    // The first bitmap takes the same sticker layer, and it is assumed to be
                    // non-null here because it was shown as the card image.
                    BitmapCache.firstBitmap = BitmapUtils.overlay(BitmapCache.firstBitmap, newBmp);
                    // RESULT_OK tells the caller that both shared bitmaps now include the
                    // text.
                    MakeCardTxtActivity.this.setResult(RESULT_OK);
                }
                // Finish runs on both paths, so saving with no stickers just closes the screen.
                MakeCardTxtActivity.this.finish();
            }
        });
        ((ImageView) this.findCachedView(ViewIds.cardImage)).setImageBitmap(BitmapCache.firstBitmap);
        // List order fixes the pager indices: 0 is text content, 1 is color, 2 is typeface, and
        // the tab listener below depends on that order.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new TextContentFragment());
        fragments.add(new TextColorFragment());
        fragments.add(new TypefaceFragment());
        QMUIViewPager pager = (QMUIViewPager) this.findCachedView(ViewIds.txtPager);
        pager.setAdapter(new FragmentTabAdapter(this.getSupportFragmentManager(), fragments));
        // The limit equals the page count, so all three fragments stay created while the user
        // switches tabs.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUIViewPager) this.findCachedView(ViewIds.txtPager)).setSwipeable(false);
        ((RadioGroup) this.findCachedView(ViewIds.txtTabGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // The style tab maps to index 2 and the color tab to index 1, following the
                // fragment list rather than the order of the cases; an unmatched id leaves the
                // page as it is.
                switch (checkedId) {
                    case R.id.rb_txt_edit:
                        ((QMUIViewPager) MakeCardTxtActivity.this.findCachedView(ViewIds.txtPager)).setCurrentItem(0, false);
                        break;
                    case R.id.rb_txt_style:
                        ((QMUIViewPager) MakeCardTxtActivity.this.findCachedView(ViewIds.txtPager)).setCurrentItem(2, false);
                        break;
                    case R.id.rb_txt_color:
                        ((QMUIViewPager) MakeCardTxtActivity.this.findCachedView(ViewIds.txtPager)).setCurrentItem(1, false);
                        break;
                }
                // An interstitial is requested on every tab change, including an id that matches
                // no case.
                showInterstitialAd();
            }
        });
        ((QMUIAlphaTextView) this.findCachedView(ViewIds.addTxtButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText contentEdit = (EditText) MakeCardTxtActivity.this.findCachedView(ViewIds.contentEdit);
                String txt = contentEdit.getText().toString();
                // Empty input only shows a short toast and adds no sticker.
                if (txt.length() > 0) {
                    ((EditText) MakeCardTxtActivity.this.findCachedView(ViewIds.contentEdit)).setText("");
                    // The field is cleared before the keyboard is hidden, so if hiding it triggers
                    // the keyboard listener, the TxtChangeEvent posted there carries an empty
                    // string.
                    KeyboardUtil.hideKeyboard((EditText) MakeCardTxtActivity.this.findCachedView(ViewIds.contentEdit));
                    // The sticker gets the color and typeface last chosen through the events, or
                    // the initial defaults if no event has arrived yet.
                    StickerUtils.addTextSticker((StickerView) MakeCardTxtActivity.this.findCachedView(ViewIds.stickerView), txt, txtColor, typeface);
                } else {
                    Toast.makeText(MakeCardTxtActivity.this, "请输入文字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The listener keeps the text panel in step with the soft keyboard and returns false for
        // every change.
        KeyboardUtil.addKeyboardListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public final boolean onKeyboardChanged(boolean shown, int height) {
                // The panel is VISIBLE while the keyboard is up and GONE once it closes.
                if (shown) {
                    LinearLayout txtPanel = (LinearLayout) MakeCardTxtActivity.this.findCachedView(ViewIds.txtPanel);
                    txtPanel.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout txtPanel = (LinearLayout) MakeCardTxtActivity.this.findCachedView(ViewIds.txtPanel);
                    txtPanel.setVisibility(View.GONE);
                    // Publish the typed text once the keyboard is closed
                    EventBus eventBus = EventBus.getDefault();
                    EditText contentEdit = (EditText) MakeCardTxtActivity.this.findCachedView(ViewIds.contentEdit);
                    String content = contentEdit.getText().toString();
                    // This is posted on every keyboard close, even when the text is empty or
                    // unchanged.
                    eventBus.post(new TxtChangeEvent(content));
                }
                return false;
            }
        });
        // Ads start only after the views and listeners are wired: an interstitial right away, then
        // a banner inside the banner container.
        this.showInterstitialAd();
        FrameLayout bannerLayout = (FrameLayout) this.findCachedView(ViewIds.bannerContainer);
        this.showBannerAd(bannerLayout);
    }

    /**
     * Hides the soft keyboard of the content field whenever a fragment posts this event; the
     * event's fields are not read.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doFocusableEvent(TxtFocusableEvent event) {
        System.out.println("doFocusableEvent");
        KeyboardUtil.setSoftInputShown((EditText) this.findCachedView(ViewIds.contentEdit), false);
    }

    /**
     * Stores the new color for later stickers. If the selected sticker is a TextSticker, it is
     * recolored, its text is resized, and replace puts it back so the view shows the change. When
     * nothing is selected or the sticker is of another type, only the field changes.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doTxtColorEvent(TxtColorEvent event) {
        System.out.println("doTxtColorEvent");
        this.txtColor = event.getColor();
        StickerView stickerView = (StickerView) this.findCachedView(ViewIds.stickerView);
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null) {
            if (sticker instanceof TextSticker) {
                ((TextSticker) sticker).setTextColor(this.txtColor);
                ((TextSticker) sticker).resizeText();
                ((StickerView) this.findCachedView(ViewIds.stickerView)).replace(sticker);
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doTxtTypefaceEvent(TxtTypefaceEvent event) {
        // The event's path must name a font in the app assets; createFromAsset throws if the asset
        // is missing, and the current typeface is then left unchanged.
        this.typeface = Typeface.createFromAsset(this.getAssets(), event.getPath());
        StickerView stickerView = (StickerView) this.findCachedView(ViewIds.stickerView);
        Sticker sticker = stickerView.getCurrentSticker();
        // Applies the font to a selected TextSticker in the same steps doTxtColorEvent uses for
        // color.
        if (sticker != null) {
            if (sticker instanceof TextSticker) {
                ((TextSticker) sticker).setTypeface(this.typeface);
                ((TextSticker) sticker).resizeText();
                ((StickerView) this.findCachedView(ViewIds.stickerView)).replace(sticker);
            }
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    // Looks up a view by id, caching the result
    public View findCachedView(int id) {
        // The map is created on the first lookup, so the field stays null until a view is needed.
        if (this.viewCache == null)
            this.viewCache = new HashMap<>();

        HashMap<Integer, View> cache = this.viewCache;
        View view;
        // A null result from findViewById is stored but still reads as a miss, so that id is
        // looked up again next time.
        if ((view = cache.get(id)) == null) {
            view = this.findViewById(id);
            cache.put(id, view);
        }

        return view;
    }
}
