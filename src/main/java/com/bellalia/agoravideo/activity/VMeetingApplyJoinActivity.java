/*
 * Sends a request to join a meeting and waits for the host's answer. onCreate shows the meeting
 * name and a prefilled name field, registers with EventBus and turns on the socket assist so
 * notices can arrive. apply posts the request and sets applied. applied gates onEventMainThread:
 * only a reply_join_apply notice for this meeting, after a successful apply, is acted on. An
 * agreement joins the meeting, and any acted-on notice closes the screen. onDestroy unregisters,
 * turns the socket assist off unless a call is running, and cancels a request still pending.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.bellalia.imsdk.net.ImPolling;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the host of a meeting (extra "classId" = VMeetingInfoVO) to let the user in, under the name
 * given (extra "userName", else the user's own). The host's answer arrives as a socket notice
 * (meeting / meeting_join / reply_join_apply; the socket is open while this screen is): agreed joins the meeting,
 * refused closes the screen.
 */
public class VMeetingApplyJoinActivity extends ImBaseActivity {
    /**
     * onCreate reads meeting.name at once, so the classId extra must be a VMeetingInfoVO.
     */
    private VMeetingInfoVO meeting;
    /**
     * True from a successful apply until an answer arrives. It decides both whether notices are
     * handled and whether onDestroy cancels the request.
     */
    private boolean applied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_apply_join);
        meeting = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
        String userName = getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.tv_apply_title)).setText(getString(R.string.vmeeting_apply_join_title, meeting.name));
        EditText etName = findViewById(R.id.et_apply_name);
        // An empty or missing extra falls back to the IM user's own name.
        etName.setText(TextUtils.isEmpty(userName) ? ImSdk.getInstance().userName : userName);
        findViewById(R.id.btn_apply).setOnClickListener(v -> apply(etName.getText().toString().trim()));
        findViewById(R.id.btn_apply_cancel).setOnClickListener(v -> finish());
        EventBus.getDefault().register(this);
        // the answer comes over the notify socket, open while the user waits here
        ImPolling.getInstance().toggleWsAssist(true);
    }

    private void apply(String name) {
        // The caller trims the name, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mThis, R.string.vmeeting_apply_join_no_name);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", meeting.id);
        params.put("userName", name);
        post(VChatUrls.meetingV3ApplyJoin(), params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                applied = true;
                // Disabling the button stops a second request while the first awaits an answer.
                findViewById(R.id.btn_apply).setEnabled(false);
                ((TextView) findViewById(R.id.tv_apply_state)).setText(R.string.vmeeting_apply_join_waiting);
            }

            @Override
            public void onError(String error) {
                // applied stays false on error, so the user can apply again.
                ToastUtil.showToast(mThis, error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketNotifyEvent event) {
        Map<String, Object> p = event.params;
        // Every condition must hold; for example, a reply for another meeting id is ignored. The
        // id is compared as text through String.valueOf, so a numeric id in the notice still
        // matches meeting.id.
        if (!applied || p == null || !"meeting_join".equals(p.get("businessType")) || !"reply_join_apply".equals(p.get("action"))
                || !TextUtils.equals(meeting.id, String.valueOf(p.get("meetingId")))) {
            return;
        }
        // Cleared before finish so onDestroy does not cancel a request that was already answered.
        applied = false;
        // Only a Boolean true counts as agreement; a missing value or the string "true" is handled
        // as a refusal.
        if (Boolean.TRUE.equals(p.get("agree"))) {
            VMeetingUtils.joinRoomV3(meeting.id, mThis);
        } else {
            ToastUtil.showToast(mThis, R.string.vmeeting_apply_join_refused);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The socket assist is left on while the manager reports a call in progress.
        if (!AgoraVChatManager.getInstance().isInChat) {
            ImPolling.getInstance().toggleWsAssist(false);
        }
        // Leaving while still waiting withdraws the request, and the outcome of that call is
        // ignored.
        if (applied) {
            Map<String, Object> params = new HashMap<>();
            params.put("meetingId", meeting.id);
            post(VChatUrls.meetingV3CancelJoinApply(), params, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * Sends params as the JSON body of a POST on the Volley queue of the IM context.
     */
    private void post(String url, Map<String, Object> params, SimpleResultListenerV2 listener) {
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }
}
