/*
 * Supplies ViewPager2 with pages in the order of a fragment list passed in by the caller. The page
 * count is the size of that list at the moment ViewPager2 asks for it.
 */
package com.bratemex.business.card2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bratemex.business.card2.base.BaseFragment;

import java.util.ArrayList;

/**
 * 按照ArrayList<Fragment>顺序提供Fragment的ViewPager2适配器
 */
public class FragmentStateListAdapter extends FragmentStateAdapter {

    private final ArrayList<BaseFragment> fragments;

    public FragmentStateListAdapter(@NonNull FragmentActivity activity, ArrayList<BaseFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the fragment instance already held at that index instead of building one, so the
        // list must hold one fragment per page.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
