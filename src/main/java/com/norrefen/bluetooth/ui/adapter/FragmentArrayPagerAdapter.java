/*
 * Supplies a ViewPager with fragments and tab titles taken from two parallel arrays, both held by
 * reference.
 */
package com.norrefen.bluetooth.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentArrayPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private Fragment[] fragments;

    public FragmentArrayPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * Indexes the array directly. The page count comes from titles, so fragments needs at least
     * titles.length entries.
     */
    @Override
    public Fragment getItem(int position) {
        // 需要展示的fragment在这里设置
        return fragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];

    }
}
