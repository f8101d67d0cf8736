/*
 * Shows the members of the circle passed in the launching intent and lets the user pick members to
 * delete. onCreate wires the list, letter sections and sidebar, then initTeamData fetches the
 * members asynchronously, sorts them by a pinyin key and refreshes the adapter. The title-bar
 * button drives a two-step edit mode: the first press opens an action sheet whose choice sets
 * selectIndex, marks every row editable and turns the button into a confirm button. The second
 * press clears edit mode and, for the "delete members" choice, processMembers sends the selected
 * userIds. Rows are removed before the response arrives and restored if it fails; on success an
 * UpdateCircleInfoEvent is posted.
 */
package com.bellalia.mumcircle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.adapter.utils.SectionDecoration;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.views.RecyclerViewSidebar;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.adapter.CirclePeopleAdapter;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.MemberIds;
import com.bellalia.mumcircle.entity.UpdateCircleInfoEvent;
import com.bellalia.mumcircle.views.YyrPlRightPopWindow;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.pinyin.GB2Alpha;
import com.bellalia.pinyin.PinyinHelper;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MumCircleMemberActivity  extends MumBaseActivity implements YyrPlRightPopWindow.OnItemClickListener,View.OnClickListener{
    RecyclerView yyr_pl_recycleview_members;
    /**
     * The adapter is built over this same list, and every later change (add, sort, remove,
     * restore) mutates it in place followed by notifyDataSetChanged, so the adapter never needs a
     * new list.
     */
    List<CompanyContactListEntity> peopleList;

    CirclePeopleAdapter adapter;

    CircleEntity entity;
    /**
     * Index of the action-sheet button last chosen, in title order 0, 1, 2; processMembers acts
     * only when it is 2, the "delete members" entry.
     */
    int selectIndex;
    /**
     * True from an action-sheet choice until the confirm press; onClick uses it to decide whether
     * the title button confirms or opens the sheet.
     */
    boolean edit;
    TextView floating_header;
    public RecyclerViewSidebar sidebar;
    /**
     * Handed unchanged to adapter.setIncludeType in onCreate.
     */
    int incluceWaitVarifyAndNowMember = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mum_circlemembers_activity);
        setTheme(R.style.ActionSheetStyleiOS7);
        setTitle("圈子成员");
        setRightImage(R.drawable.circle_icon_more);
        yyr_pl_recycleview_members = findViewById(R.id.yyr_pl_recycleview_members);
        peopleList = new ArrayList<>();
        adapter = new CirclePeopleAdapter(this, peopleList);
        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(this);
        linearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        yyr_pl_recycleview_members.setLayoutManager(linearLayoutManger);
        // The decoration is added before the adapter is set, which is why its callbacks check
        // adapter for null.
        listViewAddItemDecoration();
        yyr_pl_recycleview_members.setAdapter(adapter);
        adapter.setIncludeType(incluceWaitVarifyAndNowMember);
        adapter.setType(CirclePeopleAdapter.Type.NOTButton.getType());
        adapter.setHideDes(CirclePeopleAdapter.Type.HIDEDES.getType());
        adapter.setOnItemClickListener(new CirclePeopleAdapter.OnItemClick() {
            @Override
            public void setOnItemClickListener(int pos) {
            }
        });
        floating_header = findViewById(R.id.floating_header);
        sidebar = (RecyclerViewSidebar) findViewById(R.id.sidebar);
        sidebar.setFloatLetterTextView(floating_header);
        sidebar.setSelectedSideBarColor(R.drawable.sidebar_background_pressed);
        sidebar.setRecyclerView(yyr_pl_recycleview_members);
        // initTeamData and deleteMembers both read entity.id, so the intent must carry a
        // CircleEntity under DESTAIL_TAG.
        entity = (CircleEntity) getIntent().getSerializableExtra(SearchCircleActivity.DESTAIL_TAG);
        // initTeamData appends rather than replaces, so the list is emptied first.
        peopleList.clear();
        initData();
    }


    public void listViewAddItemDecoration() {
        yyr_pl_recycleview_members.addItemDecoration(new SectionDecoration(this, new SectionDecoration.DecorationCallback() {
            @Override
            public String getGroupId(int position) {
                if (null != adapter) {
                    if (position >= 0 && adapter.peopleList.size() != 0) {

                        String letter = new GB2Alpha().String2Alpha(adapter.peopleList.get(position).name);

                        if (TextUtils.isEmpty(letter)) {
                            return "-1";
                        } else {
                            return letter.length() > 1 ? "#" : letter;
                        }

                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }

            @Override
            public String getGroupFirstLine(int position) {
                if (null != adapter) {
                    if (position >= 0 && adapter.peopleList.size() != 0) {
                        String letter = new GB2Alpha().String2Alpha(adapter.peopleList.get(position).name);
                        return (!TextUtils.isEmpty(letter) && letter.length() > 1) ? "#" : letter;
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
        }));
    }

    public void initData() {
        // The request is asynchronous, so this notify shows the still-empty list; the success
        // callback notifies again once data arrives.
        initTeamData();
        adapter.notifyDataSetChanged();
        adapter.setOnRadionButtonClickListener(new CirclePeopleAdapter.OnButtonCLick() {
            @Override
            public void setOnButtonClickListener(int position) {
                onRadionButtonClick(position);
            }
        });
    }

    /**
     * Flips the row's select flag; deleteMembers later gathers every row whose flag is true.
     */
    public void onRadionButtonClick(int position) {
        peopleList.get(position).select = ! peopleList.get(position).select;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int postion, YyrPlRightPopWindow.Item item) {
    }

    @Override
    public void rightTitleOperation() {
        operaDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_save://右上角的按钮
                // Confirm press: leaves edit mode, undoes the canedit = 1 set in operaDialog, then
                // runs the chosen action.
                if (edit) {
                    edit = ! edit;
                    for (int index = 0; index < peopleList.size(); index++) {
                        peopleList.get(index).canedit = 0;
                    }
                    // Called after the edit flags are cleared; only selectIndex 2 leads to a
                    // request, the other two choices just leave edit mode here.
                    processMembers();
                    setRightImage(R.drawable.circle_icon_more);
                    adapter.notifyDataSetChanged();
                } else {
                    rightTitleOperation();
                }
                break;
        }
    }


    /**
     * 选中“删除成员”时，提交删除请求
     */
    public void processMembers() {
        if (selectIndex == 2) {
            deleteMembers(peopleList);
        }
    }

    public void initTeamData() {
        String url = "/wjy-facade/circle/member/list/" + entity.id;

        RequestBean.Builder builder = RequestBean.builder();
        builder.setMethod("GET").setUrl(url);
        // Success appends the returned members, sorts them and refreshes; a null list leaves the
        // rows unchanged. Both outcomes dismiss the progress dialog, and failure also shows the
        // server message.
        DcNet.with(this).doAsynRequest(builder,
                new NormalResponseCallback<List<CompanyContactListEntity>>() {
                    @Override
                    public void onSuccessful(String desc, List<CompanyContactListEntity> data) {
                        if (data != null) {
                            peopleList.addAll(data);
                            try {
                                // Each row sorts by its own key: allpinyin, else the short pinyin
                                // of name, else empty.
                                Collections.sort(peopleList, new Comparator<CompanyContactListEntity>() {
                                    @Override
                                    public int compare(CompanyContactListEntity o1, CompanyContactListEntity o2) {
                                        return sortKey(o1).compareTo(sortKey(o2));
                                    }
                                });
                            } catch (Exception e) {

                            }

                            adapter.notifyDataSetChanged();
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(int errCode, String failMsg, String body, ResponseBean<List<CompanyContactListEntity>> responseBean) {
                        dismissDialog();
                        ToastUtil.showToast(mThis, failMsg);
                    }
                });
    }


    /**
     * Sort key used by the comparator in initTeamData: allpinyin when present, otherwise the short
     * pinyin of name, otherwise "". String.compareTo is case sensitive and "" sorts first, so a
     * row with neither field comes before all others, and uppercase keys sort before lowercase
     * ones.
     */
    private static String sortKey(CompanyContactListEntity e) {
        if (!TextUtils.isEmpty(e.allpinyin)) {
            return e.allpinyin;
        }
        if (!TextUtils.isEmpty(e.name)) {
            return PinyinHelper.getShortPinyin(e.name);
        }
        return "";
    }

    /*
     * 圈成员管理：删除群成员
     */
    public void deleteMembers(List<CompanyContactListEntity> peopleList) {
        // Only userIds of selected rows are sent; with none selected a toast is shown and the
        // method returns before any dialog or request.
        List<String> uuidList = new ArrayList<String>();
        for (int index = 0; index < peopleList.size(); index++) {
            if (peopleList.get(index).select) {
                uuidList.add(peopleList.get(index).userId);
            }
        }
        if (uuidList.size() == 0) {
            ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_notselectpeople_str));
            return;
        }
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both the hyphen and underscore parameter names.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        MemberIds.Params params = new MemberIds.Params();
        params.userIds = uuidList;
        params.circleId = entity.id;

        // The JSON body carries the selected userIds together with the circle id.
        String jsonMember = GsonUtil.getGson().toJson(params);
        RequestBean.Builder requestBeanBuilder = RequestBean.builder();
        requestBeanBuilder
                .setMethod("JSON")
                .setParams(builder)
                .setUrl("/wjy-facade/circle/fire")
                .putParamJson(jsonMember);

        // Keeps the selected row objects themselves so they can be removed from peopleList by
        // identity before the request goes out.
        List<CompanyContactListEntity> selected = new ArrayList<>();
        for (CompanyContactListEntity p : peopleList) {
            if (p.select) {
                selected.add(p);
            }
        }
        // Selected members leave the list before the request is sent. The failure callback
        // restores the previous list, dismisses the dialog and shows the message.
        final List<CompanyContactListEntity> before = new ArrayList<>(peopleList);
        peopleList.removeAll(selected);
        adapter.notifyDataSetChanged();
        DcNet.with(this).doAsynRequest(requestBeanBuilder,
                new NormalResponseCallback<Object>() {
                    @Override
                    public void onFailure(int errCode, String failMsg, String body, ResponseBean<Object> responseBean) {
                        // Clearing and re-adding the saved copy puts the deleted rows back in
                        // their previous order.
                        peopleList.clear();
                        peopleList.addAll(before);
                        adapter.notifyDataSetChanged();
                        dismissDialog();
                        ToastUtil.showToast(mThis, failMsg);
                    }

                    @Override
                    public void onSuccessful(String desc, Object o) {
                        dismissDialog();
                        ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_deletefriendsuccess));
                        // Rows still marked select are collected and removed again before the
                        // final refresh.
                        List<CompanyContactListEntity> removeList = new ArrayList<CompanyContactListEntity>();
                        for (CompanyContactListEntity item : peopleList) {
                            if (item.select) {
                                removeList.add(item);
                            }
                        }

                        UpdateCircleInfoEvent event = new UpdateCircleInfoEvent();
                        // Type 4 is posted on the default EventBus so subscribers can update
                        // circle info after the deletion.
                        event.type = 4;
                        EventBus.getDefault().post(event);
                        peopleList.removeAll(removeList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Offers three actions in this order: set topic creator, cancel topic creator, delete members.
     * Any choice switches the list into edit mode; the actual work happens on the confirm press in
     * onClick.
     */
    public void operaDialog() {
        ActionSheet.createBuilder(mThis, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("设置话题创建人", "取消话题创建人", "删除成员")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Records the choice for processMembers and sets canedit = 1 on every row;
                        // onClick resets it to 0 on confirm.
                        selectIndex = index;
                        for (int i = 0; i < peopleList.size(); i++) {
                            peopleList.get(i).canedit = 1;
                        }
                        adapter.notifyDataSetChanged();
                        setRightText("确定");
                        edit = true;
                    }
                }).show();
    }


}
