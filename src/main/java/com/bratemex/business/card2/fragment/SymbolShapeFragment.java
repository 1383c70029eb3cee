/*
 * Shows a three-column grid of twelve icons, symbols when symbolType is 1 and shapes for any other
 * value. A tap posts the icon's resource as an ImgResEvent through SymbolClickListener. initData
 * picks the list, attaches the listener and wires the RecyclerView from findCachedView, whose
 * viewCache onDestroyView empties.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.adapter.ImageAdapter;
import com.bratemex.business.card2.base.BaseFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图形
 */
public final class SymbolShapeFragment extends BaseFragment {

    private HashMap<Integer, View> viewCache;
    /**
     * Read once in initData; it is final, so showing the other list needs a new fragment.
     */
    private final int symbolType;

    public SymbolShapeFragment(int symbolType) {
        this.symbolType = symbolType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_card_img;
    }

    @Override
    protected void initData() {

        // Type 1 lists symbols, any other type lists shapes
        ImageAdapter adapter = new ImageAdapter(symbolType == 1 ? getSymbolIcons() : getShapeIcons());
        // The listener is given this same adapter, so a tapped position reads from the list chosen
        // above.
        adapter.setOnItemClickListener(new SymbolClickListener(adapter));

        RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.recycler_img);
        // Three columns, so the twelve icons fill four rows.
        int spanCount = 3;
        recycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recycler.setAdapter(adapter);
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    // Looks a view up once and keeps it for later calls; null while the fragment has no view.
    public View findCachedView(int id) {
        // The cache map is created on the first lookup, not at construction.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id stores null, and get returns null again next time, so the search
            // repeats.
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

    private ArrayList<Integer> getShapeIcons() {
        // Twelve resources in display order; position 0 posts ic_shape_d01 and position 11 posts
        // ic_shape_d12.
        return CollectionsKt.arrayListOf(new Integer[]{R.mipmap.ic_shape_d01, R.mipmap.ic_shape_d02, R.mipmap.ic_shape_d03, R.mipmap.ic_shape_d04, R.mipmap.ic_shape_d05, R.mipmap.ic_shape_d06, R.mipmap.ic_shape_d07, R.mipmap.ic_shape_d08, R.mipmap.ic_shape_d09,
                R.mipmap.ic_shape_d10, R.mipmap.ic_shape_d11, R.mipmap.ic_shape_d12});
    }

    private ArrayList<Integer> getSymbolIcons() {
        // Same layout as the shape list: index N holds ic_symbol_d with number N + 1.
        return CollectionsKt.arrayListOf(new Integer[]{R.mipmap.ic_symbol_d01, R.mipmap.ic_symbol_d02, R.mipmap.ic_symbol_d03, R.mipmap.ic_symbol_d04, R.mipmap.ic_symbol_d05, R.mipmap.ic_symbol_d06, R.mipmap.ic_symbol_d07, R.mipmap.ic_symbol_d08, R.mipmap.ic_symbol_d09,
                R.mipmap.ic_symbol_d10, R.mipmap.ic_symbol_d11, R.mipmap.ic_symbol_d12});
    }
}
