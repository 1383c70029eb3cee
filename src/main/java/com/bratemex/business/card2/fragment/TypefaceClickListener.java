/*
 * Item-click listener for the typeface grid: when the adapter accepts the tapped position in
 * selectPosition, it posts a TxtTypefaceEvent with that item's font path.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bratemex.business.card2.adapter.TypefaceAdapter;
import com.bratemex.business.card2.entity.TxtTypefaceEvent;

import org.greenrobot.eventbus.EventBus;

final class TypefaceClickListener implements OnItemClickListener {
    final TypefaceAdapter adapter;

    TypefaceClickListener(TypefaceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The boolean from selectPosition gates the post; a false result sends no event.
        if (this.adapter.selectPosition(position)) {
            EventBus.getDefault().post(new TxtTypefaceEvent(this.adapter.getItem(position)));
        }
    }
}
