/*
 * Supplies a ViewPager with fragments from its own copy of a list, paired by index with a title
 * array.
 */
package com.norrefen.bluetooth.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    /**
     * A private copy: after the constructor runs, changes to the caller's list are not seen here.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fm, String[] mTitles,List<Fragment> mFragments) {
        super(fm);
        this.titles=mTitles;
        fragments.clear();
        fragments.addAll(mFragments);
    }

    @Override
    public Fragment getItem(int position) {
        // 需要展示的fragment在这里设置
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so the fragment list must hold at least that many
        // entries.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];

    }
}
