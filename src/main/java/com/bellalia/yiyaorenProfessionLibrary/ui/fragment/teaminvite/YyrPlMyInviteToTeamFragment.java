/*
 * Shows a paged, pull-to-refresh list of team invite records for the current user, filtered by
 * inviteType, and lets the user accept an invite or open its detail screen. onCreateFragmentView
 * wires the list view, adapter and listeners, then loads the first page. Refresh resets pageIndex
 * to 0, while load-more reuses whatever pageIndex the last successful load left behind.
 * listAllRequestToInvite posts the page request and, on success, clears peopleList only for page
 * 0, appends the parsed records and advances pageIndex. receiveInvate and update both change
 * records in peopleList, the list the adapter draws.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment.teaminvite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAllInviteAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAllInviteToTeamListResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlPersonPageList;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteApplyToTeamOneDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteOneDetailActivity;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请 或者 申请页面
 * */
public class YyrPlMyInviteToTeamFragment extends BaseFragment implements View.OnClickListener {

    View fragmentView;

    LRecyclerView rv_people;//另外一个下拉控件
    YyrPlPeopleAllInviteAdapter peopleAdapter;
    /**
     * Handed to the adapter at construction and changed only in place (clear, addAll, set), so the
     * adapter sees each change after notifyDataSetChanged and click positions index straight into
     * it.
     */
    List<YyrPlBasePersonData> peopleList =new ArrayList<>();

    public List<YyrDepInfo> infos;
    public static final String INVITE_TYPE="inviteType";
    public static final String INVATA_ID="INVATA_ID";
    public static final String datadetail="datadetail";
    /**
     * Sent as the "type" request parameter, given to the adapter and passed to the detail screen;
     * the subclass replaces it with "2".
     */
    public String inviteType = YyrPlInviteOneDetailActivity.inviteTypeEnum.BEEN_INVITE_TYPE.getInviteType();//邀请我的接口默认

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        infos = new ArrayList<>();

        fragmentView = inflater.inflate(R.layout.yyr_pl_allinvitetoteam_fragment, null);
        rv_people=(LRecyclerView)fragmentView. findViewById(R.id.rv_people);//lrc 下拉刷新 上拉加载更多

        peopleAdapter = new YyrPlPeopleAllInviteAdapter(mContext, peopleList);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(peopleAdapter);

        // A span count of 1 lays the items out as a single-column list.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,1);
        rv_people.setLayoutManager(gridLayoutManager);
        rv_people.setAdapter(lRecyclerViewAdapter);

