/*
 * Builds the contacts home screen as one list of BaseSearch rows in `list`, shown by
 * CircleMainAdapter inside an LRecyclerViewAdapter. Organization data comes from
 * CircleInfoUtils.getCircleList, or from JSON cached by OrgDataUtils when the response is empty.
 * It flows through getCircleTabData into addAllMyCompany, which puts company rows at the top and
 * then calls addOftenContact to rebuild the friend, doctor-friend, device and recent-contact rows
 * and the empty view. Friend counts load asynchronously through SessionUtils, and lifecycle calls,
 * EventBus events and the adapter's open-company callback re-run parts of this path, some while
 * holding the lock on `object`.
 */
package com.bellalia.mumcircle.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IgetData;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.IBuildShow;
import com.bellalia.dcAppPlatform.utils.UmengUtils;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.activity.SearchContactActivity;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.db.CallHistoryDao;
import com.bellalia.dcenterpriseorg.entity.AddFriend;
import com.bellalia.dcenterpriseorg.entity.CallHistoryInfo;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.FunctionListChangeEvent;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.MyCircleResponse;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.mumcircle.adapter.CircleMainAdapter;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.UpdateCircleInfoEvent;
import com.bellalia.mumcircle.util.CircleInfoUtils;
import com.bellalia.mumcircle.util.ContactUtils;
import com.bellalia.mumcircle.views.RecentContactView;
import com.bellalia.yiyaoren.login.model.event.LoginInEvent;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaorencommon.UserInfo;
import com.bellalia.yiyaorencommon.fragment.BaseFragment;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.SessionGroupId;
import com.bellalia.yiyaorenim.im.SessionUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯主页面
 */
public class CircleMainFragment extends BaseFragment implements View.OnClickListener, IBuildShow {

    /**
     * SDK level from which setPadding adds the status bar height; below it the padding is left
     * unchanged.
     */
    public static final int MIN_API = 19;

    TextView tv_right_icon_1;//添加好友icon
    ClearEditText edit_search;
    LRecyclerView yyr_pl_recycleview;
    PullToRefreshScrollView pullto_scrollview;

    /**
     * Token captured when the view is inflated; refureshData compares it with the current DcUserDB
     * token and clears `list` when they differ, so rows from a previous account are not kept.
     */
    public String loginUserToken;
    /**
     * Backing list shared with CircleMainAdapter, edited in place by every add method before the
     * wrapper is notified. Row kind is set by viewType: 1 company, 2 circle, 4 my friends, 5
     * recent contact, 6 search entry, 7 device, 8 doctor friends.
     */
    List<BaseSearch> list = new ArrayList<>();
    ImageView mum_icon_title_left;
    /**
     * Refilled by getCircleTabData with the orgList entries whose type is 1, and reused by the
     * open-company callback to lay out company rows again.
     */
    List<CircleEntity> mycompanyData = new ArrayList<>();
    List<CircleEntity> myCircleData = new ArrayList<>();
    /**
     * Latest friend lists delivered by SessionUtils; both are null until their first callback, and
     * until then the rows built from them get no friendNum.
     */
    List<CompanyContactListEntity> listEntities, listDoctorEntities;
    /**
     * Lock object: onResume, getCircleTabData's callback and onHiddenChanged's callback
     * synchronize on it, so their rebuilds of `list` do not interleave.
     */
    public Object object = new Object();
    LinearLayout ll_search, layout_msg_empty;

    TextView yyr_message_title;
    ImageView iv_small_unread;

