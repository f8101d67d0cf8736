/*
 * Serves fragments from a replaceable list, and setFragments swaps that list and refreshes the
 * pager. Returning POSITION_NONE for every page makes the pager rebuild all pages after each swap
 * instead of keeping old fragments at their old positions.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of fragments, one page each.
 */
public class YiyaorenTabPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments = new ArrayList<>();

    public YiyaorenTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // Null becomes an empty list, so getCount gives 0 instead of failing.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        notifyDataSetChanged();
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
    public long getItemId(int position) {
        // Taking the id from the fragment's hash gives a new fragment at the same position a new
        // id, so FragmentPagerAdapter does not reuse the old cached one.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
