/*
 * Lays out the video tiles of a multi-user call on a ViewPager. Page 0 shows one enlarged video, a
 * vertical strip of small videos and a horizontal list of screen shares, and later pages show
 * grids of up to nine tiles. layoutVideoView is the central entry point: it rebuilds the user
 * lists from the chat manager, recomputes the page count, then refreshes either the default page
 * through refreshDefault or the current grid through refreshSplitPage. Every tile is bound by
 * layoutPreview, which moves the engine's render view into the tile, picks render mode and stream
 * type, and records the tile in previewMap so per-user updates (voice, stats, profile) can find it
 * later. Taps change the base-class field enlargeUserId and call layoutVideoView again, and
 * initView must run before any layout because it creates the adapters.
 */
package io.agora.openvcall.ui;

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
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import io.agora.propeller.UserStatusData;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Controller for the test-live activity; most shared layout state (curPage, enlargeUserId,
 * hideAllVideoOnce, activeUid, mPptMode, mLockEnlarge) lives in AgoraBaseUiCtrl and is read and
 * written here.
 */
public class AgoraUiTestLiveCtrl extends AgoraBaseUiCtrl {
    public final static String TAG = "AgoraBaseUiCtrl";
    /**
     * The one large tile on page 0, inflated once into mPreviewContainer and rebound to whichever
     * user is enlarged.
     */
    private View vLarge;
    /**
     * Because it is inflated with attachToRoot true, this holds the returned FrameLayout
     * layout_small_video_v2 itself rather than the inflated child, and layoutPreview finds the
     * tile's views inside it.
     */
    private View vSmallV2;
    public ShareScreenAdapter mScreenAdapter;
    /**
     * Holder over the page-0 layout; VideoPagerAdapter returns this same view for position 0
     * instead of inflating a new page.
     */
    private ViewHolder mDefaultHolder;
    private SmallVideoAdapter mSmallAdapter;
    private VideoPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    /**
     * Window size in pixels, read once in initView and used for grid cell heights and pan limits.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private int mSmallVideoHeight;
    AgoraBaseActivity mContext;
    private View mRootView;
    private ViewHolder mRootHolder;
    private LayoutInflater mInflater;
    FrameLayout mPreviewContainer;
    AgoraVChatTestLiveActivity act;
    /**
     * Stays -1, leaving the grid at its layout width, unless the screen is wider than 16:9; then
     * the grid is narrowed to a 16:9 width.
     */
    private int mSplitGridWidth = -1;
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    /**
     * Remote users plus online users that have no entry in the engine list; this is the list used
     * for paging and for filling the grid pages.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mFullUsersWithoutMe;
    /**
     * Keyed by pager position; filled in instantiateItem and cleared in destroyItem, so only pages
     * that currently exist can be refreshed.
     */
    private SparseArray<SplitPageData> splitDataMap = new SparseArray<SplitPageData>();
    /**
     * User id to the tile last bound for that user. The references are weak so that detached tiles
     * can be collected, and getPreviewView also checks the tile's tag because a recycled tile may
     * since have been bound to another user.
     */
    private HashMap<String, WeakReference<View>> previewMap = new HashMap<>();
    /**
     * Remote users plus the local user (unless audience), rebuilt on each layoutVideoView and used
     * by refreshDefault and by the grid tap handler.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mAgoraUsers;
    /**
     * Remote-user count from the last getUsers call; while it is 0 or less, the next non-empty
     * list makes its first user the enlarged one.
     */
    private int lastUserCount;
    /**
     * Page count last computed by VideoPagerAdapter.updateData; getCount returns it, and
     * layoutVideoView compares against it to detect shrinking.
     */
    private int pagerMaxCount;
    /**
     * Limits the pin tip toast to the first unlocked tap per controller.
     */
    private boolean shownTipForLockToast;
    /**
     * Reset to false on every getUsers call; chooses which message the large tile shows when the
     * enlarged user has no engine data.
     */
    private boolean tempCreator;

    /**
     * Per-grid-page objects, kept so refreshSplitPage can swap data and span count without
     * searching the view tree.
     */
    private class SplitPageData {
        SplitVideoAdapter adapter;
        GridLayoutManager layoutManager;
        ViewHolder holder;
    }

    /**
     * The context is cast to AgoraVChatTestLiveActivity, so any other activity type fails here
     * with a ClassCastException; rootView must contain the pager and the dots indicator.
     */
    public AgoraUiTestLiveCtrl(AgoraBaseActivity context, View rootView) {
        mContext = context;
        act = (AgoraVChatTestLiveActivity) mContext;
        mInflater = LayoutInflater.from(mContext);
        mRootView = rootView;
        mRootHolder = ViewHolder.get(mContext, rootView);
        initView();
    }

