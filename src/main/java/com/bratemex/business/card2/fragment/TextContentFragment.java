/*
 * Shows the card's text in a TextView and keeps it in step with posted TxtChangeEvents. Tapping
 * the text posts a TxtFocusableEvent through FocusClickListener. initData calls registerEventBus
 * and sets the click listener, and doTxtChangeEvent writes each event's content into the same
 * view, found through findCachedView.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;
import android.widget.TextView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.entity.TxtChangeEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TextContentFragment extends BaseFragment {

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_card_txt1;
    }

    @Override
    protected void initData() {

        // doTxtChangeEvent is an EventBus @Subscribe method, which receives events only while its
        // object is registered on the bus.
        registerEventBus();
        ((TextView) findCachedView(ViewIds.tv_content)).setOnClickListener(FocusClickListener.INSTANCE);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the TextView can be updated directly
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doTxtChangeEvent(TxtChangeEvent event) {
        TextView tv_content = (TextView) findCachedView(ViewIds.tv_content);
        tv_content.setText(event.getContent());
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    // Looks a view up once and keeps it for later calls; null while the fragment has no view.
    public View findCachedView(int id) {
        // The map is made on the first lookup and reused until the fragment is collected.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id stores null, which get returns again, so the search is repeated.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

}
