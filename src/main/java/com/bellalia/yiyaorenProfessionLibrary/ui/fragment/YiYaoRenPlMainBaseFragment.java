/*
 * Provides the shared screen for the people lists: a pull-to-refresh scroll view around a
 * four-column RecyclerView, backed by peopleList through one adapter. Subclasses add an
 * empty-state layout and call initEmptyView, then load data and finish each load with getAppList,
 * which puts a fixed app section in front. Refresh requests arrive as RefreshDataEvent over
 * EventBus on the main thread and go to the refreshData hook. A pull-down closes its spinner on a
 * timer.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YiyaorenProfessionAppAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YiYaoRenPlMainBaseFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    public static final String TAG = "TAG";//标签
    public View fragmentView;
    public YiyaorenProfessionAppAdapter peopleAdapter;
    RecyclerView rv_people;
    PullToRefreshScrollView yyr_pl_main_pullrefresh;
    LinearLayout yyr_pl_addempty;
    LinearLayout yyr_pl_addemptylist;
    TextView yiyaoren_pl_tv_allpeople;
    /**
     * Shared by the adapter and the subclasses. Each load clears it before rebuilding, which keeps
     * getAppList's entries from piling up.
     */
    public List<YyrPlBasePersonData> peopleList = new ArrayList<>();

    TextView yye_pl_tv_empty;
    LinearLayout yyr_pl_rl_emptyView;
    LinearLayout yyr_pl_empty_nocustomer;
    ImageView yyr_pl_iv_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.yiyaoren_pl_base_peopleandapp, null);
        peopleAdapter = new YiyaorenProfessionAppAdapter(mContext, peopleList);
        fragmentView.findViewById(R.id.yyl_pl_allfriend).setOnClickListener(this);
        rv_people = fragmentView.findViewById(R.id.rv_people);
        yyr_pl_main_pullrefresh = fragmentView.findViewById(R.id.yyr_pl_main_pullrefresh);
        yyr_pl_addempty = fragmentView.findViewById(R.id.yyr_pl_addempty);
        yyr_pl_addemptylist = fragmentView.findViewById(R.id.yyr_pl_addemptylist);
        yyr_pl_main_pullrefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        yyr_pl_main_pullrefresh.setOnRefreshListener(this);
        yiyaoren_pl_tv_allpeople = fragmentView.findViewById(R.id.yiyaoren_pl_tv_allpeople);


        // Vertical scrolling is turned off so the outer PullToRefreshScrollView handles scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes one of the four spans, so four such items share a row. Any
                // other type, or an exception from the adapter, takes the full width of 4.
                int type = 4;
                try {
                    type = peopleAdapter.getItemViewType(position);
                    if (type == 1) {
                        return 1;
                    }
                } catch (Exception e) {

                }
                return 4;
            }
        });
        rv_people.setLayoutManager(gridLayoutManager);
        rv_people.setFocusableInTouchMode(false);
        rv_people.requestFocus();
        rv_people.setAdapter(peopleAdapter);
        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Expects the empty layout to be added under fragmentView already: only the container is found
     * from emptyView, while the text, the no-customer layout and the image are found through
     * fragmentView. It must run before any load callback touches these fields.
     */
    public void initEmptyView(View emptyView) {
        yyr_pl_rl_emptyView = emptyView.findViewById(R.id.yyr_pl_rl_emptyView);
        yye_pl_tv_empty = fragmentView.findViewById(R.id.yye_pl_tv_empty);
        yyr_pl_empty_nocustomer = fragmentView.findViewById(R.id.yyr_pl_empty_nocustomer);
        yyr_pl_iv_empty = fragmentView.findViewById(R.id.yyr_pl_iv_empty);

        yye_pl_tv_empty.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // The spinner closes after a fixed 3000 ms whether or not the subclass's reload has
        // finished.
        yyr_pl_main_pullrefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                yyr_pl_main_pullrefresh.onRefreshComplete();
            }
        }, 3000);

    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    //刷新数据
    public void refreshData(RefreshDataEvent event) {
    }

    //接收EventBus分发过来的刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDataEvent event) {
        // ThreadMode.MAIN runs this on the UI thread, so overrides of refreshData may touch views
        // directly.
        refreshData(event);
    }

    public void getAppList() {
        List<YyrPlBasePersonData> app = new ArrayList<>();

        YyrPlBasePersonData baseBean = new YyrPlBasePersonData();
        baseBean.type = -101;
        baseBean.name = "应用";
        app.add(baseBean);

        // The loop runs once with i = 0, so i % 2 == 0 holds and the single entry gets status "1".
        for (int i = 0; i < 1; i++) {
            YyrPlBasePersonData basePersonData = new YyrPlBasePersonData();
            basePersonData.appId = "1";
            basePersonData.name = "会议室";
            basePersonData.type = 3;

            if (i % 2 == 0) {
                basePersonData.status = "1";
            }

            app.add(basePersonData);
        }

        // Inserting at index 0 puts the two app entries, title then item, ahead of the list; a
        // title plus two people becomes five entries.
        peopleList.addAll(0, app);
        if (null != rv_people) {
            // Resetting the adapter rebinds the whole list, which also covers callers that changed
            // peopleList without notifying.
            rv_people.setAdapter(peopleAdapter);
        }

    }
}