    TextView tab_item_num;
    TextView tv_nodata;
    TextView tvTitle;
    String requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any view exists, and released only in onDestroy. The
        // @Subscribe handlers can therefore run while the fragment is hidden or before its views
        // are created.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the adapter and the recycler view are assigned below, so the
        // getCircleTabData callback that reaches addAllMyCompany depends on them being set by the
        // time it fires.
        refureshData();
        // addAllMyCompany reads adapter.openCompany to decide how many company rows to show, so
        // this callback lays the rows out again from the cached mycompanyData using the adapter's
        // current state. The open-circle callback does nothing.
        adapter = new CircleMainAdapter(getActivity(), list, new IonOpenCompany() {
            @Override
            public void setOnOpenCompany() {
                addAllMyCompany(mycompanyData);
            }
        }, new IonOpenCircle() {
            @Override
            public void setOnOpenCircle() {
            }
        });
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        yyr_pl_recycleview = view.findViewById(R.id.mumcircle_main_recycleview);
        pullto_scrollview = view.findViewById(R.id.pullto_scrollview_my);
        // Pull-to-refresh on the outer scroll view is off, and pull and load-more on the recycler
        // view are off below, so refreshes come only from lifecycle calls and events.
        pullto_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        //搜索
        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        edit_search = view.findViewById(R.id.edit_search);
        // The hint text is set as content and the field is made non-focusable and disabled, so
        // taps fall through to ll_search, which opens SearchContactActivity.
        edit_search.setText(getResources().getString(R.string.searchname_simplepinyin_str));
        edit_search.setFocusable(false);
        edit_search.setEnabled(false);
        edit_search.setClearIconVisible(false);
        // Made visible for every user type, overriding the GONE set for non-SHIXUNTONG users in
        // onCreateFragmentView.
        tv_right_icon_1 = mContentView.findViewById(R.id.tv_right_icon_1);
        tv_right_icon_1.setVisibility(View.VISIBLE);
        tv_right_icon_1.setBackgroundResource(R.drawable.sxt_add_friend);
        mContentView.findViewById(R.id.tab_item_num).setOnClickListener(this);
        ImageUtils.loadNoholder(mum_icon_title_left, DcUserDB.getUserPic(), mContext);
        // A span count of 1 lays the rows out as a single column.
        yyr_pl_recycleview.setLayoutManager(new GridLayoutManager(mContext, 1));
        yyr_pl_recycleview.setAdapter(mLRecyclerViewAdapter);

