/*
 * Pager adapter that gives the ViewPager a cached placeholder fragment per position and fills it
 * with the real page only when that page is selected. The constructor registers the adapter as the
 * pager's page-change listener. onPageSelected then looks the placeholder up again through getItem
 * and sets it up once from the inherited fragments list.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.yiyaorenProfessionLibrary.view.YiyaorenMedicalProxyFragment;

public class YiyaorenProxyTabPagerAdapter extends YiyaorenTabPagerAdapter implements ViewPager.OnPageChangeListener {

    protected SparseArray<YiyaorenMedicalProxyFragment> proxyFragments = new SparseArray<>();

    public YiyaorenProxyTabPagerAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
    }

    @Override
    public long getItemId(int position) {
        // + binds tighter than <<, so this is hashCode() << (position + 1), done in int and then
        // widened to long: position 0 shifts by 1, position 2 by 3.
        return hashCode() << position + 1;
    }

    @Override
    public YiyaorenMedicalProxyFragment getItem(int position) {
        // Created on first request and reused afterwards, so onPageSelected gets the same object
        // that getItem returned before.
        YiyaorenMedicalProxyFragment fragment = proxyFragments.get(position);
        if (fragment == null) {
            fragment = new YiyaorenMedicalProxyFragment();
            proxyFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position <= this.getCount()) {
            YiyaorenMedicalProxyFragment fragment = getItem(position);
            // isSetUp keeps the real fragment from being set up again when a page is selected a
            // second time.
            if (fragment != null && !fragment.isSetUp()) {
                fragment.setUpRealFragment(fragments.get(position));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
