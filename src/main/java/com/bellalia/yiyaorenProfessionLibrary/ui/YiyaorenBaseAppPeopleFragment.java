/*
 * Hosts three child list pages (same trade, colleague, customer) in a ViewPager built in code
 * under a bottom tab bar, with header buttons for scanning and adding. onViewCreated runs
 * initChildrenView, resetTabData, resetTabView and resetFragments in that order: tabList is the
 * shared state that both the tab bar and the pager adapter read, so it must be filled first. Page
 * changes and tab taps both end in onTabChange, which records currentTabIndex. onClick reads that
 * index to choose what the add button opens. The guest overlay is refreshed on resume and whenever
 * the visibility hint changes.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.widget.NoScrollerViewPager;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YiyaorenProxyTabPagerAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.SearchDoctorHospitalActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAddSameTradeActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAllInviteToTeamActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlCreateColleaguesTeamActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlQRCodeScannerActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrSearchTeamActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YiYaoRenPlColleagueFragment;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YiYaoRenPlCustomerFragment;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YiYaoRenPlSameTradeFragment;
import com.bellalia.yiyaorenProfessionLibrary.utils.MainItemModel;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;
import com.bellalia.yiyaorencommon.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as click listener for the header views and as item listener for the popup that the add
 * button opens on the colleague tab.
 */
public class YiyaorenBaseAppPeopleFragment extends BaseFragment implements View.OnClickListener, YyrPlRightPopWindow.OnItemClickListener {


    YiYaoRenPlColleagueFragment colleagueFragment;
    YiYaoRenPlCustomerFragment customerFragment;
    YiYaoRenPlSameTradeFragment sameTradeFragment;
    /**
     * List position is tab position: 0 same trade, 1 colleague, 2 customer. onTabChange and
     * onClick depend on these indices.
     */
    private List<MainItemModel> tabList = new ArrayList<>();
    protected ViewGroup yiraoren_rl_fragment_content;
    public LinearLayout yiraoren_ll_buttom_bar_content;
    private ViewPager mFragmentPages;
    /**
     * Written only by onTabChange; the default 0 matches the first tab selected in initView.
     */
    int currentTabIndex = 0;
    public ImageView yyr_pl_addselect;
    public ImageView yyr_pl_iv_scan;
    /**
     * Filled in resetTabData and updated in showGuest.
     */
    public String loginUserToken;
    RelativeLayout yyr_common_guest_layout;