        rv_people.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes the success handler clear the old rows before adding the fresh
                // first page.
                pageIndex =0;
                listAllRequestToInvite();
            }
        });

        rv_people.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is not touched here; it already points at the next page because the
                // previous successful load incremented it.
                listAllRequestToInvite();
            }
        });
        //接受邀请按钮
        peopleAdapter.setOnButtonClickListener(new YyrPlPeopleAdapter.OnButtonCLick() {
            @Override
            public void setOnButtonClickListener(int index) {
                // The adapter reports a position, which is used directly as an index into
                // peopleList.
                YyrPlBasePersonData data=peopleList.get(index);
                receiveInvate(data);
            }
        });

        //查看详情
        peopleAdapter.setOnItemClickListener(new YyrPlPeopleAdapter.OnItemClick() {
            @Override
            public void setOnItemClickListener(int index) {
                YyrPlBasePersonData data=peopleList.get(index);

                Intent mIntent=new Intent(mContext,YyrPlInviteApplyToTeamOneDetailActivity.class);//邀请或者申请详情
                // The detail screen gets both the list's invite type and the tapped record.
                mIntent.putExtra(INVITE_TYPE, inviteType);
                mIntent.putExtra(datadetail, data);
                startActivityForResult(mIntent,300);

            }
        });

        // Set before the first load so the adapter knows which kind of list it is drawing.
        peopleAdapter.setType(inviteType);
        // pageIndex is still 0 here (int field default), so this fetches the first page.
        listAllRequestToInvite();

        return fragmentView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {







        }

    }


    /**
     * Next page to request: starts at 0, reset to 0 by refresh, and raised by one after a
     * successful non-empty page.
     */
    public int pageIndex ;
    public int pageCount ;

    /**
     * 查询团队邀请列表(作为申请者list和作为受邀者list),有分页
     */
    public void listAllRequestToInvite() {
        // Each request path calls dismissDialog in both callbacks, so the dialog never stays up
        // after a response.
        showDialog();

        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both key spellings, hyphen and underscore.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("pageIndex", pageIndex);
        // The same page size of 20 is passed to refreshComplete in both callbacks.
        builder.putParam("pageSize", 20);
        builder.putParam("type", inviteType);

        DcNet.with(this).doAsynRequest(
                RequestBean
                        .builder()
                        .setMethod("POST")
                        .setParams(builder)
                        .setUrl("/company/teamInvite/queryRecords"),
                new NormalResponseCallback<List<YyrPlBasePersonData>>() {
                    @Override
                    public void onFailure(int errorCode, String msg, String errorMsg, ResponseBean<List<YyrPlBasePersonData>> response) {
                        dismissDialog();
                        // Ends the refresh or load-more indicator even on failure; pageIndex is
                        // unchanged, so a retry asks for the same page.
                        rv_people.refreshComplete(20);
                    }

                    @Override
                    public void onSuccessful(String msg, List<YyrPlBasePersonData> datass) {
                        System.err.println("ssssssssss="+msg);
                        dismissDialog();
                        // The clear runs before parsing, so if page 0 comes back empty the list
                        // ends up empty.
                        if(pageIndex ==0){
                            peopleList.clear();//刷新
                        }

                        // The records are read by parsing the raw msg into YyrPlPersonPageList,
                        // not from the typed datass argument.
                        YyrPlPersonPageList personPageList=GsonUtil.getGson().fromJson(msg,YyrPlPersonPageList.class);
                        if(personPageList!=null&&personPageList.data!=null&&personPageList.data.pageData!=null&&personPageList.data.pageData.size()>0){
                            for (int i = 0; i < personPageList.data.pageData.size(); i++) {
                                personPageList.data.pageData.get(i).userType = "16";//这里团队邀请查看详情页面根据userType去查询不同人的信息状态 设置记得都是16
                            }

                            peopleList.addAll(personPageList.data.pageData);
                            peopleAdapter.notifyDataSetChanged();
                            // Example with pageCount 2: pages load with pageIndex 0→1→2→3; once
                            // pageIndex is 3, 3 <= 2 is false, so it stays 3 and later load-mores
                            // repeat that request.
                            if(pageIndex <=personPageList.data.pageCount){
                                pageIndex++;
                            }
                        }

                        // Runs even when no rows were added, so a refresh that cleared the list
                        // with no new data still redraws.
                        peopleAdapter.notifyDataSetChanged();
                        rv_people.refreshComplete(20);
                    }
                });
    }


    /**
     * 同意团队邀请
     */

    public void receiveInvate(YyrPlBasePersonData data) {
        showDialog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        // Only the record's id identifies which invite is accepted.
        builder.putParam("id", data.id);

        DcNet.with(this).doAsynRequest(
                RequestBean
                        .builder()
                        .setMethod("POST")
                        .setParams(builder)
                        .setUrl("/company/teamInvite/receive"),//receive -- 收到邀请
                new NormalResponseCallback<List<YyrPlAllInviteToTeamListResponse.Data>>() {
                    @Override
                    public void onFailure(int errorCode, String msg, String errorMsg, ResponseBean<List<YyrPlAllInviteToTeamListResponse.Data>> response) {
                        // On failure the record keeps its status and no message is shown.
                        dismissDialog();

                    }

                    @Override
                    public void onSuccessful(String msg, List<YyrPlAllInviteToTeamListResponse.Data> list) {
                        // The status is changed locally without reloading the list, and the
                        // adapter redraws that row from it.
                        data.status="1";
                        peopleAdapter.notifyDataSetChanged();

                            System.err.println("ssssssssss="+msg);
                        dismissDialog();
                        ToastUtil.showToast(mContext,mContext.getResources().getString(R.string.yyr_pl_addsucess));//提示添加成功
                    }
                });
    }

    /**
     * 刷新相关数据
     */
    public void update(YyrPlBasePersonData data) {
        if (peopleList == null) {
            return;
        }
        // indexOf matches using the record's equals method; if nothing matches, the list and view
        // are left unchanged.
        int index = peopleList.indexOf(data);
        if (index >= 0) {
            peopleList.set(index, data);
            peopleAdapter.notifyDataSetChanged();
        }
    }



}
