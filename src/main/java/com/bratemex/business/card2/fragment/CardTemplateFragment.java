/*
 * Shows a two-column grid of 18 card template thumbnails; a tap works out the matching card image
 * resource by name, opens MakeCardActivity with it and then shows a splash ad. initData builds the
 * adapter and its click listener and attaches both to the RecyclerView found through
 * findCachedView. findCachedView keeps each lookup in viewCache until onDestroyView empties it, so
 * views of a destroyed layout are not handed out again.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.activity.MakeCardActivity;
import com.bratemex.business.card2.adapter.MainImageAdapter;
import com.bratemex.business.card2.ads.BaseSplashAdActivity;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 模版
 */
public final class CardTemplateFragment extends BaseSplashAdActivity {

    /**
     * Created lazily by findCachedView; maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main1;
    }

    @Override
    protected void initData() {

        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new MainImageAdapter(getCardIcons());
		adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The template at a position opens the card image ic_card_dNN with NN = position * 2 + 1
                String str = String.format("%02d", position * 2 + 1);
                // getIdentifier returns 0 when no mipmap has that name; for example, position 3
                // gives 3 * 2 + 1 = 7, str "07", and looks up ic_card_d07.
                int img = getResources().getIdentifier("ic_card_d" + str, "mipmap", context.getPackageName());
                // The editor screen is started with the resolved id before showShowSplashAd runs,
                // so the ad follows the launch.
                MakeCardActivity.launcher.startWithParams(getContext(), img);
                showSplashAd();
            }
        });

        // initData relies on the layout being inflated already, since findCachedView returns null
        // while getView() is null.
        RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.recycler_main1);
        // Two columns, so the 18 thumbnails fill nine rows.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler.setAdapter(adapter);
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown so the cache drops every view of the old layout; the
        // next lookup searches the new view tree.
        clearFindViewByIdCache();
    }

    // Looks a view up once and keeps it for later calls; null while the fragment has no view.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is stored too, but get then returns null again, so a missing id is
        // searched afresh on every call.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private ArrayList<Integer> getCardIcons() {
        // List order is grid order; the icon at index N opens card image N * 2 + 1 in onItemClick,
        // so reordering here changes which card opens.
        return CollectionsKt.arrayListOf(new Integer[]{R.mipmap.ic_main1_card01, R.mipmap.ic_main1_card02, R.mipmap.ic_main1_card03, R.mipmap.ic_main1_card04, R.mipmap.ic_main1_card05, R.mipmap.ic_main1_card06, R.mipmap.ic_main1_card07, R.mipmap.ic_main1_card08, R.mipmap.ic_main1_card09,
                R.mipmap.ic_main1_card10, R.mipmap.ic_main1_card11, R.mipmap.ic_main1_card12, R.mipmap.ic_main1_card13, R.mipmap.ic_main1_card14, R.mipmap.ic_main1_card15, R.mipmap.ic_main1_card16, R.mipmap.ic_main1_card17, R.mipmap.ic_main1_card18});
    }

}
