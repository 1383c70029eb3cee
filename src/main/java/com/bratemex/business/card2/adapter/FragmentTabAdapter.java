/*
 * Feeds a ViewPager with fragments in list order. Page titles come from a title list only when
 * that list is present and matches the fragment count; otherwise the default title is used.
 */
package com.bratemex.business.card2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bratemex.business.card2.base.BaseFragment;

import java.util.ArrayList;

/**
 * 带标题的ViewPager的Fragment适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    //碎片集合
    private ArrayList<BaseFragment> fragments;
    //标题集合
    private ArrayList<String> titles;

    public FragmentTabAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (null == fragments) this.fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when they are set and sized to match the fragments, for example 3
        // fragments with 3 titles. In any other case the superclass default is returned.
        if (null != titles && titles.size() == fragments.size())
            return titles.get(position);
        return super.getPageTitle(position);
    }
}