        yyr_pl_recycleview.setPullRefreshEnabled(false);
        yyr_pl_recycleview.setLoadMoreEnabled(false);
        yyr_pl_recycleview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        yyr_pl_recycleview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ends the load-more state at once without fetching anything.
                yyr_pl_recycleview.refreshComplete(1);
                mLRecyclerViewAdapter.notifyDataSetChanged();

            }
        });
        // Both friend loads finish asynchronously. This notify shows what `list` holds now, and
        // the callbacks update it later.
        getFriend();
        getDoctorFriend();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        //设置title
        setTitle(getString(R.string.yyr_contacts));
        // tv_high_bar_title comes from BaseFragment and is null-checked before it is styled.
        if (tv_high_bar_title != null) {
            tv_high_bar_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

    }

    /**
     * Passes 17 to SessionUtils for SHIXUNTONG users and uses the one-argument call for the
     * others. A non-null result replaces listEntities, and getCircleTabData then rebuilds the
     * list. That chain runs getCircleTabData, addAllMyCompany, addOftenContact and then
     * addMyFriend, which sets friendNum to listEntities.size().
     */
    private void getFriend() {
        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
            SessionUtils.getFriend(17, data -> {
                if (data != null) {
                    // The callback hands back an untyped value, which is cast to the contact list
                    // type.
                    listEntities = (List<CompanyContactListEntity>) data;
                }
                // Runs even when data is null, so the list is still rebuilt, using the previous
                // friend count.
                getCircleTabData();
            });
        } else {
            SessionUtils.getFriend(data -> {
                if (data != null) {
                    listEntities = (List<CompanyContactListEntity>) data;
                }
                getCircleTabData();
            });
        }
    }

    /**
     * Only for SHIXUNTONG users. It updates friendNum on the row with id "doctorfriend8id" in
     * place and notifies only that position, without rebuilding. If no such row exists, only
     * listDoctorEntities changes, and addDoctorFriend uses it on its next run.
     */
    private void getDoctorFriend() {
        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
            SessionUtils.getFriend(3, data -> {
                if (data != null) {
                    listDoctorEntities = (List<CompanyContactListEntity>) data;
                    for (int i = 0; i < list.size(); i++) {
                        BaseSearch mBaseSearch = list.get(i);
                        if (mBaseSearch instanceof CircleEntity) {
                            CircleEntity mCircleEntity = (CircleEntity) mBaseSearch;
                            if ("doctorfriend8id".equals(mCircleEntity.id)) {
                                mCircleEntity.friendNum = listDoctorEntities.size();
                                adapter.notifyItemChanged(i);
                                // Stops at the first matching row, so only one row with that id is
                                // updated.
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The whole resume, including super.onResume, runs under the same lock as the tab-data
        // callbacks.
        synchronized (object) {
            super.onResume();
            // addOftenContact rebuilds the fixed rows first. refureshData may then clear `list`
            // after an account change and fetch again, followed by the unread badge and the
            // doctor-friend count.
            addOftenContact();
            refureshData();
            updateBottomUnRead();
            getDoctorFriend();
        }

    }

    /**
     * When the fragment is shown again, it fetches the circle list and swaps each type-1 company
     * already in `list` for its fresh object. Companies not already present are not added here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //去处理是否需要展示医生好友
            getDoctorFriend();
            CircleInfoUtils.getCircleList(mContext, new IgetData() {
                @Override
                public void getData(String json, Object extra) {
                    dismissDialog();
                    synchronized (object) {
                        String result = json;
                        // An empty response falls back to the last cached JSON, and a non-empty
                        // one replaces the cache for later fallbacks.
                        if (TextUtils.isEmpty(result)) {
                            result = OrgDataUtils.getCompanyInfo(mContext);
                        } else {
                            OrgDataUtils.setCompanyInfo(mContext, result);
                        }
                        Gson gson = GsonUtil.getGson();
                        // Gson returns null for null or empty JSON, so when both the response and
                        // the cache are empty, nothing is changed.
                        MyCircleResponse response = gson.fromJson(result, MyCircleResponse.class);
                        List<CircleEntity> needReplaceCompany = new ArrayList<>();
                        if (response != null) {
                            ArrayList<CircleEntity> myCompanyData = response.orgList;
                            needReplaceCompany.clear();
                            if (myCompanyData != null) {
                                for (int i = 0; i < myCompanyData.size(); i++) {
                                    CircleEntity entity = myCompanyData.get(i);
                                    if (entity.type == 1) {
                                        needReplaceCompany.add(entity);
                                    }
                                }
                                for (int i = 0; i < needReplaceCompany.size(); i++) {
                                    for (int j = 0; j < list.size(); j++) {
                                        CircleEntity comparabaleCompany = needReplaceCompany.get(i);
                                        if (list.get(j) instanceof CircleEntity &&
                                                comparabaleCompany.equals((CircleEntity) list.get(j))) {
                                            CircleEntity oldCompany = (CircleEntity) list.get(j);
                                            // Copies the display fields set by addAllMyCompany
                                            // onto the fresh object, so the replaced row keeps its
                                            // kind, header, footer and last-item flags.
                                            comparabaleCompany.viewType = oldCompany.viewType;
                                            comparabaleCompany.showHeader = oldCompany.showHeader;
                                            comparabaleCompany.showFooter = oldCompany.showFooter;
                                            comparabaleCompany.islast = oldCompany.islast;
                                            list.set(j, comparabaleCompany);
                                        }
                                    }
                                }
                                // Guards the case where the callback arrives before onViewCreated
                                // has created the wrapper.
                                if (mLRecyclerViewAdapter != null) {
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    ////////////创建小标题栏、

    public void addMyFriend() {
        // Builds the "my friends" row (viewType 4, id "friend4id") with friendNum taken from
        // listEntities when it is loaded.
        CircleEntity entity = new CircleEntity();
        entity.name = getResources().getString(R.string.im_my_friend_str);
        entity.viewType = 4;
        if (listEntities != null) {
            entity.friendNum = listEntities.size();
        }
        entity.id = "friend4id";
        SessionGroupId.getAddBizTypes();
        SessionGroupId.getExceptIds();
        SessionGroupId.getAddFriendIds();
        int unReadCount = YiyaorenIMapiPaths.IImServices.navigation().getUnReadAddFriendCount();
        entity.unreadnum = 0;
        // unreadnum is a 0/1 flag, not a count: three pending add-friend requests still give 1.
        if (unReadCount > 0) {
            entity.unreadnum = 1;
        }
        // Removing and then adding moves an equal existing row to the end of `list`, after any
        // company rows. Rows appended later in addOftenContact follow it.
        list.remove(entity);
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }


    //添加医生好友
    public void addDoctorFriend() {
        // Only for SHIXUNTONG users. OrgDataUtils.isDoctorFriend decides whether the doctor-friend
        // row (viewType 8, id "doctorfriend8id") is re-appended with its current count or removed.
        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
            OrgDataUtils.isDoctorFriend(isDoctorFriend -> {
                CircleEntity entity = new CircleEntity();
                if (isDoctorFriend) {
                    entity.name = getResources().getString(R.string.yyr_doctor_buddy);
                    entity.viewType = 8;
                    entity.id = "doctorfriend8id";
                    if (listDoctorEntities != null) {
                        entity.friendNum = listDoctorEntities.size();
                    }
                    list.remove(entity);
                    if (!list.contains(entity)) {
                        list.add(entity);
                    }
                } else {
                    entity.name = getResources().getString(R.string.yyr_doctor_buddy);
                    entity.viewType = 8;
                    entity.id = "doctorfriend8id";
                    // Builds an entity with the same fields only to remove any equal existing row.
                    list.remove(entity);
                }
                return null;
            });
        }
    }

    /**
     * Only makes ll_search visible; nothing in this class hides it again.
     */
    public void addSearchLayout() {
        ll_search.setVisibility(View.VISIBLE);

    }

    /**
     * 添加设备
     */
    public void addDevice() {
        // Removes the last device row (viewType 7) found. A fresh one goes at the end only for
        // SHIXUNTONG users and only when no company row (viewType 1) is present. For example, with
        // one company row in `list`, isHasCircle becomes true and the device row is dropped
        // without being re-added.
        if (list == null) {
            list = new ArrayList<>();
        }
        CircleEntity deleteEntity = null;
        boolean isHasCircle = false;
        for (int s = 0; s < list.size(); s++) {
            CircleEntity temp = (CircleEntity) list.get(s);
            if (temp.viewType == 7) {
                deleteEntity = temp;
            } else {
                if (temp.viewType == 1) {
                    isHasCircle = true;
                }
            }
        }
        if (deleteEntity != null) {
            list.remove(deleteEntity);
        }
        CircleEntity device = new CircleEntity();
        device.viewType = 7;
        device.name = getResources().getString(R.string.im_device_str);
        device.id = ContactUtils.Device_Type_ID.getType();
        if (!list.contains(device) && !isHasCircle) {
            if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                list.add(device);
            }
        }

    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Runs before onViewCreated, so the views cached here, such as mum_icon_title_left,
        // tv_right_icon_1 and tab_item_num, are ready when onViewCreated uses them.
        mContentView = inflater.inflate(R.layout.circle_main_fragment, container, false);
        loginUserToken = DcUserDB.getToken();
        tv_right_icon_1 = mContentView.findViewById(R.id.tv_right_icon_1);
        mum_icon_title_left = mContentView.findViewById(R.id.mum_icon_title_left);
        // The add-select button and the title bar icon group are hidden, although the button still
        // gets a click listener below.
        mContentView.findViewById(R.id.yyr_pl_addselect).setVisibility(View.GONE);
        mContentView.findViewById(R.id.cl_titilebaricon).setVisibility(View.INVISIBLE);
        tv_right_icon_1.setVisibility(View.GONE);
        mContentView.findViewById(R.id.yyr_pl_addselect).setOnClickListener(this);
        tv_right_icon_1.setOnClickListener(this);
        yyr_common_rl_login = mContentView.findViewById(R.id.yyr_common_rl_login);
        mum_rl_titlebar = mContentView.findViewById(R.id.mum_rl_titlebar);
        yyr_common_tv_login = mContentView.findViewById(R.id.yyr_common_tv_login);
        layout_msg_empty = mContentView.findViewById(R.id.layout_msg_empty);
        yyr_pl_addselect = mContentView.findViewById(R.id.yyr_pl_addselect);
        iv_small_unread = mContentView.findViewById(R.id.iv_small_unread);
        tab_item_num = mContentView.findViewById(R.id.tab_item_num);
        tv_nodata = mContentView.findViewById(R.id.tv_nodata);
        // Shown here only for SHIXUNTONG users, but onViewCreated shows it for every user anyway.
        if( UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()){
            tv_right_icon_1.setVisibility(View.VISIBLE);
            tv_right_icon_1.setBackgroundResource(R.drawable.sxt_add_friend);
        }
        yyr_common_tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button reacts only for WEIJIEYAO users and does nothing for other
                // types.
                if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.WEIJIEYAO.getType()) {
                    LoginServices.getService().startLoginActivity(mContext, 12345);
                }
            }
        });
        return mContentView;
    }

    /**
     * Shows the login banner only for guests. It clears `list` when the stored token has changed
     * since the last check and always fetches the tab data again. For example, after signing in as
     * another account the token differs, so the old rows are dropped before the new response
     * rebuilds them.
     */
    public void refureshData() {
        if (UserInfo.isGuest()) {
            // Null checks are needed because FunctionListChangeEvent can call this before
            // onCreateFragmentView has found the banner.
            if (yyr_common_rl_login != null) {
                yyr_common_rl_login.setVisibility(View.VISIBLE);
            }
        } else {
            if (yyr_common_rl_login != null) {
                yyr_common_rl_login.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.equals(loginUserToken, DcUserDB.getToken())) {
            loginUserToken = DcUserDB.getToken();
            list.clear();
        }
        getCircleTabData();
    }

    CircleMainAdapter adapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    RelativeLayout yyr_common_rl_login;
    TextView yyr_common_tv_login;
    RelativeLayout mum_rl_titlebar;
    TextView yyr_pl_addselect;

    public interface IonOpenCompany {
        void setOnOpenCompany();

    }

    public interface IonOpenCircle {
        void setOnOpenCircle();

    }


    /**
     * Sorts the rows into fixed ones (viewType 4, 5, 7 or 8) and other ones, such as companies,
     * circles and the search entry. The result, number, picks the layout: 1 for an empty list
     * gives a full-height empty layout; 2 when both kinds exist hides it; 3 with only fixed rows
     * gives a wrap-content empty layout; 0 with only other rows hides it. Guests never see it.
     */
    public void setEmptyView() {
        // The text is parsed as HTML, and tapping it opens CreateOrgActivity.
        tv_nodata.setText(Html.fromHtml(getResources().getString(R.string.nocontactstr2)));
        tv_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CreateOrgActivity.class);
                startActivity(intent);
            }
        });
        boolean isHas = false;
        boolean isHasOther = false;
        int number = 0;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Rows that are not CircleEntity count toward neither flag, so a list holding only
                // such rows ends with number 0.
                if (list.get(i) instanceof CircleEntity) {
                    CircleEntity mCircleEntity = (CircleEntity) list.get(i);
                    // 最近联系人、我的好友、设备、医生好友
                    if (mCircleEntity.viewType == 5
                            || mCircleEntity.viewType == 4 || mCircleEntity.viewType == 7 || mCircleEntity.viewType == 8) {
                        isHas = true;
                    } else {
                        isHasOther = true;
                    }

                }

            }
        } else {
            number = 1;
        }
        if (isHasOther && isHas) {
            number = 2;
        }
        if (!isHasOther && isHas) {
            number = 3;
        }
        // Hidden first, so guests, case 2 and the default all end with it hidden.
        layout_msg_empty.setVisibility(View.GONE);
        if (UserInfo.isGuest()) {
            return;
        }
        switch (number) {
            case 1:
                LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout_msg_empty.setLayoutParams(mm);
                layout_msg_empty.setVisibility(View.VISIBLE);
                break;

            case 2:
                layout_msg_empty.setVisibility(View.GONE);
                break;
            case 3:
                LinearLayout.LayoutParams mm2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout_msg_empty.setLayoutParams(mm2);
                layout_msg_empty.setVisibility(View.VISIBLE);
                break;

            default:
                layout_msg_empty.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Main rebuild of the fixed rows. It removes the recent-contact rows, re-adds the friend,
     * doctor-friend and device rows, and then appends recent contacts with showHeader on the
     * first. These come from local call history for SHIXUNTONG users and from RecentContactView
     * for the others. It finishes by refreshing the search bar, the adapter and the empty view.
     */
    public void addOftenContact() {
        if (list != null && list.size() > 0) {
            // Rows are collected first and removed together, so the loop's indexes do not shift
            // during removal.
            List<CircleEntity> delete = new ArrayList<>();
            for (int s = 0; s < list.size(); s++) {
                if (list.get(s) instanceof CircleEntity) {
                    CircleEntity temp = (CircleEntity) list.get(s);
                    if (temp.viewType == 5) {
                        delete.add((CircleEntity) list.get(s));
                    }
                }
            }
            list.removeAll(delete);
        }
        addMyFriend();
        addDoctorFriend();
        addDevice();
        List<CompanyContactListEntity> contactEntityList = RecentContactView.refreshOftenContact();
        if( UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()){
            // Cleared so that its size counts as 0 in the search-layout check below, since these
            // users' recent rows come from call history instead.
            contactEntityList.clear();
            List<CircleEntity> always = getCallHistory();
            list.addAll(always);
        }else {
            contactEntityList = RecentContactView.refreshOftenContact();
            if (contactEntityList != null && contactEntityList.size() > 0) {
                for (int i = 0; i < contactEntityList.size(); i++) {
                    CompanyContactListEntity entity = contactEntityList.get(i);
                    CircleEntity circle = new CircleEntity();
                    if (i == 0) {
                        circle.showHeader = true;
                    }
                    // Prefers the nickname and falls back to name when the nickname is empty.
                    String name = entity.nickName;
                    if (TextUtils.isEmpty(name)) {
                        name = entity.name;
                    }
                    circle.name = name;
                    circle.id = entity.id;
                    circle.entity = entity;
                    circle.viewType = 5;
                    list.add(circle);
                }
            }
        }

        // Shows the search bar when `list` holds more rows than there are recent contacts. For
        // example, 6 rows with 4 recent contacts shows it. For SHIXUNTONG users the compared size
        // is 0, so any row shows it.
        if (list.size() > 0 && list.size() > contactEntityList.size()) {
            addSearchLayout();
        }

        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        setEmptyView();
    }

    /**
     * Turns every stored call record into a viewType 5 row, with the header on the first. It also
     * asks the server to refresh the stored user info for those ids. The rows returned here use
     * the database content as it is now, so refreshed info appears only on a later rebuild.
     */
    public List<CircleEntity> getCallHistory() {
        List<CallHistoryInfo> infoList = CallHistoryDao.getInstance().queryList();
        List<CircleEntity> callList = new ArrayList<>();
        if (infoList != null ) {
            int i = 0;
            List<String> userIdList =new ArrayList<>();
            for (CallHistoryInfo info : infoList) {
                userIdList.add(info.getUserId());
                CircleEntity circle = new CircleEntity();
                circle.name = info.getName();
                circle.id = info.getUserId();
                circle.entity = info.getEntityObj();
                if (i == 0) {
                    circle.showHeader = true;
                }
                i++;
                circle.viewType = 5;
                callList.add(circle);
            }
            if(!userIdList.isEmpty()){
                updateCallList(userIdList);
            }
        }
        return callList;
    }

    /**
     * Joins the ids with commas and cuts the trailing one: ["a","b"] builds "a,b," and sends
     * "a,b". Callers must pass a non-empty list, as getCallHistory does, because with none the
     * substring end would be -1.
     */
    public void updateCallList(List<String>userIdList){
        StringBuilder sb =new StringBuilder();
        for (String userId : userIdList){
            sb.append(userId);
            sb.append(",");
        }
        OkHttpUtils.post(getContext(), Constants.GET_LIST_INFO)
                .params("userIds", sb.substring(0,sb.length()-1))
                .execute(new CommonCallBack<List<CompanyContactListEntity>>() {
                    @Override
                    public void onSuccess(List<CompanyContactListEntity> entityList, int errCode, String errMsg) {
                        // Updates the stored record matching each returned contact's userId;
                        // contacts with no stored record are skipped.
                        for(CompanyContactListEntity entity : entityList){
                            CallHistoryInfo info =CallHistoryDao.getInstance().query(entity.userId);
                            if(info != null){
                                info.setEntity(entity);
                                CallHistoryDao.getInstance().updateUserInfo(info);
                            }
                        }
                    }
                });
    }

    /**
     * Gives the adapter the company count and removes all rows of viewType 1, 6 or 0. It then
     * inserts companies from index 0: all of them when adapter.openCompany is set, otherwise only
     * the first. With 3 companies collapsed, one row has both showHeader and showFooter; expanded,
     * there are 3 rows with the header on the first and the footer on the third. A single company
     * gets no footer.
     */
    public void addAllMyCompany(List<CircleEntity> myCompanyData) {
        if (myCompanyData != null) {
            adapter.setCompanyCount(myCompanyData.size());
        }
        List<CircleEntity> delete = new ArrayList<>();
        boolean hasCircle = false;
        for (int s = 0; s < list.size(); s++) {
            CircleEntity temp = (CircleEntity) list.get(s);
            if (temp.viewType == 1 || temp.viewType == 6 || temp.viewType == 0) {
                delete.add((CircleEntity) list.get(s));
                if (!hasCircle) {
                    hasCircle = true;
                }
            }

        }
        list.removeAll(delete);
        for (int i = 0; i < myCompanyData.size(); i++) {
            CircleEntity circle = myCompanyData.get(i);
            circle.showHeader = false;
            circle.showFooter = false;
            circle.viewType = 1;
            if (i == 0) {
                circle.showHeader = true;
            }
            if (myCompanyData.size() > 1) {
                if (!adapter.openCompany && i == 0) {
                    circle.showFooter = true;
                } else if (adapter.openCompany && i == myCompanyData.size() - 1) {
                    circle.showFooter = true;
                }
            }
            // The old company rows are already removed, so this only matches an equal entity still
            // in `list` under another viewType, and that row is replaced in place.
            if (!list.contains(circle)) {
                list.add(i, circle);
            } else {
                int index = list.indexOf(circle);
                if (index >= 0) {
                    list.set(index, circle);
                }
            }
            // When collapsed, the loop stops after the first company.
            if (!adapter.openCompany && i == 0) {
                break;
            }
        }

        mLRecyclerViewAdapter.notifyDataSetChanged();
        // Rebuilds the fixed rows after the companies and refreshes the empty view.
        addOftenContact();
    }


    /**
     * Removes the circle rows (viewType 2) and inserts the new ones right after the first company
     * row, or at the top when there is none. It shows five when collapsed and all when expanded.
     * With 7 circles collapsed, indexes 0 to 4 are inserted with the footer on the fifth. islast
     * goes only on index 6, which is not inserted.
     */
    public void addAllMyCicle(List<CircleEntity> myCircleData) {
        List<CircleEntity> delete = new ArrayList<>();
        int index = 0;
        for (int s = 0; s < list.size(); s++) {
            CircleEntity temp = (CircleEntity) list.get(s);
            // The position is taken once, from the first company row, as that row's index plus
            // one.
            if (temp.viewType == 1 && index == 0) {
                index = s + 1;
            }
            if (temp.viewType == 2) {
                delete.add((CircleEntity) list.get(s));
            }
        }
        list.removeAll(delete);
        if (myCircleData != null) {
            for (int i = 0; i < myCircleData.size(); i++) {
                CircleEntity circle = myCircleData.get(i);
                circle.showHeader = false;
                if (i == 0) {
                    circle.showHeader = true;
                }
                circle.viewType = 2;
                circle.showFooter = false;
                if (myCircleData.size() > 5) {
                    if (!adapter.openCircle && i == 4) {
                        circle.showFooter = true;
                    } else if (adapter.openCircle && i == myCircleData.size() - 1) {
                        circle.showFooter = true;
                    }
                }
                if (i == myCircleData.size() - 1) {
                    circle.islast = true;
                }
                list.add(index + i, circle);
                if (!adapter.openCircle && i == 4) {
                    break;
                }
            }
        }
        // Removes the first existing search row, then puts a new one at the top if no equal row
        // remains.
        for (int i = 0; i < list.size(); i++) {
            if (((CircleEntity) list.get(i)).viewType == 6) {
                list.remove(i);
                break;
            }
        }
        CircleEntity searchEntity = new CircleEntity();
        searchEntity.viewType = 6;
        searchEntity.id = ContactUtils.Search_Type_ID.getType();
        if (!list.contains(searchEntity)) {
            list.add(0, searchEntity);
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * When the fragment becomes visible with its view created, it runs the same refresh as
     * onResume, but without the lock or the doctor-friend update.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            addOftenContact();
            refureshData();
            updateBottomUnRead();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCircleInfoEvent event) {
        int type = event.type;
        // 这几类变化都需要重新拉取列表
        if (type == 1 || type == 2 || type == 3 || type == 5) {
            getCircleTabData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddFriend addFriend) {
        // Reloads the friend list, and its callback then rebuilds the whole list through
        // getCircleTabData.
        getFriend();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginInEvent event) {
        getFriend();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FunctionListChangeEvent event) {
        refureshData();
    }


    private void updateBottomUnRead() {
        updateMsgUpRead();
    }

    //新好友未读数
    private void updateMsgUpRead() {
        // The badge reflects the number of pending add-friend requests.
        int unReadCount = YiyaorenIMapiPaths.IImServices.navigation().getUnReadAddFriendCount();
        updateTabUnReadCount("MessageFragment", unReadCount > 0, "" + unReadCount);
    }


    private void updateTabUnReadCount(String fragmentTag, boolean showUnRead, String count) {
        // Posts to the UI thread, which requires the fragment to be attached to an activity. A
        // true showUnRead with a non-empty count shows the number badge and hides the dot. The dot
        // appears only for an empty count, which updateMsgUpRead never passes because "" plus an
        // int is never empty.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tab_item_num.setVisibility(showUnRead && !android.text.TextUtils.isEmpty(count) ? View.VISIBLE : View.INVISIBLE);

                tab_item_num.setText(getCount(count));
                iv_small_unread.setVisibility(!showUnRead || !android.text.TextUtils.isEmpty(count) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }


    /**
     * Caps counts above 99: "150" becomes "99+", "42" stays as it is, and a non-numeric string is
     * returned unchanged.
     */
    private String getCount(String count) {
        if (android.text.TextUtils.isEmpty(count)) return count;
        try {
            int num = Integer.parseInt(count);
            if (num > 99) count = "99+";
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public void show(Context context) {
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(android.R.id.content, this, "MessageFragment").show(this).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add-friend icon routes by user type: SHIXUNTONG users go to the ARouter add-contact
        // page, guests go to login, and everyone else opens the add-same-trade page.
        if (id == R.id.tv_right_icon_1) {
            //添加好友
            if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                ARouter.getInstance().build("/activity/contact/AddContactActivity").navigation();
            } else if (UserInfo.isGuest()) {
                LoginServices.getService().startLoginActivity(mActivity, 1);
            } else {
                YiyaorenProfessionLibraryapiPaths.YyrPlAddSameTradeActivity.create().start(mActivity);
            }
        } else if (id == R.id.yyr_pl_addselect || id == R.id.tab_item_num) {
            YiyaorenIMapiPaths.IMMessageActivity.create().start(mActivity);
        } else if (id == R.id.ll_search) {
            //点击搜索
            UmengUtils.UmengEvent("0200_address_book_search");
            Intent searchIntent = new Intent(mActivity, SearchContactActivity.class);
            mActivity.startActivity(searchIntent);
        }
    }


    /**
     * Adds the status bar height to the existing top padding, so calling it twice on the same view
     * adds the height twice.
     */
    public static void setPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT >= MIN_API) {
            int top = getStatusBarHeight(context) + view.getPaddingTop();
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the dimension is missing, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


//////////////

    public void getCircleTabData() {
        // Shows the loading dialog and fetches the circle list, with caching and cache fallback as
        // in onHiddenChanged. It keeps the type-1 org entries in mycompanyData and lays them out
        // through addAllMyCompany. When orgList is null, both cached lists are still cleared but
        // `list` is not rebuilt.
        showDialog();
        CircleInfoUtils.getCircleList(mContext, new IgetData() {
            @Override
            public void getData(String json, Object extra) {
                dismissDialog();
                synchronized (object) {
                    String result = json;
                    if (TextUtils.isEmpty(result)) {
                        result = OrgDataUtils.getCompanyInfo(mContext);
                    } else {
                        OrgDataUtils.setCompanyInfo(mContext, result);
                    }
                    Gson gson = GsonUtil.getGson();
                    MyCircleResponse response = gson.fromJson(result, MyCircleResponse.class);
                    if (response != null) {
                        ArrayList<CircleEntity> myCompanyData = response.orgList;
                        myCircleData.clear();
                        mycompanyData.clear();
                        if (myCompanyData != null) {
                            for (int i = 0; i < myCompanyData.size(); i++) {
                                CircleEntity entity = myCompanyData.get(i);
                                if (entity.type == 1) {
                                    mycompanyData.add(entity);
                                }

                            }
                            // Runs while holding the lock on `object`, so the whole rebuild chain
                            // through addOftenContact completes before onResume can enter.
                            addAllMyCompany(mycompanyData);
                        }
                    }
                }
            }
        });
    }
}
