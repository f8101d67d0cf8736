package io.agora.openvcall.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.entity.VMeetingGift;
import com.bellalia.agoravideo.entity.VMeetingGiftNotifyInfo;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.entity.VMeetingOwnerState;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.service.VMeetingPollingV2;
import com.bellalia.agoravideo.util.DocDESEncrypt;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.agora.propeller.headset.IHeadsetPlugListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    public VMeetingPollingV2 mPolling;
    public AgoraVChatManager vChatManager;

    private long mUserRefreshTs;

    private VMeetingMsgAdapterV2 msgAdapter;

    private int mSentPraiseCount;
    private int mLocalPraiseCount;

    private static ArrayList<VMeetingGift> mGiftList;
    public ViewHolder mHolder;

    private volatile boolean mShowBarrage;
    private boolean playingNotify;
    private int mNewCount;
    private boolean isKeyboardOpened;
    /** 是否正在发送消息（时间未返回） */
    private boolean mSendingMsg;


    public VMeetingUserListManager mUserListManager;

    public EditText etInputMsg;
    public VMeetingDialogManager mDialogManager;

    /** 讨论区，被回复的消息 */
    private VMeetingMsg mReplyTarget;
    /** 讨论区，@我回复的消息集合 */
    private List<VMeetingMsg> mReplyMeList;
    private RecyclerView rvMsg;
    private int mNewReplyCount;
    /** 讨论区，@我回复的消息集合 适配器 */
    private ReplyAdapter mReplyAdapter;
    private MyHandler mHandler;

    @Override
    public boolean onMenuItemSelected(int level, MenuItem item) {
        if (item.getItemId() == 1) {// 展示白板
            // syn is a random value from 1 to 10000. The same value goes into the manager URL, the
            // client URL and the stream message, so all of them refer to one shared session.
            String num = String.valueOf(new Random().nextInt(10000) + 1);
            String data = TimeUtils.gg_format.format(new Date());
            try {
                // Only the manager URL carries the encrypted timestamp as synctl. The client URL
                // and the stream message omit it.
                data = new DocDESEncrypt().encode(data);
                VMeetingOwnerState.VMeetingDocInfo docInfo = new VMeetingOwnerState.VMeetingDocInfo();
                docInfo.sendUserId = ImUtils.getLoginUserId();
                docInfo.managerUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + num + "&synctl=" + data + "&furl=http://officeweb.test.file.example/test.pptx";
                docInfo.clientUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + num + "&furl=http://officeweb.test.file.example/test.pptx";
                sendStreamMsg("1://http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + num + "&furl=http://officeweb.test.file.example/test.pptx");
                showDoc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == 2) {// 关闭白板
            hideDoc();
            AgoraVChatManager.getInstance().docInfo = null;
            // Every user hides the document locally, but only the owner broadcasts the close to
            // others.
            if (AgoraVChatManager.getInstance().isOwner()) sendStreamMsg("2://");
            return true;
        } else if (item.getItemId() == 3) {// 切换欢乐时刻
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis, 1002);
            return true;
        } else if (item.getItemId() == 4) {// 关闭欢乐时刻
            // Cleared before refreshWwHappy so the refresh sees no happy-moment info. Only the
            // owner sends stream message 4.
            AgoraVChatManager.getInstance().wwHappyInfo = null;
            if (AgoraVChatManager.getInstance().isOwner()) {
                // 流消息4
                sendStreamMsg("4://");
            }
            refreshWwHappy();
            return true;
        }
        return false;
    }

    /**
     * Persists the owner's shared state for this meeting. num is the current room id as a string,
     * and docInfo or ww may be null to store no document or no happy-moment info.
     */
    public void saveState(VMeetingOwnerState.VMeetingDocInfo docInfo, VMeetingOwnerState.VMeetingHappyInfo ww, SimpleResultListenerV2 listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        VMeetingOwnerState state = new VMeetingOwnerState();
        state.num = String.valueOf(vChatManager.curRoomId);
        state.shareFile = docInfo;
        state.sendPunchingMusic = ww;
        params.put("meetingData", state);
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2SaveState(), listener);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    private void showBarrage() {
        if (!mShowBarrage) {
            mShowBarrage = true;
            // Reached only when the barrage was off, so the icon always switches to the on image
            // here.
            mHolder.setVisible(R.id.layout_msg, true);
            ((ImageView) mHolder.getView(R.id.btn_toggle_barrage))
                    .setImageResource(mShowBarrage ? R.drawable.vmeeting_barrage_on : R.drawable.vmeeting_barrage_off);
        }
    }

    /**
     * 发送群聊消息
     */
    public void sendMsg(String text) {
        // mSendingMsg allows one send in flight at a time. It is set here and cleared only in
        // onDone, so empty text or a second tap while waiting does nothing.
        if (!TextUtils.isEmpty(text) && !mSendingMsg) {
            mSendingMsg = true;
            VMeetingMsg msg = new VMeetingMsg();
            SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String result) {
                    mPolling.pollImmediately();
                    showBarrage();
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_send_suc);
                }

                @Override
                public void onError(String result) {
                    ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_send_fail) + result);
                }

                @Override
                public void onDone() {
                    mSendingMsg = false;
                }
            };
            DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.chatSendMsg(), listener);
            msg.bizId = vChatManager.meetingInfo.id;
            msg.bizType = "live_video";
            VMeetingMsg.VMeetingMsgContent content = new VMeetingMsg.VMeetingMsgContent();
            content.text = text;
            msg.content = content;
            if (mReplyTarget != null) {
                content.sourceMsg = new VMeetingMsg.VMeetingReplySourceMsg();
                content.sourceMsg.msgId = mReplyTarget.id;
            }
            dCommonRequest.setJsonObject(msg);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
            // The reply target, input text and reply label are cleared as soon as the request is
            // queued, before the result arrives.
            mReplyTarget = null;
            etInputMsg.setText(null);
            mHolder.setText(R.id.tv_reply_to, null);
        }
    }

    private void scrollToBottom() {
        rvMsg.scrollToPosition(msgAdapter.getItemCount() - 1);
    }

    public void hideSeeNew() {
        // Resets the unseen-message counter together with hiding its banner.
        mNewCount = 0;
        mHolder.setVisibility(R.id.layout_see_new, View.GONE);
    }

    /**
     * 遍历比较，适用于消息数不多的情况
     */
    private void checkReplyMe(List<VMeetingMsg> data) {
        if (data == null) return;
        for (VMeetingMsg msg : data) {
            VMeetingMsg.VMeetingMsgContent content = msg.content;
            VMeetingMsg.VMeetingReplySourceMsg sourceMsg = content.sourceMsg;
            // Only replies whose source message was written by the logged-in user are counted.
            // Each call adds to the existing count and list rather than replacing them.
            if (sourceMsg != null && sourceMsg.user != null && ImUtils.getLoginUserId().equals(sourceMsg.user.id)) {
                mNewReplyCount++;
                mReplyMeList.add(msg);
            }
        }
        refreshReplyBtn();
        mReplyAdapter.notifyDataSetChanged();
    }

    private void refreshReplyBtn() {
        // The see-replies button is shown only while at least one new reply is counted.
        mHolder.setVisible(R.id.layout_see_reply_me, mNewReplyCount > 0);
        mHolder.setText(R.id.tv_reply_me_count, getString(R.string.vmeeting_act_receive_n_reply, mNewReplyCount));
    }

    public void sendPraise(final int count) {
        // mSentPraiseCount only grows here. mLocalPraiseCount is reduced by the same count whether
        // the request succeeds or fails.
        mSentPraiseCount += count;
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            public void onSuccess(String result) {
                mLocalPraiseCount -= count;
                // No follow-up is scheduled once the activity is no longer showing. Otherwise any
                // praise still counted locally triggers message 2014 after 500 ms.
                if (!isCurrentShow) return;
                if (mLocalPraiseCount > 0) {
                    mHandler.sendEmptyMessageDelayed(2014, 500L);
                }
            }

            public void onError(String result) {
                mLocalPraiseCount -= count;
                if (!isCurrentShow) return;
                if (mLocalPraiseCount > 0) {
                    mHandler.sendEmptyMessageDelayed(2014, 500L);
                }
            }
        };
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.GET, VChatUrls.chatPraise(), listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizType", "live_video");
        params.put("bizId", vChatManager.meetingInfo.id);
        params.put("count", String.valueOf(count));
        dCommonRequest.setParams(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * 发送礼物
     */
    private void sendGift(final VMeetingGift data) {
        // The dialog stays up until onDone, whatever the outcome. The gift is credited to callerId
        // in the current meeting.
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            public void onSuccess(String result) {
                // A successful gift has the SDK listener re-check the user's balance.
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.checkUserMoney();
                ToastUtil.showToast(mThis, R.string.vmeeting_act_gift_sended);
                showBarrage();
            }

            public void onError(String result) {
                ToastUtil.showToast(mThis, result);
            }

            public void onDone() {
                mDialog.dismiss();
            }
        };

        Map<String, Object> params = new HashMap<>();
        params.put("giftId", data.giftId);
        params.put("meetingId", vChatManager.meetingInfo.id);
        params.put("rewardUserId", vChatManager.callerId);

        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2GiftSend(), listener);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    private VMeetingGift findGift(String giftId) {
        // Linear scan of the shared static gift list. The first matching giftId wins, and null
        // means no match.
        for (VMeetingGift gift :
                mGiftList) {
            if (TextUtils.equals(gift.giftId, giftId)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * 礼物动画
     */
    private void showGiftNotify(VMeetingGiftNotifyInfo data) {
        // playingNotify is reset on every call and becomes true only when a gift is actually
        // displayed. Null data, an unknown giftId or a hidden barrage all hide both notify views
        // and return.
        playingNotify = false;
        VMeetingGift gift = null;
        if (data != null) {
            gift = findGift(data.giftId);
        }
        if (!mShowBarrage) {
            gift = null;
        }
        mHolder.setVisible(R.id.layout_gift_notify, gift != null);
        mHolder.setVisible(R.id.iv_gift_notify_center, gift != null);

        if (gift == null) return;

        playingNotify = true;
        mHolder.setText(R.id.tv_gift_notify_user_name, data.userName);
        mHolder.setText(R.id.tv_gift_notify_info, getString(R.string.vmeeting_act_send_out_one) + gift.giftName);

        // 加载小动画
        ImageView ivUserHead = (ImageView) mHolder.getView(R.id.iv_gift_notify_user_head);
        ImageLoader.getInstance().displayImage(data.userHead, ivUserHead, ImUtils.getAvatarCircleImageOptions());

        ImageView ivGiftPic = (ImageView) mHolder.getView(R.id.iv_gift_notify_pic);
        Glide.with(mThis).load(gift.resIconUrl).into(ivGiftPic);

        // 加载大动画
        ImageView ivCenter = (ImageView) mHolder.getView(R.id.iv_gift_notify_center);
        // Clears the previous animation first, so the last gift's frames do not stay visible while
        // the new one loads.
        ivCenter.setImageResource(0);
        // DATA keeps the downloaded source in the disk cache, so the same animation replays
        // without another download.
        Glide.with(mThis).load(gift.resAnimationUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(ivCenter);
    }

    /**
     * Each branch sets one flag and clears the other, so the window never carries both fullscreen
     * flags at once.
     */
    public void fullScreen(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A shrink of more than a third of the root height counts as the soft keyboard
                // being open. For example, a 1920 px root with 1200 px of content gives a diff of
                // 720, which is over 640, so the keyboard counts as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
                    if (!isKeyboardOpened) {
                        isKeyboardOpened = true;
                    }

                } else {

                    // Only the open-to-closed transition acts, so repeated layout passes with the
                    // keyboard down do not collapse the input bar again.
                    if (isKeyboardOpened) {
                        isKeyboardOpened = false;
                        toggleInputMode(false);
                    }
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Showing the input bar leaves fullscreen and hides the panel menu. Hiding it restores both.
     */
    private void toggleInputMode(boolean show) {
        mHolder.setVisible(R.id.layout_input_msg, show);
        fullScreen(!show);
        showPanelMenu(!show);
    }

    private void showCallAllDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        callUser(null);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle(R.string.vmeeting_act_confirm_call_all)
                .setPositiveButton(R.string.common_confirm, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 呼叫用户
     *
     * @param user null - 呼叫全体离线用户
     */
    public void callUser(final VMeetingUser user) {
        // A call to everyone reloads the offline list from the server. A single call only marks
        // that user's callStatus as 1 and redraws both lists locally.
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (user == null) {
                    mUserListManager.fetchOffline();
                } else {
                    user.callStatus = 1;
                    mUserListManager.mOfflineAdapter.notifyDataSetChanged();
                    mUserListManager.mSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String result) {
                ToastUtil.showToast(mThis, result);
            }

            @Override
            public void onDone() {

            }
        };
        if (user == null) {
            // The call-all request is a GET with the meeting id appended directly to the URL.
            DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingCallAllUser() + vChatManager.meetingInfo.id, listener);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
        } else {
            DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingCallUser(), listener);
            Map<String, Object> params = new HashMap<>();
            params.put("bizId", vChatManager.meetingInfo.id);
            params.put("type", "10");
            List<String> userIds = new ArrayList<>();
            userIds.add(user.userId);
            params.put("userIds", userIds);
            dCommonRequest.setJsonObject(params);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
        }
    }

    private void checkTsFetchUser() {
        long now = System.currentTimeMillis();
        // Throttles user-list refreshes to one per 2000 ms. A call inside the window posts message
        // 2018 for the time left, e.g. last refresh at 10000, now 10500 gives a 1500 ms delay. A
        // call outside the window cancels any pending 2018, so one fetch covers those already
        // queued.
        if (now - mUserRefreshTs < 2000) {
            mHandler.sendEmptyMessageDelayed(2018, mUserRefreshTs + 2000 - now);
        } else {
            mHandler.removeMessages(2018);
            mUserRefreshTs = now;
            mUserListManager.fetchCurTag();
        }
    }


    /**
     * 请求会议总时长和会议时间
     */
    private void fetchTotalTime() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String result) {
            }

            @Override
            public void onDone() {
            }
        };
        String url = VChatUrls.meetingV2TotalTime() + vChatManager.meetingInfo.id;
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.GET, url, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }


    /**
     * 挂断用户
     */
    public void hangUpUser(final VMeetingUser user) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_has_hung_up) + user.userName);
                mDialogManager.dManage.dismiss();
                // Schedules message 2018 one second after a hang-up instead of refreshing right
                // away.
                mHandler.sendEmptyMessageDelayed(2018, 1000);
            }

            @Override
            public void onError(String result) {
                ToastUtil.showToast(mThis, result);
            }

            @Override
            public void onDone() {
            }
        };
        String url = VChatUrls.meetingV2HangUpUser();
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        Map<String, Object> waitUser = new HashMap<>();
        waitUser.put("clientAppId", user.clientAppId);
        waitUser.put("userId", user.userId);
        params.put("user", waitUser);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    public void banUser(final VMeetingUser user, final boolean ban) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Only a removal refreshes the ban list. Adding a ban triggers no refresh, and
                // errors are ignored.
                if (!ban) {
                    mDialogManager.fetchBanList();
                }
            }

            @Override
            public void onError(String result) {
            }

            @Override
            public void onDone() {
            }
        };
        String url = VChatUrls.makeUrl(ban ? "meeting/v3/info/addJoinLimitUser" : "meeting/v3/info/removeJoinLimitUser");
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        Map<String, Object> waitUser = new HashMap<>();
        waitUser.put("clientAppId", user.clientAppId);
        waitUser.put("userId", user.userId);
        params.put("limitUser", waitUser);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * 设置用户角色
     *
     * @param role 1-manager，2-compere，3-audience
     */
    public void changeTargetUserRole(final VMeetingUser user, final int role) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // On success the current user tab is refetched. The manage dialog is dismissed on
                // both success and error.
                mUserListManager.fetchCurTag();
                mDialogManager.dManage.dismiss();
            }

            @Override
            public void onError(String result) {
                mDialogManager.dManage.dismiss();
                ToastUtil.showToast(mThis, result);
            }

            @Override
            public void onDone() {

            }
        };
        String url = VChatUrls.meetingV3ChangeRole();
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        // Roles other than 1, 2 or 3 send a null roleType.
        String roleType = role == 1 ? "manager" : role == 2 ? "compere" : role == 3 ? "audience" : null;
        params.put("roleType", roleType);
        Map<String, Object> waitUser = new HashMap<>();
        waitUser.put("clientAppId", user.clientAppId);
        waitUser.put("userId", user.userId);
        params.put("user", waitUser);

        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, url, listener);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }
}
