/*
 * Base for video-meeting layout controllers: it holds shared layout state (selected uid, page
 * numbers, large-view scale and offset, enlarge and lock ids, two screen-share lists) and supplies
 * default no-op hooks for subclasses to override. layoutVideoView and refreshUserVoice are the two
 * abstract hooks every subclass must implement. The concrete helpers find screen shares by
 * comparing a user id string with String.valueOf(screenId), hide a user's video view through the
 * video manager's UserStatusData, and build a placeholder user when the member lookup fails.
 * Messages sent to mHandler run on the main looper and are forwarded to handleMsg.
 */
package io.agora.openvcall.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.RecentScreenShareInfo;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.service.VMeetingUserInfoManager;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import io.agora.propeller.UserStatusData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AgoraBaseUiCtrl {
    protected static final int MSG_TEMP_LOCK_END = 0x01;

    protected int TAG_KEY_USER_ID=R.id.agora_view_tag_user_id;
    /** 当前选中用户 **/
    public int activeUid;
    /** 当前屏幕大分享用户 **/
    public List<RecentScreenShareInfo> shareScreenUserList = new ArrayList<>();
    /** 服务器回调分屏幕用户 **/
    public List<RecentScreenShareInfo> serverShareScreenUserList = new ArrayList<>();
    /**
     * Starts as null, because nothing in this class assigns it.
     */
    public  List<VMeetingUser> onlineUsers;
    /**
     * 语音变化后刷新
     */
    public void afterVoiceUpdate() {
    }

    /**
     * 隐藏音视频
     */
    public void hideVideoForUid(String userId) {
        // mView is a weak reference, so the view may already be collected. The method returns
        // silently then, and also when there is no data or no reference for the id.
        UserStatusData data = AgoraVChatManager.getInstance().getVideoManager().getUserData(userId);
        if (data != null && data.mView != null) {
            View view = data.mView.get();
            if (view == null) {
                return;
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching lets the view be added to another container, because Android rejects adding a view
     * that still has a parent. When there is no parent, instanceof is false and nothing happens.
     */
    protected final void stripView(View view) {
        if (!(view.getParent() instanceof ViewGroup)) return;
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void scaleLargeSv(float scale) {
        
    }
    
    public void refreshUserInfo(GroupInfo2Bean.Data.UserInfo userInfo) {

    }

    /**
     * 显示视频
     */
    public void layoutTargetVideo(String userId) {

    }

    public void removePreview(String userId) {

    }
    /**
     * 获取分享用户信息
     * @param userId 分享屏幕用户id
     */
    public RecentScreenShareInfo getScreenInfo(String userId) {
        // A null or empty id returns null without a scan. Otherwise the first entry whose screenId
        // prints as the id wins, e.g. screenId 1001 matches "1001".
        if (TextUtils.isEmpty(userId)) return null;
        for (RecentScreenShareInfo info : shareScreenUserList) {
            if (String.valueOf(info.screenId).equals(userId)){
                return info;
            }
        }
        return null;
    }
    public GroupInfo2Bean.Data.UserInfo getUserOrTemp(String userId){
        // The lookup reads meetingInfo.id, so a meeting must already be set on the manager.
        GroupInfo2Bean.Data.UserInfo userInfo=VMeetingUserInfoManager.getInstance().checkUserInfoForId(userId,AgoraVChatManager.getInstance().meetingInfo.id);
        if (userInfo==null){
            //虚拟一个人
            userInfo=new GroupInfo2Bean.Data.UserInfo(userId,userId,null);
            userInfo.localFake=true;
        }
        return userInfo;
    }
    public boolean tempLock;
    /** 当前最大页码 **/
    public int maxPage;
    /** 当前显示页码 **/
    public int curPage;
    public long mLayoutTs;
    public boolean mHideList;
    public float svScale = 1.0f;
    public float svTransX, svTransY;
    public boolean mCollapseSmallVideo;
    public boolean mPptMode;
    public boolean mShowInfo;
    public boolean hideAllVideoOnce;
    /** 强制全局放大用户id(操作方) **/
    public String enlargeUserId;
    /** 是否放大锁定 **/
    public boolean mLockEnlarge;
    /** 强制放大用户id(受控方) **/
    public String forceEnlargeUserId;
    /** 上一次lock的id **/
    public String oldLockId;
    /**
     * Created with the instance, so ImSdk's context must already be set, since the handler's
     * constructor asks it for the main looper.
     */
    public CtrlHandler mHandler = new CtrlHandler(this);
    public void handleMsg(Message msg) {
    }

    /**
     * 布局所有人员(传阅模式)
     */
    public abstract void layoutVideoView();

    /**
     * 修改刷新语音效果
     * @param userId
     * @param userStatusData
     */
    public abstract void refreshUserVoice(String userId, UserStatusData userStatusData);

    public void updateShareScreenList(List<RecentScreenShareInfo> recentScreenShareInfos) {
        
    }

    public void refreshUserVideoStatus(String userId, UserStatusData userStatusData) {
        
    }

    public void goPage(int page) {
        
    }

    public void collapseSmallVideo(boolean collapse) {
        
    }

    /**
     * This checks the locally tracked list, and isSharingScreenOnServer checks the server-reported
     * list, so the two answers can differ. A null id returns false because TextUtils.equals
     * accepts null.
     */
    public boolean isSharingScreen(String userId) {
        for (RecentScreenShareInfo info : shareScreenUserList) {
            if (TextUtils.equals(userId, String.valueOf(info.screenId))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSharingScreenOnServer(String userId) {
        for (RecentScreenShareInfo info : serverShareScreenUserList) {
            if (TextUtils.equals(userId, String.valueOf(info.screenId))) {
                return true;
            }
        }
        return false;
    }

    public void updateActiveId(int activeUid) {
        
    }

    public void checkPptMode() {
        
    }

    public void refreshLockEnlarge() {
        
    }
    
    public static class CtrlHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the controller alive, and messages
         * that arrive after it is collected are dropped.
         */
        private WeakReference<AgoraBaseUiCtrl> ref;

        public CtrlHandler(AgoraBaseUiCtrl ctrl) {
            // Binding to the main looper makes handleMsg run on the UI thread, where subclasses
            // can change views.
            super(ImSdk.getInstance().context.getMainLooper());
            ref = new WeakReference<>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            AgoraBaseUiCtrl ctrl = ref.get();
            if (ctrl == null) {
                return;
            }
            ctrl.handleMsg(msg);
        }
    }
}
