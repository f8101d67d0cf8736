/*
 * Builds the form that creates a new video meeting or edits an existing one, then sends it to the
 * server. onCreate picks the mode from the "classId" extra: with a VMeetingInfoVO it edits;
 * without one it builds a fresh meeting from the group, room, user-list and meeting-model extras.
 * Every control writes straight into the shared mEditMeetingInfo, and each refresh method redraws
 * its part of the screen from that object. The member, audience, tag and room pickers return
 * through onActivityResult. confirmMeeting checks the form and posts either an edit or a create
 * request. A create that starts now then begins the meeting, joins it and calls all users through
 * a chain of requests.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.agoravideo.entity.UserTagVo;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.entity.VMeetingUserParam;
import com.bellalia.agoravideo.util.NumericKeyBoardTransformationMethod;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.CommonRecyclerAdapter;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.PickerTimeDialog;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.constants.VideoLinkUrls;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.utils.VLinkLibraryUtils;
import com.bellalia.yiyaoren.videomeeting.view.TimeLengthDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps form state across the edit and create paths: toEdit chooses which request confirmMeeting
 * sends, and fixedRoom and toEdit both lock the room choice.
 */
public class OrderVideoLinkActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_IMGROUP_AUDIENCE_LIST_JSON = "imGroupAudienceListJson";
    public static final String INTENT_IMGROUP_GUEST_LIST_JSON = "imGroupGuestListJson";
    public static final String INTENT_IM_GROUP_ID = "imGroupId";
    public static final String INTENT_MEETING_MODEL = "meetingModel";
    public static final String INTENT_USER_LIST_JSON = "userListJson";
    public static final String INTENT_ROOM = "room";
    /**
     * Request codes passed to startActivityForResult or to the SDK listener's picker calls;
     * onActivityResult tells results apart by these values.
     */
    private final int REQ_CODE_CHOOSE_TAG = 1001;
    private final int REQ_CODE_CHOOSE_MEMBER = 1002;
    private final int REQ_CODE_VIEW_CHOSEN = 1003;
    private final int REQ_CODE_CHOOSE_AUDIENCE = 1004;
    private final int REQ_CODE_EDIT_RANGE = 1005;
    private final int REQ_CODE_CUSTOM_CHOOSE_ROOM = 1101;
    private PickerTimeDialog startDialog;
    private Dialog dJoinRole;
    private TimeLengthDialog dTimeLength;
    private Dialog dJoinRange;
    private Dialog dChooseRoom;
    private Dialog dRandomRoom;
    private EditText etMeetingName;
    private MemberAdapter mMemberAdapter;
    private VMeetingUserParam myUserInfo;
    private boolean isQuickStart;
    private VMeetingInfoVO mEditMeetingInfo;
    /**
     * Meeting length as hours in x and minutes in y. confirmMeeting turns it into milliseconds and
     * rejects 0 hours with 0 minutes.
     */
    private Point mTimeLength = new Point();
    private UISwitchButton swNeedConfirm;
    private UISwitchButton swUseJoinPwd;
    /**
     * Chosen guests, one map per user with at least the keys "userId", "name" and "pic". The
     * current user is not in this list; MemberAdapter and refreshMemberList add them separately.
     */
    private ArrayList<HashMap<String, String>> memberList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> audienceList = new ArrayList<>();
    private boolean mShowSecurity;
    private boolean toEdit;
    private MeetingRoomInfo mRoom;
    private RoomAdapter mRoomAdapter;
    private ArrayList<UserTagVo> tagList;
    private List<VMeetingInfoVO.ImGroupInfo> mGuestImGroupList;
    private List<VMeetingInfoVO.ImGroupInfo> mAudienceImGroupList;
    /**
     * True when the create intent supplied a room. The room row then ignores taps, and the room
     * list fetch does not replace the chosen room.
     */
    private boolean fixedRoom;

    /**
     * The form is set up in three stages: shared views and dialogs, then mode-specific values,
     * then steps common to both modes. The common steps must run after the mode branch because
     * they read mEditMeetingInfo fields that the branch fills in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_video_link);
        etMeetingName = mHolder.getView(R.id.et_meeting_name);

        mMemberAdapter = new MemberAdapter(mThis);
        RecyclerView rv_member = mHolder.getView(R.id.rv_member);
        rv_member.setLayoutManager(new LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false));
        rv_member.setAdapter(mMemberAdapter);

        swNeedConfirm = mHolder.getView(R.id.switch_join_need_confirm);
        // Needing approval to join and using a join password rule each other out. Turning this
        // switch on clears allowJoinPwd, and refreshPublicTypeV2 then redraws both switches from
        // the model. This listener reads mEditMeetingInfo, which is assigned further down, so it
        // relies on user taps coming after onCreate.
        swNeedConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEditMeetingInfo.allowJoinPwd = 0;
            }
            mEditMeetingInfo.allowJoinApply = isChecked ? 1 : 0;
            refreshPublicTypeV2();
        });

        swUseJoinPwd = mHolder.getView(R.id.switch_use_join_pwd);
        // Mirror of the approval switch: turning the password on clears allowJoinApply. It also
        // scrolls down so the password row, now visible, can be seen.
        swUseJoinPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEditMeetingInfo.allowJoinApply = 0;
            }
            mEditMeetingInfo.allowJoinPwd = isChecked ? 1 : 0;
            refreshPublicTypeV2();
            scrollToBtm();
        });
        myUserInfo = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMyUserParam();
        startDialog = new PickerTimeDialog(OrderVideoLinkActivity.this, R.style.DimDialog);

        // An edit caller puts the existing VMeetingInfoVO under "classId". If it is absent, the
        // create branch below runs.
        mEditMeetingInfo = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
        dTimeLength = new TimeLengthDialog(this);
        dTimeLength.findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            mTimeLength = dTimeLength.getResult();
            refreshTimeLength();
            dTimeLength.dismiss();
        });
        dTimeLength.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dTimeLength.dismiss();
        });

        dTimeLength.setCancelable(false);

        // Create mode. The meeting starts out with the caller's group id and optional fixed room.
        // It starts one second from now, lasts one hour, and its name is built from the current
        // user's name.
        if (mEditMeetingInfo == null) {
            mEditMeetingInfo = new VMeetingInfoVO();
            mEditMeetingInfo.imGroupId = getIntent().getStringExtra(INTENT_IM_GROUP_ID);
            MeetingRoomInfo room = (MeetingRoomInfo) getIntent().getSerializableExtra(INTENT_ROOM);
            if (room != null) {
                fixedRoom = true;
                mRoom = room;
                refreshRoomForCreate();
            }
            // Setting the start only one second ahead makes refreshStartTime's later check
            // (beginTime > now + 1000) fail once any time has passed. The form therefore opens in
            // "start now" mode until a time is picked in the future.
            mEditMeetingInfo.beginTime = System.currentTimeMillis() + 1000;

            mTimeLength.x = 1;
            dTimeLength.setData(1, 0);

            refreshStartTime();
            refreshTimeLength();

            String listStr = getIntent().getStringExtra(INTENT_USER_LIST_JSON);
            // If parsing fails, memberList keeps its initial empty list. The null check below
            // covers a parse that returns null instead, as happens with a missing extra.
            try {
                memberList = JSON.parseObject(listStr, new TypeReference<ArrayList<HashMap<String, String>>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String listGuest = getIntent().getStringExtra(INTENT_IMGROUP_GUEST_LIST_JSON);
                String listAudience = getIntent().getStringExtra(INTENT_IMGROUP_AUDIENCE_LIST_JSON);
                mGuestImGroupList = JSON.parseArray(listGuest, VMeetingInfoVO.ImGroupInfo.class);
                mAudienceImGroupList = JSON.parseArray(listAudience, VMeetingInfoVO.ImGroupInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (memberList == null) {
                memberList = new ArrayList<>();
            }
            refreshMemberList();
            mHolder.setText(R.id.et_meeting_name, getString(R.string.vmeeting_order_start_by, ImSdk.getInstance().userName));

            String meetingModelTmp = getIntent().getStringExtra(INTENT_MEETING_MODEL);
            // The meeting model comes from the intent if given. Otherwise the SDK listener decides
            // it from the extra built by makeExtra, which needs mEditMeetingInfo.imGroupId set
            // above.
            String meetingModel = TextUtils.isEmpty(meetingModelTmp) ?
                    AgoraVideoSdk.getInstance().agoraVideoSdkListener.meetingModel(makeExtra()) :
                    meetingModelTmp;
            mEditMeetingInfo.meetingModel = meetingModel;

            //是否需要隐藏在院内
            boolean hideRangeCompanyInOrder = AgoraVideoSdk.getInstance().agoraVideoSdkListener.hideRangeCompanyInOrder();
            // The default join range is 2, the "in company" choice, but only when that option is
            // shown. Otherwise joinRange keeps whatever default VMeetingInfoVO gives it.
            if (!hideRangeCompanyInOrder) {
                mEditMeetingInfo.joinRange = 2;
            }
        } else {
            // Edit mode. The length is rebuilt from the stored times. For example, endTime −
            // beginTime = 5,400,000 ms gives 1 hour, and the remainder 1,800,000 ms divided by
            // 60,000 gives 30 minutes.
            toEdit = true;
            refreshStartTime();
            long length = mEditMeetingInfo.endTime - mEditMeetingInfo.beginTime;
            int hour = (int) (length / (60 * 60 * 1000));
            Point point = mTimeLength;
            point.x = hour;
            point.y = (int) (length % (60 * 60 * 1000)) / (60 * 1000);

            refreshTimeLength();

            tagList = mEditMeetingInfo.tagList;
            refreshTag();

            etMeetingName.setText(mEditMeetingInfo.name);

            mHolder.setText(R.id.tv_room_name, mEditMeetingInfo.meetingNumber);
            mHolder.setText(R.id.btn_confirm, getString(R.string.vmeeting_order_confirm_edit));

            // Fills memberList and audienceList from the meeting's user lists so the pickers and
            // the summaries start from the saved selection.
            initUsers();

            mShowSecurity = true;
            refreshShowSecurity();
        }

        // When no password is stored, one is generated: nextInt(9000) gives 0–8999, and adding
        // 1000 gives 1000–9999. That is always four digits, which matches the length
        // showJoinPwdDialog requires.
        if (TextUtils.isEmpty(mEditMeetingInfo.joinPwd)) {
            SecureRandom random = new SecureRandom();
            int s = random.nextInt(9000);
            mEditMeetingInfo.joinPwd = String.valueOf(s + 1000);

        }

        // These steps are common to both modes. initChooseRoomDialog must run before fetchMyRooms
        // because the fetch callback fills mRoomAdapter. initDialogs must run before
        // refreshJoinRole because that method reads views inside dJoinRole.
        etMeetingName.setSelection(etMeetingName.getText().length());
        startDialog.setTime(mEditMeetingInfo.beginTime);
        startDialog.setOnDateTimeSetListener((dialog, date) -> {
            mEditMeetingInfo.beginTime = date;
            refreshStartTime();
        });

        initChooseRoomDialog();
        initDialogs();

        fetchMyRooms();
        refreshPublicTypeV2();

        refreshJoinRange();
        refreshJoinRole();

        boolean showSelAudienceInOrder = AgoraVideoSdk.getInstance().agoraVideoSdkListener.showSelAudienceInOrder(makeExtra());
        mHolder.setVisible(R.id.layout_choose_audience, showSelAudienceInOrder);

        boolean hideInviteInOrder = AgoraVideoSdk.getInstance().agoraVideoSdkListener.hideInviteInOrder();
        mHolder.setVisible(R.id.layout_choose_member, !hideInviteInOrder);
    }

    /**
     * The edit path converts the saved users to the map form the pickers use. A null compere list
     * becomes empty here; a null audience list is skipped inside userListToMap.
     */
    private void initUsers() {
        if (mEditMeetingInfo.comperesUser == null) {
            mEditMeetingInfo.comperesUser = new ArrayList<>();
        }
        userListToMap(memberList, mEditMeetingInfo.comperesUser);
        refreshMemberList();
        userListToMap(audienceList, mEditMeetingInfo.audiencesUser);
        refreshAudienceList();
    }

    /**
     * Appends to the given list without clearing it, copying only userId, name and the head
     * picture into the keys "userId", "name" and "pic". Does nothing when the source list is null.
     */
    private void userListToMap(List<HashMap<String, String>> list, List<VMeetingUser> comperesUser) {
        if (comperesUser == null) {
            return;
        }
        for (VMeetingUser vMeetingUser : comperesUser) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", vMeetingUser.userId);
            map.put("name", vMeetingUser.userName);
            map.put("pic", vMeetingUser.userHeadPic);
            list.add(map);
        }
    }

    /**
     * A start more than one second in the future counts as a scheduled meeting: the length row is
     * shown and the confirm text is for booking. Anything else counts as an instant start.
     * isQuickStart, set here, later picks the meeting type and the action after success.
     */
    private void refreshStartTime() {
        if (mEditMeetingInfo.beginTime > System.currentTimeMillis() + 1000) {
            mHolder.setText(R.id.tv_start_time, TimeUtils.a_long_3_str(mEditMeetingInfo.beginTime));
            mHolder.setVisible(R.id.layout_time_length, true);
            mHolder.setText(R.id.btn_confirm, getString(R.string.vmeeting_order_vlink_confirm_order));
            isQuickStart = false;
        } else {
            mHolder.setText(R.id.tv_start_time, getString(R.string.vmeeting_now));
            mHolder.setVisible(R.id.layout_time_length, false);
            mHolder.setText(R.id.btn_confirm, getString(R.string.vmeeting_order_start_meeting_now));
            isQuickStart = true;
        }
    }

    /**
     * Formats the length as hours, the hour label, minutes, then the minute label. For example, x
     * = 1 and y = 30 gives "1", the hour label, "30", then the minute label.
     */
    private void refreshTimeLength() {
        StringBuilder time = new StringBuilder();
        time.append(mTimeLength.x)
                .append(getString(R.string.hour))
                .append(mTimeLength.y)
                .append(getString(R.string.vmeeting_act_minute));
        mHolder.setText(R.id.tv_time_length, time);

    }

    private void refreshRoomForCreate() {
        mHolder.setText(R.id.tv_room_name, mRoom.makeName());
    }

    /**
     * Routes every tap by view id. The layout_join_type and layout_meeting_tag branches are empty,
     * so taps on those rows have no effect here.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_start_time) {
            startDialog.show();
        } else if (id == R.id.layout_time_length) {
            dTimeLength.show();
        } else if (id == R.id.layout_room_name) {
            // The room can only change when creating a meeting without a fixed room. The SDK
            // listener may open its own picker, receiving the start time and the length in minutes
            // (for example, 1 h 30 min gives 90). If it returns false, the built-in room list
            // dialog is shown instead.
            if (!fixedRoom && !toEdit) {
                int timeLengthMin = mTimeLength.x * 60 + mTimeLength.y;
                boolean customChooseRoom = AgoraVideoSdk.getInstance().agoraVideoSdkListener
                        .customChooseRoom(mThis, mRoom, REQ_CODE_CUSTOM_CHOOSE_ROOM,
                                mEditMeetingInfo.beginTime, timeLengthMin);
                if (!customChooseRoom) {
                    dChooseRoom.show();
                }
            }
        } else if (id == R.id.layout_security_toggle) {
            mShowSecurity = !mShowSecurity;
            refreshShowSecurity();
        } else if (id == R.id.layout_join_pwd) {
            showJoinPwdDialog();
        } else if (id == R.id.layout_join_type) {
        } else if (id == R.id.layout_join_role) {
            dJoinRole.show();
        } else if (id == R.id.layout_choose_member) {
            Intent intent = new Intent(mThis, OrderVideoLinkChosenUsersActivity.class);
            intent.putExtra("selGuestExtra", makeExtra());
            intent.putExtra("classId", memberList);
            startActivityForResult(intent, REQ_CODE_VIEW_CHOSEN);
        } else if (id == R.id.layout_join_range) {
            dJoinRange.show();
        } else if (id == R.id.layout_range_private) {
            mEditMeetingInfo.joinRange = 1;
            refreshJoinRange();
        } else if (id == R.id.layout_range_public) {
            mEditMeetingInfo.joinRange = 0;
            refreshJoinRange();
        } else if (id == R.id.layout_range_in_company) {
            mEditMeetingInfo.joinRange = 2;
            refreshJoinRange();
        } else if (id == R.id.layout_meeting_tag) {
        } else if (id == R.id.layout_choose_audience) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(
                    mThis, REQ_CODE_CHOOSE_AUDIENCE, audienceList, 10000, makeExtra());
        } else if (id == R.id.layout_add_member) {
            goChooseMember();
        } else if (id == R.id.btn_confirm) {
            // Creating a meeting requires a room. A personal room first opens dRandomRoom, whose
            // two buttons call confirmMeeting with true or false. Edits skip both checks and
            // confirm directly.
            if (!toEdit) {
                if (mRoom == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeing_order_plz_choose_room);
                    return;
                }
                if (mRoom.isPersonal()) {
                    ((TextView) dRandomRoom.findViewById(R.id.tv_room_num))
                            .setText(getString(R.string.vmeeing_order_use_room_number) + mRoom.meetingNumber);
                    dRandomRoom.show();
                    return;
                }
            }
            confirmMeeting(false);
        }
    }

    private void refreshShowSecurity() {
        mHolder.getView(R.id.iv_arrow_security).setRotation(mShowSecurity ? 90 : 0);
        mHolder.setVisible(R.id.layout_security_content, mShowSecurity);
    }

    /**
     * The count shown is memberList.size() + 1 because the current user is always shown in first
     * position and is not stored in the list.
     */
    private void refreshMemberList() {
        mMemberAdapter.update(memberList);
        mHolder.setText(R.id.tv_choose_member,
                getString(R.string.vmeeting_order_chosen_people, memberList.size() + 1));
    }

    private void refreshAudienceList() {
        mHolder.setText(R.id.tv_audience_num,
                getString(R.string.vmeeting_order_chosen_people, audienceList.size()));
    }

    /**
     * Any result other than RESULT_OK is ignored. Within each request code, a null payload leaves
     * the current selection as it was, but the member and audience summaries are still redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_CHOOSE_TAG) {
            ArrayList<UserTagVo> tags = (ArrayList<UserTagVo>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
            if (tags != null) {
                tagList = tags;
                refreshTag();
            }
        } else if (requestCode == REQ_CODE_CUSTOM_CHOOSE_ROOM) {
            MeetingRoomInfo room = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultRoom(data);
            if (room == null) {
                return;
            }
            mRoom = room;
            refreshRoomForCreate();
        } else if (requestCode == REQ_CODE_CHOOSE_MEMBER) {
            ArrayList<HashMap<String, String>> tmpList = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultUserList(data);
            if (tmpList != null) {
                memberList = tmpList;
            }
            refreshMemberList();
        } else if (requestCode == REQ_CODE_CHOOSE_AUDIENCE) {
            ArrayList<HashMap<String, String>> tmpList = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultUserList(data);
            if (tmpList != null) {
                audienceList = tmpList;
            }
            refreshAudienceList();
        } else if (requestCode == REQ_CODE_VIEW_CHOSEN) {
            ArrayList<HashMap<String, String>> tmpList = (ArrayList<HashMap<String, String>>)
                    data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
            if (tmpList != null) {
                memberList = tmpList;
            }
            refreshMemberList();
        }
    }

    /**
     * Joins the tag names with commas and removes the final comma. For example, tags A and B give
     * "A,B". An empty or null list shows the "none" text.
     */
    private void refreshTag() {
        if (tagList == null || tagList.size() == 0) {
            mHolder.setText(R.id.tv_meeting_tag, getString(R.string.vchat_none));
        } else {
            StringBuilder builder = new StringBuilder();
            for (UserTagVo tagVo : tagList) {
                builder.append(tagVo.tagName).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            mHolder.setText(R.id.tv_meeting_tag, builder);
        }
    }

    /**
     * Steps in order: close the personal-room dialog in case the call came from it, then block an
     * instant start while a chat is already in progress, then require a name and a non-zero
     * length. Only then are endTime and the request built. Each failed check shows a toast and
     * returns before the progress dialog is shown.
     */
    private void confirmMeeting(boolean randomRoom) {
        String name = etMeetingName.getText().toString();
        dRandomRoom.dismiss();

        if (!toEdit) {
            if (isQuickStart) {
                if (AgoraVChatManager.getInstance().isInChat) {
                    ToastUtil.showToast(mThis, "已在会议中，不能发起新的会议");
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mThis, getString(R.string.vmeeting_order_vlink_enter_name_hint));
            return;
        }
        if (mTimeLength.x == 0 && mTimeLength.y == 0) {
            ToastUtil.showToast(mThis, R.string.vmeeting_order_choose_time_length);
            return;
        }
        // Converts the length to milliseconds. For example, 1 h 30 min gives 3,600,000 + 1,800,000
        // = 5,400,000 ms, added to beginTime to get endTime.
        long duration = mTimeLength.x * 60 * 60 * 1000 + mTimeLength.y * 60 * 1000;
        mEditMeetingInfo.endTime = mEditMeetingInfo.beginTime + duration;
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String object) {
                if (toEdit) {
                    AgoraVChatManager instance = AgoraVChatManager.getInstance();
                    VMeetingInfoVO infoVO = JSON.parseObject(object, VMeetingInfoVO.class);
                    if (TextUtils.equals(instance.meetingInfo.id, mEditMeetingInfo.id)) {
                        instance.meetingInfo = infoVO;
                    }
                    setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, infoVO));
                    finish();
                } else {
                    VMeetingInfoVO meetingInfo = JSON.parseObject(object, VMeetingInfoVO.class);
                    if (isQuickStart) {
                        beginMeeting(meetingInfo.id);
                    } else {
                        startActivity(new Intent(mThis, VideoLinkOrderedActivity.class)
                                .putExtra("classId", meetingInfo));
                        finish();
                    }
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request = null;
        // An edit sends compere user ids as plain strings and wraps the whole object under
        // "updateMeeting". The meeting id is appended to the edit URL.
        if (toEdit) {
            mEditMeetingInfo.name = name;
            mEditMeetingInfo.createFrom = AgoraVideoSdk.getInstance().agoraVideoSdkListener.appCode();

            ArrayList<String> tagIdList = new ArrayList<>();
            if (tagList != null) {
                for (UserTagVo tag : tagList) {
                    tagIdList.add(tag.getId());
                }
            }
            mEditMeetingInfo.tagIdList = tagIdList;

            mEditMeetingInfo.comperes = new ArrayList<>();
            if (memberList != null) {
                for (HashMap<String, String> map : memberList) {
                    mEditMeetingInfo.comperes.add(map.get("userId"));
                }
            }

            request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3Edit() + mEditMeetingInfo.id, listener);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("updateMeeting", mEditMeetingInfo);
            request.setJsonObject(paramMap);
        } else {
            mEditMeetingInfo.name = name;
            mEditMeetingInfo.createFrom = AgoraVideoSdk.getInstance().agoraVideoSdkListener.appCode();
            mEditMeetingInfo.meetingNumber = mRoom.meetingNumber;
            // With a random room, no meetingNumber is sent and the personal room's number is sent
            // as primaryMeetingNumber instead. Otherwise primaryMeetingNumber is cleared so a
            // value from an earlier attempt is not sent.
            if (randomRoom) {
                mEditMeetingInfo.meetingNumber = null;
                mEditMeetingInfo.primaryMeetingNumber = mRoom.meetingNumber;
            } else {
                mEditMeetingInfo.primaryMeetingNumber = null;
            }

            ArrayList<String> tagIdList = new ArrayList<>();
            if (tagList != null) {
                for (UserTagVo tag : tagList) {
                    tagIdList.add(tag.getId());
                }
            }
            mEditMeetingInfo.tagIdList = tagIdList;

            mEditMeetingInfo.creator = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMyUserParam();
            mEditMeetingInfo.meetingType = isQuickStart ? "now" : "appointment";

            mEditMeetingInfo.imGroupComperes = mGuestImGroupList;
            mEditMeetingInfo.imGroupAudiences = mAudienceImGroupList;

            // The meeting is serialized to a JSONObject so that "comperes" and "audiences" can be
            // replaced with full VMeetingUser objects built from the selection maps, rather than
            // the bean's own fields.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(mEditMeetingInfo));
            jsonObject.put("comperes", mapListToUser(memberList));
            jsonObject.put("audiences", mapListToUser(audienceList));

            request = new DCommonRequestV2(Request.Method.POST, VideoLinkUrls.meetingCreate(), listener);
            request.setJsonObject(jsonObject);

        }
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Converts selection maps to VMeetingUser. Keys the map does not contain become null fields. A
     * null input list gives an empty list.
     */
    private ArrayList<VMeetingUser> mapListToUser(List<HashMap<String, String>> memberList) {
        ArrayList<VMeetingUser> list = new ArrayList<>();
        if (memberList != null) {
            for (HashMap<String, String> map : memberList) {
                VMeetingUser user = new VMeetingUser();
                user.userId = map.get("userId");
                user.userName = map.get("name");
                user.userHeadPic = map.get("pic");
                user.hospitalId = map.get("hospitalId");
                user.hospitalName = map.get("hospitalName");
                user.deptId = map.get("departId");
                user.deptName = map.get("departments");
                user.academicTitle = map.get("title");
                list.add(user);
            }
        }
        return list;
    }

    /**
     * Three steps run in order: the begin request, then joinRoomV3, then, once the join succeeds,
     * callAllUser. The screen finishes whether the join succeeds or fails, and also when the begin
     * request fails.
     */
    private void beginMeeting(String meetingId) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String object) {
                VMeetingUtils.joinRoomV3(meetingId, mThis, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String object) {
                        callAllUser(meetingId);
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(mThis, error);
                        finish();
                    }
                });
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
                mDialog.dismiss();
                finish();
            }

            @Override
            public void onDone() {
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2Begin() + meetingId, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context)
                .add(request);
    }

    /**
     * Calls all users of the meeting. A failure only shows a toast, and success needs no handling
     * because the activity has already finished.
     */
    private void callAllUser(String meetingId) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingCallAllUser() + meetingId, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context)
                .add(request);
    }

    /**
     * The dialog is placed full width at the bottom of the screen. Its RoomAdapter rows set mRoom
     * and close it.
     */
    private void initChooseRoomDialog() {
        Dialog dialog = new Dialog(mThis, R.style.DimDialog);
        dialog.setContentView(R.layout.dialog_choose_room_for_meeting);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        ListView lvRoom = dialog.findViewById(R.id.lv_room);
        mRoomAdapter = new RoomAdapter(mThis);
        lvRoom.setAdapter(mRoomAdapter);

        dChooseRoom = dialog;
    }

    /**
     * Loads the current user's rooms into the room list. Results that arrive after finishing are
     * dropped. In create mode without a fixed room, the first room becomes the default,
     * overwriting an earlier choice if the response comes late.
     */
    private void fetchMyRooms() {
        SimpleResultListenerV2 paramSimpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String object) {
                if (isFinishing()) {
                    return;
                }
                List<MeetingRoomInfo> list = JSON.parseArray(object, MeetingRoomInfo.class);
                mRoomAdapter.update(list);
                if (null != list && list.size() > 0 && !toEdit && !fixedRoom) {
                    mRoom = list.get(0);
                    refreshRoomForCreate();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET,
                VideoLinkUrls.getMyRooms() + ImSdk.getInstance().userId, paramSimpleResultListenerV2);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private class MemberAdapter extends CommonRecyclerAdapter<HashMap<String, String>> {

        public MemberAdapter(Context context) {
            super(context);
        }

        // The first item is the current user
        @Override
        public int getItemCount() {
            // Reserves one slot beyond the list for the current user, so list item i is shown at
            // position i + 1.
            return super.getItemCount() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater()
                    .inflate(R.layout.item_order_meeting_choose_member, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            ViewHolder holder = ViewHolder.get(mThis, baseHolder.itemView);
            ImageView iv_head = holder.getView(R.id.iv_head);

            // Position 0 draws the current user from myUserInfo with a suffix marking them as
            // "me". Other positions read list item position − 1. Both clear the click listener so
            // recycled views keep no old handler.
            if (position == 0) {
                GlideUtils.loadCircle(mThis, myUserInfo.userHeadPic, iv_head, R.drawable.ic_default_head);
                holder.setText(R.id.tv_name, myUserInfo.userName + getString(R.string.vmeeting_bracket_me));
                holder.setTextColor(R.id.tv_name, 0xFF212121);
                holder.getConvertView().setOnClickListener(null);
            } else {
                HashMap<String, String> fakeItem = getItem(position - 1);
                final String name = fakeItem.get("name");
                String pic = fakeItem.get("pic");
                GlideUtils.loadCircle(mThis, pic, iv_head, R.drawable.ic_default_head);
                holder.setText(R.id.tv_name, name);
                holder.setTextColor(R.id.tv_name, 0xFF212121);
                holder.getConvertView().setOnClickListener(null);
            }
        }
    }

    /**
     * The 100 ms delay lets the layout finish after visibility changes, such as the password row
     * appearing, so the scroll reaches the new bottom.
     */
    private void scrollToBtm() {
        ScrollView scroll = mHolder.getView(R.id.scroll);
        scroll.postDelayed(() -> scroll.fullScroll(ScrollView.FOCUS_DOWN), 100);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back asks before discarding changes: the left button finishes and the
        // right one only closes the prompt. In create mode, back works as usual.
        if (toEdit) {
            Dialog dialog = new Dialog(mThis, R.style.DimDialog);
            View inflate = getLayoutInflater().inflate(R.layout.dialog_common_ask, null);
            ViewHolder holder = ViewHolder.get(mThis, inflate);
            dialog.setContentView(inflate);

            holder.setText(R.id.tv_message, getString(R.string.vmeeting_order_give_up_editing));
            holder.setText(R.id.btn_left, getString(R.string.vchat_give_up));
            holder.setOnClickListener(R.id.btn_left, view -> {
                dialog.dismiss();
                finish();
            });
            holder.setText(R.id.btn_right, getString(R.string.cancel));
            holder.setOnClickListener(R.id.btn_right, view -> {
                dialog.dismiss();
            });

            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Context handed to the SDK's pickers and decisions: the calling class name, the group id and
     * whether this is an edit.
     */
    private SelGuestExtra makeExtra() {
        SelGuestExtra extra = new SelGuestExtra();
        extra.fromClass = getClass().getName();
        extra.imGroupId = mEditMeetingInfo.imGroupId;
        extra.toEdit = toEdit;
        return extra;
    }

    private void goChooseMember() {
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(
                mThis, REQ_CODE_CHOOSE_MEMBER, memberList, 16, makeExtra());
    }

    /**
     * The join role options set joinRole to 3 for audience or 2 for guest. The join range options
     * set joinRange to 0 for everyone, 2 for in company or 1 for none. The in-company choice is
     * hidden both on the form and in the dialog when the listener says so.
     */
    private void initDialogs() {
        dJoinRole = VLinkLibraryUtils.makeBottomDialog(
                mThis, R.layout.dialog_order_meeting_join_role);
        dJoinRole.findViewById(R.id.layout_audience).setOnClickListener(view -> {
            mEditMeetingInfo.joinRole = 3;
            refreshJoinRole();
            dJoinRole.dismiss();
        });
        dJoinRole.findViewById(R.id.layout_guest).setOnClickListener(view -> {
            mEditMeetingInfo.joinRole = 2;
            refreshJoinRole();
            dJoinRole.dismiss();
        });

        View layout_range_in_company = mHolder.getView(R.id.layout_range_in_company);
        layout_range_in_company.setVisibility(
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.hideRangeCompanyInOrder() ? View.GONE : View.VISIBLE);
        dJoinRange = VLinkLibraryUtils.makeBottomDialog(
                mThis, R.layout.dialog_order_meeting_join_range);
        dJoinRange.findViewById(R.id.layout_in_company).setVisibility(
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.hideRangeCompanyInOrder() ? View.GONE : View.VISIBLE);
        dJoinRange.findViewById(R.id.layout_everyone).setOnClickListener(view -> {
            mEditMeetingInfo.joinRange = 0;
            refreshJoinRange();
            dJoinRange.dismiss();
        });
        dJoinRange.findViewById(R.id.layout_in_company).setOnClickListener(view -> {
            mEditMeetingInfo.joinRange = 2;
            refreshJoinRange();
            dJoinRange.dismiss();
        });
        dJoinRange.findViewById(R.id.layout_none).setOnClickListener(view -> {
            mEditMeetingInfo.joinRange = 1;
            refreshJoinRange();
            dJoinRange.dismiss();
        });

        dRandomRoom = VLinkLibraryUtils.makeBottomDialog(mThis, R.layout.dialog_order_meeting_random_room);
        dRandomRoom.findViewById(R.id.tv_use_random).setOnClickListener(view -> {
            confirmMeeting(true);
        });
        dRandomRoom.findViewById(R.id.tv_room_num).setOnClickListener(view -> {
            confirmMeeting(false);
        });

    }

    /**
     * Any joinRole other than 2 is shown as audience. Only the matching dialog row is left
     * activated.
     */
    private void refreshJoinRole() {
        int id = R.id.layout_audience;
        String txt = getString(R.string.vchat_audience);
        if (mEditMeetingInfo.joinRole == 2) {
            id = R.id.layout_guest;
            txt = getString(R.string.vchat_guest);
        }
        dJoinRole.findViewById(R.id.layout_audience).setActivated(false);
        dJoinRole.findViewById(R.id.layout_guest).setActivated(false);
        dJoinRole.findViewById(id).setActivated(true);
        mHolder.setText(R.id.tv_join_role, txt);
    }

    /**
     * Activates the row whose range matches joinRange. The section hidden for private meetings
     * shows only when joinRange is not 1.
     */
    private void refreshJoinRange() {
        mHolder.getView(R.id.layout_range_in_company).setActivated(mEditMeetingInfo.joinRange == 2);
        mHolder.getView(R.id.layout_range_public).setActivated(mEditMeetingInfo.joinRange == 0);
        mHolder.getView(R.id.layout_range_private).setActivated(mEditMeetingInfo.joinRange == 1);
        mHolder.setVisible(R.id.layout_hide_for_private, mEditMeetingInfo.joinRange != 1);
    }

    /**
     * Redraws both switches from the model, dims the row of whichever option the other switch has
     * turned off, and shows the password row only when a password is in use.
     */
    private void refreshPublicTypeV2() {
        swNeedConfirm.setChecked(mEditMeetingInfo.allowJoinApply == 1, false);
        swUseJoinPwd.setChecked(mEditMeetingInfo.allowJoinPwd == 1, false);
        mHolder.getView(R.id.layout_join_need_confirm)
                .setAlpha(mEditMeetingInfo.allowJoinPwd == 1 ? 0.3f : 1f);
        mHolder.getView(R.id.layout_use_join_pwd)
                .setAlpha(mEditMeetingInfo.allowJoinApply == 1 ? 0.3f : 1f);
        mHolder.setVisible(R.id.layout_join_pwd, mEditMeetingInfo.allowJoinPwd == 1);
        mHolder.setText(R.id.tv_join_pwd, mEditMeetingInfo.joinPwd);
    }

    /**
     * The entered password must be exactly four characters after trimming. A valid one is stored,
     * the form is redrawn, the soft keyboard is closed before dismissing, and the view scrolls
     * down. Cancel only closes the keyboard and the dialog.
     */
    public void showJoinPwdDialog() {
        final Dialog dialog = new Dialog(mThis, R.style.DimDialog);
        View inflate = mThis.getLayoutInflater().inflate(R.layout.dialog_vmeeting_input_v2, null);
        ((TextView) inflate.findViewById(R.id.tv_title)).setVisibility(View.GONE);
        dialog.setContentView(inflate);

        final EditText editText = inflate.findViewById(R.id.et_room_num);
        editText.setTransformationMethod(
                new NumericKeyBoardTransformationMethod());
        editText.setHint(R.string.vmeeting_act_input_join_pwd_hint);
        editText.setText(mEditMeetingInfo.joinPwd);
        editText.setSelection(editText.getText().length());

        inflate.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            InputMethodManager inputMgr = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            if (inputMgr.isActive())
                inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            dialog.dismiss();
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String s = editText.getText().toString().trim();
            if (s.length() != 4) {
                ToastUtil.showToast(mThis, R.string.vchat_toast_only_4_num);
                return;
            }
            mEditMeetingInfo.joinPwd = s;
            refreshPublicTypeV2();

            InputMethodManager inputMgr = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            if (inputMgr.isActive())
                inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            dialog.dismiss();

            scrollToBtm();
        });
        dialog.show();
    }

    /**
     * Rows show each room's name and number. A tap sets mRoom, updates the room row and closes
     * dChooseRoom.
     */
    private class RoomAdapter extends CommonAdapterV2<MeetingRoomInfo> {

        public RoomAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_choose_room, position);
            MeetingRoomInfo item = getItem(position);

            holder.setText(R.id.tv_name, item.makeName());
            holder.setText(R.id.tv_meeting_room_num, item.meetingNumber);

            holder.getConvertView().setOnClickListener(view -> {
                mRoom = item;
                refreshRoomForCreate();
                dChooseRoom.dismiss();
            });

            return holder.getConvertView();
        }
    }
}
