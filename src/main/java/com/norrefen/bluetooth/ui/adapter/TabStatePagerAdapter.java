/*
 * Same paging as TabPagerAdapter, but built on FragmentStatePagerAdapter. Here the count comes
 * from the fragments array, so titles must be at least as long. getItemPosition only delegates to
 * the base class, whose default reports pages as unchanged.
 */
package com.norrefen.bluetooth.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 简述: 滑动适配器
 */
public class TabStatePagerAdapter extends FragmentStatePagerAdapter{

    private String[] titles;
    private Fragment[] fragments;


    public TabStatePagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }
}
