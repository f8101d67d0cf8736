/*
 * Places an outgoing meeting call to one user and waits on a calling screen for the outcome.
 * onCreate reads the meeting id, the target user's id and the user's name from the intent, and
 * applyCall then POSTs the call request. The screen rings and starts a one-minute timeout only
 * once that request returns a call id. The outcome arrives as a socket event in onEventSocket,
 * which either joins the meeting room or shows a toast and closes. callId is shared by the request
 * answer, the refuse button and cancelCallUser, which needs it to build the hang-up URL.
 */
package com.bellalia.agoravideo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.SoundPlayer;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VMeetingCallUserActivity extends ImBaseActivity implements View.OnClickListener {


    private String meetingId;
    private String userId;
    private String userName;
    private String callId;
    private ViewHolder mHolder;
    private CountDownTimer mCountDownTimer;


    /**
     * One minute in milliseconds (1 × 60 × 1000 = 60000). After this long without a socket
     * outcome, the timer reports no answer and closes the screen.
     */
    private static final long TIMEOUT_COUNT = 1 * 60 * 1000L;
    /**
     * Created lazily by playCallSound and released and nulled in stopCallSound, so it is null when
     * no ring has started or after teardown.
     */
    private SoundPlayer mSoundPool;
    public static final String INTENT_USER_ID = "userId";
    public static final String INTENT_USER_NAME = "userName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_apply_call);
        // Registered before the missing-id check, so the early finish path still reaches the
        // unregister in onDestroy with a matching registration.
        EventBus.getDefault().register(this);
        mHolder = ViewHolder.get(mThis, findViewById(R.id.root_layout));

        // The meeting id travels under the "classId" key. Without it there is nothing to call, so
        // the screen closes at once.
        meetingId = getIntent().getStringExtra("classId");
        if (meetingId == null) {
            finish();
            return;
        }
        userId = getIntent().getStringExtra(INTENT_USER_ID);
        userName = getIntent().getStringExtra(INTENT_USER_NAME);

        applyCall();
        mHolder.setText(R.id.name, userName);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_refuse) {
            // callId is set only after the call request succeeds. Before that the call cannot be
            // hung up yet, so the screen just closes and applyCall's answer hangs it up.
            if (TextUtils.isEmpty(callId)) {
                finish();
            } else {
                cancelCallUser();
            }

        }
    }

    /**
     * Left empty, so Back does nothing. The screen is left only through the refuse button, a
     * socket outcome, the timeout or a failed request.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // The timer and ring are stopped here so neither outlives the activity. Otherwise the
        // timer's onFinish could still toast and call finish later.
        super.onDestroy();
        stopTimer();
        stopCallSound();
        EventBus.getDefault().unregister(this);
    }

    private void stopCallSound() {
        if (mSoundPool != null) {
            mSoundPool.stop();
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    //socket 回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketNotifyEvent event) {
        String bizType = (String) event.params.get("bizType");
        String businessType = (String) event.params.get("businessType");
        String action = (String) event.params.get("action");
        // 只处理响应会议的事件
        if (!"meeting".equals(bizType) || !"meeting_call".equals(businessType)) {
            return;
        }
        String bizId = (String) event.params.get("bizId");
        // Events for other meetings are ignored even when their biz and business types match.
        if (!TextUtils.equals(bizId, meetingId)) {
            return;
        }
        if ("call_back".equals(action)) {// 呼叫结果回调
            // A missing param map or a non-string callType throws inside this try. The exception
            // is printed and the screen stays open.
            try {
                Map param = (Map) event.params.get("param");
                String callType = (String) param.get("callType");
                if ("21".equals(callType)) { // 接受回调
                    // Only this branch returns early: it hands off to the meeting room. Every
                    // other call type falls through to a toast and the finish below.
                    VMeetingUtils.joinRoom(meetingId, mThis);
                    finish();
                    return;
                } else if ("14".equals(callType)) {// 取消回调
                    ToastUtil.showToast(mThis, R.string.vlink_call_toast_cancelled);
                } else if ("22".equals(callType)) {
                    ToastUtil.showToast(this, R.string.vlink_call_toast_no_answer);
                } else if ("23".equals(callType)) {
                    ToastUtil.showToast(this, R.string.vlink_call_toast_time_out);
                } else if ("24".equals(callType)) {
                    ToastUtil.showToast(this, R.string.vlink_call_toast_in_busy);
                } else {
                    ToastUtil.showToast(this, R.string.vlink_call_toast_call_fail);
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyCall() {
        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Stored before the finishing check so that cancelCallUser, which reads callId for
                // its URL, hangs up the call that was just created.
                callId = result;
                // Refused (or gone) before the call id came back: hang the call up instead of ringing.
                if (isFinishing() || isDestroyed()) {
                    cancelCallUser();
                    return;
                }
                // Ringing and the timeout start only after the server accepted the call, so a
                // failed request never rings.
                playCallSound();
                startTimer();
            }

            @Override
            public void onError(String errorInfo) {
                ToastUtil.showToast(mThis, errorInfo);
                finish();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingCallUser(), simpleResultListenerV2);
        HashMap<String, Object> data = new HashMap<>();
        data.put("bizId", meetingId);
        data.put("type", "10");
        List<String> userIds = new ArrayList<>();
        // The request body takes a list of user ids, though this screen always sends exactly one.
        userIds.add(userId);
        data.put("userIds", userIds);
        request.setJsonObject(data);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Hangs up the call named by callId for the logged-in user. Success closes the screen, and
     * failure closes it after a toast. callId must already be set, which onClick and applyCall's
     * success handler both ensure.
     */
    public void cancelCallUser() {
        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                finish();
            }

            @Override
            public void onError(String errorInfo) {
                ToastUtil.showToast(mThis, errorInfo);
                finish();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, PollingURLs.IM_BASE_URL + "meeting/call/callHangup/" + callId + "/" + ImUtils.getLoginUserId(), simpleResultListenerV2);
        VolleyUtil.getQueue(mThis).add(request);
    }

    private void playCallSound() {
        if (mSoundPool == null) {
            mSoundPool = new SoundPlayer(this);
        }
        // Plays the raw resource video_call_incoming through an android.resource URI built from
        // this app's package name.
        mSoundPool.play(Uri.parse("android.resource://" + getPackageName() + "/raw/video_call_incoming"));
    }

    private void startTimer() {
        // Any earlier countdown is cancelled first, so only one timer can finish the screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(TIMEOUT_COUNT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {//每秒执行一次onTick()
            }

            @Override
            public void onFinish() {//倒计时结束后即这个方法被调用
                ToastUtil.showToast(mThis, R.string.vlink_call_toast_no_answer);
                // Cleared before finish, so the stopTimer call in onDestroy finds nothing left to
                // cancel.
                mCountDownTimer = null;
                finish();
            }
        };
        mCountDownTimer.start();
    }

    private void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


}