    /**
     * The page-0 view is built before the pager adapter is set, because instantiateItem(0) hands
     * out mDefaultHolder's view.
     */
    void initView() {
        mPager = mRootView.findViewById(R.id.vp_video);
        // Keeps up to three pages on each side alive, so grid pages and their splitDataMap entries
        // survive short swipes without being rebuilt.
        mPager.setOffscreenPageLimit(3);
        View view = mContext.getLayoutInflater().inflate(R.layout.vmeeting_video_item_default, null);
        mDefaultHolder = ViewHolder.get(mContext, view);
        mPreviewContainer = view.findViewById(R.id.agora_preview_container);
        RecyclerView rvSmall = mDefaultHolder.getView(R.id.rv_small_video);
        rvSmall.setItemAnimator(null);
        // Reverse layout stacks the small strip from the bottom, so the first item sits lowest.
        rvSmall.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        mSmallAdapter = new SmallVideoAdapter(mContext);
        // Stable ids come from getItemId, which parses numeric user ids.
        mSmallAdapter.setHasStableIds(true);
        rvSmall.setAdapter(mSmallAdapter);

        // The screen-share list lives in the activity's layout, not on a pager page.
        RecyclerView rvScreen = act.mHolder.getView(R.id.rv_share_screen_list);
        rvScreen.setItemAnimator(null);
        rvScreen.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mScreenAdapter = new ShareScreenAdapter(mContext);
        mScreenAdapter.setHasStableIds(true);
        rvScreen.setAdapter(mScreenAdapter);

        vLarge = mInflater.inflate(R.layout.agora_video_view_container_test_live, mPreviewContainer, false);
        mPreviewContainer.addView(vLarge);
        // A single tap on the large tile toggles the panel menu, opening it when layout_panel is
        // hidden and closing it when it is shown.
        vLarge.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onSingleTapUp() {
                if (mContext instanceof AgoraVChatTestLiveActivity) {
                    AgoraVChatTestLiveActivity mActivity = (AgoraVChatTestLiveActivity) mContext;
                    mActivity.showPanelMenu(!mActivity.mHolder.getView(R.id.layout_panel).isShown());
                }
            }
        });
        FrameLayout vSmallLayout = view.findViewById(R.id.layout_small_video_v2);
        vSmallV2 = mInflater.inflate(R.layout.agora_video_view_container_test_live, vSmallLayout, true);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenHeight = size.y;
        mScreenWidth = size.x;
        // Example: on a 2400x1080 window, 2400*9 = 21600 > 1080*16 = 17280, so the grid width
        // becomes 1080*16/9 = 1920.
        if (mScreenWidth * 9 > mScreenHeight * 16) {
            mSplitGridWidth = mScreenHeight * 16 / 9;
        }

        mSmallVideoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vchat_meeting_small_video_height);

        // On each page change, every user's video is hidden once and then everything is laid out
        // again for the new page; the small-video button is shown only on page 0.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hideAllVideoOnce = true;
                curPage = position;
                mPagerAdapter.notifyDataSetChanged();
                layoutVideoView();
                refreshLockEnlarge();
                act.mHolder.setVisible(R.id.layout_btn_for_small_video, curPage == 0);
            }
        });
        mPagerAdapter = new VideoPagerAdapter();
        mPager.setAdapter(mPagerAdapter);

        SpringDotsIndicator indicator = mRootView.findViewById(R.id.worm_dots_indicator);
        indicator.setViewPager(mPager);
    }

    /**
     * Large tiles fill their parent (-1 is MATCH_PARENT) and small tiles use the fixed small-video
     * height; small tiles also set forceSpecRes, which requests the low stream and crops to fill.
     */
    private void layoutPreview(View view, boolean large, GroupInfo2Bean.Data.UserInfo user, boolean enableCheckMode) {
        int height = large ? -1 : mSmallVideoHeight;
        layoutPreview(view, large, user, enableCheckMode, height, !large);
    }

    /**
     * Binds one user to one tile: it unmutes remote video, tags and registers the tile, sets the
     * height, sets render mode and stream type, then shows either the avatar with a status text or
     * the engine's render view, and finally refreshes voice, name, network and stats overlays. A
     * single render view can sit in only one container, so binding the same user to a second tile
     * takes the surface away from the first.
     */
    private void layoutPreview(View view, boolean large, GroupInfo2Bean.Data.UserInfo user, boolean enableCheckMode, int height, boolean forceSpecRes) {
        AgoraVideoManager videoManager = vChatManager.getVideoManager();
        RtcEngine mEngine = videoManager.rtcEngine();
        // The local user is skipped because only remote streams can be resumed; every other user's
        // video is resumed each time they are bound.
        if (!TextUtils.equals(ImUtils.getLoginUserId(), user.id)) {
            mEngine.muteRemoteVideoStream(vChatManager.getIntId(user.id), false);
        }

        view.setVisibility(View.VISIBLE);
        view.setTag(TAG_KEY_USER_ID, user.id);
        // A later binding of the same id overwrites this entry, so per-user updates reach only the
        // most recently bound tile for that user.
        previewMap.put(user.id, new WeakReference<View>(view));

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params are set only on a real height change, which avoids an extra layout pass on
        // every rebind.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }

        UserStatusData data = videoManager.getUserData(user.id);
        Logger.e("testMcp", "local user:" + ImUtils.getLoginUserId() + ",uid:" + user.id + ", data  " + data);

        refreshUserInfoForView(user, view);

        boolean me = TextUtils.equals(user.id, ImUtils.getLoginUserId());

        ViewHolder holder = ViewHolder.get(mContext, view);
        holder.setVisible(R.id.tv_offline_for_large, false);
        View surfaceV = null;
        // the enlarged user is not shown again in the small list
        boolean noVideo = curPage == 0 && !large && TextUtils.equals(enlargeUserId, user.id);
        if (data != null && !noVideo) {
            // Grid pages always letterbox (FIT). On page 0 a large camera tile is cropped to fill
            // (HIDDEN); small tiles and large screen shares depend on forceSpecRes, so a large
            // share from the short overload (forceSpecRes false) is letterboxed and not cropped.
            if (curPage != 0) {//两个有可能切换
                mEngine.setRemoteRenderMode(data.mUid, Constants.RENDER_MODE_FIT, 0);
            } else {
                if (large && !isSharingScreen(user.id)) {
                    mEngine.setRemoteRenderMode(data.mUid, Constants.RENDER_MODE_HIDDEN, 0);
                } else {
                    mEngine.setRemoteRenderMode(data.mUid, forceSpecRes ? Constants.RENDER_MODE_HIDDEN : Constants.RENDER_MODE_FIT, 0);
                }
            }
            mEngine.setRemoteVideoStreamType(data.mUid, forceSpecRes ? Constants.VIDEO_STREAM_LOW : Constants.VIDEO_STREAM_HIGH);
        }
        // No engine data means the user is not in the channel; the large tile then shows either
        // the no-guest or the temporarily-away text, depending on tempCreator.
        if (data == null) {
            holder.setVisible(R.id.layout_avatar, true);
            if (large) {
                holder.setVisible(R.id.tv_offline_for_large, true);
                holder.setText(R.id.tv_offline_for_large, tempCreator ? mContext.getString(R.string.vmeeting_ui_ctrl_no_guest) : mContext.getString(R.string.vmeeting_ui_ctrl_temp_leave));
            }
        } else if (vChatManager.soundOnly || data.mView == null || data.mVideoMute || noVideo) {
            holder.setVisible(R.id.layout_avatar, true);
            if (large) {
                holder.setVisible(R.id.tv_offline_for_large, true);
                if (me) {
                    // For the local user, the camera-off text is used when watching as audience or
                    // when others are present; alone, the no-guest text is used instead.
                    if (vChatManager.isAudience || lastUserCount > 0) {
                        holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vmeeting_ui_ctrl_cam_close));
                    } else {
                        holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vmeeting_ui_ctrl_no_guest));
                    }
                } else {
                    holder.setText(R.id.tv_offline_for_large, mContext.getString(R.string.vmeeting_ui_ctrl_temp_target_busy));
                }
            }
            // The surface is only made invisible here and stays in its current container.
            if (data.mView != null) {
                surfaceV = data.mView.get();
                if (surfaceV != null) {
                    surfaceV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            FrameLayout videoContainer = holder.getView(R.id.video_view_container);
            surfaceV = data.mView.get();
            View old = videoContainer.getChildAt(0);
            // The avatar stays visible only when there is neither a new render view nor an
            // existing child in the container.
            if (surfaceV == null && old == null) {
                holder.setVisible(R.id.layout_avatar, true);
            } else {
                holder.setVisible(R.id.layout_avatar, false);
            }
            if (surfaceV != null) {
                surfaceV.setVisibility(View.VISIBLE);
                // The surface is moved only when it is not already the container's child; it goes
                // through stripView before addView, and on Android addView throws for a child that
                // still has a parent.
                if (surfaceV != old) {
                    videoContainer.removeAllViews();
                    AgoraVUtils.stripView(surfaceV);
                    videoContainer.addView(surfaceV, 0, new FrameLayout.LayoutParams(-1, -1));
                }
                surfaceV.requestLayout();
            }
        }

        // layout_for_large (large name and head) appears only on the large tile and only while the
        // avatar is showing.
        if (holder.getView(R.id.layout_avatar).getVisibility() == View.VISIBLE) {
            holder.setVisible(R.id.layout_for_large, large);
        } else {
            holder.setVisible(R.id.layout_for_large, false);
        }
        refreshUserVoice(user.id, data);
        holder.setVisible(R.id.tv_name, !enableCheckMode);
        holder.setVisible(R.id.tv_net_err, false);
        holder.setVisible(R.id.iv_net_err, false);
        holder.setVisible(R.id.agora_video_status, mShowInfo);
        // Small tiles put their SurfaceView on top as a media overlay so they draw over the large
        // tile's surface; the large tile resets both flags to false.
        if (surfaceV != null && surfaceV instanceof SurfaceView) {
            SurfaceView v = (SurfaceView) surfaceV;
            v.setZOrderOnTop(!large);
            v.setZOrderMediaOverlay(!large);
        }
    }

    @Override
    public void refreshUserVoice(String id, UserStatusData data) {
        View view = getPreviewView(id);
        if (view == null) {
            return;
        }
        int volume = ((AgoraBaseActivity) mContext).mSilence ? 0 : (data == null || data.mAudioMute ? 0 : data.mVolume);
        ViewHolder holder = ViewHolder.get(mContext, view);
        holder.setVisible(R.id.voice, volume > 30);
        // Assumes the voice ImageView holds an AnimationDrawable, since the cast fails otherwise.
        AnimationDrawable drawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.voice)).getDrawable();
        drawable.start();

        holder.setVisible(R.id.iv_user_mask_mute, data == null || data.mAudioMute);
    }

    /**
     * Removes every child whose user-id tag is not in needUsers, including untagged children,
     * whose null tag is not contained.
     */
    private void removeNoNeed(HashSet<String> needUsers, ViewGroup parent) {
        // Children are collected first and removed afterwards, because removing while walking by
        // index would skip the child after each removal.
        ArrayList<View> toRemove = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String userId = (String) child.getTag(TAG_KEY_USER_ID);
            if (!needUsers.contains(userId)) {
                toRemove.add(child);
            }
        }
        for (View view : toRemove) {
            parent.removeView(view);
        }
    }

    private List<GroupInfo2Bean.Data.UserInfo> getUsers() {
        return getUsers(false);
    }

    /**
     * Returns remote users in the chat manager's order, with the local user appended last unless
     * excludeMe is set or the user is audience. Users with userType 0 are replaced by the
     * user-info manager's checked entry when one exists, and that entry is also written back to
     * the chat manager.
     */
    private List<GroupInfo2Bean.Data.UserInfo> getUsers(boolean excludeMe) {
        AgoraVChatManager chatManager = AgoraVChatManager.getInstance();
        List<GroupInfo2Bean.Data.UserInfo> users = new ArrayList<>();

        // Iteration runs over a snapshot of allUserList, because updateUser is called inside the
        // loop.
        ArrayList<GroupInfo2Bean.Data.UserInfo> all = new ArrayList<>();
        all.addAll(chatManager.allUserList);

        tempCreator = false;
        chatManager.getVideoManager();
        for (GroupInfo2Bean.Data.UserInfo user : all) {
            if (ImUtils.getLoginUserId().equals(user.id)) continue;
            if (user.userType == 0) {
                GroupInfo2Bean.Data.UserInfo checkedUserInfo = VMeetingUserInfoManager.getInstance().checkUserInfoForId(user.id, chatManager.meetingInfo.id);
                if (checkedUserInfo != null) {
                    users.add(checkedUserInfo);
                    chatManager.updateUser(checkedUserInfo, false);
                } else {
                    users.add(user);
                }
            } else {
                users.add(user);
            }
        }
        // The first time remote users appear after a count of 0, the first becomes enlarged.
        // Example: with lastUserCount 0 and users [A, B], A is enlarged; a later call with [A, B,
        // C] leaves the choice alone.
        if (users.size() > 0) {
            if (lastUserCount <= 0) {
                enlargeUserId = users.get(0).id;
            }
        }
        // The count excludes the local user because it is stored before makeMeInfo is appended.
        lastUserCount = users.size();
        if (!excludeMe && !chatManager.isAudience) {
            users.add(makeMeInfo());
        }
        return users;
    }

    /**
     * Uses the meeting-specific info for the local user when the user-info manager has it,
     * otherwise builds one from the IM SDK's id, name and avatar.
     */
    private GroupInfo2Bean.Data.UserInfo makeMeInfo() {
        GroupInfo2Bean.Data.UserInfo mine = VMeetingUserInfoManager.getInstance().checkUserInfoForId(ImUtils.getLoginUserId(), AgoraVChatManager.getInstance().meetingInfo.id);
        if (mine == null) {
            mine = new GroupInfo2Bean.Data.UserInfo(ImUtils.getLoginUserId(), ImSdk.getInstance().userName, ImSdk.getInstance().userAvatar);
        }
        return mine;
    }

    /**
     * Groups users in a fixed order: screen shares, then video and audio on, video off with audio
     * on, video on with audio off, and last both off or no data. Order inside each group follows
     * the input. Example: [A both muted, B sharing, C both on] becomes [B, C, A].
     */
    private List<GroupInfo2Bean.Data.UserInfo> reSortUser(List<GroupInfo2Bean.Data.UserInfo> origin) {
        List<GroupInfo2Bean.Data.UserInfo> newList = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> bothOn = new ArrayList<>();//video and audio
        List<GroupInfo2Bean.Data.UserInfo> vOffAOn = new ArrayList<>();//video off and audio on
        List<GroupInfo2Bean.Data.UserInfo> vOnAOff = new ArrayList<>();//video on and audio off
        List<GroupInfo2Bean.Data.UserInfo> vOffAOff = new ArrayList<>();//video off and audio off

        List<GroupInfo2Bean.Data.UserInfo> sharingList = new ArrayList<>();
        AgoraVideoManager videoManager = vChatManager.getVideoManager();
        for (GroupInfo2Bean.Data.UserInfo userInfo : origin) {
            UserStatusData data = videoManager.getUserData(userInfo.id);
            RecentScreenShareInfo screen = getScreenInfo(userInfo.id);
            if (screen != null) {
                sharingList.add(userInfo);
            } else {
                if (data == null) {
                    vOffAOff.add(userInfo);
                } else {
                    if (data.mAudioMute == false && data.mVideoMute == false) {
                        bothOn.add(userInfo);
                    } else if (data.mAudioMute == false) {
                        vOffAOn.add(userInfo);
                    } else if (data.mVideoMute == false) {
                        vOnAOff.add(userInfo);
                    } else {
                        vOffAOff.add(userInfo);
                    }
                }
            }
        }
        newList.addAll(sharingList);
        newList.addAll(bothOn);
        newList.addAll(vOffAOn);
        newList.addAll(vOnAOff);
        newList.addAll(vOffAOff);
        return newList;
    }

    @Override
    public void layoutVideoView() {
        if (mContext == null || !vChatManager.isInChat) {
            return;
        }
        mLayoutTs = System.currentTimeMillis();

        List<GroupInfo2Bean.Data.UserInfo> users = getUsers(true);
        mFullUsersWithoutMe = new ArrayList<>(users);
        if (!vChatManager.isAudience) {
            users.add(makeMeInfo());
        }
        mAgoraUsers = users;

        HashSet<String> needUsers = new HashSet<>();
        // Online users are matched against engine users by realUserId, falling back to id, and
        // those with no match are added only to mFullUsersWithoutMe, so they take a grid slot
        // without ever being in mAgoraUsers.
        if (onlineUsers != null && onlineUsers.size() > 0) {
            for (GroupInfo2Bean.Data.UserInfo user : users) {
                String targetId = user.realUserId;
                if (TextUtils.isEmpty(targetId)) {
                    targetId = user.id;
                }
                needUsers.add(targetId);
            }
            for (VMeetingUser user : onlineUsers) {
                if (needUsers.contains(user.userId)) {
                    continue;
                }
                mFullUsersWithoutMe.add(user.toImUser());
            }
        }

        // Hiding every video first lets the following binds start from a clean state after a page
        // switch or expand.
        for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
            if (hideAllVideoOnce) {
                hideVideoForUid(user.id);
            }
        }
        // The old count is captured before updateData overwrites pagerMaxCount.
        int oldCount = pagerMaxCount;
        maxPage = calcPageCount(mFullUsersWithoutMe);
        if (curPage == 0) {
            mPagerAdapter.updateData(mFullUsersWithoutMe);
            refreshDefault();
        } else {
            // When curPage is greater than maxPage, the pager is moved to index maxPage and layout
            // stops here; the page-change listener then runs the layout again. Example: curPage 3
            // with maxPage 2 moves to item 2.
            if (maxPage < curPage) {
                mPager.setCurrentItem(maxPage);
                return;
            }
            // Only grid pages use the sorted order; page 0 keeps the chat manager's order.
            mFullUsersWithoutMe = reSortUser(mFullUsersWithoutMe);
            mPagerAdapter.updateData(mFullUsersWithoutMe);
            refreshSplitPage(curPage);
        }
        // A plain notifyDataSetChanged does not drop pages past the new count, because
        // PagerAdapter keeps existing items unchanged by default; setting the adapter again
        // rebuilds them, and the current item is restored afterwards.
        if (maxPage < oldCount) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(curPage);
        }
        hideAllVideoOnce = false;
        // The dots appear only when there is more than one page.
        mRootHolder.setVisible(R.id.worm_dots_indicator, mPagerAdapter.getCount() > 1);
    }

    /**
     * Chooses the enlarged user for page 0, binds the large tile and the small strip, and decides
     * whether the floating small tile is shown.
     */
    private void refreshDefault() {
        List<GroupInfo2Bean.Data.UserInfo> showList = new ArrayList<>();
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        String mineId = ImSdk.getInstance().userId;
        for (GroupInfo2Bean.Data.UserInfo user : mAgoraUsers) {
            //只有视频静止且音频关闭的用户才不显示
            if (TextUtils.equals(mineId, user.id)) {
                showList.add(user);
            }else{
                UserStatusData data = videoManager.getUserData(user.id);
                if (data == null || !data.mVideoMute || !data.mAudioMute) {
                    showList.add(user);
                }
            }
        }
        // An audience member with nothing enlarged yet falls back to the caller.
        if (enlargeUserId == null && vChatManager.isAudience) {
            enlargeUserId = AgoraVChatManager.getInstance().callerId;
        }
        boolean needFindNewEnlarge = false;
        // A forced choice, made by tapping a grid tile, is kept while it still matches
        // enlargeUserId, even if that user has left showList. Otherwise the force is dropped, and
        // the current choice survives only if the user has engine data and is in showList.
        if (forceEnlargeUserId != null && TextUtils.equals(forceEnlargeUserId, enlargeUserId)) {
        } else {
            forceEnlargeUserId = null;
            boolean hasEnlargeInList = false;
            if (enlargeUserId != null && videoManager.getUserData(enlargeUserId) != null) {
                for (int i = 0; i < showList.size(); i++) {
                    GroupInfo2Bean.Data.UserInfo user = showList.get(i);
                    if (enlargeUserId.equals(user.id)) {
                        hasEnlargeInList = true;
                        break;
                    }
                }
            }
            if (!hasEnlargeInList) {
                needFindNewEnlarge = true;
            }
            // The replacement is picked in this order: the first screen share with engine data,
            // then the first shown user, then the first online user's id from checkAgoraIdList,
            // then null.
            if (needFindNewEnlarge) {
                // prefer an available screen share, then the first shown user
                RecentScreenShareInfo info = null;
                for (RecentScreenShareInfo i : shareScreenUserList) {
                    UserStatusData data = videoManager.getUserData(i.screenId);
                    if (data != null) {
                        info = i;
                        break;
                    }
                }
                if (info != null) {
                    enlargeUserId = String.valueOf(info.screenId);
                } else {
                    if (showList.size() > 0) {
                        enlargeUserId = showList.get(0).id;
                    } else if (onlineUsers != null && onlineUsers.size() > 0) {
                        enlargeUserId = onlineUsers.get(0).checkAgoraIdList();
                    } else {
                        enlargeUserId = null;
                    }
                }
            }
        }

        List<GroupInfo2Bean.Data.UserInfo> smallList = new ArrayList<>();
        boolean layoutLarge = false;
        RtcEngine mEngine = AgoraVUtils.rtcEngine();
        // Non-enlarged users are either stopped at the engine while mHideList is set, or added to
        // the strip unless they are a screen share.
        for (int i = 0; i < showList.size(); i++) {
            GroupInfo2Bean.Data.UserInfo user = showList.get(i);
            if (TextUtils.equals(enlargeUserId, user.id)) {
                layoutLarge = true;
                layoutPreview(vLarge, true, user, true);
            } else {
                if (mHideList) {
                    mEngine.muteRemoteVideoStream(vChatManager.getIntId(user.id), true);
                } else {
                    //screen shares that are not enlarged stay out of the small list
                    if (getScreenInfo(user.id) == null) {
                        smallList.add(user);
                    }
                }
            }
        }
        // If the enlarged id matched no shown user, a null id gets the empty placeholder;
        // otherwise the large tile is bound anyway, to a temporary user named by its id when no
        // info is known, which shows the offline state.
        if (!layoutLarge) {
            if (enlargeUserId == null) {
                layoutPreviewForEmpty();
            } else {
                GroupInfo2Bean.Data.UserInfo user = VMeetingUserInfoManager.getInstance().checkUserInfoForId(enlargeUserId, vChatManager.meetingInfo.id);
                if (user == null) {
                    user = new GroupInfo2Bean.Data.UserInfo();
                    user.id = enlargeUserId;
                    user.name = user.id;
                }
                layoutPreview(vLarge, true, user, true);
            }
        }

        // This must run after enlargeUserId is settled, because PPT mode is derived from it.
        checkPptMode();

        boolean showShareScreenList = act.mHolder.getView(R.id.layout_share_screen_list_container).isShown();

        int sSize = smallList.size();
        // The collapse button reflects the strip size before it is cleared below.
        act.mHolder.setVisible(R.id.btn_collapse_small_video, sSize > 0);
        boolean showSmallV2 = false;
        // When the share list is open or the strip is collapsed, the strip is emptied. In PPT mode
        // with the strip collapsed, the active speaker gets the floating tile instead.
        if (showShareScreenList) {//sharing screen
            //如果小窗口显示中列表页面也显示中,小窗口数据情况避免问题
            smallList.clear();
        } else if (mCollapseSmallVideo) {//小窗口折叠
            smallList.clear();
            if (mPptMode) {//当前正在屏幕共享
                String activeId = String.valueOf(activeUid);
                // activeUid 0 means no active speaker; audience members and calls without voice
                // excitation then show no floating tile, and otherwise the local user is shown.
                if (activeUid == 0){
                    if(vChatManager.isAudience || !vChatManager.getModeConfig().voiceExcitation){
                        activeId = null;
                    }else{
                        activeId = ImUtils.getLoginUserId(); //voiceExcitation  语音激励
                    }
                }

                if (activeId != null) {
                    showSmallV2 = true;
                    final String smallId = activeId;
                    mDefaultHolder.setVisible(R.id.layout_small_video_v2,true);
                    // The floating tile uses a fixed 45dp height, the low stream and cropping.
                    layoutPreview(vSmallV2, false, getUserOrTemp(smallId), false, act.getResources().getDimensionPixelSize(R.dimen.dp_45),true);
                    vSmallV2.setOnTouchListener(new OnDoubleTapListener(mContext) {
                        @Override
                        public void onSingleTapUp() {
                            // When not pinned, a tap starts a temporary lock: message 1 arrives
                            // after 5000 ms and clears it in handleMsg, and removeMessages
                            // restarts that window on repeated taps.
                            if (!mLockEnlarge) {
                                tempLock = true;
                                mHandler.removeMessages(1);
                                mHandler.sendEmptyMessageDelayed(1, 5000L);
                                if (!shownTipForLockToast) {
                                    act.showScreenLockToast(R.drawable.vmeeting_act_pin_off, act.getString(R.string.vmeeting_act_toast_tip_for_screen_lock));
                                    shownTipForLockToast = true;
                                }
                            }
                            enlargeUserId = smallId;
                            layoutVideoView();
                        }
                    });
                }
            }
        }
        if (!showSmallV2) {
            mDefaultHolder.setVisible(R.id.layout_small_video_v2,false);
        }
        // Sorting is skipped for zero or one user, where order cannot change.
        List<GroupInfo2Bean.Data.UserInfo> reSort = smallList.size() > 1 ? reSortUser(smallList) : smallList;
        mSmallAdapter.update(reSort);
    }

    /**
     * Placeholder for the large tile when nobody can be enlarged: empty icon, no name and the
     * no-guest text.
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

    /**
     * Grid adapter for one pager page. With forceFull set, it always reports nine cells, and cells
     * past the data are blank placeholders.
     */
    private class SplitVideoAdapter extends CommonRecyclerAdapter<GroupInfo2Bean.Data.UserInfo> {

        int page;
        boolean forceFull;

        public SplitVideoAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            if (forceFull) {
                return 9;
            }
            return super.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mContext.getLayoutInflater().inflate(R.layout.agora_video_view_container_test_live, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the visible page binds, so off-screen pages kept alive by the pager do not pull
            // render views out of the tiles on screen.
            if (page != curPage) {
                return;
            }
            ViewHolder viewHolder = ViewHolder.get(mContext, holder.itemView);
            // Cells are a third of the window height when there are more than four cells,
            // otherwise half, minus 8 px. Example: with a 1080 px height and nine cells, each is
            // 352 px tall.
            int height = getItemCount() > 4 ? mScreenHeight / 3 : mScreenHeight / 2;
            height -= 8;
            if (position < getData().size()) {
                viewHolder.setVisible(R.id.user_control_mask, true);
                GroupInfo2Bean.Data.UserInfo user = getItem(position);
                layoutPreview(viewHolder.getConvertView(), false, user, false, height, true);
                // Tapping a grid tile hides all videos, makes that user the forced enlarged user
                // and scrolls back to page 0.
                viewHolder.getConvertView().setOnClickListener(v -> {
                    for (GroupInfo2Bean.Data.UserInfo mAgoraUser : mAgoraUsers) {
                        hideVideoForUid(mAgoraUser.id);
                    }
                    enlargeUserId = user.id;
                    forceEnlargeUserId = user.id;
                    mPager.setCurrentItem(0, true);
                });
            } else {
                viewHolder.setVisible(R.id.user_control_mask, false);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params.height != height) {
                    params.width = -1;
                    params.height = height;
                    holder.itemView.setLayoutParams(params);
                }
                viewHolder.getConvertView().setOnClickListener(null);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Numeric user ids become stable item ids; blank cells and non-numeric ids fall back to
         * the position.
         */
        @Override
        public long getItemId(int position) {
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

    private String getUserId(View view) {
        return (String) view.getTag(TAG_KEY_USER_ID);
    }

    /**
     * Returns null for a null id, for a cleared or missing reference, and for a tile whose tag now
     * names another user.
     */
    private View getPreviewView(String id) {
        if (id == null) {
            return null;
        }
        if (previewMap.get(id) == null || previewMap.get(id).get() == null) {
            return null;
        }
        View v = previewMap.get(id).get();
        String getId = (String) v.getTag(TAG_KEY_USER_ID);
        if (!TextUtils.equals(getId, id)) {
            return null;
        }
        return v;
    }

    private int getViewIndexById(String id) {
        return -1;
    }

    /**
     * Lists screen shares other than the enlarged one; each item is bound as a small cropped tile
     * on the share's low stream, with its screenId used as the user id.
     */
    public class ShareScreenAdapter extends CommonRecyclerAdapter<RecentScreenShareInfo> {
        public ShareScreenAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mContext.getLayoutInflater().inflate(R.layout.agora_video_view_container_share_screen, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ViewHolder.get(mContext, holder.itemView);
            RecentScreenShareInfo data = getItem(position);
            String strId = String.valueOf(data.screenId);
            final GroupInfo2Bean.Data.UserInfo user = getUserOrTemp(strId);
            // A tap enlarges that share, closes the list, hides all videos once and relays out,
            // with a toast naming the sharer.
            viewHolder.getConvertView().setOnTouchListener(new OnDoubleTapListener(mContext) {
                @Override
                public void onSingleTapUp() {
                    enlargeUserId = strId;
                    act.mHolder.setVisible(R.id.layout_share_screen_list_container, false);
                    hideAllVideoOnce = true;
                    ToastUtil.show(act, act.getString(R.string.vmeeting_act_switch_to_screen_share, user.name));
                    layoutVideoView();
                }
            });

            // Marks the share that is currently enlarged.
            viewHolder.setVisible(R.id.iv_share_screen_current, TextUtils.equals(strId, enlargeUserId));
            layoutPreview(viewHolder.getConvertView(), false, user, false, -1, true);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            try {
                // Long.parseLong throws NumberFormatException for null as well as for non-numeric
                // text, so both fall back to the position.
                return Long.parseLong(getItem(position).id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return position;
        }
    }

    /**
     * Small strip on page 0; a tap swaps the tapped user into the large tile, using the same
     * temporary-lock timing as the floating tile.
     */
    private class SmallVideoAdapter extends CommonRecyclerAdapter<GroupInfo2Bean.Data.UserInfo> {
        public SmallVideoAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mContext.getLayoutInflater().inflate(R.layout.agora_video_view_container_test_live, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ViewHolder.get(mContext, holder.itemView);
            GroupInfo2Bean.Data.UserInfo user = getItem(position);
            viewHolder.getConvertView().setOnTouchListener(new OnDoubleTapListener(mContext) {
                @Override
                public void onSingleTapUp() {
                    if (!mLockEnlarge) {
                        tempLock = true;
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 5000L);
                        if (!shownTipForLockToast) {
                            act.showScreenLockToast(R.drawable.vmeeting_act_pin_off, act.getString(R.string.vmeeting_act_toast_tip_for_screen_lock));
                            shownTipForLockToast = true;
                        }
                    }
                    enlargeUserId = user.id;
                    scaleLargeSv(1.0f);
                    layoutVideoView();
                }
            });
            layoutPreview(viewHolder.getConvertView(), false, user, false);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            try {
                return Long.parseLong(getItem(position).id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return position;
        }
    }

    /**
     * Page count comes from pagerMaxCount, not from the number of users held here.
     */
    private class VideoPagerAdapter extends PagerAdapter {
        private List<GroupInfo2Bean.Data.UserInfo> users = new ArrayList<>();

        public void updateData(List<GroupInfo2Bean.Data.UserInfo> list) {
            users.clear();
            if (list != null) {
                users.addAll(list);
            }
            // Recomputed here so getCount matches the data before pages are notified.
            pagerMaxCount = calcPageCount(users);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pagerMaxCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the grid data makes refreshSplitPage ignore this page until it is
            // instantiated again; page 0's view is only detached, and mDefaultHolder keeps it for
            // reuse.
            splitDataMap.remove(position);
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            // Page 0 always returns the same view, built once in initView.
            if (position == 0) {
                view = mDefaultHolder.getConvertView();
            } else {
                ViewHolder holder = ViewHolder.get(mContext, null, container, R.layout.vmeeting_video_item_split, position);
                SplitPageData pageData = new SplitPageData();
                pageData.holder = holder;
                SplitVideoAdapter adapter = new SplitVideoAdapter(mContext);
                adapter.setHasStableIds(true);
                // Page 1 sizes itself to its data, while pages 2 and later always show nine cells.
                int thirdPage = position == 1 ? 1 : 0;
                adapter.forceFull = thirdPage == 0;
                adapter.page = position;
                pageData.adapter = adapter;
                // Starts with two columns; refreshSplitPage switches to three once there are more
                // than four cells.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                RecyclerView rv = holder.getView(R.id.rv_split_video);
                if (mSplitGridWidth > 0) {
                    ViewGroup.LayoutParams params = rv.getLayoutParams();
                    params.width = mSplitGridWidth;
                    rv.setLayoutParams(params);
                }
                rv.setItemAnimator(null);
                rv.setAdapter(adapter);
                rv.setLayoutManager(layoutManager);
                pageData.layoutManager = layoutManager;
                splitDataMap.put(position, pageData);
                view = holder.getConvertView();
            }
            container.addView(view);
            return view;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Message 1 is the delayed end of the temporary lock started by a tap.
        if (msg.what == 1) {
            tempLock = false;
        }
    }

    @Override
    public void refreshUserVideoStatus(String id, UserStatusData data) {
        if (!mShowInfo) {
            return;
        }
        View view = getPreviewView(id);
        if (view == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (data.videoStats != null) {
            sb.append(data.videoStats.width);
            sb.append("X");
            sb.append(data.videoStats.height);
            sb.append(",");
            sb.append(data.videoStats.rendererOutputFrameRate);
            sb.append("fps");
            sb.append(",");
            sb.append(data.videoStats.receivedBitrate / 8);
            sb.append("KB/s");
            sb.append(",");
            sb.append(data.videoStats.delay);
            sb.append("ms");
        }
        ViewHolder.get(mContext, view).setText(R.id.agora_video_status, sb.toString());
        if (mContext instanceof AgoraVChatTestLiveActivity) {
            ((AgoraVChatTestLiveActivity) mContext).refreshTotalBit();
        }
    }

    /**
     * The local user is labelled with the "me" string and uses the IM SDK avatar; the same avatar
     * URL goes to both the small and the large head views.
     */
    private void refreshUserInfoForView(GroupInfo2Bean.Data.UserInfo user, View view) {
        ViewHolder holder = ViewHolder.get(mContext, view);
        String name = user.name;
        if (TextUtils.equals(user.id, ImUtils.getLoginUserId())) {
            name = mContext.getString(R.string.me);
        }
        holder.setText(R.id.tv_name, name);
        holder.setText(R.id.tv_name_for_large, name);
        final String pic = user.pic;
        String url = ImageUtil.checkUrlForLoader(ImUtils.getLoginUserId().equals(user.id) ? ImSdk.getInstance().userAvatar : pic, R.drawable.ic_default_circle_head);
        GlideUtils.loadCircle(mContext.getApplicationContext(), url, holder.<ImageView>getView(R.id.default_avatar));
        GlideUtils.loadCircle(mContext.getApplicationContext(), url, holder.<ImageView>getView(R.id.iv_head_for_large));
    }

    @Override
    public void refreshUserInfo(GroupInfo2Bean.Data.UserInfo user) {
        View view = getPreviewView(user.id);
        if (view == null) {
            return;
        }
        refreshUserInfoForView(user, view);
    }

    /**
     * Clamps the pan of the enlarged video to half of the extra size added by svScale, then
     * applies it to that user's render view. Example: width 1080 and svScale 2 give maxTransX 540,
     * so 700 becomes 540.
     */
    public void transLargeSv(float curTransx,float curTransy) {
        float maxTransX = mScreenWidth * (svScale - 1) / 2.0f;
        float maxTransY = mScreenHeight * (svScale - 1) / 2.0f;
        if (curTransx > maxTransX) {
            curTransx = maxTransX;
        }
        if (curTransx < -maxTransX) {
            curTransx = -maxTransX;
        }
        if (curTransy > maxTransY) {
            curTransy = maxTransY;
        }
        if (curTransy < -maxTransY) {
            curTransy = -maxTransY;
        }
        svTransX = curTransx;
        svTransY = curTransy;

        AgoraVideoManager mEngine = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = mEngine.getUserData(enlargeUserId);
        if (data != null && data.mView != null) {
            View view = data.mView.get();
            if (view == null) {
                return;
            }
            view.setTranslationX(svTransX);
            view.setTranslationY(svTransY);
        }
    }

    @Override
    public void scaleLargeSv(float scale) {
    }

    /**
     * Fills one grid page with its slice of mFullUsersWithoutMe, with the local user in front
     * unless audience. Example: non-audience page 2 takes indexes 8 to 16, clipped to the list
     * size, plus the local user, for up to nine tiles.
     */
    public void refreshSplitPage(int curPage) {
        if (curPage < 1) {
            return;
        }
        SplitPageData data = splitDataMap.get(curPage);
        if (data == null) {
            return;
        }
        SplitVideoAdapter adapter = data.adapter;
        int maxSize = vChatManager.isAudience ? 9 : 8;

        int start = (curPage - 1) * maxSize;
        // A page that starts beyond the list is left unchanged.
        if (mFullUsersWithoutMe.size() < start) {
            return;
        }
        int end = maxSize + start;

        end = end > mFullUsersWithoutMe.size() ? mFullUsersWithoutMe.size() : end;

        RecyclerView rv = data.holder.getView(R.id.rv_split_video);
        List<GroupInfo2Bean.Data.UserInfo> subList = new ArrayList<>(mFullUsersWithoutMe.subList(start, end));
        if (!vChatManager.isAudience) {
            subList.add(0, makeMeInfo());
        }
        adapter.update(subList);
        adapter.getItemCount();
        // Three columns once more than four cells are shown; forceFull pages report nine and so
        // always use three.
        int spanCount = adapter.getItemCount() > 4 ? 3 : 2;
        if (spanCount != data.layoutManager.getSpanCount()) {
            data.layoutManager.setSpanCount(spanCount);
        }
        rv.setVisibility(View.VISIBLE);
    }

    /**
     * Page 0 plus enough grid pages, with eight remote users per page (nine for audience, since no
     * local tile). Examples: 0 users gives 1 page; 1 user gives 2, or 1 for audience; 10 users
     * gives 1 + (10+7)/8 = 3. Outside a call the last count is kept.
     */
    public int calcPageCount(List<GroupInfo2Bean.Data.UserInfo> totalData) {
        if (!vChatManager.isInChat) {
            return pagerMaxCount;
        }
        int size;
        if (totalData.size() == 0) {
            size = 1;
        } else if (totalData.size() == 1) {
            size = vChatManager.isAudience ? 1 : 2;
        } else {
            int countPersonPerPage;
            if (vChatManager.isAudience) {
                countPersonPerPage = 9;
            } else {
                countPersonPerPage = 8;//fragment need me
            }
            size = 1 + (totalData.size() + countPersonPerPage - 1) / countPersonPerPage;
        }
        return size;
    }

    @Override
    public void collapseSmallVideo(boolean collapse) {
        mCollapseSmallVideo = collapse;
        if (!collapse) {
            hideAllVideoOnce = true;
        }
        layoutVideoView();
        act.mHolder.setText(R.id.tv_collapse_small_video, act.getString(collapse ? R.string.vmeeting_act_expand : R.string.vmeeting_act_collapse));
        ((ImageView) act.mHolder.getView(R.id.iv_collapse_small_video_arrow)).setRotationX(collapse ? 180 : 0);
    }

    @Override
    public void afterVoiceUpdate() {
    }

    @Override
    public void removePreview(String id) {
        if (id == null) {
            return;
        }
        if (TextUtils.equals(id, String.valueOf(activeUid))) {
            activeUid = 0;
            act.checkActiveSpeaker();
        }
    }

    @Override
    public void updateShareScreenList(List<RecentScreenShareInfo> list) {
        shareScreenUserList = list;
    }

    @Override
    public void updateActiveId(int uid) {
        if (activeUid == uid) {
            return;
        }
        activeUid = uid;
        if (curPage == 0) {
            if (!mPptMode) {
                enlargeUserId = String.valueOf(uid);
            }
            layoutVideoView();
        }
    }

    @Override
    public void checkPptMode() {
        boolean lastPptMode = mPptMode;
        mPptMode = getScreenInfo(enlargeUserId) != null;
        if (!mPptMode & lastPptMode) {
            activeUid = 0;
        }
        if (!lastPptMode && mPptMode) {//pptMode entered
            if (mLockEnlarge) {
                oldLockId = enlargeUserId;
            }
        }
        refreshLockEnlarge();

        List<RecentScreenShareInfo> copyList = new ArrayList<>();
        for (RecentScreenShareInfo info : shareScreenUserList) {
            if (!TextUtils.equals(enlargeUserId, String.valueOf(info.screenId))) {//移除大窗口显示的目标
                copyList.add(info);
            }
        }
        mScreenAdapter.update(copyList);
        act.mHolder.setVisible(R.id.btn_show_share_screen_list, copyList.size() > 0);
        if (copyList.size() == 0 && act.mHolder.getView(R.id.layout_share_screen_list_container).isShown()) {
            act.mHolder.setVisible(R.id.layout_share_screen_list_container, false);
        }
        act.mHolder.setText(R.id.tv_share_screen_number, act.getString(R.string.vmeeting_act_x_screen_sharing, copyList.size()));
    }

    @Override
    public void refreshLockEnlarge() {
        if (curPage > 0) {
            act.mHolder.setVisible(R.id.btn_pin_large_video, false);
        } else if (mPptMode) {
            act.mHolder.setVisible(R.id.btn_pin_large_video, false);
        } else {
            boolean applyLock = vChatManager.getModeConfig().voiceExcitation;
            act.mHolder.setVisible(R.id.btn_pin_large_video, applyLock);
            act.mHolder.getView(R.id.btn_pin_large_video).setActivated(mLockEnlarge);
        }
    }

    @Override
    public void layoutTargetVideo(String userId) {
        View view = getPreviewView(userId);
        if (view == null) {
            return;
        }
        GroupInfo2Bean.Data.UserInfo user = getUserOrTemp(userId);
        layoutPreview(view, TextUtils.equals(userId, enlargeUserId), user, false);
    }

    @Override
    public void goPage(int p) {
        mPager.setCurrentItem(p);
    }
}
