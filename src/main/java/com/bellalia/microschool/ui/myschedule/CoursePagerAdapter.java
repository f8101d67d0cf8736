/*
 * Serves a ready-made list of course pages to a ViewPager, one title per page, and makes the pager
 * rebuild every page whenever the data set changes.
 */
package com.bellalia.microschool.ui.myschedule;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    private final List<CourseListFragment> fragmentList;

    private final String[] titles;

    public CoursePagerAdapter(FragmentManager fm, List<CourseListFragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
        // Checked so that getCount, which uses titles, always matches the fragment list and
        // getItem never goes past its end.
        if (fragmentList.size() != titles.length) {
            throw new IllegalArgumentException("wrong args");
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        // saved fragment state is restored so the pager reuses restored pages
        super.restoreState(state, loader);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager drop and re-add each page on notifyDataSetChanged, so a
        // freshly built fragment list replaces the old pages.
        return POSITION_NONE;
    }
}