    private View fragmentView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because every later findViewById in this class searches this view.
        fragmentView = inflater.inflate(R.layout.yiyaoren_pl_main, null);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        initChildrenView();
        resetTabData();
        resetTabView();
        resetFragments();
        // resetTabData always adds three models, so index 0 exists. This marks the first tab as
        // selected in the bar.
        tabList.get(0).select(true);
    }

    public void initChildrenView() {
        yyr_pl_iv_scan = (ImageView) fragmentView.findViewById(R.id.yyr_pl_iv_scan);
        yyr_pl_addselect = (ImageView) fragmentView.findViewById(R.id.yyr_pl_addselect);
        yyr_common_guest_layout = (RelativeLayout) fragmentView.findViewById(R.id.yyr_common_guest_layout);
        yyr_pl_iv_scan.setOnClickListener(this);
        fragmentView.findViewById(R.id.yyr_common_tv_login).setOnClickListener(this);
        yyr_pl_addselect.setOnClickListener(this);
        if (UserInfo.isGuest()) {
            yyr_common_guest_layout.setVisibility(View.VISIBLE);
        } else {
            yyr_common_guest_layout.setVisibility(View.GONE);
        }
    }

    private void onTabChange(int position) {
        for (int i = 0; i < tabList.size(); i++) {
            MainItemModel mainItemModel = tabList.get(i);
            mainItemModel.select(i == position);
            // Ends equal to position after the loop, so onClick sees the tab now shown.
            currentTabIndex = position;
        }
        // Only the colleague tab, whose add button opens the team popup, gets the plus icon. The
        // other two tabs show the add-friend icon.
        if (position == 1){
            yyr_pl_addselect.setBackgroundResource(R.drawable.yyr_pl_black_plus_icon);
        }else{
            yyr_pl_addselect.setBackgroundResource(R.drawable.yyr_pl_addfriendicon);
        }
    }

    public void showGuest() {
        if (!TextUtils.equals(loginUserToken, com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo.getToken())) {
            loginUserToken = com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo.getToken();
        }
        if (UserInfo.isGuest()) {
            yyr_common_guest_layout.setVisibility(View.VISIBLE);
        } else {
            yyr_common_guest_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showGuest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (yyr_common_guest_layout != null) {
            showGuest();
        }
    }

    private void resetTabData() {
        loginUserToken = com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo.getToken();
        // Runs before tabList is replaced, so getModelFragment still returns the old models'
        // fragments for removal. On the first call tabList is empty, and only fragments already
        // held by the child manager are removed.
        clearFragments(getChildFragmentManager());
        tabList = new ArrayList<>();

        colleagueFragment = new YiYaoRenPlColleagueFragment();//同事
        sameTradeFragment = new YiYaoRenPlSameTradeFragment();//同行
        customerFragment = new YiYaoRenPlCustomerFragment();//客户

        // Adding same trade first makes it position 0, the tab the add button maps to
        // YyrPlAddSameTradeActivity.
        tabList.add(new MainItemModel(sameTradeFragment, 0, getString(R.string.fraternity))); //同业
        tabList.add(new MainItemModel(colleagueFragment, 0, getString(R.string.colleague)));     //同事
        tabList.add(new MainItemModel(customerFragment, 0, getString(R.string.customer)));
    }

    private void clearFragments(FragmentManager fm) {
        // The set holds each fragment once, even when it is both in a model and in the manager.
        Set<Fragment> set = new HashSet<>(getModelFragment());
        try {
            List<Fragment> temp = fm.getFragments();
            if (temp != null) {
                set.addAll(temp);
            }
        } catch (Exception e) {
        }
        try {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : set) {
                ft.remove(f);
            }
            // commit only schedules the removal. If the state is already saved it throws, and the
            // exception is dropped here.
            ft.commit();
        } catch (Exception e) {
        }
    }

    private void resetTabView() {
        yiraoren_ll_buttom_bar_content = (LinearLayout) fragmentView.findViewById(R.id.yiraoren_ll_buttom_bar_content);
        yiraoren_ll_buttom_bar_content.removeAllViews();
        for (int i = 0; i < tabList.size(); i++) {
            // Copied into a final local so the anonymous listener keeps this tab's own index.
            final int tabPos = i;
            MainItemModel mainItemModel = tabList.get(i);
            View bottomView = mainItemModel.generatorView(yiraoren_ll_buttom_bar_content, true);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the pager exists, setCurrentItem fires onPageSelected, which calls
                    // onTabChange. Without a pager, the tab is updated directly.
                    if (mFragmentPages != null) {
                        mFragmentPages.setCurrentItem(tabPos, true);
                    } else {
                        onTabChange(tabPos);
                    }
                }
            });
        }
    }

    private List<Fragment> getModelFragment() {
        List<Fragment> fragments = new ArrayList<>();
        for (MainItemModel temp : tabList) {
            if (temp != null && temp.mFragment != null) {
                fragments.add(temp.mFragment);
            }
        }
        return fragments;
    }

    private void initPagerView() {
        // Builds the pager only once, so repeated resetFragments calls reuse it instead of adding
        // another pager to the container.
        if (mFragmentPages != null) {
            return;
        }
        yiraoren_rl_fragment_content = (ViewGroup) fragmentView.findViewById(R.id.yiraoren_rl_fragment_content);
        mFragmentPages = new NoScrollerViewPager(mContext.getApplicationContext());
        mFragmentPages.setEnabled(true);
        // A limit of 4 is above the three pages, so every tab's page is kept alive when not shown.
        mFragmentPages.setOffscreenPageLimit(4);
        // A view created in code has no id of its own, so a fixed one is assigned.
        mFragmentPages.setId(R.id.viewpagers);
        yiraoren_rl_fragment_content.addView(mFragmentPages, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected void resetFragments() {
        initPagerView();
        // Removes the old listener so repeated resets do not call onTabChange more than once per
        // page change.
        mFragmentPages.clearOnPageChangeListeners();
        mFragmentPages.removeAllViews();
        YiyaorenProxyTabPagerAdapter pagerAdapter = new YiyaorenProxyTabPagerAdapter(getChildFragmentManager(), mFragmentPages);
        // The adapter gets fragments in tabList order, so pager positions match tab bar positions.
        pagerAdapter.setFragments(getModelFragment());
        mFragmentPages.setAdapter(pagerAdapter);
        mFragmentPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tells the new adapter that page 0 is current, matching currentTabIndex's default.
        pagerAdapter.onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yyr_pl_addselect) {
            // The same button opens a different screen per tab: 0 opens add same trade, 1 opens
            // the team popup, 2 opens hospital and doctor search for adding a customer.
            if (currentTabIndex == 0) {
                Intent intent = new Intent(mContext, YyrPlAddSameTradeActivity.class);
                startActivity(intent);
            } else if (currentTabIndex == 1) {
                onMoreClick();
            } else if (currentTabIndex == 2) {//客户列表 点击 添加客户
                Intent intent = new Intent(mContext, SearchDoctorHospitalActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.yyr_pl_iv_scan) {
            // The scanner opens only when every requested camera permission is granted. Any denial
            // leaves the screen unchanged.
            RequesPermission.requsetCamera(mContext, new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean isAllGranded, boolean isHasPermissionDenied, boolean isNeverNoMorePermission) {
                    if (isAllGranded) {
                        Intent intent = null;
                        intent = new Intent(mContext, YyrPlQRCodeScannerActivity.class);
                        startActivity(intent);
                    }
                }
            }, true, true, mContext.getPackageName());

        } else if (id == R.id.yyr_common_tv_login) {
            // Opened from the guest overlay's login text through the router path.
            CommonPaths.Activity_Login.create().start(getContext());
        }
    }

    /**
     * The three items' list order gives the positions 0, 1 and 2 that onItemClick branches on.
     * Returning the window lets overriding code reach it.
     */
    protected YyrPlRightPopWindow onMoreClick() {
        ArrayList<YyrPlRightPopWindow.Item> items = new ArrayList<>();
        items.add(new YyrPlRightPopWindow.Item("加入团队", R.drawable.yyr_pl_people_invite_icon));
        items.add(new YyrPlRightPopWindow.Item("创建团队", R.drawable.yyr_pl_level_icon));
        items.add(new YyrPlRightPopWindow.Item("团队邀请", R.drawable.yyr_pl_message_icon));
        YyrPlRightPopWindow yyrPlRightPopWindow = new YyrPlRightPopWindow(mContext, items);
        yyrPlRightPopWindow.setOnItemClickListener(this).showAsDropDown(yyr_pl_addselect);
        return yyrPlRightPopWindow;
    }

    @Override
    public void onItemClick(int position, YyrPlRightPopWindow.Item item) {
        // Stands apart from the if/else-if chain below, but positions are distinct, so only one
        // branch runs per click.
        if (position == 0) {
            Intent intent = new Intent(mContext, YyrSearchTeamActivity.class);
            startActivity(intent);
        }

        if (position == 1) {//创建团队
            // Team creation opens only after read/write file permission is fully granted.
            RequesPermission.requsetFileRW(mContext, new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean isAllGranded, boolean isHasPermissionDenied, boolean isNeverNoMorePermission) {
                    if (isAllGranded) {
                        Intent intent = new Intent(mContext, YyrPlCreateColleaguesTeamActivity.class);
                        startActivity(intent);
                    }
                }
            }, false, false, mContext.getPackageName());

        } else if (position == 2) {//团队邀请
            Intent intent = new Intent(mContext, YyrPlAllInviteToTeamActivity.class);
            if (colleagueFragment != null) {
                // Passes the colleague fragment's teamHome as the "pageInfo" extra. When that
                // fragment is null, the activity starts without it.
                intent.putExtra("pageInfo", colleagueFragment.teamHome);
            }
            // Started through mContext rather than the fragment's own startActivity, unlike the
            // other branches.
            mContext.startActivity(intent);
        }
    }
}
