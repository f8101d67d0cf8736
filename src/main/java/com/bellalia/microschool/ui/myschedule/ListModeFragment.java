/*
 * Shows the user's courses in two modes picked from a top tab bar, signed and hosted, each split
 * into three pages in a ViewPager with a second tab bar bound to it. Switching to a mode whose
 * data has not loaded asks the presenter to fetch it, and the presenter's callback stores the data
 * and builds the pages. Loaded data is cached per mode, so later switches rebuild the pager from
 * the cache without a new request. Each build wraps that mode's CourseListFragment list in a new
 * CoursePagerAdapter.
 */
package com.bellalia.microschool.ui.myschedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpFragment;
import com.bellalia.microschool.data.net.ListModeHostedCourseResponse;
import com.bellalia.microschool.data.net.ListModeSignedCourseResponse;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ListModeFragment extends BaseMvpFragment<ListModePresenter> implements ListModeContract.View {

    public enum Mode {
        SIGNED,// 我报名的
        HOSTED// 我主持的
    }

    /**
     * Pages per mode; null means the next resetViewPagerAndTab builds them again from the cached
     * data.
     */
    private List<CourseListFragment> signedFragments;
    private List<CourseListFragment> hostedFragments;

    private ViewPager viewPager;
    private TabLayout titleTabLayout;
    private TabLayout childTabLayout;

    private CoursePagerAdapter hostedAdapter;
    private CoursePagerAdapter signedAdapter;

    /**
     * Page titles, one per page; their order matches the list getters used in
     * resetViewPagerAndTab.
     */
    private static final String[] HOSTED = {"未开始", "进行中", "已结束"};
    private static final String[] SIGNED = {"已报名", "听课中", "已学习"};

    /**
     * Null until a response with data arrives; setSelectedMode treats null as not loaded, so after
     * a failure the next switch to that mode queries again.
     */
    private ListModeSignedCourseResponse.Data signedCourseData;
    private ListModeHostedCourseResponse.Data hostedCourseData;

    public static ListModeFragment newInstance() {
        Bundle args = new Bundle();
        ListModeFragment fragment = new ListModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ListModePresenter createPresenter() {
        return new ListModePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.wxt_fragment_my_course_list_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTabLayout = view.findViewById(R.id.title_tablayout);
        viewPager = view.findViewById(R.id.view_pager);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        titleTabLayout.addTab(titleTabLayout.newTab().setText("我报名的"));
        titleTabLayout.addTab(titleTabLayout.newTab().setText("我主持的"));
        // The listener is attached only after this selection, so it triggers no query; the first
        // load comes from the call at the end of this method.
        titleTabLayout.getTabAt(0).select();
        titleTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is signed and any other position is hosted, matching the order the tabs
                // were added.
                if (tab.getPosition() == 0) {
                    setSelectedMode(Mode.SIGNED);
                } else {
                    setSelectedMode(Mode.HOSTED);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Assigned before setSelectedMode, because resetViewPagerAndTab binds this tab bar to the
        // pager.
        childTabLayout = view.findViewById(R.id.childTabLayout);
        setSelectedMode(Mode.SIGNED);
    }

    /**
     * With no cached data the pages are built later by the load callback, not here.
     */
    private void setSelectedMode(Mode mode) {
        if (mode == Mode.SIGNED) {
            if (signedCourseData == null) {
                getPresenter().querySignedCourse();
            } else {
                resetViewPagerAndTab(mode);
            }
        }else {
            if (hostedCourseData == null) {
                getPresenter().queryHostedCourse();
            } else {
                resetViewPagerAndTab(mode);
            }
        }
    }

    /**
     * Each mode's fragment list is created once and reused on later switches until its data loads.
     * Missing data gives pages with null lists, which show the empty view.
     */
    private void resetViewPagerAndTab(Mode mode) {
        if (mode == Mode.SIGNED) {
            if (signedFragments == null) {
                signedFragments = new ArrayList<>();
                // Signed pages map the signup, learning and already lists to SIGNED[0], [1] and
                // [2].
                signedFragments.add(CourseListFragment.newInstance(SIGNED[0],
                        signedCourseData == null ? null : signedCourseData.getSignupList(),
                        mode));
                signedFragments.add(CourseListFragment.newInstance(SIGNED[1],
                        signedCourseData == null ? null : signedCourseData.getLearningList(),
                        mode));
                signedFragments.add(CourseListFragment.newInstance(SIGNED[2],
                        signedCourseData == null ? null : signedCourseData.getAlreadyList(),
                        mode));
            }
            // A new adapter on every call; setupWithViewPager then recreates the child tabs from
            // its page titles, and notifyDataSetChanged, together with the adapter's
            // POSITION_NONE, makes the pager recreate its pages.
            signedAdapter = new CoursePagerAdapter(getChildFragmentManager(), signedFragments, SIGNED);
            viewPager.setAdapter(signedAdapter);
            childTabLayout.setupWithViewPager(viewPager);
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            if (hostedFragments == null) {
                hostedFragments = new ArrayList<>();
                // Hosted pages map the noStart, learning and end lists to HOSTED[0], [1] and [2].
                hostedFragments.add(CourseListFragment.newInstance(HOSTED[0],
                        hostedCourseData == null ? null : hostedCourseData.getNoStartList(),
                        mode));
                hostedFragments.add(CourseListFragment.newInstance(HOSTED[1],
                        hostedCourseData == null ? null : hostedCourseData.getLearningList(),
                        mode));
                hostedFragments.add(CourseListFragment.newInstance(HOSTED[2],
                        hostedCourseData == null ? null : hostedCourseData.getEndList(),
                        mode));
            }
            hostedAdapter = new CoursePagerAdapter(getChildFragmentManager(), hostedFragments, HOSTED);
            viewPager.setAdapter(hostedAdapter);
            childTabLayout.setupWithViewPager(viewPager);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSignedLoadFinish(ListModeSignedCourseResponse.Data data) {
        signedCourseData = data;
        // Cleared so the pages are rebuilt with the new data instead of reusing pages built
        // earlier, for example with null lists after a failed load.
        signedFragments = null;
        resetViewPagerAndTab(Mode.SIGNED);

    }

    @Override
    public void onSignedLoadFinish() {
        // Cached data is left as it was; existing pages are reused, or pages with null lists are
        // built if none exist.
        resetViewPagerAndTab(Mode.SIGNED);

    }

    @Override
    public void onHostedLoadFinish(ListModeHostedCourseResponse.Data data) {
        hostedCourseData = data;
        hostedFragments = null;
        resetViewPagerAndTab(Mode.HOSTED);

    }

    @Override
    public void onHostedLoadFinish() {
        resetViewPagerAndTab(Mode.HOSTED);

    }

}
