/*
 * Shows one meeting room that arrives as a serializable MeetingRoomInfo and routes its buttons to
 * renaming, booking, quick start, paid upgrades and meeting history. The roomInfo field is the
 * shared state: it is read from the intent in onCreate, replaced by a server fetch on every
 * onResume, and its name is changed in place after a rename. refreshView redraws the screen from
 * roomInfo, and onClick checks the same field before each action. Paid upgrades open web pages
 * whose base URL comes from the home config callback, with meeting number, user id, token and an
 * action code appended as a query string.
 */
package com.bellalia.videolink.activity.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.PayWebActivity;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.constants.VideoLinkUrls;
import com.bellalia.videolink.entity.HomeConfigInfo;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.videolink.view.ContactCustomerServiceDialog;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;

import java.util.HashMap;
import java.util.Locale;

public class MeetingRoomDetailActivity extends BaseActivity implements View.OnClickListener {

    private MeetingRoomInfo roomInfo;
    private Dialog dEditName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_detail);
        // The room is carried under the extra key "classId". Without it, nothing on the screen can
        // be drawn, so the activity finishes at once.
        roomInfo = (MeetingRoomInfo) getIntent().getSerializableExtra("classId");

        if (null == roomInfo) {
            finish();
            return;
        }
        refreshView();
    }

    private void refreshView() {
        mHolder.setText(R.id.btn_left, roomInfo.name);
        // A cubeVolume of -1 marks a room without a party limit. Such a room hides the upgrade
        // button and expiry row and shows its remaining time instead. timeVolume / 60 is integer
        // division, so 150 shows as 2 and 59 shows as 0.
        if (roomInfo.cubeVolume == -1) {
            mHolder.setText(R.id.tv_member_limit, "不限方数");
            mHolder.setVisible(R.id.btn_up_member, false);
            mHolder.setVisible(R.id.layout_expire_time, false);
            mHolder.setVisible(R.id.layout_time_left, true);
            mHolder.setText(R.id.tv_time_left, "剩余时长：" + roomInfo.timeVolume / 60 + "分钟");
        } else {
            mHolder.setText(R.id.tv_member_limit, String.format(Locale.CHINA, "参会方数：%d方", roomInfo.cubeVolume));
            mHolder.setVisible(R.id.tv_expire_time, true);
            mHolder.setVisible(R.id.btn_up_member, true);
            mHolder.setVisible(R.id.layout_expire_time, true);
            // Expiry here is checked against the device clock, not serverTime. A past date is
            // rewritten as an expired message in red.
            if (roomInfo.expireTime < System.currentTimeMillis()) {
                mHolder.setText(R.id.tv_expire_time, "已于" + TimeUtils.china_long_2_str(roomInfo.expireTime) + "过期");
                mHolder.setTextColor(R.id.tv_expire_time, 0xFFFF4949);
            } else {
                mHolder.setText(R.id.tv_expire_time, "有效期：" + TimeUtils.china_long_2_str(roomInfo.expireTime));
            }
            mHolder.setVisible(R.id.layout_time_left, false);
        }

        // The tv_up_time entry shows whenever allowLongTermUse is non-zero, whatever the volume
        // type.
        mHolder.setVisible(R.id.tv_up_time, roomInfo.allowLongTermUse != 0);

        mHolder.setText(R.id.tv_room_name, roomInfo.name);
        mHolder.setText(R.id.tv_room_num, "会议室号：" + roomInfo.meetingNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_name:
                showEditDialog();
                break;
            case R.id.btn_order:
                // Ordering and quick start share the same gate. For rooms where isTimeRoom() is
                // true, timeVolume must be positive. For all other rooms, expireTime must still
                // lie ahead of the device clock. If either check fails, a toast is shown and
                // nothing else happens.
                if (roomInfo.isTimeRoom() && roomInfo.timeVolume <= 0) {
                    ToastUtil.showToast(mThis, "预存时长已经为0，请去续存时长");
                } else if (!roomInfo.isTimeRoom() && roomInfo.expireTime < System.currentTimeMillis()) {
                    ToastUtil.showToast(mThis, "会议室已过期，请去升级");
                } else {
                    startActivity(new Intent(mThis, OrderVideoLinkActivity.class).putExtra("room", roomInfo));
                }
                break;
            case R.id.btn_start:
                if (roomInfo.isTimeRoom() && roomInfo.timeVolume <= 0) {
                    ToastUtil.showToast(mThis, "预存时长已经为0，请去续存时长");
                } else if (!roomInfo.isTimeRoom() && roomInfo.expireTime < System.currentTimeMillis()) {
                    ToastUtil.showToast(mThis, "会议室已过期，请去升级");
                } else {
                    quickStartMeeting();
                }
                break;

            case R.id.tv_up_time:
            case R.id.btn_up_time:
                // A volumeType of "time" goes to the prestore page with action=3. Any other value,
                // including null, goes to the prolong-expiry page with action=5. The query string
                // is built first, and the page base is prepended once getHomeConfig calls back.
                if ("time".equals(roomInfo.volumeType)) {    // 按时长付费
                    String url = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=3", roomInfo.meetingNumber, DcUserDB.getUserId(), DcUserDB.getToken());
                    Constants.getHomeConfig(url1 -> PayWebActivity.openActivity(mThis, url1.getPrestoreMeetingRoomTimeVolumePage() + url));
                } else {
                    String url = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=5", roomInfo.meetingNumber, DcUserDB.getUserId(), DcUserDB.getToken());
                    Constants.getHomeConfig(url1 -> PayWebActivity.openActivity(mThis, url1.getProlongMeetingRoomExpiryDatePage() + url));
                }
                break;

            case R.id.btn_up_member:
                // Only "cube" rooms can reach a payment page here. With allowLongTermUse at 0, the
                // add-cube page opens with request code 10000, which onActivityResult watches.
                // Otherwise, if serverTime is past expireTime, the upgrade page opens with
                // action=4. Each of these branches breaks early, so the customer service dialog
                // appears only for non-cube rooms or unexpired long-term rooms.
                if ("cube".equals(roomInfo.volumeType)) {
                    if (roomInfo.allowLongTermUse == 0) { // 增加方数
                        String url = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=2", roomInfo.meetingNumber, DcUserDB.getUserId(), DcUserDB.getToken());
                        Constants.getHomeConfig(url1 -> PayWebActivity.openActivityForResult(mThis, 10000, url1.getAddMeetingRoomCubePage() + url));
                        break;
                    } else if (roomInfo.serverTime > roomInfo.expireTime) { // 升级方数
                        String url = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=4", roomInfo.meetingNumber, DcUserDB.getUserId(), DcUserDB.getToken());
                        Constants.getHomeConfig(url1 -> PayWebActivity.openActivity(mThis, url1.getUpgradeMeetingRoomCubeVolumePage() + url));
                        break;
                    }
                }
                new ContactCustomerServiceDialog(mThis, roomInfo.meetingNumber).show();
                break;

            // History depends on Constants.HOME_CONFIG being filled, so checkHomeConfig runs
            // before it is read. Unlike the payment URLs, this one takes its user id and token
            // from ImSdk rather than DcUserDB.
            case R.id.btn_history:
                mDialog.show();
                Constants.checkHomeConfig(mThis, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String result) {
                        mDialog.dismiss();
                        HomeConfigInfo configInfo = Constants.HOME_CONFIG;
                        String params = String.format(Locale.CHINA, "?userId=%s&token=%s&meetingId=%s",
                                ImSdk.getInstance().userId, ImSdk.getInstance().accessToken, roomInfo.meetingNumber);
                        String url = configInfo.meetingRecordPage + params;

                        startActivity(new Intent(mThis, LightWebActivity.class).putExtra("url", url));
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(mThis, msg);
                        mDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * The quick start runs in two steps: a GET to quickStartMeeting() plus the meeting number
     * returns a VMeetingInfoVO, and its id is then passed to VMeetingUtils.joinRoom. The progress
     * dialog is dismissed in joinRoom's callbacks or when the first request fails.
     */
    private void quickStartMeeting() {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // A response that arrives after the activity has begun finishing is dropped before
                // it is parsed or joined.
                if (isFinishing()) {
                    return;
                }
                VMeetingInfoVO meetingInfo = JSON.parseObject(result, VMeetingInfoVO.class);
                VMeetingUtils.joinRoom(meetingInfo.id, mThis, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String result) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(mThis, msg);
                        mDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
                mDialog.dismiss();
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET,
                VideoLinkUrls.quickStartMeeting() + roomInfo.meetingNumber, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * onResume also runs right after onCreate, so the room drawn from the intent is refreshed from
     * the server straight away. It is fetched again after returning from any payment page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (roomInfo == null) {
            return;
        }
        OkHttpUtils.get(mThis, String.format("/meeting/number/getMeetingNumberInfo/%s"
                , roomInfo.meetingNumber))
                .execute(new CommonCallBack<MeetingRoomInfo>() {

                    @Override
                    public void onSuccess(MeetingRoomInfo data,
                                          int dataVersion, String stateMsg) {
                        // A null result is ignored, so the last known roomInfo stays on screen. A
                        // finishing activity is also left untouched.
                        if (data == null || isFinishing()) {
                            return;
                        }
                        roomInfo = data;
                        refreshView();
                    }
                });
    }

    /**
     * Code 10000 is sent only by the add-cube page. If that page returns RESULT_OK, this screen
     * closes instead of redrawing the room.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000)
                finish();
        }

    }

    /**
     * The dialog and its listeners are built once and reused, so text typed earlier is still in
     * the field when the dialog is reopened.
     */
    private void showEditDialog() {
        if (dEditName == null) {
            dEditName = new Dialog(mThis, R.style.DimDialog);
            dEditName.setContentView(R.layout.dialog_change_room_name);
            EditText etName = (EditText) dEditName.findViewById(R.id.et_input);
            dEditName.findViewById(R.id.iv_close).setOnClickListener(view -> dEditName.dismiss());
            dEditName.findViewById(R.id.btn_confirm).setOnClickListener(view -> {
                String name = etName.getText().toString().trim();
                // Input made only of spaces trims to empty. In that case a toast appears and the
                // dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(mThis, getString(R.string.please_enter_the_name));
                    return;
                }
                updateName(name);
            });
        }
        dEditName.show();
    }

    /**
     * The rename is sent as a JSON body with meetingNumber and name. The edit dialog is closed
     * only on success, so after an error it stays open for another try. onDone dismisses the
     * progress dialog.
     */
    private void updateName(String name) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                dEditName.dismiss();
                // Only roomInfo.name and tv_room_name are updated here. The btn_left title keeps
                // the old name until refreshView runs again on the next resume.
                roomInfo.name = name;
                mHolder.setText(R.id.tv_room_name, name);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST,
                VideoLinkUrls.updateMeetingName(), listener);
        HashMap<String, String> jsonObject = new HashMap<>();
        jsonObject.put("meetingNumber", roomInfo.meetingNumber);
        jsonObject.put("name", name);
        request.setJsonObject(jsonObject);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

}
