/*
 * Shows the current user's meeting-number account: a header with the room's details above a
 * pull-to-refresh list of deduction bills, loaded 20 per page. initView builds the list and calls
 * fetchRoom, which looks up the user's meeting number and then that room's info. Once roomInfo is
 * set, getBill loads bills and getMeetingInfo redraws the header. roomInfo is shared state: both
 * pull directions fall back to fetchRoom while it is null, and onResume re-reads the room only
 * once it exists. pageIndex holds the last page number the server reported, and getBill sends its
 * current value as the page to fetch.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.agoravideo.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.yiyaoren.videomeeting.adapter.PersonalAccountAdapter;
import com.bellalia.yiyaoren.videomeeting.adapter.RecyclerSpace;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.yiyaoren.videomeeting.entity.DeductionRecordInfo;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.entity.PageResult;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaoren.videomeeting.utils.VLinkLibraryUtils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaoren.videomeeting.view.ViewPersonalAccount;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class PersonalAccountActivity extends BaseTitleActivity {
    private PersonalAccountAdapter adapter = new PersonalAccountAdapter();
    private ViewPersonalAccount headView;
    private PullToRefreshRecyclerView rvList;
    private MeetingRoomInfo roomInfo;
    /**
     * Last page number reported by the server. 0 is the first page, which getBill treats as a full
     * replacement of the list.
     */
    private int pageIndex =0;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_personal_account);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.vchat_meeting_account);
        // Null when the starting intent has no roomInfo extra. fetchRoom below replaces it either
        // way once the server answers.
        roomInfo = (MeetingRoomInfo) getIntent().getSerializableExtra("roomInfo");
        headView = new ViewPersonalAccount(mThis);
        rvList = findViewById(R.id.rv_list);
        // BOTH turns on pull-down (reload page 0) and pull-up (next page), which initListener
        // handles.
        rvList.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView recyclerView = rvList.getRefreshableView();
        recyclerView.addItemDecoration(new RecyclerSpace(1,Utils.getColor(R.color.grey_f2f2f2)));
        recyclerView.setLayoutManager(new LinearLayoutManager(mThis));
        recyclerView.setAdapter(adapter);
        // The header is added before any data arrives, so it stays the first row above the bill
        // records.
        adapter.addHeaderView(headView.getView());

        // Runs on every creation, even when roomInfo came from the intent, so the bill list is
        // first loaded only after this server lookup succeeds.
        fetchRoom();
        // In the appIsSxt build, the title's next-text opens the charge history (see onNext) and
        // the header's recharge view is shown.
        if (VLinkLibraryUtils.appIsSxt()){
			//显示充值记录入口
			setNextStr(R.string.vchat_charge_history);
			setNextStrColor(Utils.getColor(R.color.color_1F6AFF));
            headView.tvRecharge.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Two chained GETs: the first maps the user id to a meetingNumber entry in the response map,
     * and the second loads that number's room info. Only a non-null second result replaces
     * roomInfo and triggers the bill and header loads; a null one shows a retry toast.
     */
    private void fetchRoom(){
        final PersonalAccountActivity act = this;
        OkHttpUtils
                .get(this,String.format("meeting/number/getUserMeetingNumber/%s",DcUserDB
                        .getUserId()))
                .params("userId",DcUserDB.getUserId())
                .execute(new CommonCallBack<HashMap<String,String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> stringStringHashMap, int code, String msg) {
                        String meetingNumber = stringStringHashMap.get("meetingNumber");
                        OkHttpUtils.get(act,String.format("/meeting/number/getMeetingNumberInfo/%s",meetingNumber))
                                .execute(new CommonCallBack<MeetingRoomInfo>() {
                                    @Override
                                    public void onSuccess(MeetingRoomInfo meetingRoomInfo, int code, String msg) {
                                        // The reply can arrive after the activity has started
                                        // finishing, and then no UI work is done.
                                        if(act.isFinishing()){
                                            return;
                                        }
                                        if(meetingRoomInfo==null){
                                            ToastUtil.showToast(act,R.string.vchat_result_empty_retry_later);
                                        }else{
                                            roomInfo = meetingRoomInfo;
                                            getBill();
                                            getMeetingInfo();
                                        }

                                    }
                                });
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
        rvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Without a room there is no meeting number to page on, so the spinner stops at
                // once and the room lookup is retried; a later pull then loads bills.
                if(roomInfo == null){
                    rvList.onRefreshComplete();
                    fetchRoom();
                    return;
                }
                // Page 0 makes getBill replace the list and recheck the empty state.
                pageIndex=0;
                getBill();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if(roomInfo == null){
                    rvList.onRefreshComplete();
                    fetchRoom();
                    return;
                }
                // Pages are 0-based. Only page 0 replaces the list; every later page is appended.
                // The next page is requested, but pageIndex only advances once that page arrives.
                pageIndex++;
                // Example: after page 2 has loaded, pageIndex is 2; the request asks for page 3
                // and pageIndex drops back to 2 until the reply sets it to 3. If no success reply
                // arrives, the next pull asks for page 3 again.
                getBill();
                pageIndex--;
            }
        });
    }

    private void refreshView(){
        headView.setRoomInfo(roomInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the header data is re-read on return, not the bill list, and only after fetchRoom
        // has set roomInfo.
        if(roomInfo!=null)getMeetingInfo();
    }

    /**
     * Needs roomInfo to be non-null, since it reads meetingNumber. Posts meetingNumber, the
     * current pageIndex and a page size of 20 as JSON.
     */
    private void getBill(){
        Map<String,Object> params = new HashMap<>(3);
        params.put("meetingNumber",roomInfo.meetingNumber);
        params.put("pageIndex",pageIndex);
        params.put("pageSize",20);
        OkHttpUtils.post(mThis, "meeting/number/getMeetingNumberDeductionBillPage").upJson(params)
                .execute(new CommonCallBack<PageResult<DeductionRecordInfo>>() {

                    @Override
                    public void onSuccess(PageResult<DeductionRecordInfo> deductionRecordInfoPageResult, int code, String msg) {
                        // Taking the page number from the reply keeps pageIndex matching what is
                        // shown, even though the pull-up handler restored the old value before the
                        // reply came.
                        pageIndex = deductionRecordInfoPageResult.getPageIndex();
                        if(deductionRecordInfoPageResult.getPageIndex() ==0){
                            adapter.setData(deductionRecordInfoPageResult.getPageData());
                            // The empty hint follows the total count and is checked only when page
                            // 0 arrives.
                            if(deductionRecordInfoPageResult.getTotal()==0){
                                headView.showEmpty();
                            }else{
                                headView.hideEmpty();
                            }
                        }else{
                            adapter.insert(deductionRecordInfoPageResult.getPageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The refresh indicator is stopped here rather than in onSuccess, so the
                        // spinner is not tied to the reply's content.
                        rvList.onRefreshComplete();
                    }
                });
    }

    private void getMeetingInfo(){
        OkHttpUtils.get(mThis,String.format("/meeting/number/getMeetingNumberInfo/%s",roomInfo.meetingNumber)).execute(new CommonCallBack<MeetingRoomInfo>() {
            @Override
            public void onSuccess(MeetingRoomInfo meetingRoomInfo, int code, String msg) {
                // A non-null server copy replaces roomInfo, and the header is redrawn from it.
                if(meetingRoomInfo==null)return;
                roomInfo=meetingRoomInfo;
                refreshView();
            }
        });

    }

    @Override
    protected void onNext() {
        super.onNext();
        // 充值历史
        Constants.getHomeConfig(info -> {
            String url = info.getMyOrderPage() + "?userId=" + DcUserDB.getUserId()
                    + "&token=" + DcUserDB.getToken();
            CommonPaths.ActivityLightApp.create().setUrl(url).start(mThis);
        });
    }
}
