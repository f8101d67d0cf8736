/*
 * Shows the account of one time-billed meeting room: a header with room, duration pool and arrears
 * data, above a paged list of consumption records. Record pages are 1-based with 20 records each,
 * posted as JSON; onResume and pull-down reload page 1, and pull-up fetches the next page.
 * getMeetingInfo chains three requests (pool detail, fresh room info, then arrears time in
 * refreshView), and the header is redrawn with their results. From the header, the user can rename
 * the room through a reusable dialog or unbind its device, which closes the screen. roomInfo and
 * durationPoolInfo are shared by these callbacks and are replaced as newer data arrives.
 */
package com.bellalia.videolink.activity.me;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.AccountConsumerRecordAdapter;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.constants.VideoLinkUrls;
import com.bellalia.videolink.entity.ConsumerRecordInfo;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.videolink.entity.RecordPage;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.videolink.view.UnBindDevicesDialog;
import com.bellalia.videolink.view.ViewPersonalAccount;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class PersonalAccountActivity extends BaseTitleActivity {
    private ViewPersonalAccount headView;
    private PullToRefreshRecyclerView rvList;
    private AccountConsumerRecordAdapter adapter = new AccountConsumerRecordAdapter();
    /**
     * One-based number of the last record page requested; the value 1 tells the response handler
     * to replace the list.
     */
    private int pageIndex = 1;
    private MeetingRoomInfoV2 roomInfo;
    private DurationPoolInfo durationPoolInfo;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_personal_account);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.my_meeting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EEEDF0")));


        // RoomsActivity puts these three extras; arrearsTime falls back to 0 when it is absent.
        roomInfo = (MeetingRoomInfoV2) getIntent().getSerializableExtra("roomInfo");
        durationPoolInfo = (DurationPoolInfo) getIntent().getSerializableExtra("durationPoolInfo");
        int arrearsTime = getIntent().getIntExtra("arrearsTime", 0);
        headView = new ViewPersonalAccount(mThis);

        rvList = findViewById(R.id.rv_list);
        rvList.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView refreshableView = rvList.getRefreshableView();
        refreshableView.addItemDecoration(new RecyclerSpace(1, Utils.getColor(R.color.grey_f2f2f2)));
        refreshableView.setLayoutManager(new LinearLayoutManager(mThis));
        refreshableView.setAdapter(adapter);
        // The header is added as the adapter's header view, so it scrolls together with the
        // records.
        adapter.addHeaderView(headView.getView());

        // This first draw uses the Intent's data; getMeetingInfo, called from onResume, redraws
        // the header with fresh data later.
        headView.setRoomInfo(roomInfo, durationPoolInfo, arrearsTime);

    }

    @Override
    protected void initListener() {
        super.initListener();
        rvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down reloads the first record page and also refreshes room info and the
                // header, while pull-up fetches only records.
                pageIndex = 1;
                getBill();
                getMeetingInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex++;
                getBill();
            }
        });
        headView.setOnOperatingListener(new ViewPersonalAccount.OnOperatingListener() {
            @Override
            public void onEditName(MeetingRoomInfoV2 roomInfo) {
                showEditDialog(roomInfo);
            }

            @Override
            public void onBind(MeetingRoomInfoV2 roomInfo) {
                UnBindDevicesDialog dialog = new UnBindDevicesDialog(mThis);
                dialog.setOnUnbindListener(() -> {
                    // Uses the room that the header passed in; unBind closes this screen on
                    // success.
                    unBind(roomInfo.eqNo, roomInfo.sourceNo);
                    return null;
                });
                dialog.show();
            }
        });
    }

    /**
     * Fetches arrears time for the current roomInfo's meeting number, sent both in the path and as
     * accountId, and redraws the header. It runs at the end of getMeetingInfo's chain, so room,
     * pool and arrears all come from the latest responses.
     */
    private void refreshView() {
        OkHttpUtils.get(mThis, String.format("duration-account/account/duration/arrearsTime/%s", roomInfo.meetingNumber)).params("accountId", roomInfo.meetingNumber).execute(new CommonCallBack<Integer>() {
            @Override
            public void onSuccess(Integer time, int retCode, String resultMsg) {
                headView.setRoomInfo(roomInfo, durationPoolInfo, time);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears, so the first load of room info and
        // page 1 happens here.
        getMeetingInfo();
        pageIndex = 1;
        getBill();
    }

    private void getBill() {
        // Without room info there is no account id to query, so the list stays as it is.
        if (roomInfo == null) {
            return;
        }
        Map map = new HashMap();
        map.put("accountId", roomInfo.meetingNumber);
        map.put("accountType", 3);
        map.put("systemCode", roomInfo.systemCode);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 20);
        // Captured so that onComplete can tell whether the page that failed is still the latest
        // one requested.
        final int requestedPage = pageIndex;

        OkHttpUtils.post(mThis, "duration-account/account/duration/consumerRecord").upJson(map).execute(new CommonCallBack<RecordPage<ConsumerRecordInfo>>() {
            // Set only in onSuccess; onComplete reads it to decide whether to step pageIndex back.
            private boolean succeeded;

            @Override
            public void onSuccess(RecordPage<ConsumerRecordInfo> data, int retCode, String resultMsg) {
                succeeded = true;
                // Reads the field when the response arrives; page 1 replaces the records, and any
                // later page is appended.
                if (pageIndex == 1) {
                    adapter.setData(data.getRecords());
                } else {
                    adapter.insert(data.getRecords());
                }
                // Checked after merging, so the empty hint appears only when no records are loaded
                // at all, for example when page 1 returns an empty list.
                if (adapter.getRealItemCount() == 0) {
                    headView.showEmpty();
                } else {
                    headView.hideEmpty();
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // A failed load of a later page leaves the page index where it was.
                if (!succeeded && requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex = requestedPage - 1;
                }
                rvList.onRefreshComplete();
            }
        });


    }

    private void getMeetingInfo() {
        // Each step runs only inside the previous step's onSuccess: pool detail, then room info
        // looked up by the current meeting number and type, then refreshView.
        OkHttpUtils.get(mThis, String.format("duration-account/account/duration/getDetail/%s/%s/%s", "1", "1", DcUserDB.getUserId())).execute(new CommonCallBack<DurationPoolInfo>() {
            @Override
            public void onSuccess(DurationPoolInfo durationPoolInfo, int retCode, String resultMsg) {
                // Stored before the nested request so that refreshView draws the header with this
                // pool.
                PersonalAccountActivity.this.durationPoolInfo = durationPoolInfo;
                OkHttpUtils.get(mThis, String.format("/meeting/number/v2/getMeetingNumberInfo/%s/%s",
                        roomInfo.meetingNumber, roomInfo.type)).execute(new LoadingCommonCallBack<MeetingRoomInfoV2>(mThis) {
                    @Override
                    public void onSuccess(MeetingRoomInfoV2 data, int retCode, String resultMsg) {
                        // A null body keeps the old roomInfo, but the header is still refreshed.
                        if (data != null) {
                            roomInfo = data;
                        }
                        refreshView();
                    }

                });
            }
        });


    }

    /**
     * Unlinks the device from the current user; sourceNo is sent only when it is non-empty.
     */
    private void unBind(String eqNo, String sourceNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eqNo", eqNo);
        params.put("relUserId", DcUserDB.getUserId());
        if (!TextUtils.isEmpty(sourceNo)) {
            params.put("sourceNo", sourceNo);
        }
        OkHttpUtils.post(mThis, "/esy-account-manage/meeting/account/unbind/delRelAccount").upJson(params).execute(new CommonCallBack<Object>() {
            @Override
            public void onSuccess(Object o, int retCode, String resultMsg) {
                // Closes the screen after unbinding; when it returns to RoomsActivity, that
                // screen's onResume reloads the room list.
                finish();
            }
        });

    }


    /**
     * Created on the first rename and reused for every later one.
     */
    private Dialog dEditName;

    private void showEditDialog(MeetingRoomInfo roomInfo) {
        // firstShow guards the one-time setup: content view, close button and text watcher. The
        // filters and the confirm listener are set again each time the dialog opens.
        boolean firstShow = dEditName == null;
        if (firstShow) {
            dEditName = new Dialog(mThis, R.style.DimDialog);
            dEditName.setContentView(R.layout.dialog_change_room_name);
            dEditName.findViewById(R.id.iv_close).setOnClickListener(v -> {
                dEditName.dismiss();
            });
        }
        EditText etInput = dEditName.findViewById(R.id.et_input);
        // Reject typed spaces and cap the name at 30 characters
        etInput.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // Only a lone typed space is dropped here; text inserted in one piece that
                    // contains spaces is cleaned by the watcher below.
                    if (source.equals(" ")) {
                        return "";
                    }
                    return null;
                },
                new InputFilter.LengthFilter(30)
        });
        // Prefills the current name and puts the cursor at its end.
        etInput.setText(roomInfo.name);
        etInput.setSelection(etInput.getText().length());
        // Added only once because the dialog and its EditText are reused; adding it on each
        // opening would stack watchers.
        if (firstShow) etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = etInput.getText().toString();
                if (content.contains(" ")) {
                    // This setText triggers onTextChanged again, but the new text has no spaces,
                    // so the second pass changes nothing and the loop stops.
                    etInput.setText(content.replaceAll(" ", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Replaced on each opening so that the click acts on the roomInfo passed this time.
        dEditName.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String newName = etInput.getText().toString().trim();
            // A name that is empty after trimming shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.show(mThis, getString(R.string.please_enter_the_name));
                return;
            }
            updateName(newName, roomInfo);

        });
        dEditName.show();
    }

    /**
     * On success, closes the dialog and writes the new name into the passed room object so the
     * next opening shows it, then reloads room info, which replaces roomInfo and redraws the
     * header.
     */
    private void updateName(String newName, MeetingRoomInfo roomInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("meetingNumber", roomInfo.meetingNumber);
        params.put("name", newName);
        OkHttpUtils.post(mThis, VideoLinkUrls.updateMeetingName()).upJson(params).execute(new LoadingCommonCallBack<String>(mThis) {
            @Override
            public void onSuccess(String data, int retCode, String resultMsg) {
                dEditName.dismiss();
                roomInfo.name = newName;
                getMeetingInfo();
            }
        });
    }


}
