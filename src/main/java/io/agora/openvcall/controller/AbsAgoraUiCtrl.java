/*
 * Holds the shared state for an abstract meeting video-layout controller: the enlarged user and
 * its lock, paging, hide and collapse flags, and two screen-share lists. It also holds a per-user
 * zoom and pan Matrix map that is created on demand. A main-looper Handler forwards messages
 * through a weak reference to the subclass's handleMsg. Concrete controllers implement the layout,
 * refresh and paging methods on top of these helpers. Screen-share lookups match a uid string
 * against String.valueOf(screenId).
 */
package io.agora.openvcall.controller;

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
import com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo;

import io.agora.propeller.UserStatusData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsAgoraUiCtrl {
    public boolean tempLock;
    public boolean mCollapseSmallVideo;
    public int activeUid;
    public String forceEnlargeUserId;
    public String enlargeUserId;
    public boolean mLockEnlarge;
    public boolean mHideList;
    public boolean mShowInfo;
    public float svTransX, svTransY;
    public long mLayoutTs;
    /**
     * The local share list is read by getScreenInfo and isSharingScreen; the server list is read
     * only by isSharingScreenOnServer.
     */
    public List<RecentScreenShareInfo> shareScreenUserList = new ArrayList<>();
    public List<RecentScreenShareInfo> serverShareScreenUserList = new ArrayList<>();
    public boolean hideAllVideoOnce;
    public boolean mPptMode;
    protected int TAG_KEY_USER_ID = R.id.agora_view_tag_user_id;
    public List<VMeetingUser> onlineUsers;
    public int maxPage;
    public int curPage;

    /**
     * Stores one user's zoom and pan. Scale 1 with no translation is the untouched state.
     */
    public static class Matrix {
        public float scale = 1.0f;
        public float transX, transY;

        /**
         * The floats are compared exactly; for example, scale 1.0 with transX 5 gives true.
         */
        public boolean elementHasChanged() {
            return scale != 1.0f || transX != 0 || transY != 0;
        }
    }


    protected static final int MSG_TEMP_LOCK_END = 1;
    protected static final int MSG_LAYOUT = 10001;

    /**
     * Runs on the main looper of the SDK context. Holding the controller weakly keeps queued
     * messages from keeping it alive; once the controller is collected, handleMessage drops
     * messages silently.
     */
    public static class CtrlHandler extends Handler {
        private WeakReference<AbsAgoraUiCtrl> ref;

        public CtrlHandler(AbsAgoraUiCtrl ui) {
            super(ImSdk.getInstance().context.getMainLooper());
            ref = new WeakReference<>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsAgoraUiCtrl ui = ref.get();
            if (ui == null) return;
            ui.handleMsg(msg);
        }
    }

    public CtrlHandler mHandler = new CtrlHandler(this);

    /**
     * A detached view has a null parent, which fails the instanceof check, so the call does
     * nothing instead of throwing.
     */
    public final void stripView(View v) {
        if (!(v.getParent() instanceof ViewGroup)) {
            return;
        }

        ((ViewGroup) v.getParent()).removeView(v);
    }

    /**
     * Matrix of uid and matrix.
     * If the uid has no info, means no scale for it yet.
     */
    protected Map<String, Matrix> surfaceMatrixMap = new HashMap<>();

    /**
     * Reads the map without creating an entry, so a user with no matrix counts as unscaled.
     * Translation alone does not count as scaled.
     */
    public boolean isScaled() {
        Matrix m = surfaceMatrixMap.get(enlargeUserId);
        return m != null && m.scale != 1f;
    }

    /**
     * Returns the first matching entry from the local list; a null or empty uid returns null
     * without scanning.
     */
    public RecentScreenShareInfo getScreenInfo(String uid) {
        if (TextUtils.isEmpty(uid))
            return null;
        for (RecentScreenShareInfo item : shareScreenUserList) {
            if (String.valueOf(item.screenId).equals(uid)) {
                return item;
            }
        }
        return null;
    }

    public void setLargeUid(String uid) {
        this.enlargeUserId = uid;
    }

    /**
     * Looks the user up within the current meeting, so meetingInfo must already be set. It never
     * returns null: on a failed lookup it builds a placeholder from the uid and flags it with
     * localFake.
     */
    public UserInfo getUserOrTemp(String uid) {
        UserInfo userInfo = VMeetingUserInfoManager.getInstance().checkUserInfoForId(uid,
                AgoraVChatManager.getInstance().meetingInfo.id);
        if (userInfo == null) {  // get failed
            userInfo = new UserInfo(uid, uid, null);
            userInfo.localFake = true;
        }
        return userInfo;
    }

    /**
     * INVISIBLE keeps the view's layout space. The method returns quietly when there is no user
     * data, no view reference, or the view has been collected.
     */
    public void hideVideoForUid(String uid) {
        UserStatusData target = AgoraVChatManager.getInstance().getVideoManager().getUserData(uid);
        if (target == null || target.mView == null) {
            return;
        }

        View curView = target.mView.get();
        if (curView == null) {
            return;
        }
        curView.setVisibility(View.INVISIBLE);
    }


    public abstract void handleMsg(Message msg);

    public abstract void refreshUserVoice(String userId, UserStatusData status);

    public abstract void refreshUserInfo(UserInfo userInfo);

    public abstract void refreshUserVideoStatus(String userId, UserStatusData status);

    public abstract void layoutTargetVideo(String uid);

    public abstract void layoutVideoView();

    public abstract void refreshLockEnlarge();

    public boolean agoraPreviewViewHasShowing() {
        return false;
    }

    public abstract void updateActiveId(int uid);

    public abstract void updateShareScreenList(List<RecentScreenShareInfo> shareScreenUserIds);

    public abstract void removePreview(String userId);

    public abstract void checkPptMode();

    /**
     * A null uid never matches, because String.valueOf always yields a non-null string.
     */
    public boolean isSharingScreen(String uid) {
        for (RecentScreenShareInfo item : shareScreenUserList) {
            if (TextUtils.equals(uid, String.valueOf(item.screenId))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSharingScreenOnServer(String uid) {
        for (RecentScreenShareInfo item : serverShareScreenUserList) {
            if (TextUtils.equals(uid, String.valueOf(item.screenId))) {
                return true;
            }
        }
        return false;
    }

    public abstract void afterVoiceUpdate();

    public abstract void collapseSmallVideo(boolean collapse);

    /**
     * Missing entries are created at scale 1 and stored, so later lookups for the same uid return
     * the same object to mutate.
     */
    protected Matrix getMatrix(String uid) {
        Matrix matrix = surfaceMatrixMap.get(uid);
        if (matrix == null) {
            matrix = new Matrix();
            surfaceMatrixMap.put(uid, matrix);
        }
        return matrix;
    }

    /**
     * After removal, the next getMatrix returns a fresh untouched matrix, and isScaled reports
     * false.
     */
    public void removeMatrix(String uid) {
        surfaceMatrixMap.remove(uid);
    }

    public abstract void scaleLargeSv(float factor);

    public abstract void scrollLargeView(float dx, float dy);

    /**
     * Returns 1.0 for a user with no zoom yet, and stores that new entry as a side effect; a null
     * enlargeUserId is stored under the null key.
     */
    public float getLargeViewScale() {
        return getMatrix(enlargeUserId).scale;
    }

    public abstract void resetMatrix();

    public abstract void goPage(int page);
}
