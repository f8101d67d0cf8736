/*
 * Shows one list of promotions, loaded once when the screen opens, and opens the detail screen for
 * a tapped row. onCreate first builds the RecyclerView and binds it to promotionInfoList. It then
 * reads the platform extra and posts a request for the first page of up to 30 items. The reply
 * callback refills the same list and notifies the adapter, and a tap passes the row's promotion id
 * and the stored platform on to SceneActivity.
 */
package com.bellalia.promotionsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.adapter.BaseRecyclerAdapter;
import com.bellalia.promotionsdk.adapter.RecyclerHolder;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionListResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSceneActivity extends BellaLiaBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in initView and changed in place by the request callback, which then
     * notifies the adapter.
     */
    private List<PromotionInfo> promotionInfoList = new ArrayList<>();
    /**
     * Takes 1 when the intent has no "platform" extra, and is forwarded unchanged to the detail
     * screen on each row tap.
     */
    private int mPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_scene);

        // Must run before getPromotionList, because the reply callback calls
        // recyclerView.getAdapter() and needs both the view and its adapter to exist.
        initView();

        if (getIntent() != null) {
            mPlatform = getIntent().getIntExtra("platform", 1);
        }
        getPromotionList();
    }

    public static void goToPromotionListUI(Context context, int platform) {
        Intent intent = new Intent(context, ListSceneActivity.class);
        intent.putExtra("platform", platform);
        // NEW_TASK lets callers start this screen from a non-Activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void getPromotionList() {

        Map<String, Object> map = new HashMap<>();
        // Both paging values are sent as JSON strings, giving the body
        // {"pageIndex":"0","pageSize":"30"}; only this first page is ever requested.
        map.put("pageIndex", "0");
        map.put("pageSize", "30");

        QuiclyHttpUtils.createMap().post().setRequestJson(new Gson().toJson(map)).request(Constants.GET_LSIT_PROMOTION, PromotionListResponse.class,
                new QuiclyHttpUtils.Callback<PromotionListResponse>() {
                    @Override
                    public void call(boolean isSuccess, PromotionListResponse response, String errmsg) {
                        if (isSuccess) {
                            List<PromotionInfo> pageData = response.getData().getPageData();
                            // A null or empty page returns early and leaves whatever the list
                            // already shows in place, rather than clearing it.
                            if (null == pageData || pageData.isEmpty()) return;
                            promotionInfoList.clear();
                            promotionInfoList.addAll(pageData);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            // On failure, the toast text comes from the response's result message.
                            ToastUtil.showToast(getBaseContext(), response.getResultMsg());
                        }
                    }
                });

    }

    private void initView() {
        recyclerView = (RecyclerView) getViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseRecyclerAdapter<PromotionInfo>(recyclerView, promotionInfoList, R.layout.item_list_promotion) {
            @Override
            public void convert(RecyclerHolder holder, PromotionInfo item, int position, boolean isScrolling) {

                holder.setText(R.id.tv_name, item.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the item from promotionInfoList by its position when the tap
                        // happens, then starts the detail screen with the platform taken from this
                        // screen's intent.
                        SceneActivity.goToPromotionUI(ListSceneActivity.this, promotionInfoList.get(position).getPromotionId(), mPlatform);
                    }
                });
            }
        });
    }
}
