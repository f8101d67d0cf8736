/*
 * Lets a user join a video meeting by room number and display name. The number comes from the
 * launching intent (which locks the field), from typing, or from tapping a recent-room row. The
 * join button runs queryMeeting, which fetches the meeting by number, passes its id to joinMeeting
 * and records the number in a per-user history stored as JSON in this activity's preferences. When
 * VLinkLibraryUtils reports a temporary user of the matching app, getTempUser first does a guest
 * login and then calls queryMeeting itself. A list footer hosts an optional ad fragment and is
 * sized after layout to fill the space left below the rows.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.AdFragment;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.event.AdHideEvent;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.videomeeting.entity.TempUser;
import com.bellalia.yiyaoren.videomeeting.utils.VLinkLibraryUtils;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import io.agora.openvcall.ui.AgoraTestLiveCore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinMeetingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; a non-empty value prefills the room field and makes it non-focusable and
     * non-clickable.
     */
    public static final String INTENT_ROOM_NUM = "roomNum";
    private DcUser.CommonUser mUser;
    private EditText etNumber;
    private EditText etName;
    private ListView lvHistory;
    private View footerParent;
    private HistoryAdapter mAdapter;
    /**
     * Recent room numbers, newest first, at most five. When nothing is stored, it holds one empty
     * string, which the adapter shows as a hidden row. It stays null until initJoinHistory runs,
     * and queryMeeting records history only when it is non-null.
     */
    private List<String> roomHistory;

    /**
     * Besides these two keys, each room number is itself used as a key holding the millisecond
     * time of its last successful lookup.
     */
    private final String KEY_ROOM_NUM_HISTORY = "roomNumHistory";
    private final String KEY_USER_ID = "userId";
    /**
     * Assigned only in initJoinHistory, so it is read only where roomHistory or adapter rows
     * exist.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meeting);
        mUser = DcUserDB.getUser().commonUser;
        etNumber = (EditText) mHolder.getView(R.id.et_room_num);
        // The button is enabled only while the number field has text. setText also fires this
        // watcher, so a prefilled or tapped number enables it.
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean empty = editable.toString().isEmpty();
                mHolder.getView(R.id.btn_join).setEnabled(!empty);
            }
        });
        etName = (EditText) mHolder.getView(R.id.et_name);
        etName.setText(ImSdk.getInstance().userName);
        String roomNum = getIntent().getStringExtra(INTENT_ROOM_NUM);
        if (!TextUtils.isEmpty(roomNum)) {
            etNumber.setText(roomNum);
            etNumber.setFocusable(false);
            etNumber.setClickable(false);

            // Only users with an id who are not temporary get an immediate lookup; temporary users
            // go through the join button and the guest login.
            if (!TextUtils.isEmpty(mUser.userId) && !mUser.tempUser) {
                queryMeeting(roomNum);
            }
        }

        // Without a user id, no history list or footer is built, so lvHistory stays null and
        // updateFooterSize returns at once.
        if (!TextUtils.isEmpty(mUser.userId))
            initJoinHistory();

        initAdFragment();

        // Registration lets onEventSocket receive AdHideEvent; failures are only logged.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after initJoinHistory, which creates the list and the footer it measures.
        updateFooterSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initJoinHistory() {

        // getPreferences is scoped to this activity class, so the history is not shared with other
        // screens.
        sp = getPreferences(Context.MODE_PRIVATE);
        String userId = sp.getString(KEY_USER_ID, null);
        if (!TextUtils.equals(userId, mUser.userId)) {
            //如果是不同用户，就清除数据
            sp.edit().clear().apply();
            // The clear also drops the previous user's per-room timestamps; the new id is written
            // in a second edit after it.
            sp.edit().putString(KEY_USER_ID, mUser.userId).apply();
        }
        String roomNumHistory = sp.getString(KEY_ROOM_NUM_HISTORY, null);
        // A missing entry leaves the list null. Both null and an empty list fall back to a single
        // blank placeholder.
        roomHistory = JSON.parseArray(roomNumHistory, String.class);
        if (roomHistory == null || roomHistory.isEmpty()) {
            roomHistory = new ArrayList<>();
            roomHistory.add("");
        }

        // This guard lets getTempUser call initJoinHistory again after a guest login without
        // adding a second footer or adapter; later calls only reload the data.
        if (lvHistory == null) {
            lvHistory = findViewById(R.id.list_view);
            footerParent = getLayoutInflater().inflate(R.layout.layout_video_footer, null);
            lvHistory.addFooterView(footerParent);
            mAdapter = new HistoryAdapter(mThis);
            lvHistory.setAdapter(mAdapter);
        }
        mAdapter.update(roomHistory);
    }

    private void initAdFragment() {
        try {
            // The ad container stays hidden unless the listener supplies a fragment.
            View layoutParent = footerParent.findViewById(R.id.layout_ad_fragment);
            layoutParent.setVisibility(View.GONE);
            AdFragment adFragment = AgoraVideoSdk.getInstance().
                    agoraVideoSdkListener.makeAdFragment(mThis);
            if (null != adFragment && adFragment.frag != null) {
                layoutParent.setVisibility(View.VISIBLE);
                // A positive height overrides the layout's height; zero or less keeps the layout
                // value.
                if (adFragment.height > 0)
                    layoutParent.getLayoutParams().height = adFragment.height;
                FragmentTransaction fragView = getSupportFragmentManager().beginTransaction();
                fragView.add(R.id.layout_ad_fragment, adFragment.frag);
                // Allowing state loss means the add does not throw if the activity state was
                // already saved.
                fragView.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(AdHideEvent adHideEvent) {
        // Only hides the container; the footer height is not recomputed.
        mHolder.setVisible(R.id.layout_ad_fragment, false);
    }

    // The footer fills the space below the last history item, at least 200dp or the ad height
    private void updateFooterSize() {
        if (lvHistory == null)
            return;
        // Posted so it runs after layout, when heights and screen positions are known.
        lvHistory.post(() -> {
            int newFooter = lvHistory.getHeight();
            // When the list is short, the footer is the last visible child, so index count-2 is
            // the row just above it. With only the footer visible, the footer takes the whole list
            // height.
            if (lvHistory.getChildCount() > 1) {
                View child = lvHistory.getChildAt(lvHistory.getChildCount() - 2);
                int[] childOut = new int[2];
                child.getLocationOnScreen(childOut);
                int[] listOut = new int[2];
                lvHistory.getLocationOnScreen(listOut);
                // The gap between the list's bottom edge and that row's bottom. Example: a list at
                // y=300 with height 1500, and a row at y=400 with height 120, gives 1800-520=1280.
                int surplus = listOut[1] + lvHistory.getHeight() - (childOut[1] + child.getHeight());

                int footerHeight = footerParent.findViewById(R.id.layout_ad_fragment).getHeight();
                int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        200f, getResources().getDisplayMetrics());
                // Continuing the example with a 400px ad and 200dp = 600px at density 3: max(400,
                // max(600, 1280)) = 1280.
                newFooter = Math.max(footerHeight, Math.max(minHeight, surplus));
            }
            ViewGroup.LayoutParams params = footerParent.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            params.height = newFooter;
            footerParent.setLayoutParams(params);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_join) {

            AgoraTestLiveCore core = AgoraTestLiveCore.getInstance();
            // Joining is refused while a floating video window is showing for another meeting.
            if (core != null && core.mFloatManager != null && core.mFloatManager.showingFloatVideo()) {
                ToastUtil.showToast(mThis, "已在会议中，不能进入新的会议");
                return;
            }

            long cts = System.currentTimeMillis();
            // Clicks within 500 ms of the last accepted one are ignored; clickTs starts at 0, so
            // the first click always passes.
            if (cts - clickTs < 500) {
                return;
            }
            clickTs = cts;
            String number = etNumber.getText().toString().trim();
            String userName = etName.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                ToastUtil.showToast(mThis, getString(R.string.vmeeting_join_input_number));
            } else if (TextUtils.isEmpty(userName)) {
                ToastUtil.showToast(mThis, R.string.vmeeting_join_input_user_name);
            } else {
                CommonUtils.hideKeyboard(mThis);
                // The guest path ends in queryMeeting once the login succeeds.
                if (VLinkLibraryUtils.appIsSxt() && VLinkLibraryUtils.isTempSxtUser()) {
                    getTempUser(userName, number);
                } else {
                    queryMeeting(number);
                }
            }
        }
    }

    private long clickTs;

    private void queryMeeting(String number) {
        mDialog.show();
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                VMeetingInfoVO vmeetingInfo = JSON.parseObject(s, VMeetingInfoVO.class);
                String meetingName = etName.getText().toString().trim();
                // A body that parses to null is treated as a missing meeting.
                if (vmeetingInfo == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
                    //id给空、status给-1，表示没有找到会议
                    VMeetingUtils.trackVideoInfo("", -1,
                            "加入会议页-加入会议", "");
                } else {
                    VMeetingUtils.trackVideoInfo(vmeetingInfo.id, vmeetingInfo.status,
                            "加入会议页-加入会议", "");
                    // When localBlockJoin returns true the join is skipped, but the number is
                    // still recorded because the meeting exists.
                    if (!VideoLinkUtils.localBlockJoin(mThis, vmeetingInfo))
                        joinMeeting(vmeetingInfo.id);

                    if (roomHistory != null) {
                        // Removing before inserting keeps entries unique. Example: [A,B,C,D,E]
                        // plus C gives [C,A,B,D,E]; plus F gives [F,A,B,C,D,E], trimmed to
                        // [F,A,B,C,D]. The blank placeholder is pushed down and trimmed the same
                        // way.
                        roomHistory.remove(number);
                        roomHistory.add(0, number);
                        if (roomHistory.size() > 5) {
                            roomHistory.subList(5, roomHistory.size()).clear();
                        }
                        // The timestamp read by the adapter rows is stored under the room number
                        // itself; numbers trimmed from the list keep their entries.
                        sp.edit().putString(KEY_ROOM_NUM_HISTORY, JSON.toJSONString(roomHistory))
                                .putLong(String.valueOf(number), System.currentTimeMillis())
                                .apply();
                        mAdapter.update(roomHistory);
                    }
                }
            }

            @Override
            public void onError(String s) {
                ToastUtil.showToast(mThis, s);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        // The number is appended to the path as entered, without encoding.
        DCommonRequestV2 commonRequest = new DCommonRequestV2(Request.Method.GET, VChatUrls.makeUrl
                ("meeting/v3/info/queryInfoByMeetingNumber/") + number, resultListener);
        RequestQueue queue = VolleyUtil.getQueue(ImSdk.getInstance().context);
        queue.add(commonRequest);
    }

    private void joinMeeting(String vmeetingId) {
        // Can be reached from a network callback after the screen starts closing; the check skips
        // the dialog and the join.
        if (isFinishing())
            return;
        mDialog.show();

        AgoraVideoSpUtils.saveRecordJoinPath(1);


        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                if (isFinishing())
                    return;
                mDialog.dismiss();
            }

            @Override
            public void onError(String s) {
                ToastUtil.showToast(mThis, s);
                mDialog.dismiss();
            }
        };

        String userName = etName.getText().toString().trim();
        // The listener dismisses the dialog shown above, on both success and error.
        VMeetingUtils.checkInOtherMeeting(vmeetingId, mThis, resultListener, null, userName);
    }


    /**
     * Shows room numbers with their last lookup time. Blank entries are hidden, and tapping a row
     * copies its number into the field.
     */
    private class HistoryAdapter extends CommonAdapterV2<String> {
        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent,
                    R.layout.video_link_item_join_history, position);
            String content = getItem(position);
            if (!TextUtils.isEmpty(content)) {
                holder.getConvertView().setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_content, content);
                // 0 when this number has no stored timestamp.
                long ts = sp.getLong(content, 0);
                String time = TimeUtils.c_long_2_str(ts);
                holder.setText(R.id.tv_time, time);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only fills the field, which enables the button through the watcher; it
                        // does not start a join.
                        etNumber.setText(getItem(position));
                    }
                });
            } else {
                holder.getConvertView().setVisibility(View.GONE);
            }
            return holder.getConvertView();
        }
    }

    private void getTempUser(String name, String roomNumber) {
        mDialog.show();
        // The device id is sent both as is and as an MD5 of it with a fixed prefix.
        String uuid = CommonUtils.getDeviceId(this);
        String macMd5 = Md5Util.toMD5("CIPHER_SALT_PLACEHOLDER" + uuid);
        RequestParams.Builder params = RequestParams.builder();
        params.putParam("cipherDeviceId", macMd5);
        params.putParam("deviceId", uuid);
        params.putParam("name", name);
        RequestBean.Builder requestBean = RequestBean.builder()
                .setMethod("POST").setParams(params).setUrl("auth2/v2/guest/login/auto");

        JoinMeetingActivity context = this;
        DcNet.with((Context) this).doAsynRequest(requestBean, new NormalResponseCallback<TempUser>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TempUser> responseBean) {
                ToastUtil.show((Context) context, getString(R.string.vmeeting_join_temp_login_fail));
                finish();
            }

            @Override
            public void onSuccessful(String body, TempUser user) {

                // A missing user or empty token is handled like a failure.
                if (user == null || TextUtils.isEmpty(user.token)) {
                    onFailure(-1, getString(R.string.vmeeting_join_temp_login_fail), body, null);
                    finish();
                } else {
                    VLinkLibraryUtils.saveTempUser(user.token, user.userId);
                    // mUser is reloaded after the guest credentials are saved, so the history is
                    // keyed to the new user id before the lookup runs.
                    mUser = DcUserDB.getUser().commonUser;
                    initJoinHistory();
                    queryMeeting(roomNumber);
                }
            }

            @Override
            public void onFinish() {
                mDialog.dismiss();
                super.onFinish();
            }
        });
    }

}
