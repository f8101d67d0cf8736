/*
 * Shows two tabbed HappyMainFragment lists in a ViewPager, the first built with "0" and the second
 * with "1", labelled by titles in the same order. The launching Intent supplies appType,
 * userCompanyId, groupID and showAddState, which go into both fragments and, when appType is 3, on
 * to CreatHappyActivity through the add image. When that screen returns an extra createState of
 * true, both fragments call requestList(0) again. initView must look up the pager and tab strip
 * before initListener and initValidate use them.
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.widget.PagerSlidingTabStrip;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * WWH Happy 主页面 - 场次列表总集页
 */
public class WWHappyMainActivity extends BellaLiaBaseActivity {

    private ViewPager circle_viewpager;
    private PagerSlidingTabStrip slidingTab;
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Holds the pages in index order: 0 is noJoinFragment and 1 is endFragment, matching titles[0]
     * and titles[1].
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"可参与", "已结束"};
    private HappyMainFragment endFragment;
    private HappyMainFragment noJoinFragment;
    private int appType;
    private String userCompanyId;
    private String groupID;
    private ImageView addImage;
    private boolean showAddState = false;//是否显示添加图标
    private boolean createState = false;//创建活动成功后，更新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_happy_main);
        // Defaults to 0 when the extra is absent; only the value 3 can make the add image usable.
        appType = getIntent().getIntExtra("appType", 0);
        userCompanyId = getIntent().getStringExtra("userCompanyId");
        groupID = getIntent().getStringExtra("groupID");
        // Read for every launch but consulted only when appType is 3.
        showAddState = getIntent().getBooleanExtra("showAddState", false);
        initView();
    }

    private void initView() {
        circle_viewpager = (ViewPager) findViewById(R.id.circle_viewpager);
        addImage = (ImageView) findViewById(R.id.creat_activity_image);
        // For any appType other than 3 the add image stays hidden and gets no click listener,
        // whatever showAddState says.
        if (appType == 3){
            if (showAddState){
                addImage.setVisibility(View.VISIBLE);
            } else {
                addImage.setVisibility(View.GONE);
            }
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WWHappyMainActivity.this, CreatHappyActivity.class);
                    intent.putExtra("appType", appType);
                    intent.putExtra("userCompanyId", userCompanyId);
                    intent.putExtra("groupID", groupID);
                    // Request code 0; onActivityResult checks neither requestCode nor resultCode,
                    // only the extras of the returned Intent.
                    startActivityForResult(intent, 0);
                }
            });
        } else{
            addImage.setVisibility(View.GONE);
        }
        slidingTab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        slidingTab.setShouldExpand(true);
        slidingTab.setIndicatorinFollowerTv(true);
        slidingTab.setTabBackground(R.color.bg_color);
        // Runs after slidingTab and circle_viewpager are assigned, since both methods dereference
        // them.
        initListener();
        initValidate();
        WWHappy.getStartTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent or no extras leaves createState and both lists as they were.
        if (data != null && data.getExtras() != null) {
            createState = data.getExtras().getBoolean("createState");
            if (createState){
                // Both tabs reload because a new item can affect either list.
                noJoinFragment.requestList(0);
                endFragment.requestList(0);
            }
        }
    }

    public void initValidate() {
        // The first argument separates the two lists: "0" for the first tab, "1" for the second.
        noJoinFragment = HappyMainFragment.newInstance("0", appType, userCompanyId, groupID);
        fragments.add(noJoinFragment);
        endFragment = HappyMainFragment.newInstance("1", appType, userCompanyId, groupID);
        fragments.add(endFragment);
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new SimpleFragmentPagerAdapter(this, fm);
        // Fragments and titles are set before the adapter is attached, so the pager has its pages
        // from the first layout.
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        circle_viewpager.setAdapter(pagerAdapter);
        // Binds the tab strip to the pager only after the pager has its adapter.
        slidingTab.setViewPager(circle_viewpager);
        circle_viewpager.setCurrentItem(0);
    }

    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All three callbacks are empty, so a page change triggers nothing beyond the tab strip's
        // own handling.
        slidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

}
