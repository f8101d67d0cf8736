/*
 * Backs a ViewPager with a replaceable list of fragments and an optional array of titles read by
 * position.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a fixed list of fragments; titles pair with the fragments by index.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty, so getCount is 0 until setFragments is called.
     */
    private List<? extends Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
        // Notifies so the pager reads the new count; setTitles does not notify.
        notifyDataSetChanged();
    }

    public void setTitles(String[] titles) {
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
        // A title array shorter than the list gives null for the rest: with 3 fragments and 2
        // titles, page 2 has no title.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
