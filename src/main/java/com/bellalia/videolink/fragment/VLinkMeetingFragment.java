package com.bellalia.videolink.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.event.NewMsgEvent;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.meeting.MeetingRoomDetailActivity;
import com.bellalia.videolink.activity.meeting.NotifyChatListActivity;
import com.bellalia.videolink.activity.serve.QRCodeScannerUI;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.constants.VideoLinkUrls;
import com.bellalia.videolink.entity.HomeConfig;
import com.bellalia.videolink.entity.HomeConfigInfo;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.videolink.utils.NetworkUtils;
import com.bellalia.videolink.utils.ReceiverUtils;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaoren.videomeeting.ui.VideoLinkOrderedActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VLinkMeetingFragment extends BaseFragment implements View.OnClickListener {

    private static final int MSG_BANNER_NEXT = 1001;
    private ViewPager mPager;
    private boolean resumed = true;
    private Dialog dShareFirstReg;
    private FragHandler mHandler;
    private ViewHolder mHolder, mHeaderHolder, mFooterHolder;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // All three requests run in parallel. Two of them call onRefreshComplete in onDone, so
            // the first to finish ends the pull indicator.
            fetchBanner();
            fetchMyRooms();
            fetchToJoinList(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    private MainAdapter mAdapter;
    private List<VMeetingInfoVO> meetingList;
    private List<MeetingRoomInfo> roomList;
    private int ongoingNum;//正在进行的数量
    private PullToRefreshListView ptrLv;
    private boolean mShowMonth;
    private LinearLayout llDot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so each registration has exactly one
        // matching unregister over the fragment's life.
        EventBus.getDefault().register(this);
        mHandler = new FragHandler(this);

        IntentFilter filter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mNetWorkChangReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContext().unregisterReceiver(mNetWorkChangReceiver);

    }

    /**
     * The moving indicator that slides over the row of dots in llDot. In onCreateView it is hidden
     * by a local of the same name.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = act.getLayoutInflater().inflate(R.layout.fragment_vlink_meeting, null);
        mHolder = ViewHolder.get(act, view);
        mAdapter = new MainAdapter(act);

        ptrLv = mHolder.getView(R.id.lv_meeting);
        ptrLv.setOnRefreshListener(refreshListener);
        ListView lv = ptrLv.getRefreshableView();
        View headerView = getLayoutInflater().inflate(R.layout.header_vlink_meeting, lv, false);
        // Header and footer are added before setAdapter. On older platform versions ListView
        // rejects addHeaderView after an adapter is set.
        lv.addHeaderView(headerView);
        mHeaderHolder = ViewHolder.get(act, headerView);

        View footerView = getLayoutInflater().inflate(R.layout.footer_vlink_meeting, lv, false);
        lv.addFooterView(footerView);
        mFooterHolder = ViewHolder.get(act, footerView);

        lv.setAdapter(mAdapter);

        mHolder.setOnClickListener(R.id.btn_notice, this);
        mHolder.setOnClickListener(R.id.btn_mall, this);
        mHolder.setOnClickListener(R.id.btn_scan, this);
        mHolder.setOnClickListener(R.id.tv_not_network, this);
        mHeaderHolder.setOnClickListener(R.id.btn_order, this);
        mHeaderHolder.setOnClickListener(R.id.btn_join, this);
        mHeaderHolder.setOnClickListener(R.id.btn_history, this);
        mHeaderHolder.setOnClickListener(R.id.btn_start, this);
        mBannerAdapter = new BannerAdapter();
        mPager = (ViewPager) mHeaderHolder.getView(R.id.rv_banner);
        this.view = mHeaderHolder.getView(R.id.view);
        llDot = mHeaderHolder.getView(R.id.ll_dot);
        mPager.setAdapter(mBannerAdapter);
        mPager.addOnPageChangeListener(pageChangeListener);

        fetchBanner();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Views only exist after onCreateView, so data is refreshed here only once the holder is
        // set.
        if (mHolder != null) {
            fetchToJoinList(false);
            fetchMyRooms();
            refreshNotifyCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    private void queBannerNext() {
        if (mBannerAdapter.getCount() == 0 || mBannerAdapter.getCount() == 1)
            return;

        // Removing any queued message first means only one auto-advance is ever pending. Otherwise
        // each refresh would add another 5 s timer and the banner would speed up.
        mHandler.removeMessages(MSG_BANNER_NEXT);
        mHandler.sendEmptyMessageDelayed(MSG_BANNER_NEXT, 5000);

    }

    /**
     * Delivered on the main thread because the handler updates a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMsg(NewMsgEvent event) {
        refreshNotifyCount();
    }

    private void fetchToJoinList(boolean showDialog) {
        if (showDialog) {
            mDialog.show();
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Responses can arrive after the activity starts finishing. Returning early avoids
                // touching its views then.
                if (act.isFinishing())
                    return;
                List<VMeetingInfoVO> tempList = JSON.parseArray(result, VMeetingInfoVO.class);

                // A null parse, such as an empty body, is treated as no meetings, so the empty
                // footer shows instead of a crash.
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                meetingList = tempList;
                refreshData();
                mFooterHolder.setVisible(R.id.tv_empty_meeting, tempList.size() == 0);

            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }

            @Override
            public void onDone() {
                // onDone runs after success and after error, so the indicator and dialog are
                // always cleared.
                ptrLv.onRefreshComplete();
                mDialog.dismiss();

            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.queryAppointmentList(), listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private void refreshData() {
        List<MainDataBean> tList = new ArrayList<>();
        if (roomList != null) {
            for (MeetingRoomInfo room : roomList) {
                MainDataBean bean = new MainDataBean();
                bean.roomInfo = room;
                tList.add(bean);
            }
        }
        if (meetingList != null) {
            ongoingNum = 0;
            List<MainDataBean> tempList = new ArrayList<>();

            // ongoing meetings first, then the rest
            for (VMeetingInfoVO item : meetingList) {
                MainDataBean bean = new MainDataBean();
                bean.meetingInfoVO = item;
                if (isMeetingGoing(item)) {
                    ongoingNum++;
                    tList.add(bean);
                } else {
                    tempList.add(bean);
                }
            }
            tList.addAll(tempList);
        }
        // When both lists are still null, the adapter gets an empty list.
        mAdapter.update(tList);
    }

    private boolean isMeetingGoing(VMeetingInfoVO item) {
        // Both status 0 and status 1 count as ongoing, for sorting, the category icon and the
        // header count.
        return item.status == 1 || item.status == 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                startActivity(new Intent(act, OrderVideoLinkActivity.class));
                break;
            case R.id.btn_history:
                mDialog.show();
                Constants.checkHomeConfig(act, new SimpleResultListenerV2() {

                    @Override
                    public void onSuccess(String result) {
                        mDialog.dismiss();
                        HomeConfigInfo homeConfig = Constants.HOME_CONFIG;
                        // userId and token are added as query parameters to the history page URL
                        // from the home config. checkHomeConfig must succeed first so HOME_CONFIG
                        // is filled.
                        String params = String.format(Locale.CHINA, "?userId=%s&token=%s"
                                , ImSdk.getInstance().userId, ImSdk.getInstance().accessToken);
                        String url = homeConfig.meetingRecordPage + params;
                        startActivity(new Intent(act, LightWebActivity.class).putExtra("url", url));
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(act, error);
                        mDialog.dismiss();
                    }
                });

                break;
            case R.id.btn_join:
                startActivity(new Intent(act, JoinMeetingActivity.class));

                break;
            case R.id.btn_mall:
                mDialog.show();
                Constants.checkHomeConfig(act, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String result) {
                        if (act.isFinishing())
                            return;
                        mDialog.dismiss();
                        HomeConfigInfo homeConfig = Constants.HOME_CONFIG;
                        String mallPage = homeConfig.mallPage;
                        startActivity(new Intent(act, LightWebActivity.class).putExtra("url", mallPage));
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(act, error);
                        mDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_notice:
                startActivity(new Intent(act, NotifyChatListActivity.class));
                break;
            case R.id.btn_scan:
                RequesPermission.requsetCamera(act, (granted, denied, neverAskAgain) -> {
                    if (granted) {
                        startActivity(new Intent(act, QRCodeScannerUI.class));
                    }
                });
                break;
            case R.id.tv_not_network:
                try {
                    // Both settings screens may be missing on some devices. The catch keeps a
                    // failed startActivity from crashing the tap.
                    if (NetworkUtils.ishasSimCard(getContext())) {
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        startActivity(intent);

                    } else {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initChooseRoomDialog() {
        Dialog dialog = new Dialog(act, R.style.DimDialog);

        dialog.setContentView(R.layout.dialog_choose_room_for_meeting);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    private void refreshNotifyCount() {
        int unreadNum = 0;
        ChatGroupDao dao = new ChatGroupDao();
        unreadNum = dao.unreadCountExceptOr(AppImUtils.getBizTypeMainNotify(), null, null);
        // The red dot shows only while at least one main-notify chat has unread messages.
        mHolder.setVisible(R.id.iv_notify_red_dot, unreadNum > 0);

    }

    private void fetchMyRooms() {

        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (act.isFinishing())
                    return;
                roomList = JSON.parseArray(result, MeetingRoomInfo.class);
                refreshData();
                // Only the first room is checked. If it is not activated, it is activated and, on
                // success, the rooms are fetched again. That repeats until the server reports it
                // as activated.
                if (roomList != null && roomList.size() > 0) {
                    MeetingRoomInfo meetingRoomInfo = roomList.get(0);
                    if (meetingRoomInfo.activation == 0) {
                        showShareDialog(meetingRoomInfo);
                        activeRoom(meetingRoomInfo.meetingNumber);
                    }

                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }

            @Override
            public void onDone() {
                ptrLv.onRefreshComplete();
            }

        };
        String userId = ImSdk.getInstance().userId;
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.getMyRooms() + userId, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);

    }

    private void showShareDialog(MeetingRoomInfo meetingRoomInfo) {
    }

    private void changeWeekOrMonth(boolean showMonth) {
        // Nothing happens when the mode does not change. Otherwise the list is fetched again with
        // the loading dialog.
        if (showMonth == mShowMonth)
            return;

        mShowMonth = showMonth;
        fetchToJoinList(true);
    }

    private String makeStateStr(VMeetingInfoVO vMeetingInfoVO) {
        if (vMeetingInfoVO == null) {
            return "";
        }
        if (isMeetingGoing(vMeetingInfoVO)) {
            return getString(R.string.vcs_ongoing_meeting);
        } else if (vMeetingInfoVO.status == 0 || vMeetingInfoVO.status == 8) {
            return getString(R.string.vcs_meeting_schedule);

        } else {
            return getString(R.string.vcs_historical_meeting);
        }

    }

    private void activeRoom(String meetingNumber) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (act.isFinishing())
                    return;
                // Fetches the rooms again so the list shows the new activation state.
                fetchMyRooms();

            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }

            @Override
            public void onDone() {
            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.activeMeetingNumber() + meetingNumber, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);

    }

    private void joinRoom(String meetingId) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                VMeetingInfoVO vMeetingInfoVO = JSON.parseObject(result, VMeetingInfoVO.class);
                VMeetingUtils.goMeeting(vMeetingInfoVO, act);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }

        };
        // The join path is the meeting id followed by the logged-in user id.
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2Join() + meetingId + "/" + ImUtils.getLoginUserId(), listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);

    }

    private void fetchBanner() {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (act.isFinishing())
                    return;
                HomeConfig config = JSON.parseObject(result, HomeConfig.class);
                List<HomeConfig.BannerInfoVO> lvBanner = config.bannerList;

                pageSize = lvBanner == null ? 0 : lvBanner.size();
                mBannerAdapter.update(lvBanner);
                if (pageSize > 1) {
                    // Starts far from both ends of the inflated range so swiping backwards works
                    // at once. Because it is a multiple of pageSize it maps to the first banner:
                    // with 3 banners, item 300 gives 300 % 3 = 0.
                    mPager.setCurrentItem(pageSize * 100, false);
                }
                mHeaderHolder.setVisible(R.id.layout_pager, pageSize > 0);
                mHeaderHolder.setVisible(R.id.ll_dot, pageSize > 1);
                queBannerNext();
                llDot.removeAllViews();
                Context context = getContext();
                if (context != null && pageSize > 1){
                    for (int i = 0; i < pageSize; i++) {
                        View view = new View(context);
                        Drawable shape = Utils.getDrawable(R.drawable.shape_ring_ffffff);
                        view.setBackground(shape);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dipToPx(8), Utils.dipToPx(8));
                        lp.setMarginEnd(Utils.dipToPx(8));
                        llDot.addView(view,lp);
                    }
                    // The current item was just set to a multiple of pageSize, which is the first
                    // dot, so the moving indicator goes back to the left edge.
                    VLinkMeetingFragment.this.view.setTranslationX(0);
                }

            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.getHomeConfig(), listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);

    }

    private void quickStartMeeting(String meetingIdNo) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (act.isFinishing())
                    return;
                VMeetingInfoVO vMeetingInfoVO = JSON.parseObject(result, VMeetingInfoVO.class);

                // The loading dialog stays up across both requests. It is dismissed only when the
                // nested join succeeds or fails, or when the first request fails.
                VMeetingUtils.joinRoom(vMeetingInfoVO.id, act, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String result) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(act, error);
                        mDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.quickStartMeeting() + meetingIdNo, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);

    }

    private class BannerAdapter extends PagerAdapter {

        List<HomeConfig.BannerInfoVO> data = new ArrayList<>();

        public void update(List<HomeConfig.BannerInfoVO> data) {
            this.data.clear();
            // A null list clears the banner. notifyDataSetChanged then makes the pager read the
            // new count.
            if (data != null)
                this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // large virtual count so the banner can loop
            if (data.size() > 1) {
                // With two or more banners the count is inflated to 10000 times the real size so
                // the pager can be swiped in either direction for a long time, and every position
                // maps back with position % size. One banner or none gives the real count, so no
                // looping.
                return data.size() * 10000;
            }
            return data.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            View view = getLayoutInflater().inflate(R.layout.item_main_banner, parent, false);

            ViewHolder holder = ViewHolder.get(act, view);
            // The modulo folds the virtual position onto the real list. getCount() is 0 when data
            // is empty, so this is only reached with at least one banner.
            HomeConfig.BannerInfoVO bean = data.get(position % data.size());
            Glide.with(VLinkMeetingFragment.this).load(bean.bgImg)
                    .placeholder(R.drawable.ic_default_bg_photo)
                    .error(R.drawable.ic_default_bg_photo)
                    .into((ImageView) holder.getView(R.id.iv_banner));
            holder.getConvertView().setOnClickListener(v -> ReceiverUtils.processReceive(act, bean.content));
            parent.addView(view);

            return view;
        }
    }

    private class MainAdapter extends CommonAdapterV2<MainDataBean> {
        final int TYPE_ROOM = 0;
        final int TYPE_MEETING = 1;
        final int TYPE_OPEN_TIME_MEETING = 2;


        public MainAdapter(Context context) {
            super(context);
        }


        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return (0, 1, 2).
            // ListView requires every type to fall in [0, count).
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            final MainDataBean item = getItem(position);
            // The open-time flag wins over the other fields. After that, a row with roomInfo is a
            // room and one without is a meeting.
            if (item.openTimeMeeting) {
                return TYPE_OPEN_TIME_MEETING;
            }
            return item.roomInfo == null ? TYPE_MEETING : TYPE_ROOM;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MainDataBean item = getItem(position);
            ViewHolder holder;

            if (getItemViewType(position) == TYPE_OPEN_TIME_MEETING) {
                holder = ViewHolder.get(act, convertView, parent, R.layout.list_item_open_meeting, position);
                openMeetingItem(holder);
            } else if (getItemViewType(position) == TYPE_MEETING) {
                holder = ViewHolder.get(act, convertView, parent, R.layout.item_vlink_meeting, position);
                fillMeetingItem(holder, item.meetingInfoVO, position);
            } else {
                holder = ViewHolder.get(act, convertView, parent, R.layout.item_main_my_room, position);
                fillRoomItem(holder, item.roomInfo);
            }
            return holder.getConvertView();
        }

        private void openMeetingItem(ViewHolder holder) {
            holder.setOnClickListener(R.id.tv_open, view -> {
                Constants.getHomeConfig(homeConfig -> {
                    LightWebActivity.openActivity(VLinkMeetingFragment.this.getContext(), homeConfig.getOpenMeetingRoomTimePage() + "?userId=" + DcUserDB.getUserId() + "&token=" + DcUserDB.getToken() + "&action=1");
                });
            });
        }


        private void fillRoomItem(ViewHolder holder, MeetingRoomInfo item) {
            holder.setText(com.bellalia.mvpbase.R.id.tv_name, item.name);

            // A cubeVolume of -1 means unlimited.
            String cubeStr = item.cubeVolume == -1 ? Utils.getString(R.string.unlimited) : getString(R.string.vcs_cube_volume, item.cubeVolume);
            String text = item.meetingNumber + "(" + cubeStr + ")";
            holder.setText(R.id.tv_info, text);

            holder.setVisible(R.id.tv_free_use, item.allowLongTermUse == 0);
            holder.getConvertView().setOnClickListener(v -> {
                // A room that is not yet activated is activated on tap instead of opening its
                // details.
                if (item.activation == 0) {
                    activeRoom(item.meetingNumber);
                } else {
                    startActivity(new Intent(act, MeetingRoomDetailActivity.class)
                            .putExtra("classId", item));
                }

            });
        }

        private void fillMeetingItem(ViewHolder holder, VMeetingInfoVO item, int position) {
            holder.setText(com.bellalia.mvpbase.R.id.tv_name, item.name);
            // Only status 1 gets the animation and the "processing" text. Status 0 also counts as
            // ongoing, but it shows its begin time.
            if (item.status == 1) {
                holder.setVisible(R.id.iv_time_ongoing, true);
                ImageView ivVav = holder.getView(R.id.iv_time_ongoing);
                ivVav.setImageResource(R.drawable.vlink_anim_ongoing);
                AnimationDrawable animation = (AnimationDrawable) ivVav.getDrawable();
                animation.start();
                holder.setText(R.id.tv_time, getString(R.string.vcs_processing));
            } else {
                holder.setVisible(R.id.iv_time_ongoing, false);
                holder.setText(R.id.tv_time, TimeUtils.a_format.format(new Date(item.beginTime)));
            }

            holder.setText(R.id.tv_meeting_room_num, getString(R.string.vcs_meeting_room__number, item.meetingNumber));
            if (TextUtils.equals(item.creatorId, ImUtils.getLoginUserId())) {
                holder.setText(R.id.tv_info, getString(R.string.vcs_i_initiated));
                holder.setTextColor(R.id.tv_info, 0xff1F6AFF);
            } else {
                holder.setText(R.id.tv_info, getString(R.string.vcs_sponsor_xx, item.creatorName));
                holder.setTextColor(R.id.tv_info, 0xff666666);
            }

            // the category header is shown only when the state differs from the previous item
            String lastStateStr = null;
            if (position > 0) {
                if (getItem(position - 1).meetingInfoVO != null)
                    lastStateStr = makeStateStr(getItem(position - 1).meetingInfoVO);
            }
            ImageView iv_category = holder.getView(R.id.iv_category);

            if (isMeetingGoing(item)) {
                iv_category.setVisibility(View.VISIBLE);
            } else {
                iv_category.setVisibility(View.GONE);
            }

            String stateStr = makeStateStr(item);
            if (TextUtils.equals(stateStr, lastStateStr)) {
                holder.setVisible(R.id.layout_category, false);
            } else {

                String catStr = stateStr;
                if (isMeetingGoing(item)) {
                    // Only the ongoing group shows a count. It uses ongoingNum from the last
                    // refreshData.
                    catStr = catStr + "(" + ongoingNum + ")";
                }
                holder.setVisible(R.id.layout_category, true);
                holder.setText(R.id.tv_category, catStr);
            }

            ImUtils.getLoginUserId();
            holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 1 joins straight away. Every other status opens the detail
                    // screen.
                    if (item.status != 1) {
                        startActivity(new Intent(act, VideoLinkOrderedActivity.class)
                                .putExtra("classId", item));
                    } else {
                        joinRoom(item.id);
                    }
                }
            });
        }
    }

    /**
     * A list row. openTimeMeeting and roomInfo choose the layout, and rows with neither show
     * meetingInfoVO.
     */
    private class MainDataBean {
        MeetingRoomInfo roomInfo;
        VMeetingInfoVO meetingInfoVO;
        boolean openTimeMeeting;
    }

    /**
     * Holds the fragment through a WeakReference, so a delayed banner message still in the queue
     * does not keep a destroyed fragment alive.
     */
    private static class FragHandler extends Handler {
        WeakReference<VLinkMeetingFragment> ref;

        public FragHandler(VLinkMeetingFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VLinkMeetingFragment fragment = ref.get();
            if (fragment == null || fragment.act.isFinishing())
                return;
            switch (msg.what) {
                case MSG_BANNER_NEXT: {
                    fragment.bannerGoNext();
                    // Requeues after each step, so the 5 s auto-advance keeps going until the
                    // activity finishes or the fragment is collected.
                    fragment.queBannerNext();
                }
                break;
            }
        }
    }

    /**
     * These must match the 8dp size and 8dp end margin used when the dots are built in
     * fetchBanner, or the indicator drifts off the dots.
     */
    int diameter = Utils.dipToPx(8);
    int margin = Utils.dipToPx(8);

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            boolean rightScroll = currentPosition >= position;
            int i = diameter + margin;
            int pos = position % pageSize;
            // On the last dot, moving forward would slide the indicator past the row of dots,
            // because the next page wraps to dot 0. Here it is left in place and onPageSelected
            // puts it at the right dot.
            if (pos < pageSize - 1 || !rightScroll) {
                // Moves the indicator with the swipe. One step is diameter + margin pixels, the
                // start is the current dot and positionOffset adds the fraction toward the next
                // one. With 8dp dots and 8dp margins, a step is 16dp; at pos 1 and offset 0.5 that
                // gives 24dp.
                int translationX = (int) (i * positionOffset + 0.5F) + i * pos;
                view.setTranslationX(translationX);
            }

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            Log.i("CJJTAG", "onPageSelected");

            // Snaps the indicator to the selected dot. The zero check keeps the modulo from
            // dividing by zero when there are no banners.
            int pos = pageSize == 0 ? 0 : position % pageSize;
            view.setTranslationX(pos * (diameter + margin));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private int pageSize;
    private BannerAdapter mBannerAdapter;

    private void bannerGoNext() {
        if (mBannerAdapter.getCount() == 0 || mBannerAdapter.getCount() == 1)
            return;
        int nextItem = mPager.getCurrentItem() + 1;
        // This wrap only applies at the end of the inflated range. Normally the pager simply goes
        // on to the next virtual item.
        if (nextItem >= mBannerAdapter.getCount())
            nextItem = 0;
        mPager.setCurrentItem(nextItem);

    }

    private BroadcastReceiver mNetWorkChangReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity broadcasts toggle the offline bar. It shows when there is no
            // network of any type.
            if (intent != null && intent.getAction() != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.NETWORK_NO) {
                    mHolder.setVisibility(R.id.tv_not_network, View.VISIBLE);
                } else {
                    mHolder.setVisibility(R.id.tv_not_network, View.GONE);
                }
            }
        }
    };

}
