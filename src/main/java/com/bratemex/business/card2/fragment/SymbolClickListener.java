package com.bratemex.business.card2.fragment;

import android.view.View;

import com.chad.library.a.a.c.d_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bratemex.business.card2.adapter.ImageAdapter;
import com.bratemex.business.card2.entity.ImgResEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a tapped grid item into an ImgResEvent holding that item's resource id.
 */
final class SymbolClickListener implements d_2 {
    final ImageAdapter adapter;

    SymbolClickListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void c(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads from the stored ImageAdapter; in SymbolShapeFragment it is the same adapter as the
        // callback argument.
        EventBus.getDefault().l(new ImgResEvent(((Number) this.adapter.getItem(position)).intValue()));
    }
}
