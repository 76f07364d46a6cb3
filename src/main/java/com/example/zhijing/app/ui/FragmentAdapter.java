/*
 * Hands the pager the fragment and title at each position, from the list and names given at
 * construction.
 */
package com.example.zhijing.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with a tab title each, titles in the order of the fragments.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String... titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may run short: with 3 fragments and 2 titles the third page gets a null title,
        // and passing no titles gives an empty array and null for every page.
        return position < titles.length ? titles[position] : null;
    }
}
