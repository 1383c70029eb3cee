/*
 * Shows one picture, given as a string at construction, in a zoomable PhotoView. On every onStart
 * Glide loads picUrl into the view found through findCachedView. viewCache holds looked-up views
 * until onDestroyView empties it.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.base.BaseFragment;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.HashMap;

public final class PhotoFragment extends BaseFragment {

    private HashMap<Integer, View> viewCache;
    /**
     * Handed to Glide.load unchanged; set only through the constructor.
     */
    private final String picUrl;

    public PhotoFragment(String pic) {
        this.picUrl = pic;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_card;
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

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, so coming back to the fragment loads the picture again;
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(picUrl).into((PhotoView) findCachedView(ViewIds.photo_view));
    }


}
