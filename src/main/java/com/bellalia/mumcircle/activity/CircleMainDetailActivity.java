/*
 * Shows one circle's detail screen as a four-column grid of topic items. onCreate reads the
 * CircleEntity extra "DETAILCIRCLE", builds the views and the local list, and then requests the
 * circle info. Later resumes repeat that request. A successful reply replaces entity. Outside
 * company mode it also puts a viewType 6 header item at position 0, and getMembers then attaches
 * the member list to that item with the leader moved first. The title-bar button and the adapter's
 * title click both open a drop-down menu, and onItemClick routes its item ids to the settings and
 * member-admin screens.
 */
package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.adapter.TopicAdapter;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.TopicItem;
import com.bellalia.mumcircle.entity.UpdateCircleInfoEvent;
import com.bellalia.mumcircle.util.CircleInfoUtils;
import com.bellalia.mumcircle.views.YyrPlRightPopWindow;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorencommon.view.PopWechatUtils;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleMainDetailActivity extends BaseInviteActivity implements YyrPlRightPopWindow.OnItemClickListener {
    TextView tv_addtocircle;
    RecyclerView recycleview_circle_recommendlist;
    List<TopicItem> listTopicItems;
    TopicAdapter adapter;

    /**
     * Set true in onCreate and cleared by the first onResume, so launch makes exactly one detail
     * request and every later resume makes another.
     */
    boolean onCreate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate=true;
        setContentView(R.layout.circle_detailactivity);
        // getDetail builds its URL from entity.id, so a launch without this extra fails there with
        // a NullPointerException.
        entity = (CircleEntity) getIntent().getSerializableExtra("DETAILCIRCLE");
        // Paired with the unregister in onDestroy; the subscriber stays registered for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        initViews();
        // Order matters: initData needs the views found by initViews, and getDetail's callback
        // inserts into listTopicItems and notifies the adapter that initData creates.
        initData();
        getDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already called getDetail, so only later
        // resumes refresh.
        if (!onCreate){
            getDetail();
        }
        onCreate=false;
    }

    /**
     * Read by initData during onCreate, so a subclass must set it before calling super.onCreate,
     * as CompanyDetailActivity does.
     */
    boolean isCompany;
    /**
     * Builds the list as an optional company item (viewType 3), then three "participated" items,
     * then four "recommended" items. That gives 7 entries normally and 8 in company mode, before
     * getDetail adds its header at index 0.
     */
    void initData(){
        listTopicItems = new ArrayList<>();
        if (isCompany){
            TopicItem itemselfconsttopic = new TopicItem();
            itemselfconsttopic.viewType=3;
            itemselfconsttopic.name="企业大学";
            listTopicItems.add(itemselfconsttopic);
        }
        if (isCompany){
            tv_addtocircle.setVisibility(View.GONE);
        }
        // Only the first item of each section carries showHeader and headerDes, so each section
        // title appears once above its items.
        for (int i=0;i<3;i++){
            TopicItem item = new TopicItem();
            if (i==0){
                item.showHeader=true;
                item.headerDes="我参与的话题";
            }
            item.viewType=1;
            item.name="====i==="+i;
            listTopicItems.add(item);
        }
        for (int i=0;i<4;i++){
            TopicItem item = new TopicItem();
            if (i==0){
                item.showHeader=true;
                item.headerDes="推荐话题";
            }
            item.viewType=1;
            item.name="====k==="+i;
            listTopicItems.add(item);
        }

        adapter = new TopicAdapter(mThis, listTopicItems,entity);

        // Four spans per row. Vertical scrolling is switched off in the layout manager, so the
        // grid itself never scrolls.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mThis, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycleview_circle_recommendlist.setFocusableInTouchMode(false);
        recycleview_circle_recommendlist.requestFocus();
        recycleview_circle_recommendlist.setLayoutManager(gridLayoutManager);
        recycleview_circle_recommendlist.setAdapter(adapter);
        // When the adapter reports view type 3, the item takes 1 of the 4 columns; every other
        // type fills the whole row. Any exception while looking up the type falls back to a full
        // row of 4.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int resSpan = 4;
                try {
                    int type = adapter.getItemViewType(position);
                    if (type == 3 ) {
                        resSpan = 1;
                    }
                } catch (Exception e) {

                }
                return resSpan;
            }
        });

        // Item clicks open PopWechatUtils' full-screen popup; onClick dismisses it again on any
        // click.
        adapter.setClickInstance(new TopicAdapter.IClick() {
            @Override
            public void onClick(View view) {
                PopWechatUtils.showPopwindowFullScreen(view,mThis,CircleMainDetailActivity.this,true);
            }
        });
        adapter.setTitleClickListener(new TopicAdapter.IClick() {
            @Override
            public void onClick(View view) {
                setPopWindow();
            }
        });

    }
    void initViews() {
        recycleview_circle_recommendlist = (RecyclerView) findViewById(R.id.recycleview_circle_recommendlist);
        tv_addtocircle = (TextView) findViewById(R.id.tv_addtocircle);

        setRightImage(R.drawable.circle_icon_more);
    }
    /**
     * Requests the team for entity.id and only acts when the reply is a List and index 0 holds the
     * viewType 6 item that getDetail inserts. In company mode index 0 has viewType 4, so the reply
     * is dropped.
     */
    public void getMembers() {
        CircleInfoUtils.initTeamData(mThis, entity.id, new CircleInfoUtils.InResponseData() {
            @Override
            public void getResponse(Object response) {
                if (response instanceof List) {
                    List<CompanyContactListEntity> listMumInfo = (List<CompanyContactListEntity>) response;
                    if (listTopicItems.size()>0) {
                        TopicItem item = listTopicItems.get(0);
                        if (item!=null && item.viewType==6 ) {
                            if (listMumInfo != null) {
                                // move the circle leader to the top of the member list
                                for (int i = 0; i < listMumInfo.size(); i++) {
                                    CompanyContactListEntity member = listMumInfo.get(i);
                                    // The member whose userId equals the leader's is flagged and
                                    // moved to index 0; for example [A, B, L, C] becomes [L, A, B,
                                    // C]. The break stops the loop right after the list is
                                    // reordered.
                                    if (item.circleEntity!=null && TextUtils.equals(member.userId,item.circleEntity.leaderUserId)) {
                                        member.isCircleMaster=true;
                                        listMumInfo.remove(member);
                                        listMumInfo.add(0,member);
                                        break;
                                    }
                                }
                            }
                            // Assigned even when the reply list is null, and the adapter is
                            // refreshed either way.
                            item.teamMeambers = listMumInfo;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread while the activity is registered; the handler only reads
     * event.type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateCircleInfoEvent event) {
        int type = event.type;
    }
    /**
     * GET wjy-facade/circle/info/orgId/{id}, with the token sent under both "access-token" and
     * "access_token". The progress dialog is dismissed in both callbacks. CompanyDetailActivity
     * overrides this method.
     */
    public void getDetail(){
        //wjy-facade/circle/info/orgId/{orgId}
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        RequestBean.Builder request_bean = RequestBean.builder()
                .setMethod("GET").setParams(builder)
                .setUrl("wjy-facade/circle/info/orgId/"+entity.id);

        DcNet.with(this)
                .doAsynRequest(request_bean, new NormalResponseCallback<CircleEntity>() {
                    @Override
                    public void onSuccessful(String message, CircleEntity result) {
                        // Replacing entity means the menu screens and the join request all use the
                        // freshest server copy.
                        entity = result;
                        // Only reveals the join button; it is hidden again by applyAddToCircle's
                        // success path or by initData in company mode.
                        if (!result.isMember) {
                            tv_addtocircle.setVisibility(View.VISIBLE);
                        }
                        if (!isCompany) {
                            TopicItem itemselfconsttopic = new TopicItem();
                            itemselfconsttopic.viewType = 6;
                            itemselfconsttopic.circleEntity = result;
                            // The id joins a prefix, the view type and the circle id. For circle
                            // id "42" it is "selfconsttopic_642".
                            itemselfconsttopic.id = "selfconsttopic" + "_" + itemselfconsttopic.viewType + result.id;
                          // Dropping an equal earlier entry before inserting at 0 keeps repeated
                          // refreshes on resume from stacking headers. This depends on how
                          // TopicItem defines equality.
                          if (listTopicItems.contains( itemselfconsttopic)) {
                                listTopicItems.remove(itemselfconsttopic);
                            }
                            listTopicItems.add(0, itemselfconsttopic);
                            adapter.notifyDataSetChanged();
                            // Called only after the header sits at index 0, because getMembers
                            // looks for it there.
                            getMembers();
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(int errCode, String failMsg, String desc, ResponseBean<CircleEntity> response) {
                        dismissDialog();
                    }
                });
    }
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        int id = v.getId();
        // Any click first closes the share popup, whichever view was tapped.
        PopWechatUtils.dismissPopWindow();
        if (id == R.id.tv_title_save) {
            setPopWindow();
        } else if (id != R.id.iv_addmember) {
            if (id == R.id.tv_addtocircle) {
                applyAddToCircle();
            } else if (id == R.id.textview_pop_share_cancel) {
                PopWechatUtils.dismissPopWindow();
            }
        }
    }
    /**
     * Builds the five menu entries (basic settings, create topic, topic management, member
     * management, quit) with ids 1 to 5. onItemClick switches on those ids, so the numbering must
     * stay in step with it. The menu drops down under tv_title_save.
     */
    public com.bellalia.mumcircle.views.YyrPlRightPopWindow setPopWindow() {
        ArrayList<com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item> itemLists = new ArrayList<>();
        com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item item = new com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item(getString(R.string.circle_basic_setting),0);
        item.id=1l;
        itemLists.add(item);

        com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item item1 = new com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item(getString(R.string.circle_create_topic),0);
        item1.id=2l;
        itemLists.add(item1);

        com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item item2 = new com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item(getString(R.string.circle_topic_manage),0);
        item2.id=3l;
        itemLists.add(item2);

        com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item item3 = new com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item(getString(R.string.circle_member_manage),0);
        item3.id=4l;
        itemLists.add(item3);

        com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item item4 = new com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item(getString(R.string.circle_quit_circle),0);
        item4.id=5l;
        itemLists.add(item4);

        com.bellalia.mumcircle.views.YyrPlRightPopWindow rightPopWindow = new com.bellalia.mumcircle.views.YyrPlRightPopWindow(this, itemLists);
        rightPopWindow.setOnItemClickListener(this).showAsDropDown(findViewById(R.id.tv_title_save));
        return rightPopWindow;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A list of maps keyed by "id"; the colleague picker's answer (2001, handled above) has none.
        if (resultCode == RESULT_OK && data.getSerializableExtra("android.intent.extra.RETURN_RESULT") != null) {
            // Unchecked cast: the extra must be an ArrayList of string maps, or this throws
            // ClassCastException.
            ArrayList<HashMap<String, String>> checkedUsers = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("android.intent.extra.RETURN_RESULT");
            for (HashMap<String, String> users : checkedUsers) {
                // Each picked user's id is only logged at error level.
                Log.e("zxy :", "132 : TestActivity : onActivityResult : " + users.get("id"));
            }
        }
    }

    /**
     * Id 1 opens basic settings and id 4 opens member administration. Both pass the current entity
     * under "DETAILCIRCLE", which is the key the target screens read.
     */
    @Override
    public void onItemClick(int position, com.bellalia.mumcircle.views.YyrPlRightPopWindow.Item item) {
     if (item.id==1){
        Intent intent = new Intent(this,CircleBasicSettingActivity.class);
        intent.putExtra("DETAILCIRCLE",entity);
        startActivity(intent);
    }else if (item.id==2){
    }else if (item.id==3){
    }else if (item.id==4){
         Intent intent = new Intent(mThis,CircleMembersAdminActivity.class);
         intent.putExtra("DETAILCIRCLE",entity);
         startActivity(intent);
     }else if (item.id==5){
    }
    }

    /**
     * Only a CircleEntity reply counts as success. On success it shows a toast, hides the join
     * button and calls getDetail again so the header and membership state refresh. Any other reply
     * just closes the dialog.
     */
    public void applyAddToCircle() {
        showDilog();
        CircleInfoUtils.applyAddToCircle(this, entity.id, new CircleInfoUtils.InResponseData() {
            @Override
            public void getResponse(Object response) {
                dismissDialog();
                if (response != null && response instanceof CircleEntity) {
                    CircleEntity dep = (CircleEntity) response;
                    ToastUtil.showToast(mThis, "申请成功");
                    tv_addtocircle.setVisibility(View.GONE);
                    dismissDialog();
                    getDetail();
                }
            }
        });
    }
}
