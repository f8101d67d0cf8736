/*
 * Shows the logged-in user's personal meeting room number and starts that meeting. onCreate calls
 * fetchMyInfo, which GETs the personal room for the login user id, then stores its meeting number
 * in myRoomNum and puts it on screen. onClick uses that number: if no chat is active, queryMeeting
 * looks the number up and passes the first returned meeting id to VMeetingUtils.joinRoom. Each
 * request shows the shared mDialog when sent and dismisses it in onDone.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.PersonalMeetingInfo;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.List;

public class VMeetingPersonalStartActivity extends ImBaseActivity implements View.OnClickListener {
    private ViewHolder mHolder;
    /**
     * Stays null until fetchMyInfo succeeds, so a tap on the start button before then, or after a
     * failed fetch, does nothing.
     */
    private String myRoomNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vmeeting_personal_start);
        mHolder = ViewHolder.get(mThis, findViewById(R.id.root_layout));
        setTheme(R.style.ActionSheetStyleiOS7);
        // Runs after mHolder is assigned, so the success callback can write the room number into
        // the view.
        fetchMyInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            if (myRoomNum != null) {
                // Reads the singleton chat manager's isInChat flag, so a second meeting cannot be
                // started while one is running.
                if (AgoraVChatManager.getInstance().isInChat) {
                    ToastUtil.showToast(mThis, "已在会议中，不能进入新的会议");
                } else {
                    queryMeeting(myRoomNum);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void joinRoom(String meetingId) {
        VMeetingUtils.joinRoom(meetingId, mThis);
    }

    /**
     * The room number is not what joinRoom takes: it is appended to the query URL, the response is
     * parsed as a JSON array of meetings, and the id of the first one is used to join.
     */
    private void queryMeeting(String meetingNum) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String result) {
                List<VMeetingInfoVO> data = JSON.parseArray(result, VMeetingInfoVO.class);
                // A null or empty array means no meeting has this number and only an error toast
                // is shown; with several matches, every entry after the first is ignored.
                if (data != null && data.size() != 0) {
                    VMeetingInfoVO info = data.get(0);
                    joinRoom(info.id);
                } else {
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
                }
            }

            @Override
            public void onError(String err) {
                ToastUtil.showToast(mThis, err);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }

        };
        // method 0: GET
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryRoomNumber() + meetingNum, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private void fetchMyInfo() {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String result) {
                PersonalMeetingInfo data = JSON.parseObject(result, PersonalMeetingInfo.class);
                // A null parse result leaves myRoomNum null, which keeps the start button inert.
                if (data == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_start_personal_room_not_found);
                    return;
                }
                myRoomNum = data.meetingNumber;
                mHolder.setText(R.id.tv_meeting_room_num, myRoomNum);
            }

            @Override
            public void onError(String err) {
                ToastUtil.showToast(mThis, err);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }

        };
        // method 0: GET
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2MyPersonalRoom() + ImUtils.getLoginUserId(), listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }
}
