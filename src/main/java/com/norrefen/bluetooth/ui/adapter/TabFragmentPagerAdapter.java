/*
 * Supplies a ViewPager with fragments and tab titles from two parallel arrays, both held by
 * reference.
 */
package com.norrefen.bluetooth.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private Fragment[] fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // 需要展示的fragment在这里设置
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The count comes from fragments, so titles must have at least as many entries, or
        // getPageTitle goes out of bounds.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];

    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to PagerAdapter's default, which reports every page as unchanged, so
        // notifyDataSetChanged keeps the existing pages where they are.
        return super.getItemPosition(object);
    }
}
