package com.bratemex.business.card2.fragment;

import android.view.View;

import com.bratemex.business.card2.entity.TxtFocusableEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless click listener shared through INSTANCE; every click posts a new TxtFocusableEvent on
 * the default EventBus.
 */
final class FocusClickListener implements View.OnClickListener {

    static final FocusClickListener INSTANCE = new FocusClickListener();

    @Override
    public final void onClick(View v) {
        // A fresh event object is posted on each click.
        EventBus.getDefault().post(new TxtFocusableEvent());
    }
}
