/*
 * Drives the video area of a live meeting screen: a ViewPager whose page 0 shows one enlarged
 * tile, a vertical strip of small tiles and an optional mini tile, and whose later pages show the
 * remaining users in a grid. Any request to re-layout goes through layoutVideoView, which
 * coalesces calls into one handler message; handleMsg then runs realLayoutAllVideo. That method
 * rebuilds the user lists from the chat manager and routes to refreshDefault (page 0) or
 * refreshSplitPage (grid). Every tile is bound by layoutPreview, which moves the user's renderer
 * view into the tile's container or shows an avatar instead. The enlarged user (enlargeUserId),
 * the current page (curPage), the lock flags and the per-user pan/zoom values from getMatrix are
 * inherited state that every step reads and writes.
 */
package io.agora.openvcall.controller;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.RecentScreenShareInfo;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.service.VMeetingUserInfoManager;
import com.bellalia.common.adapter.CommonRecyclerAdapter;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.common.utils.DcLog;
import com.bellalia.common.utils.Logger;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import io.agora.openvcall.ui.AgoraTestLiveCore;
import io.agora.openvcall.ui.OnDoubleTapListener;
import io.agora.propeller.UserStatusData;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AgoraUiTestLiveCtrl extends AgoraSimpleUiCtrl {
    public static final String TAG = "AgoraBaseUiCtrl";

    Context mContext;
    AgoraTestLiveCore core;
    public View mRootView;
    private LayoutInflater mInflater;
    FrameLayout mPreviewContainer;
    private int mScreenWidth;

    /**
     * Chat-manager singleton cached once when the controller is built; every layout step reads its
     * user list, mode flags and video manager through it.
     */
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    private ViewHolder mRootHolder;

    //以下为分页显示
    private ViewPager mPager;
    private VideoPagerAdapter mPagerAdapter;
    private ViewHolder mDefaultHolder;
    /**
     * Stays -1, meaning the grid keeps its layout width, unless initView finds the screen wider
     * than 16:9.
     */
    private int mSplitGridWidth = -1;
    /**
     * Split-page adapters keyed by pager position: instantiateItem adds an entry and destroyItem
     * removes it, so refreshSplitPage only updates pages that currently exist.
     */
    private SparseArray<SplitPageData> splitDataMap = new SparseArray<>();

    /**
     * Maps a user id to the last tile bound for that user. Weak references let recycled or
     * detached tiles be collected, and getPreviewView also checks the tile's tag because a
     * recycled tile may since hold another user.
     */
    private HashMap<String, WeakReference<View>> previewMap = new HashMap<>();

    /**
     * Every user shown in the meeting, including the local user unless in audience mode; rebuilt
     * by realLayoutAllVideo and used when hiding or resetting all videos.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mAgoraUsers;
    /**
     * Remote users plus online users absent from the chat list; it feeds the page count and the
     * grid slices, and on grid pages it is re-sorted.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mFullUsersWithoutMe;
    private SmallVideoAdapter mSmallAdapter;

    /**
     * Flipped on every bind of the enlarged user so the nudge passed to scrollLargeView alternates
     * between -1 and +1.
     */
    private boolean moveIsMinus;
    /**
     * Page count last computed by VideoPagerAdapter.updateData; getCount returns it and
     * calcPageCount falls back to it when not in a chat.
     */
    private int pagerMaxCount;
    /**
     * Makes the screen-lock tip toast appear at most once for the life of this controller.
     */
    private boolean shownTipForLockToast;
    /**
     * Reset to false on each getUsers call; in layoutPreview it picks the text shown on a large
     * tile whose user has no status data.
     */
    private boolean tempCreator;

    /**
     * Inflates the root layout before initView runs, because initView looks up the pager and the
     * dots indicator inside mRootView.
     */
    public AgoraUiTestLiveCtrl(AgoraTestLiveCore core) {
        this.core = core;
        this.mContext = core.mContext;
        mInflater = LayoutInflater.from(mContext);
        mRootView = mInflater.inflate(R.layout.vmeeting_window_video_area, null);
        mRootHolder = ViewHolder.get(mContext,mRootView);
        initView();
    }

    private View vLarge, vSmallV2;
    /**
     * Page 0 is built here outside the pager, and instantiateItem hands back this same view for
     * position 0. The small strip uses a reversed vertical layout, so its first item sits at the
     * bottom, and stable ids come from the user ids.
     */
    void initView() {
        mPager = (ViewPager) mRootView.findViewById(R.id.vp_video);
        // Keeps up to three pages on each side of the current one alive, so their split adapters
        // stay in splitDataMap instead of being destroyed and recreated.
        mPager.setOffscreenPageLimit(3);
        View view = LayoutInflater.from(mContext).inflate(R.layout.vmeeting_video_item_default, null);
        mDefaultHolder = ViewHolder.get(mContext, view);
        mPreviewContainer = (FrameLayout) view.findViewById(R.id.agora_preview_container);
        RecyclerView recyclerView = mDefaultHolder.getView(R.id.rv_small_video);
        // Tile changes apply at once, with no add, remove or move animations.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mSmallAdapter = new SmallVideoAdapter(mContext);
        mSmallAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mSmallAdapter);

        // Inflated with attachToRoot false so it gets the container's layout params, then added
        // explicitly.
        vLarge = mInflater.inflate(R.layout.agora_video_view_container_test_live_large, mPreviewContainer, false);

        mPreviewContainer.addView(vLarge);
        // A single tap on the large tile toggles the activity's panel, flipping its current shown
        // state.
        vLarge.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onSingleTapUp() {
                if (core.actAlive()) {
                    core.act.showPanelMenu(!core.act.mHolder.getView(R.id.layout_panel).isShown());
                }
            }
        });
        FrameLayout viewGroup = (FrameLayout) view.findViewById(R.id.layout_small_video_v2);
        // With attachToRoot true, LayoutInflater returns the root, so vSmallV2 is the
        // layout_small_video_v2 frame itself; later lookups of video_view_container search inside
        // it.
        vSmallV2 = mInflater.inflate(R.layout.agora_video_view_container_test_live, viewGroup, true);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenHeight = point.y;
        mScreenWidth = point.x;
        // The grid is narrowed to a 16:9 width on screens wider than that. Example: 2340x1080
        // gives 2340*9=21060 > 1080*16=17280, so mSplitGridWidth = 1080*16/9 = 1920.
        if (mScreenWidth * 9 > mScreenHeight * 16) {
            mSplitGridWidth = mScreenHeight * 16 / 9;
        }


        mSmallVideoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vchat_meeting_small_video_height);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Makes the next realLayoutAllVideo hide all videos and reset their transforms
                // before rebinding on the new page.
                hideAllVideoOnce = true;
                curPage = position;
                if (curPage != 0) {
                    // Pan and zoom apply only to the enlarged tile on page 0, so every view goes
                    // back to identity when a grid page is selected.
                    resetAllViewMatrix();
                }
                // Records the layout in use: type 2 for page 0 and type 1 for grid pages.
                core.behaveRecordCommon("layout", "layoutType", curPage == 0 ? 2 : 1);
                mPagerAdapter.notifyDataSetChanged();
                layoutVideoView();
                refreshLockEnlarge();
                if (core.actAlive()) {
                    // The small-video button only makes sense on page 0.
                    core.act.mHolder.setVisible(R.id.layout_btn_for_small_video, curPage == 0);
                }
            }
        });
        mPagerAdapter = new VideoPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        SpringDotsIndicator springDotsIndicator = (SpringDotsIndicator) mRootView.findViewById(R.id.worm_dots_indicator);
        springDotsIndicator.setViewPager(mPager);
    }


    /**
     * @param canvas view
     * @param isOne  是否为大画面
     * @param user   用户信息
     */
    public void layoutPreview(View canvas, boolean isOne, GroupInfo2Bean.Data.UserInfo user, boolean showPrivateRoomNo) {
        // Large tiles get height -1 (MATCH_PARENT) and the high stream; small tiles get the fixed
        // small-video height and the low stream.
        layoutPreview(canvas, isOne, user, showPrivateRoomNo, isOne ? -1 : mSmallVideoHeight, !isOne);
    }
    /**
     * Binds one user to one tile view and returns nothing; what is shown depends on whether status
     * data exists, sound-only mode, video mute and whether the user is already on the large tile.
     */
    public void layoutPreview(View canvas, boolean isOne, GroupInfo2Bean.Data.UserInfo user, boolean showPrivateRoomNo, int videoHeight, boolean lowStream) {
        AgoraVideoManager vManager = vChatManager.getVideoManager();
        RtcEngine worker = vManager.rtcEngine();
        // Remote incoming video is muted while sound-only mode is on and unmuted otherwise; the
        // local user is skipped because their own stream is not received.
        if (!TextUtils.equals(ImUtils.getLoginUserId(), user.id)) {
            worker.muteRemoteVideoStream(vChatManager.getIntId(user.id), AgoraVChatManager.getInstance().soundOnly);
        }
        canvas.setVisibility(View.VISIBLE);
        // Tag and map entry are stored together so refreshUserVoice, refreshUserVideoStatus and
        // others can find this tile again, and can reject it after it is recycled for someone
        // else.
        canvas.setTag(TAG_KEY_USER_ID, user.id);
        previewMap.put(user.id, new WeakReference<>(canvas));

        ViewGroup.LayoutParams params = canvas.getLayoutParams();
        // Layout params are only reassigned when the height actually changes, which avoids a
        // needless layout pass on every rebind.
        if (params.height != videoHeight) {
            params.height = videoHeight;
            canvas.setLayoutParams(params);
        }

        UserStatusData data = vManager.getUserData(user.id);
        Logger.e("testMcp", "local user:" + ImUtils.getLoginUserId() + ",uid:" + user.id + ", data  " + data);
        refreshUserInfoForView(user, canvas);

        ViewHolder holder = ViewHolder.get(mContext, canvas);
        holder.setVisible(R.id.tv_offline_for_large, false);
        boolean isLocalUser = TextUtils.equals(user.id, ImUtils.getLoginUserId());
        // A user's renderer is a single View and can only have one parent, so on page 0 a small
        // tile for the user already on the large tile shows the avatar instead of taking the
        // renderer away.
        boolean hideLargeUser = curPage == 0 && !isOne && TextUtils.equals(enlargeUserId, user.id);
        // In floating-window mode this tile is the only one bound, so it must show the video.
        if (core.mFloatManager.showingFloatVideo()) {
            //悬浮框时，不管谁开着视频，直接显示
            hideLargeUser = false;
        }

        // Grid pages always use render mode 2. Page 0 uses mode 1 for low-stream tiles and 2
        // otherwise, and the stream type is 1 for low stream and 0 for high.
        if (data != null && !hideLargeUser) {
            if (curPage != 0) {
                worker.setRemoteRenderMode(data.mUid, 2, 0);
            } else {
                worker.setRemoteRenderMode(data.mUid, lowStream ? 1 : 2, 0);
            }
            worker.setRemoteVideoStreamType(data.mUid, lowStream ? 1 : 0);
        }
        View view = null;
        boolean videoMute = data != null ? data.mVideoMute : false;
        // No status data means the user is not known to the video manager: avatar only, plus the
        // offline text on a large tile.
        if (data == null) {
            holder.setVisible(R.id.layout_avatar, true);
            if (isOne) {
                holder.setVisible(R.id.tv_offline_for_large, true);
                holder.setText(R.id.tv_offline_for_large, tempCreator ? mContext.getString(R.string.vmeeting_ui_ctrl_no_guest) : mContext.getString(R.string.vmeeting_ui_ctrl_temp_leave));
            }
        } else if (!vChatManager.soundOnly && data.mView != null && !videoMute && !hideLargeUser) {
            FrameLayout videoViewContainer = holder.getView(R.id.video_view_container);
            view = data.mView.get();
            View view1 = videoViewContainer.getChildAt(0);
            // The avatar stays visible only when there is neither a live renderer view nor any
            // existing child in the container.
            if (view == null && view1 == null) {
                holder.setVisible(R.id.layout_avatar, true);
            } else {
                holder.setVisible(R.id.layout_avatar, false);
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // The renderer is moved only when it is not already this container's child.
                // AgoraVUtils.stripView is called before addView because a View that still has a
                // parent cannot be added to another.
                if (view != view1) {
                    videoViewContainer.removeAllViews();
                    AgoraVUtils.stripView(view);
                    //把surfaceView的尺寸固定为videoViewContainer的大小
                    if (view instanceof SurfaceView) {
                        // Before the first layout pass the container measures 0x0, so the surface
                        // buffer size is only fixed once real dimensions are known.
                        if (videoViewContainer.getWidth() > 0 && videoViewContainer.getHeight() > 0) {
                            ((SurfaceView) view).getHolder().setFixedSize(videoViewContainer.getWidth(), videoViewContainer.getHeight());
                        }
                    }
                    videoViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                //先重新布局一下
                view.forceLayout();
                view.requestLayout();
                // The enlarged user's view is nudged by one pixel, alternating direction each
                // time, so scrollLargeView re-clamps the stored translation against the view's
                // current size. At scale 1 the allowed range is 0, so the translation ends at 0
                // either way.
                if (isOne || user.id.equals(enlargeUserId)) {
                    moveIsMinus = !moveIsMinus;
                    scrollLargeView(moveIsMinus ? -1 : 1, moveIsMinus ? -1 : 1);
                }
            }
        } else {
            // Data exists, but sound-only mode, video mute or the large-tile rule hides the video.
            holder.setVisible(R.id.layout_avatar, true);
            if (isOne) {
                holder.setVisible(R.id.tv_offline_for_large, true);
                if (isLocalUser) {
                    // A host who is the only participant sees the no-guest text; otherwise the
                    // local user is told their camera is off.
                    if (!vChatManager.isAudience && lastUserCount == 0) {
                        holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vmeeting_ui_ctrl_no_guest));
                    } else {
                        holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vmeeting_ui_ctrl_cam_close));
                    }
                } else {
                    holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vmeeting_ui_ctrl_temp_target_busy));
                }
            }

            // The renderer is hidden rather than removed, so it stays in its current container.
            if (data.mView != null) {
                view = data.mView.get();
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        View avatar = holder.getView(R.id.layout_avatar);
        if (avatar.getVisibility() == View.VISIBLE) {
            // The large-tile overlay appears only on a large tile that is showing the avatar.
            holder.setVisible(R.id.layout_for_large, isOne);
        } else {
            holder.setVisible(R.id.layout_for_large, false);
        }

        if (isOne && core.actAlive()) {
            //大画面时，面板未显示则显示额外信息
            holder.setVisible(R.id.layout_large_extra, !core.act.mHolder.getView(R.id.layout_panel).isShown());
        }

        // Runs after the map entry above is written, so refreshUserVoice finds this tile.
        refreshUserVoice(user.id, data);

        holder.setVisible(R.id.tv_name, !showPrivateRoomNo);
        holder.setVisible(R.id.tv_net_err, false);
        holder.setVisible(R.id.iv_net_err, false);
        holder.setVisible(R.id.agora_video_status, mShowInfo);
        if (view != null && view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            // Small tiles put their SurfaceView on top so it draws above the large tile's surface;
            // the large tile keeps the default order.
            surfaceView.setZOrderOnTop(!isOne);
            surfaceView.setZOrderMediaOverlay(!isOne);
        }

        if (!core.actAlive()) {
        }
    }

    /**
     * 刷新用户的说话音量和静音状态
     */
    @Override
    public void refreshUserVoice(String userId, UserStatusData data) {
        // Volume counts as 0 when the core is silenced, there is no data or audio is muted. The
        // speaking indicator shows above 30, for example 45 shows it and 30 hides it. The
        // animation is started whether or not the indicator is visible.
        View canvas = getPreviewView(userId);
        if (canvas == null) return;
        int vol = core.mSilence ? 0 : (data == null || data.mAudioMute ? 0 : data.mVolume);
        ViewHolder holder = ViewHolder.get(mContext, canvas);
        holder.setVisible(R.id.voice, vol > 30);
        ImageView voice = canvas.findViewById(R.id.voice);
        AnimationDrawable anim = (AnimationDrawable) voice.getDrawable();
        anim.start();
        // The mute mask is also shown for users with no status data.
        holder.setVisible(R.id.iv_user_mask_mute, data == null || data.mAudioMute);
    }

    /**
     * Children are first collected and then removed, because removing during the index loop would
     * shift later children and skip some.
     */
    private void removeNoNeed(HashSet<String> ids, ViewGroup parent) {
        ArrayList<View> toBeRemove = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (!ids.contains((String) view.getTag(TAG_KEY_USER_ID))) {
                toBeRemove.add(view);
            }
        }

        for (View view : toBeRemove) {
            parent.removeView(view);
        }
    }

    private List<GroupInfo2Bean.Data.UserInfo> getUsers() {
        return getUsers(false);
    }

    private int lastUserCount;

    /**
     * Builds the remote list from a copy of allUserList, skipping the local user. Entries with
     * userType 0 are replaced by meeting-specific info when available, and that info is written
     * back through updateUser. The local user is appended last unless removeMyself is set or the
     * user is an audience member.
     */
    private List<GroupInfo2Bean.Data.UserInfo> getUsers(boolean removeMyself) {
        // This local variable shadows the controller's core field within this method.
        AgoraVChatManager core = AgoraVChatManager.getInstance();
        ArrayList<GroupInfo2Bean.Data.UserInfo> users = new ArrayList<>();
        ArrayList<GroupInfo2Bean.Data.UserInfo> realUsers = new ArrayList<>();
        realUsers.addAll(core.allUserList);

        tempCreator = false;
        AgoraVideoManager videoManager = core.getVideoManager();

        for (GroupInfo2Bean.Data.UserInfo user : realUsers) {
            if (ImUtils.getLoginUserId().equals(user.id)) {
                //如果是自己，则跳过，下边统一添加
                continue;
            }
            if (user.userType == 0) {
                GroupInfo2Bean.Data.UserInfo newUser = VMeetingUserInfoManager.getInstance().checkUserInfoForId(user.id, core.meetingInfo.id);
                if (newUser != null) {
                    users.add(newUser);
                    core.updateUser(newUser, false);
                    continue;
                }
            }

            users.add(user);
        }

        // The enlarged user is chosen only when remote users first appear. For example, a count
        // going from 0 to 2 enlarges the first user, while 2 to 3 leaves the choice alone;
        // lastUserCount counts remote users only.
        if (users.size() > 0 && lastUserCount <= 0) {
            setLargeUid(users.get(0).id);
        }
        lastUserCount = users.size();

        if (!removeMyself && !core.isAudience) {
            users.add(makeMeInfo());
        }
        return users;
    }

    /**
     * Prefers meeting-specific info for the local user, falling back to the IM SDK's name and
     * avatar.
     */
    private GroupInfo2Bean.Data.UserInfo makeMeInfo() {
        GroupInfo2Bean.Data.UserInfo me = VMeetingUserInfoManager.getInstance().checkUserInfoForId(ImUtils.getLoginUserId(), AgoraVChatManager.getInstance().meetingInfo.id);
        if (me == null) {
            me = new GroupInfo2Bean.Data.UserInfo(ImUtils.getLoginUserId(), ImSdk.getInstance().userName, ImSdk.getInstance().userAvatar);
        }
        return me;
    }


    /**
     * Returns a new list in bucket order, and each bucket keeps its input order: screen sharers,
     * audio plus video, audio only, video only, then users with no data or both muted. Example: A
     * both muted, B audio only, C sharing gives C, B, A.
     */
    private List<GroupInfo2Bean.Data.UserInfo> reSortUser(List<GroupInfo2Bean.Data.UserInfo> users) {
        List<GroupInfo2Bean.Data.UserInfo> sortedUsers = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> full = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> audioOnly = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> videoOnly = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> unknown = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> share = new ArrayList<>();

        AgoraVideoManager videoManager = vChatManager.getVideoManager();
        for (GroupInfo2Bean.Data.UserInfo user : users) {
            UserStatusData data = videoManager.getUserData(user.id);
            RecentScreenShareInfo recentScreenShareInfo = getScreenInfo(user.id);
            if (recentScreenShareInfo != null) {
                share.add(user);
            } else if (data == null) {
                unknown.add(user);
            } else if (!data.mAudioMute && !data.mVideoMute) {
                full.add(user);
            } else if (!data.mAudioMute) {
                audioOnly.add(user);
            } else if (!data.mVideoMute) {
                videoOnly.add(user);
            } else {
                unknown.add(user);
            }
        }
        sortedUsers.addAll(share);
        sortedUsers.addAll(full);
        sortedUsers.addAll(audioOnly);
        sortedUsers.addAll(videoOnly);
        sortedUsers.addAll(unknown);
        return sortedUsers;

    }


    @Override
    public void layoutVideoView() {
        // Runs on the handler's looper. Removing the pending message before sending coalesces
        // several calls made before the handler runs into one layout pass.
        if (mContext == null || !vChatManager.isInChat) {
            return;
        }
        mHandler.removeMessages(10001);
        mHandler.sendEmptyMessage(10001);
    }


    private void realLayoutAllVideo() {
        if (mContext == null || !vChatManager.isInChat) {
            return;
        }


        // While the background-preview layer is visible, every remote video is hidden and the
        // lists and tiles are left untouched until it closes.
        if (core.actAlive() && core.act.mHolder.getView(R.id.layout_vbg_preview).getVisibility() == View.VISIBLE) {
            for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
                if (TextUtils.equals(user.id, ImUtils.getLoginUserId())) {
                    continue;
                }
                hideVideoForUid(user.id);
            }
            return;
        }
        mLayoutTs = System.currentTimeMillis();

        // Copied before the local user is appended, so mFullUsersWithoutMe holds remote users
        // only.
        List<GroupInfo2Bean.Data.UserInfo> users = getUsers(true);
        mFullUsersWithoutMe = new ArrayList<>(users);
        if (!vChatManager.isAudience) {
            //添加自己
            users.add(makeMeInfo());
        }
        mAgoraUsers = users;


        // Chat users are keyed by realUserId, or by id when that is empty. Online users not
        // matched are added to mFullUsersWithoutMe only, so they count toward pages but not toward
        // mAgoraUsers.
        HashSet<String> users2=new HashSet<>();
        if (onlineUsers != null && onlineUsers.size() > 0) {
            for (GroupInfo2Bean.Data.UserInfo user : users) {
                String keyId = user.realUserId;
                if (TextUtils.isEmpty(keyId)) {
                    keyId = user.id;
                }
                users2.add(keyId);
            }
            for (VMeetingUser vMeetingUser : onlineUsers) {
                if (users2.contains(vMeetingUser.userId)) {
                    continue;
                }
                mFullUsersWithoutMe.add(vMeetingUser.toImUser());
            }
        }


        if (hideAllVideoOnce) {
            resetAllViewMatrix();
            for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
                hideVideoForUid(user.id);
            }
        }

        // In floating mode only the enlarged user is bound, into the floating window, and the
        // pager is not refreshed.
        if (core.mFloatManager.showingFloatVideo()) {
            //如果显示的是悬浮窗，则全屏抢占其他人显示
            checkEnlargeId();
            checkPptMode();
            layoutPreview(core.mFloatManager.vFloatVideo.findViewById(R.id.layout_video_container_root), false, getUserOrTemp(enlargeUserId), false, -1, true);
            return;
        }

        // Captured before updateData overwrites pagerMaxCount, so a shrinking page count can be
        // detected below.
        int lastCount = pagerMaxCount;
        maxPage = calcPageCount(mFullUsersWithoutMe);

        if (curPage == 0) {
            mPagerAdapter.updateData(mFullUsersWithoutMe);
            refreshDefault();
        } else {
            // The current grid page no longer exists, so the pager moves to the last page; the
            // resulting onPageSelected requests a fresh layout.
            if (maxPage <= curPage) {
                mPager.setCurrentItem(maxPage - 1);
                return;
            }
            //分屏的排序方式
            mFullUsersWithoutMe = reSortUser(mFullUsersWithoutMe);
            mPagerAdapter.updateData(mFullUsersWithoutMe);
            refreshSplitPage(curPage);
        }
        // When pages disappear the adapter is set again so stale pages are dropped, then the
        // current page is restored.
        if (maxPage < lastCount) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(curPage);
        }
        hideAllVideoOnce = false;
        // Page dots are shown only when there is more than one page.
        mRootHolder.setVisible(R.id.worm_dots_indicator, mPagerAdapter.getCount() > 1);
    }

    /**
     * Fills page 0. It filters the displayable users, chooses the enlarged user by a fallback
     * order, binds the large tile, decides between the small strip and the single mini tile, and
     * finally feeds the strip adapter.
     */
    private void refreshDefault() {
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        //筛选出可以显示的用户
        List<GroupInfo2Bean.Data.UserInfo> users = new ArrayList<>();
        String myId = ImSdk.getInstance().userId;
        for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
            if (TextUtils.equals(myId, user.id)) {
                //自己不管有没有推流，都要显示，所以预览正常显示
                users.add(user);
            } else {
                //其他人如果没推流，则不添加；除非被锁屏了
                UserStatusData data = videoManager.getUserData(user.id);
                // Others are listed unless both audio and video are muted; users without data are
                // included. A fully muted user stays only when pinned as the enlarged user.
                if (data == null || !data.mVideoMute || !data.mAudioMute) {
                    users.add(user);
                } else if (mLockEnlarge && TextUtils.equals(enlargeUserId, user.id)) {
                    users.add(user);
                }
            }
        }


        if (enlargeUserId == null && vChatManager.isAudience) {
            //主持人一直为显示的人
            setLargeUid(AgoraVChatManager.getInstance().callerId);
        }

        // forceEnlargeUserId comes from a grid tap. While it still matches enlargeUserId the
        // fallback search is skipped, so the chosen user stays enlarged even when not in the
        // filtered list; any mismatch clears it.
        if (forceEnlargeUserId == null || !TextUtils.equals(forceEnlargeUserId, enlargeUserId)) {
            forceEnlargeUserId = null;
            boolean enlargeFound = false;
            // The current choice survives only if it has status data and is in the filtered list.
            if (enlargeUserId != null && videoManager.getUserData(enlargeUserId) != null) {
                for (int i = 0; i < users.size(); i++) {
                    if (enlargeUserId.equals(users.get(i).id)) {
                        enlargeFound = true;
                        break;
                    }
                }
            }
            if (!enlargeFound) {
                //原来能显示的里边找不到了，则根据优先级找一个能显示的
                //查找共享屏幕
                RecentScreenShareInfo shareInfo = null;
                // Fallback order: the first screen share with status data, then the first filtered
                // user, then the first online user, otherwise no enlarged user.
                for (RecentScreenShareInfo shareScreenUser : shareScreenUserList) {
                    UserStatusData shareData = videoManager.getUserData(shareScreenUser.screenId);
                    if (shareData != null) {
                        shareInfo = shareScreenUser;
                        break;
                    }
                }
                if (shareInfo != null) {
                    setLargeUid(String.valueOf(shareInfo.screenId));
                } else if (users.size() > 0) {
                    setLargeUid(users.get(0).id);
                } else if (onlineUsers != null && onlineUsers.size() > 0) {
                    setLargeUid(onlineUsers.get(0).checkAgoraIdList());
                } else {
                    setLargeUid(null);
                }
            }
        }
        ArrayList<GroupInfo2Bean.Data.UserInfo> small = new ArrayList<>();
        RtcEngine worker = AgoraVUtils.rtcEngine();
        boolean used = false;
        // The enlarged user takes the large tile. With the list hidden everyone else has their
        // video muted, and otherwise non-sharers go to the small strip.
        for (int i = 0; i < users.size(); i++) {
            GroupInfo2Bean.Data.UserInfo user = users.get(i);
            if (TextUtils.equals(enlargeUserId, user.id)) {
                used = true;
                layoutPreview(vLarge, true, user, false);
            } else if (mHideList) {
                //不显示预览的都不需要显示
                worker.muteRemoteVideoStream(vChatManager.getIntId(user.id), true);
            } else if (getScreenInfo(user.id) == null) {
                //共享屏幕不放到小窗列表
                small.add(user);
            }
        }

        boolean hadBigUser = false;
        // Nobody in the list matched the enlarged user: with no choice at all the empty
        // placeholder is shown; otherwise a looked-up or temporary user (name set to the id) is
        // bound.
        if (!used) {
            //找不到显示的了，只能显示空的
            if (enlargeUserId == null) {
                layoutPreviewForEmpty();
                hadBigUser = true;
            } else {
                GroupInfo2Bean.Data.UserInfo userInfo = VMeetingUserInfoManager.getInstance().checkUserInfoForId(enlargeUserId, vChatManager.meetingInfo.id);
                if (userInfo == null) {
                    userInfo = new GroupInfo2Bean.Data.UserInfo();
                    userInfo.name = userInfo.id = enlargeUserId;
                }
                layoutPreview(vLarge, true, userInfo, false);
            }
        }
        //当上边的是大屏时，才显示这部分
        if (core.actAlive()) {
            // The pin button is hidden only while the empty placeholder is on the large tile.
            core.act.mHolder.setVisible(R.id.btn_pin_large_video, !hadBigUser);
        }

        checkPptMode();


        int endIdx = small.size();
        boolean hidePin = false;
        if (core.actAlive()) {
            // An open share-screen list hides the whole small strip.
            hidePin = core.act.mHolder.getView(R.id.layout_share_screen_list_container).isShown();
            // The collapse button appears whenever there are small-tile candidates, even though
            // the strip may then be cleared.
            core.act.mHolder.setVisible(R.id.btn_collapse_small_video, endIdx > 0);
        }

        boolean shown = false;
        if (hidePin) {
            small.clear();
        } else if (mCollapseSmallVideo) {
            small.clear();
            if (mPptMode) {
                String showId = String.valueOf(activeUid);
                if(activeUid != 0){
                    shown = true;
                    showId = String.valueOf(activeUid);
                }else if(!vChatManager.isAudience&&vChatManager.getModeConfig().voiceExcitation){
                    shown = true;
                    showId = ImUtils.getLoginUserId();
                }
                if (shown) {
                    mDefaultHolder.setVisible(R.id.layout_small_video_v2, true);
                    final String finalShowId = showId;
                    layoutPreview(vSmallV2, false, getUserOrTemp(showId), false, mContext.getResources().getDimensionPixelSize(R.dimen.dp_45), true);
                    vSmallV2.setOnTouchListener(new OnDoubleTapListener(mContext) {
                        @Override
                        public void onSingleTapUp() {
                            if (!mLockEnlarge) {
                                // Unless pinned, a tap takes a temporary lock that message 1
                                // clears after 5000 ms; removing any pending message restarts that
                                // countdown.
                                tempLock = true;
                                mHandler.removeMessages(1);
                                mHandler.sendEmptyMessageDelayed(1, 5000L);
                                if (core.actAlive() && !shownTipForLockToast) {
                                    core.act.showScreenLockToast(R.drawable.vmeeting_act_pin_off, mContext.getString(R.string.vmeeting_act_toast_tip_for_screen_lock));
                                    shownTipForLockToast = true;
                                }
                            }
                            setLargeUid(finalShowId);
                            layoutVideoView();
                        }
                    });
                }
            }
        }
        if (!shown) {
            // With no mini tile, its container is emptied so it stops holding any user's renderer.
            mDefaultHolder.setVisible(R.id.layout_small_video_v2, false);
            FrameLayout videoViewContainer = vSmallV2.findViewById(R.id.video_view_container);
            if (videoViewContainer != null) {
                videoViewContainer.removeAllViews();
            }
        }

        // Sorting is only worth doing with two or more tiles.
        if (small.size() > 1) {
            small = (ArrayList<GroupInfo2Bean.Data.UserInfo>) reSortUser(small);
        }
        mSmallAdapter.update(small);
    }

    /**
     * Same enlarged-user selection as refreshDefault, without binding any tile; used for the
     * floating window. Its last fallback is the caller id instead of null.
     */
    private void checkEnlargeId() {
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        //筛选出可以显示的用户
        List<GroupInfo2Bean.Data.UserInfo> users = new ArrayList<>();
        String myId = ImSdk.getInstance().userId;
        for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
            if (TextUtils.equals(myId, user.id)) {
                //自己不管有没有推流，都要显示，所以预览正常显示
                users.add(user);
            } else {
                //其他人如果没推流，则不添加；除非被锁屏了
                UserStatusData data = videoManager.getUserData(user.id);
                if (data == null || !data.mVideoMute || !data.mAudioMute) {
                    users.add(user);
                } else if (mLockEnlarge && TextUtils.equals(enlargeUserId, user.id)) {
                    users.add(user);
                }
            }
        }


        if (enlargeUserId == null && vChatManager.isAudience) {
            //主持人一直为显示的人
            setLargeUid(AgoraVChatManager.getInstance().callerId);
        }

        if (forceEnlargeUserId == null || !TextUtils.equals(forceEnlargeUserId, enlargeUserId)) {
            forceEnlargeUserId = null;
            boolean enlargeFound = false;
            if (enlargeUserId != null && videoManager.getUserData(enlargeUserId) != null) {
                for (int i = 0; i < users.size(); i++) {
                    if (enlargeUserId.equals(users.get(i).id)) {
                        enlargeFound = true;
                        break;
                    }
                }
            }
            if (!enlargeFound) {
                //原来能显示的里边找不到了，则根据优先级找一个能显示的
                //查找共享屏幕
                RecentScreenShareInfo shareInfo = null;
                for (RecentScreenShareInfo shareScreenUser : shareScreenUserList) {
                    UserStatusData shareData = videoManager.getUserData(shareScreenUser.screenId);
                    if (shareData != null) {
                        shareInfo = shareScreenUser;
                        break;
                    }
                }
                if (shareInfo != null) {
                    setLargeUid(String.valueOf(shareInfo.screenId));
                } else if (users.size() > 0) {
                    setLargeUid(users.get(0).id);
                } else if (onlineUsers != null && onlineUsers.size() > 0) {
                    setLargeUid(onlineUsers.get(0).checkAgoraIdList());
                } else {
                    //会议室空了，显示主持人
                    setLargeUid(AgoraVChatManager.getInstance().callerId);
                }
            }
        }
    }

    /**
     * Shows the no-guest placeholder on the large tile with a blank name and the empty-room icon.
     */
    private void layoutPreviewForEmpty() {
        ViewHolder holder = ViewHolder.get(mContext, vLarge);
        holder.setVisible(R.id.layout_for_large, true);
        holder.setVisible(R.id.iv_net_err, false);
        holder.setVisible(R.id.tv_offline_for_large, true);
        holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vchat_temp_no_guest_cam_mic));
        holder.setText(R.id.tv_name_for_large, null);
        holder.setImageResource(R.id.iv_head_for_large, R.drawable.vmeeting_icon_for_empty);
    }

    private int mSmallVideoHeight;
    private int mScreenHeight;

    private String getUserId(View view) {
        return (String) view.getTag(TAG_KEY_USER_ID);
    }

    /**
     * Returns null for a null id, for a missing or collected entry, and for a tile whose tag now
     * names another user.
     */
    private View getPreviewView(String userId) {
        if (userId == null) {
            return null;
        }
        if (previewMap.get(userId) == null || previewMap.get(userId).get() == null) {
            return null;
        } else {
            View view = previewMap.get(userId).get();
            if (!TextUtils.equals((String) view.getTag(TAG_KEY_USER_ID), userId)) {
                return null;
            }
            return view;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // End of the temporary lock taken when a small tile or the mini tile is tapped.
            case 1:
                tempLock = false;
                break;
            // After a layout pass, grid pages get identity transforms and page 0 reapplies the
            // stored pan and zoom to the enlarged user.
            case 10001:
                realLayoutAllVideo();
                if (curPage != 0) {
                    //恢复高宽
                    resetAllViewMatrix();
                } else {
                    largeViewApplyViewMatrix();
                }
                break;
        }
    }

    @Override
    public void refreshUserVideoStatus(String userId, UserStatusData data) {
        if (!mShowInfo) {
            return;
        }
        View canvas = getPreviewView(userId);
        if (canvas == null) {
            return;
        }
        StringBuilder tip = new StringBuilder();
        if (data.videoStats != null) {
            tip.append(data.videoStats.width);
            tip.append("X");
            tip.append(data.videoStats.height);
            tip.append(",");
            tip.append(data.videoStats.rendererOutputFrameRate);
            tip.append("fps");
            tip.append(",");
            tip.append(data.videoStats.receivedBitrate / 8);
            tip.append("KB/s");
            tip.append(",");
            tip.append(data.videoStats.delay);
            tip.append("ms");
        }
        ViewHolder holder = ViewHolder.get(mContext, canvas);
        holder.setText(R.id.agora_video_status, tip.toString());
        if (core.actAlive()) {
            core.act.refreshTotalBit();
        }
    }


    /**
     * The label is the name with "_gid" appended when gid is set, or the "me" string for the local
     * user. The page 0 enlarged tile also gets a room-number prefix unless room numbers are hidden
     * or the floating window is up.
     */
    private void refreshUserInfoForView(GroupInfo2Bean.Data.UserInfo user, View canvas) {
        ViewHolder holder = ViewHolder.get(mContext, canvas);
        String id = user.name;
        if (!TextUtils.isEmpty(user.gid)) {
            id = id + "_" + user.gid;
        }
        if (TextUtils.equals(user.id, ImUtils.getLoginUserId())) {
            id = mContext.getString(R.string.me);
        }
        if (!core.mHideRoomNum && !core.mFloatManager.showingFloatVideo() && curPage == 0 && TextUtils.equals(enlargeUserId, user.id)) {
            holder.setText(R.id.tv_name, "会议室号" + ":" + AgoraVChatManager.getInstance().meetingInfo.meetingNumber + "    " + id);
        } else {
            holder.setText(R.id.tv_name, id);
        }
        holder.setText(R.id.tv_name_for_large, id);
        String avatarUrl = user.pic;
        // The local user's avatar always comes from the IM SDK rather than the user record.
        if (ImUtils.getLoginUserId().equals(user.id)) {
            avatarUrl = ImSdk.getInstance().userAvatar;
        }
        avatarUrl = ImageUtil.checkUrlForLoader(avatarUrl, R.drawable.ic_default_circle_head);
        GlideUtils.loadCircle(mContext.getApplicationContext(), avatarUrl, (ImageView) holder.getView(R.id.default_avatar));
        GlideUtils.loadCircle(mContext.getApplicationContext(), avatarUrl, (ImageView) holder.getView(R.id.iv_head_for_large));
    }

    @Override
    public boolean agoraPreviewViewHasShowing() {
        // Page 0 is the one carrying the preview layout.
        return mPager.getCurrentItem() == 0;
    }


    @Override
    public void refreshUserInfo(GroupInfo2Bean.Data.UserInfo user) {
        View canvas = getPreviewView(user.id);
        if (canvas == null) {
            // Not on a tile yet: a tile still to be bound holds the user as the last layout had
            // them, so the next layout takes the new info.
            layoutVideoView();
            return;
        }
        refreshUserInfoForView(user, canvas);
    }

    @Override
    public void layoutTargetVideo(String userId) {
        View canvas = getPreviewView(userId);
        if (canvas == null) return;
        GroupInfo2Bean.Data.UserInfo user = getUserOrTemp(userId);
        layoutPreview(canvas, TextUtils.equals(userId, enlargeUserId), user, false);
    }

    @Override
    public void goPage(int page) {
        mPager.setCurrentItem(page);
    }

    /**
     * Page 0 always returns the shared default view, while every other position gets a freshly
     * built grid page. The page count lives in the outer pagerMaxCount field.
     */
    private class VideoPagerAdapter extends PagerAdapter {
        private List<GroupInfo2Bean.Data.UserInfo> users = new ArrayList<>();

        public void updateData(List<GroupInfo2Bean.Data.UserInfo> newUsers) {
            users.clear();
            if (newUsers != null) {
                users.addAll(newUsers);
            }
            // Also updates the outer field that getCount returns, so any caller of updateData
            // changes the pager's page count.
            pagerMaxCount = calcPageCount(users);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pagerMaxCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry makes refreshSplitPage ignore this page after it is destroyed.
            splitDataMap.remove(position);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView;
            if (position == 0) {
                //第一页预览页面特殊处理
                rootView = mDefaultHolder.getConvertView();
            } else {
                ViewHolder holder = ViewHolder.get(mContext, null, container, R.layout.vmeeting_video_item_split, position);
                SplitPageData data = new SplitPageData();
                data.holder = holder;
                SplitVideoAdapter adapter = new SplitVideoAdapter(mContext);
                adapter.setHasStableIds(true);
                // Pages after the first always report 9 cells, so their grid keeps three columns
                // with empty cells; page 1 reports its real count.
                adapter.forceFull = position != 1;
                adapter.page = position;
                data.adapter = adapter;
                // Starts at two columns; refreshSplitPage switches to three when there are more
                // than four cells.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                RecyclerView recyclerView = holder.getView(R.id.rv_split_video);

                if (mSplitGridWidth > 0) {
                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                    params.width = mSplitGridWidth;
                    recyclerView.setLayoutParams(params);
                }

                recyclerView.setItemAnimator(null);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(gridLayoutManager);
                data.layoutManager = gridLayoutManager;
                splitDataMap.put(position, data);
                rootView = holder.getConvertView();
            }
            container.addView(rootView);
            return rootView;
        }
    }

    private class SplitPageData {
        ViewHolder holder;
        SplitVideoAdapter adapter;
        GridLayoutManager layoutManager;
    }

    /**
     * Shows one slice per grid page: limit 8 (9 for audience) users starting at (page-1)*limit,
     * with the local host put first. Example, non-audience with 11 remote users: page 2 shows
     * users 8 to 10 plus me, but reports 9 cells because of forceFull.
     */
    public void refreshSplitPage(int page) {
        if (page < 1) {
            return;
        }
        SplitPageData data = splitDataMap.get(page);
        if (data == null) {
            return;
        }
        SplitVideoAdapter adapter = data.adapter;
        int limit = vChatManager.isAudience ? 9 : 8;
        int startIdx = (page - 1) * limit;
        // A start past the end returns early; a start equal to the size gives an empty slice.
        if (mFullUsersWithoutMe.size() < startIdx) {
            return;
        }
        int endIdx = startIdx + limit;
        if (endIdx > mFullUsersWithoutMe.size()) {
            endIdx = mFullUsersWithoutMe.size();
        }
        RecyclerView recyclerView = data.holder.getView(R.id.rv_split_video);
        List<GroupInfo2Bean.Data.UserInfo> splitUser = new ArrayList<>(mFullUsersWithoutMe.subList(startIdx, endIdx));
        if (!vChatManager.isAudience) {
            splitUser.add(0, makeMeInfo());
        }

        adapter.update(splitUser);
        // More than four cells uses three columns, otherwise two. Example: 8 users plus me gives 9
        // cells and 3 columns, while 2 plus me gives 2 columns.
        int count = adapter.getItemCount() > 4 ? 3 : 2;
        if (count != data.layoutManager.getSpanCount()) {
            data.layoutManager.setSpanCount(count);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    private class SplitVideoAdapter extends CommonRecyclerAdapter<GroupInfo2Bean.Data.UserInfo> {
        boolean forceFull;
        int page;

        public SplitVideoAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getItemCount() {
            return forceFull ? 9 : super.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.agora_video_view_container_test_live, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the visible page binds. Binding moves renderer views, which have one parent
            // each, so offscreen pages kept alive by the pager would otherwise pull them away.
            if (page != curPage) {
                return;
            }
            ViewHolder ibHolder = ViewHolder.get(mContext, holder.itemView);
            int itemHeight;
            // Each cell is a third of the screen height with more than four cells, otherwise half,
            // minus 8. Example: a height of 1080 with 9 cells gives 360-8=352.
            if (getItemCount() > 4) {
                itemHeight = mScreenHeight / 3;
            } else {
                itemHeight = mScreenHeight / 2;
            }
            itemHeight -= 8;
            if (position < getData().size()) {
                ibHolder.setVisible(R.id.user_control_mask, true);
                GroupInfo2Bean.Data.UserInfo user = getItem(position);
                layoutPreview(ibHolder.getConvertView(), false, user, false, itemHeight, true);
                // Tapping a cell hides every video, enlarges that user, forces the choice so
                // refreshDefault keeps it, and returns to page 0.
                ibHolder.getConvertView().setOnClickListener(view -> {
                    //隐藏所有人，只显示目标人
                    for (GroupInfo2Bean.Data.UserInfo u : mAgoraUsers) {
                        hideVideoForUid(u.id);
                    }
                    setLargeUid(user.id);
                    //强制放大该用户，并回到第一页
                    forceEnlargeUserId = user.id;
                    mPager.setCurrentItem(0, true);
                });
            } else {
                // Filler cells beyond the real users get the same height and no mask or click.
                ibHolder.setVisible(R.id.user_control_mask, false);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params.height != itemHeight) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = itemHeight;
                    holder.itemView.setLayoutParams(params);
                }
                ibHolder.getConvertView().setOnClickListener(null);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // Numeric user ids become stable ids; non-numeric ids and filler cells fall back to
            // the position.
            try {
                if (position < getData().size()) {
                    return Long.parseLong(getItem(position).id);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return position;
        }
    }

    /**
     * Page 0 strip of small tiles. Every bind attaches a tap handler that enlarges the user and
     * takes the same temporary lock as the mini tile.
     */
    private class SmallVideoAdapter extends CommonRecyclerAdapter<GroupInfo2Bean.Data.UserInfo> {

        public SmallVideoAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.agora_video_view_container_test_live, viewGroup, false);
            return new RecyclerView.ViewHolder(view) {
            };

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder ibHolder = ViewHolder.get(mContext, holder.itemView);
            GroupInfo2Bean.Data.UserInfo user = getItem(position);
            ibHolder.getConvertView().setOnTouchListener(new OnDoubleTapListener(mContext) {
                @Override
                public void onSingleTapUp() {
                    if (!mLockEnlarge) {
                        tempLock = true;
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 5000L);
                        if (!shownTipForLockToast && core.actAlive()) {
                            core.act.showScreenLockToast(R.drawable.vmeeting_act_pin_off, mContext.getString(R.string.vmeeting_act_toast_tip_for_screen_lock));
                            shownTipForLockToast = true;
                        }
                    }
                    setLargeUid(user.id);
                    layoutVideoView();
                }
            });
            layoutPreview(ibHolder.getConvertView(), false, user, false);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // A non-numeric id falls back to the position as the stable id.
            try {
                return Long.parseLong(getItem(position).id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return position;
        }
    }

    private int getViewIndexById(String userId) {

        return -1;
    }

    @Override
    public void afterVoiceUpdate() {
    }

    /**
     * Ignores a null view; scale applies equally to both axes.
     */
    private void surfaceViewApplyMatrix(View view, float scale, float transY, float transX) {
        if (view == null) {
            return;
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationY(transY);
        view.setTranslationX(transX);
    }

    @Override
    public void setLargeUid(String newUid) {
        String oldUid = enlargeUserId;
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        if (oldUid != null) {
            UserStatusData data = videoManager.getUserData(oldUid);
            if (data != null && data.mView != null) {
                surfaceViewApplyMatrix(data.mView.get(), 1, 0, 0);
            }
        }
        if (newUid != null) {
            UserStatusData data = videoManager.getUserData(newUid);
            if (data != null && data.mView != null) {
                Matrix viewMatrix = getMatrix(newUid);
                surfaceViewApplyMatrix(data.mView.get(), viewMatrix.scale, viewMatrix.transY, viewMatrix.transX);
            }
        }
        enlargeUserId = newUid;
    }

    /**
     * Reapplies the stored pan and zoom to whatever renderer the enlarged user now has, after a
     * rebind.
     */
    private void largeViewApplyViewMatrix() {
        if (enlargeUserId != null) {
            AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
            UserStatusData data = videoManager.getUserData(enlargeUserId);
            if (data != null && data.mView != null) {
                Matrix viewMatrix = getMatrix(enlargeUserId);
                //scroll不判断类型了
                surfaceViewApplyMatrix(data.mView.get(), viewMatrix.scale, viewMatrix.transY, viewMatrix.transX);
            }

        }
    }

    /**
     * Only the views are reset here; the values kept per user and read through getMatrix are not
     * changed, so largeViewApplyViewMatrix can restore them.
     */
    public void resetAllViewMatrix() {
        if (mAgoraUsers == null) {
            return;
        }
        for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
            resetSurfaceviewChanged(user.id);
        }
    }

    private void resetSurfaceviewChanged(String userId) {
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = videoManager.getUserData(userId);
        if (data != null && data.mView != null) {
            surfaceViewApplyMatrix(data.mView.get(), 1, 0, 0);
        }
    }

    @Override
    public void resetMatrix() {
        scaleLargeSv(1);
        scrollLargeView(0, 0);
    }

    @Override
    public void collapseSmallVideo(boolean collapse) {
        mCollapseSmallVideo = collapse;
        layoutVideoView();
        if (core.actAlive()) {
            core.act.refreshForSmallCollapse();
        }
    }

    @Override
    public void scaleLargeSv(float scale) {
        Matrix viewMatrix = getMatrix(enlargeUserId);
        if (scale == viewMatrix.scale) {
            return;
        }

        viewMatrix.scale = scale;
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = videoManager.getUserData(enlargeUserId);
        if (data != null && data.mView != null) {
            View view = data.mView.get();
            if (view == null) {
                return;
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
            //利用scrollLargeView方法，对缩放后的位置进行矫正
            scrollLargeView(0, 0);
            DcLog.d("Tag", "after scale" + " tranx:" + view.getTranslationX() + "\t trany:" + view.getTranslationY() + "\t scale:" + scale);
        }
    }

    @Override
    public void removePreview(String userId) {
        if (userId == null) {
            return;
        }
        if (TextUtils.equals(userId, String.valueOf(activeUid))) {
            activeUid = 0;
            core.checkActiveSpeaker();
        }
        removeMatrix(userId);
    }

    /**
     * 移动大图画面，平移范围限制在缩放后多出的区域内
     *
     * @param itemsMoveX 横向移动距离
     * @param itemsMoveY 纵向移动距离
     */

    @Override
    public void scrollLargeView(float itemsMoveX, float itemsMoveY) {
        super.scrollLargeView(itemsMoveX, itemsMoveY);
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = videoManager.getUserData(enlargeUserId);
        if (data != null && data.mView != null) {
            View view = data.mView.get();
            if (view == null) {
                return;
            }

            Matrix viewMatrix = getMatrix(enlargeUserId);
            float tempTransX = view.getTranslationX() - itemsMoveX;
            float tempTransY = view.getTranslationY() - itemsMoveY;
            DcLog.d("Tag", "before scale" + " tranx:" + tempTransX + "\t trany:" + tempTransY + "\t ------------------" + "scale:" + viewMatrix.scale + "\t mScreenHeight:" + mScreenHeight +
                    "\t mScreenWidth:" + mScreenWidth);
            float mMaxTransX = (view.getWidth() * viewMatrix.scale - view.getWidth()) / 2;
            float mMaxTransY = (view.getHeight() * viewMatrix.scale - view.getHeight()) / 2;

            tempTransX = tempTransX < -mMaxTransX ? -mMaxTransX : (tempTransX > mMaxTransX ? mMaxTransX : tempTransX);
            tempTransY = tempTransY < -mMaxTransY ? -mMaxTransY : (tempTransY > mMaxTransY ? mMaxTransY : tempTransY);
            DcLog.d("Tag", "after scale" + " tranx:" + tempTransX + "\t trany:" + tempTransY + "\t ------------------" + "scale:" + viewMatrix.scale + "\t mScreenHeight:" + mScreenHeight +
                    "\t mScreenWidth:" + mScreenWidth);

            viewMatrix.transX = tempTransX;
            viewMatrix.transY = tempTransY;

            view.setTranslationX(tempTransX);
            view.setTranslationY(tempTransY);
        }
    }

    @Override
    public void updateActiveId(int newActiveUid) {
        // A non-zero speaker on page 0 outside PPT mode who is not yet enlarged forces a refresh
        // even when the id is unchanged.
        boolean needRefresh = newActiveUid != 0 && curPage == 0 && !mPptMode && !TextUtils.equals(enlargeUserId, String.valueOf(newActiveUid));
        if (activeUid == newActiveUid && !needRefresh) {
            return;
        }
        activeUid = newActiveUid;
        // Off page 0 only activeUid is recorded; in PPT mode the speaker does not take over the
        // large tile.
        if (curPage == 0) {
            if (!mPptMode) {
                setLargeUid(String.valueOf(newActiveUid));
            }
            layoutVideoView();
        }
    }

    @Override
    public void updateShareScreenList(List<RecentScreenShareInfo> mShareScreenUserList) {
        // Keeps the given list itself; refreshDefault, checkEnlargeId and checkPptMode read it on
        // their next run.
        shareScreenUserList = mShareScreenUserList;
    }

    @Override
    public void checkPptMode() {
        boolean old = mPptMode;
        // PPT mode means the enlarged user is a screen share.
        mPptMode = getScreenInfo(enlargeUserId) != null;
        //退出PPT模式时，清除当前激活的说话者
        if (old & !mPptMode) {
            activeUid = 0;
        }


        if (!core.actAlive()) {
            return;
        }
        // The panel lists every share except the one already enlarged, and it closes once that
        // list is empty.
        List<RecentScreenShareInfo> usersForPanel = new ArrayList<>();
        for (RecentScreenShareInfo user : shareScreenUserList) {
            if (TextUtils.equals(enlargeUserId, String.valueOf(user.screenId))) {
                continue;
            }
            usersForPanel.add(user);
        }
        core.act.mScreenAdapter.update(usersForPanel);
        core.act.mHolder.setVisible(R.id.btn_show_share_screen_list, usersForPanel.size() > 0);
        if (usersForPanel.size() == 0 && core.act.mHolder.getView(R.id.layout_share_screen_list_container).isShown()) {
            core.act.mHolder.setVisible(R.id.layout_share_screen_list_container, false);
        }
        core.act.mHolder.setText(R.id.tv_share_screen_number, mContext.getString(R.string.vmeeting_act_x_screen_sharing, usersForPanel.size()));
    }

    @Override
    public void refreshLockEnlarge() {
        if (!core.actAlive()) {
            return;
        }
        if (curPage > 0) {
            core.act.mHolder.setVisible(R.id.btn_pin_large_video, false);
            return;
        }
        core.act.mHolder.setVisible(R.id.btn_pin_large_video, true);
        core.act.mHolder.getView(R.id.btn_pin_large_video).setActivated(mLockEnlarge);
    }

    /**
     * Outside a chat the previous count is kept. Otherwise 0 users give 1 page, 1 user gives 1
     * page for an audience member and 2 for others, and n users give 1 + ceil(n/limit). Example: 9
     * users non-audience gives 1+2=3 pages, audience gives 1+1=2.
     */
    public int calcPageCount(List<GroupInfo2Bean.Data.UserInfo> users) {
        if (!vChatManager.isInChat) {
            return pagerMaxCount;
        }

        int pageCount = 1;
        if (users.size() == 0) {
            pageCount = 1;
        } else if (users.size() == 1) {
            if (vChatManager.isAudience) {
                pageCount = 1;
            } else {
                pageCount = 2;
            }
        } else {
            int limit = vChatManager.isAudience ? 9 : 8;
            pageCount = 1 + ((users.size() + (limit - 1)) / limit);
        }
        return pageCount;
    }
}
