/*
 * Hosts two team-invitation tabs, each backed by a fragment, in a ViewPager built at runtime, with
 * a row of tab header views. initView must run its steps in order: resetTabData rebuilds tabList,
 * then resetTabView and resetFragments both read that list to create the header views and the
 * pager adapter, and finally the first tab is marked selected. Header taps move the pager, and the
 * pager's page-change listener keeps the header selection in step. Results returned to
 * onActivityResult with a pageInfo extra are passed to the first tab's fragment.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.utils.DcThreadPool;
import com.bellalia.common.widget.NoScrollerViewPager;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YiyaorenProxyTabPagerAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.FragmentTextSelectState;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.teaminvite.YyrPlInviteMeToTeamFragment;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.teaminvite.YyrPlMyInviteToTeamFragment;
import com.bellalia.yiyaorenProfessionLibrary.utils.MainItemModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YyrPlAllInviteToTeamActivity extends PlBaseActivity {

 /**
  * Tab models in display order; index i is both the pager position and the header index used by
  * onTabChange.
  */
 private List<MainItemModel> tabList = new ArrayList<>();
  protected LinearLayout llButtomBarContent ;
  protected ViewGroup rlFragmentContent;
  private ViewPager mFragmentPages;
  /**
   * The first tab's fragment, kept so onActivityResult can hand it updated data.
   */
  YyrPlMyInviteToTeamFragment msgFragment;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yyr_pl_allinvitetoteam);
    getIntent().getSerializableExtra("pageInfo");
    initView();
  }

  private void initView() {
    setTitle(R.string.yyr_pl_my_invite);
    resetTabData();
    resetTabView();
    resetFragments();
    tabList.get(0).select(true);
  }

  /**
   * Marks only the tab at pos as selected and every other tab as unselected.
   */
  private void onTabChange(int pos) {
    for (int i = 0; i < tabList.size(); i++) {
      tabList.get(i).select(i == pos);
    }
  }

  @Override
  protected boolean isStatusBarCustomizeEnable() {
    return true;
  }

  private void resetTabData() {
    // Runs before tabList is replaced, so getModelFragment still returns the previous tabs'
    // fragments; those, plus any fragments the manager already holds, are removed before the new
    // ones are created.
    clearFragments(getSupportFragmentManager());
    tabList = new ArrayList<>();
     msgFragment = new YyrPlMyInviteToTeamFragment();
    MainItemModel main0 = new MainItemModel(msgFragment, 0
            , getString(R.string.yyr_pl_my_receive_invite));
    // One state object is shared by both tabs: the size is 16 whether selected or not, and only
    // the colour changes.
    FragmentTextSelectState state = new FragmentTextSelectState();
    state.notSelectTextColor = getResources().getColor(R.color.color_666666);
    state.selectTextColor = getResources().getColor(R.color.color_030303);
    state.selectTextSize = 16;
    state.notSelectTextSize = 16;
    main0.setTextState(state);

    if (msgFragment != null) {
      tabList.add(main0);
    }
    YyrPlInviteMeToTeamFragment fragment = new YyrPlInviteMeToTeamFragment();
    MainItemModel main1 = new MainItemModel(fragment, 0
            , getString(R.string
            .yyr_pl_my_send_invite));
    main1.setTextState(state);
    tabList.add(main1);


  }

  private void clearFragments(FragmentManager fragmentManager) {
    // A Set, so a fragment that is both in tabList and in the manager is removed only once.
    Set<Fragment>  removeFragments = new HashSet<Fragment>(getModelFragment());
    // Failures while listing or removing fragments are swallowed, and whatever could not be
    // removed stays in place.
    try {
      List<Fragment>  fragments = fragmentManager.getFragments();
      if (fragments != null) {
        removeFragments.addAll(fragments);
      }
    } catch (Exception e) {

    }
    try {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      for (Fragment f : removeFragments) {
        ft.remove(f);
      }
      ft.commit();
    } catch (Exception e) {
    }
  }



  private void resetTabView() {
    llButtomBarContent = findViewById(R.id.ll_buttom_bar_content);
    llButtomBarContent.removeAllViews();
    for (int i = 0; i < tabList.size(); i++) {
      final int index = i;
      View itemView = tabList.get(i).generatorView(llButtomBarContent, true);
      // Clicks go through the pager when it exists, so its onPageSelected callback updates the
      // headers; otherwise the header state is changed directly. index is copied into a final
      // local so each listener keeps its own position.
      itemView.setOnClickListener(view -> {
        if (mFragmentPages != null) {
          mFragmentPages.setCurrentItem(index, true);
        } else {
          onTabChange(index);
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    DcThreadPool.excute(() -> {
      updateBottomUnRead();
    });
  }

  private void updateMsgUpRead() {
  }

  private void updateBottomUnRead() {
    updateMsgUpRead();
  }

  private List<Fragment> getModelFragment() {
    List<Fragment> list = new ArrayList<>();
    for (MainItemModel item : tabList) {
      if (item != null && item.mFragment != null) {
        list.add(item.mFragment);
      }
    }
    return list;
  }

  private void initPagerView() {
    // The pager is created only once; later resetFragments calls reuse it.
    if (mFragmentPages != null) {
      return;
    }
    rlFragmentContent = findViewById(R.id.rl_fragment_content);
    mFragmentPages = new NoScrollerViewPager(getApplicationContext());
    mFragmentPages.setEnabled(true);
    // A limit of 10 is above the two tabs, so neither page is torn down when switching between
    // them.
    mFragmentPages.setOffscreenPageLimit(10);
    mFragmentPages.setId(R.id.viewpagers);
    rlFragmentContent.addView(mFragmentPages, new FrameLayout.LayoutParams(FrameLayout
            .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
  }

  protected void resetFragments() {
    initPagerView();
    // Old listeners and views are cleared first, so repeated calls don't stack callbacks or leave
    // stale pages behind.
    mFragmentPages.clearOnPageChangeListeners();
    mFragmentPages.removeAllViews();
    YiyaorenProxyTabPagerAdapter tabPagerAdapter = new YiyaorenProxyTabPagerAdapter(getSupportFragmentManager(),
            mFragmentPages);
    tabPagerAdapter.setFragments(getModelFragment());
    mFragmentPages.setAdapter(tabPagerAdapter);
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
    tabPagerAdapter.onPageSelected(0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only results carrying a pageInfo extra are forwarded; the extra is cast to
    // YyrPlBasePersonData and sent to the first tab's fragment.
    if(data != null && data.getSerializableExtra("pageInfo") !=null){
      YyrPlBasePersonData pageInfoParams = (YyrPlBasePersonData) data.getSerializableExtra("pageInfo");
      msgFragment.update(pageInfoParams);
    }
  }
}
