/*
 * Item-click listener for the symbol and shape grid: each tap posts an ImgResEvent carrying the
 * adapter's item at the tapped position on the default EventBus.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bratemex.business.card2.adapter.ImageAdapter;
import com.bratemex.business.card2.entity.ImgResEvent;

import org.greenrobot.eventbus.EventBus;

final class SymbolClickListener implements OnItemClickListener {
    /**
     * The same adapter the listener is attached to, so positions match its list.
     */
    final ImageAdapter adapter;

    SymbolClickListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads the item from the stored ImageAdapter instead of the callback's wildcard-typed
        // adapter argument.
        EventBus.getDefault().post(new ImgResEvent(this.adapter.getItem(position)));
    }
}
