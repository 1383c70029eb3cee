/*
 * Lists every file in the assets fonts folder in a four-column grid; picking one posts its path as
 * a TxtTypefaceEvent through TypefaceClickListener. initData builds the "fonts/"-prefixed paths,
 * attaches the adapter and listener and wires the RecyclerView from findCachedView. An IOException
 * from listing the assets is rethrown through sneakyThrow without being declared.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.adapter.TypefaceAdapter;
import com.bratemex.business.card2.base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字体
 */
public final class TypefaceFragment extends BaseFragment {

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_make_card_txt3;
    }

    @Override
    protected void initData() {
        try {
            // Every file in the assets "fonts" folder is offered as a typeface
            ArrayList<String> typefaceList = new ArrayList<>();
            // AssetManager.list returns names relative to the folder, so each needs the folder
            // prefix to be opened from the assets root; an empty folder gives an empty grid.
            String[] paths = context.getAssets().list("fonts");
            for (String path : paths) {
                // For example, a file named a.ttf becomes "fonts/a.ttf".
                typefaceList.add("fonts/" + path);
            }

            TypefaceAdapter adapter = new TypefaceAdapter(typefaceList);
            adapter.setOnItemClickListener(new TypefaceClickListener(adapter));

            RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.recycler_typeface);
            // Four columns, so eight fonts fill two rows.
            int spanCount = 4;
            recycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            recycler.setAdapter(adapter);
        } catch (IOException e) {
            // sneakyThrow never returns; it throws the original IOException, so initData ends with
            // that exception, and the throw marks this branch as ending.
            throw sneakyThrow(e);
        }
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    // Looks a view up once and keeps it for later calls; null while the fragment has no view.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // An absent id stores null, and get returns null again, so the search repeats on the
            // next call.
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

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of generic erasure the cast to T is not checked at run time, so the checked
        // exception escapes without a throws clause.
        throw (T) thrown;
    }

}
