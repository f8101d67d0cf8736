/*
 * Lists the happy items the user manages, fetched from the URL given by
 * HappyConstants.getUrlHappyManage(), in a pull-to-refresh RecyclerView. The list is requested on
 * every onStart and on each pull-down; pull-up does nothing. Each response, or null on failure,
 * goes straight to the adapter. Tapping an item opens WWHappyWelcomeActivity with the item's id
 * under "wwhappy_id".
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.adapter.ManageActivityAdapter;
import com.bellalia.wwhappy.data.HappyItemModel;
import com.bellalia.wwhappy.data.MyManageHappyResponse;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.List;

/**
 * WWH Happy 欢颂管理列表
 */
public class WWHappyManageActivity extends BellaLiaBaseActivity {

    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Created once in initView and kept across reloads; each response replaces its items instead
     * of adding a new adapter.
     */
    private ManageActivityAdapter manageActivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_my_manage_activity);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart rather than onCreate also reloads the list when the user comes
        // back from the welcome screen.
        requestMyManageWWH();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.rv_my_manage_activity);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestMyManageWWH();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {}
        });
        RecyclerView recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // With clipToPadding off, the 5 dp padding gives a margin around the list while items can
        // still scroll through the padded edge.
        recyclerView.setClipToPadding(false);
        // The dp value is converted with this context's display, so the gap scales with screen
        // density.
        int padding = DisplayUtil.dip2px(this, 5.0F);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        manageActivityAdapter = new ManageActivityAdapter();
        manageActivityAdapter.setOnItemClickListener(new ManageActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(HappyItemModel happyItemModel) {
                Intent intent = new Intent();
                // The item's id is the only extra sent; nothing is returned, so startActivity is
                // used rather than startActivityForResult.
                intent.putExtra("wwhappy_id", happyItemModel.id);
                intent.setClass(WWHappyManageActivity.this, WWHappyWelcomeActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(manageActivityAdapter);
    }

    private void requestMyManageWWH() {
        String url = HappyConstants.getUrlHappyManage();
        QuiclyHttpUtils.createMap().get().request(url, MyManageHappyResponse.class, new QuiclyHttpUtils.Callback<MyManageHappyResponse>() {
            @Override
            public void call(boolean isSuccess, MyManageHappyResponse object, String msg) {
                // Called before the success check so the refresh indicator stops on success and on
                // failure alike, including for loads started by onStart.
                pullToRefreshRecyclerView.onRefreshComplete();
                // A failed request or a null body hands null to the adapter rather than leaving
                // old items on screen.
                if (isSuccess && object != null) {
                    // getData() is passed on unchecked, so a null list in a successful response
                    // reaches the adapter as null too.
                    List<HappyItemModel> happyItemModels = object.getData();
                    setupMyManageWWH(happyItemModels);
                } else {
                    setupMyManageWWH(null);
                }
            }
        });
    }

    private void setupMyManageWWH(List<HappyItemModel> happyItemModels) {
        manageActivityAdapter.setHappyItemModels(happyItemModels);
    }

}
