/*
 * Shows a company's meeting rooms in a pull-to-refresh list, using two adapters: a viewing list,
 * and a management list behind a radio group that appears only when an asynchronous admin check
 * reports the user as admin. getData posts a page request whose endpoint depends on isManage. It
 * drops rooms whose number type is "source_equipment", then replaces or appends rows in the
 * adapter that was active when the request was sent. Tapping a room in the viewing list either
 * loads its billing info and opens the booking screen, or offers to switch its payment mode. Two
 * EventBus events reset to page 0 and reload; the subscription starts in initView and ends in
 * onDestroy.
 */
package com.bellalia.videolink.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventCancelBoxMeetingPay;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.HardwareBoxAdapter;
import com.bellalia.videolink.adapter.ManagerMeetingRoomAdapter;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaoren.videomeeting.utils.VLinkLibraryUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * @Description: 硬件盒子列表页面
 */
public class HardwareBoxListActivity extends BaseTitleActivity {

    /**
     * Read from the "companyId" intent extra in initView; sent with every page request and the
     * admin check, and passed on to the management list screen.
     */
    private String companyId;
    /**
     * Zero-based page number sent as pageIndex; pull-down, a tab switch and both events reset it
     * to 0, and pull-up increments it.
     */
    private int pageIndex = 0;//接口上是显示第几页数据，第一页是0、
    private View llWeb;
    /**
     * isManage selects both the endpoint and the adapter that receives results; isAdmin holds the
     * result of the admin check and stays false until that callback runs.
     */
    private  boolean isAdmin,isManage;
    private PullToRefreshRecyclerView rvList;
    private RadioGroup rgManage;
    /**
     * Viewing adapter, attached in initView and shown again whenever the first radio option is
     * checked.
     */
    HardwareBoxAdapter adapter = new HardwareBoxAdapter();
    private ManagerMeetingRoomAdapter manageAdapter = new ManagerMeetingRoomAdapter();

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_hardware_box_list);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.hardware);

        companyId = getIntent().getStringExtra("companyId");

        llWeb = findViewById(R.id.ll_web);
        rvList = (PullToRefreshRecyclerView) findViewById(R.id.rv_list);
        rgManage = (RadioGroup) findViewById(R.id.rg_manage);

        rvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RecyclerView list = rvList.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new RecyclerSpace(1, Utils.getColor(R.color.grey_f2f2f2)).setPaddingStart(Utils.dipToPx(70)));
        list.setAdapter(adapter);
        // Both adapters point at the same empty-state view, so whichever one is attached can
        // toggle it.
        adapter.setEmptyView(findViewById(com.bellalia.appalatform.R.id.tv_empty));
        manageAdapter.setEmptyView(findViewById(com.bellalia.appalatform.R.id.tv_empty));

        // Subscribes the two @Subscribe methods below; the matching unregister in onDestroy keeps
        // the bus from holding this activity after it is gone.
        EventBus.getDefault().register(this);
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        llWeb.setOnClickListener(v -> toWeb());
        // The callback can run after initView has already started loading, so the radio group's
        // visibility is only settled once it returns.
        OrgDataUtils.isCompanyAdmin(companyId, (isAdmin, data) -> {
            this.isAdmin = isAdmin;

            rgManage.setVisibility(isAdmin?View.VISIBLE:View.GONE);
        });
        rvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex++;
                getData();
            }
        });

        // Management rows open the room details screen, keyed by room number.
        manageAdapter.setOnItemClickListener((holder, position, info) -> YiyaorenIMapiPaths.CompanyMeetingRoomsDetailsActivity.create()
                .setRoomNum(info.getRoomNumber())
                .start(mThis));

        adapter.setListener(info -> {
            // wayPay 0 loads the room's meeting-number info and opens the booking screen with it;
            // wayPay 1 shows the dialog that offers to change the payment mode; any other value
            // does nothing.
            if (info.getWayPay() == 0) {
                //跳转订机计费页面
                OkHttpUtils.get(mThis, String.format("/meeting/number/getMeetingNumberInfo/%s", info.getRoomNumber()))
                        .execute(new LoadingCommonCallBack<MeetingRoomInfo>(mThis) {
                            @Override
                            public void onSuccess(MeetingRoomInfo room, int errCode, String errMsg) {
                                // A null room is reported as a data error instead of opening a
                                // screen with no data.
                                if (room != null) {
                                    startActivity(new Intent(mThis, OrderVideoLinkActivity.class)
                                            .putExtra("room", room));
                                } else {
                                    ToastUtils.showToast(mThis, R.string.data_exception);
                                }
                            }
                        });
            } else if (info.getWayPay() == 1) {
                showPayDialog(info);
            }
        });

        rgManage.setOnCheckedChangeListener((group, checkedId) -> {
            View radioButton = group.findViewById(checkedId);
            // The index comes from the button's position in the group, so the order of the buttons
            // in the layout decides which option views and which manages.
            int index = group.indexOfChild(radioButton);
            //选择第一项就是查看，选择第二项则是管理
            if(index==0){
                isManage = false;
                rvList.getRefreshableView().setAdapter(adapter);
            }else{
                isManage = true;
                rvList.getRefreshableView().setAdapter(manageAdapter);
            }
            // A tab switch reloads from page 0, so the newly attached adapter gets its list
            // replaced rather than appended to.
            pageIndex = 0;
            getData();
        });
    }



    @Override
    protected void onNext() {
        super.onNext();
        // The title bar's next action opens the meeting-room manager list for this company, with
        // type 1.
        YiyaorenIMapiPaths.ManagerMeetingRoomListActivity.create().setType(1).setCompanyId(companyId).start(mThis);
    }


    private void showPayDialog(RoomInfo info) {
        MessageDialog dialog = new MessageDialog(mThis, getString(R.string.pay_for_the_meeting_room),
                getString(R.string.pay_for_it), getString(R.string.sure), getString(R.string.box_metting_waypay));
        dialog.tv_message.setGravity(Gravity.START);
        dialog.setBtn1ClickListener(view -> {
            // Asks the server to set wayPay to 0; only on success are the local row and the screen
            // updated.
            OkHttpUtils.post(mThis, "esy-equipment-manage/room/update/waypay")
                    .params("id", info.getId())
                    .params("wayPay", 0)
                    .execute(new LoadingCommonCallBack<Object>(mThis) {
                        @Override
                        public void onSuccess(Object data, int errCode, String errMsg) {
                            // Updating the row in the viewing adapter means the next tap on this
                            // room takes the wayPay 0 branch and opens the booking screen.
                            info.setWayPay(0);
                            adapter.update(info);
                            YiyaorenIMapiPaths.CompanyMeetingRoomsDetailsActivity.create()
                                    .setRoomNum(info.getRoomNumber())
                                    .start(mThis);
                        }
                    });
        });
        dialog.show();
    }

    private void toWeb() {
        // Picks the page by app variant; the chosen URL opens in the in-app web container.
        String url = VLinkLibraryUtils.appIsSxt() ? PollingURLs.IM_BASE_URL + "xgShiXunTong/web/dist/#/shopping-mall?appType=VCS"
                : "https://h5.company.example/introduce";
        CommonPaths.ActivityLightApp.create()
                .setUrl(url)
                .start(mThis);
    }

    private void getData() {
        final boolean manage = isManage;
        // Manage mode requests the full room page and view mode the visible-only page; both send
        // the same paging, company and type parameters.
        OkHttpUtils.post(mThis,isManage?"esy-equipment-manage/room/get/page":"esy-equipment-manage/room/visible/get/page")
                .params("pageIndex", pageIndex)
                .params("pageSize", Integer.MAX_VALUE)
                .params("companyId", companyId)
                .params("type", 1)
                .execute(new CommonCallBack<PageResult<RoomInfo>>() {
                    @Override
                    public void onSuccess(PageResult<RoomInfo> result, int errCode, String errMsg) {
                        List<RoomInfo> roomInfos = new ArrayList<>();
                        // For example, a page of three rooms, one with number type
                        // "source_equipment", yields two rows; a null number type is kept, since
                        // TextUtils.equals treats null as equal only to null.
                        for (RoomInfo roomInfo : result.getPageData()) {
                            if (!TextUtils.equals("source_equipment", roomInfo.getNumberType())) {
                                roomInfos.add(roomInfo);
                            }
                        }
                        // The target adapter is chosen from isManage when the request was sent,
                        // not when the response arrives.
                        if (manage) {
                            // Uses the page index echoed in the result rather than the field, so a
                            // response for page 0 replaces the list even if pageIndex has changed
                            // since the request was sent.
                            if (result.getPageIndex() == 0) {
                                manageAdapter.setData(roomInfos);
                            } else {
                                manageAdapter.insert(roomInfos);
                            }
                        } else {
                            if (result.getPageIndex() == 0) {
                                adapter.setData(roomInfos);
                            } else {
                                adapter.insert(roomInfos);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Stops the pull-to-refresh indicator once the request finishes.
                        rvList.onRefreshComplete();
                    }
                });
    }


    /**
     * Cancelling a box meeting's payment and refreshing the company room list both reload from
     * page 0 on the main thread, where adapter updates must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCancelBoxMeetingPay info) {
        pageIndex = 0;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRefreshCompanyRoomList event) {
        pageIndex = 0;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
