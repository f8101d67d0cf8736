/*
 * Shows a two-tab pager for sharing: one tab shares by link, the other by share code. Each tab is
 * a fragment built with the account id and two permission flags. The flags come from an
 * AuthorityInfo parcel when the "authority" extra is present, and otherwise from separate boolean
 * extras. A SlidingTabLayout is bound to the ViewPager, and this activity listens for page changes
 * to record which page positions have been selected.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.TabPagerAdapter;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.fragment.ShareCodeFragment;
import com.bellalia.mobileclouddisk.clouddisk.fragment.ShareLinkFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CloudDiskShareActivity extends BellaLiaBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SlidingTabLayout mTabLayout;
    /**
     * Holds the positions of pages the user has selected, each stored once.
     */
    private HashSet<Integer> hashSet;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    private List<String> titles;

    private String accountId;
    private AuthorityInfo authorityInfo;

    private boolean isDeleteShareResource;
    private boolean isCancelShareResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_share);

        accountId = getIntent().getStringExtra("accountId");

        // When both forms are supplied, the AuthorityInfo parcel wins and the separate boolean
        // extras are not read.
        if (getIntent().hasExtra("authority")) {
            authorityInfo = getIntent().getParcelableExtra("authority");
            isDeleteShareResource = authorityInfo.isDeleteShareResource();
            isCancelShareResource = authorityInfo.isCancelShareResource();
        } else {
            // A missing extra defaults to false, so by default the permission is not granted.
            isDeleteShareResource = getIntent().getBooleanExtra("isDeleteShareResource", false);
            isCancelShareResource = getIntent().getBooleanExtra("isCancelShareResource", false);
        }

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            finish();
        });

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager = getViewById(R.id.viewPager);
        mTabLayout = getViewById(R.id.tabs);

        hashSet = new HashSet<>();
        initTab();
    }

    /**
     * Rebuilds the tabs from scratch: it clears the selected-page set and the adapter's previous
     * fragments, then creates new title and fragment lists.
     */
    private void initTab() {
        hashSet.clear();
        if (null != pagerAdapter && null != pagerAdapter.getFragments()) {
            pagerAdapter.getFragments().clear();
        }
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();


        // Titles and fragments are added in the same order, so title i labels fragment i. Index 0
        // is the link tab and index 1 is the share-code tab.
        titles.add(getString(R.string.cloud_share_by_link));
        titles.add(getString(R.string.cloud_share_by_share_code));

        fragmentList.add(ShareLinkFragment.newInstance(accountId, isDeleteShareResource, isCancelShareResource));
        fragmentList.add(ShareCodeFragment.newInstance(accountId, isDeleteShareResource, isCancelShareResource));

        // toArray fills the presized array and returns it, giving the adapter a String[] of length
        // 2.
        String[] titlesToStr = new String[titles.size()];
        titlesToStr = titles.toArray(titlesToStr);
        pagerAdapter.setTitles(titlesToStr);

        pagerAdapter.setFragments(fragmentList);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(this);
        // The pager gets its adapter before setViewPager is called, because the tab layout builds
        // its tabs from the pager's adapter.
        viewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(viewPager);
        // The limit is set to the fragment count, 2, so the page that is not visible is still kept
        // alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The pager and the tab strip are both set to index 0 so they start on the link tab
        // together.
        viewPager.setCurrentItem(0);
        mTabLayout.setCurrentTab(0);
        mTabLayout.setTextBold(2);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (!hashSet.contains(position)) {
            hashSet.add(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
