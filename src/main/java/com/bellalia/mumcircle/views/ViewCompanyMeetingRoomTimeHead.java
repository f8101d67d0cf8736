/*
 * Builds and drives the header view for a company meeting room's time balance: init inflates the
 * layout once and wires the click handlers, and setInfo fetches three values in sequence and fills
 * the time fields. The current RoomInfo lives in a field that setInfo replaces, so every click
 * handler reads the latest room rather than the one passed to the constructor. Recycling time goes
 * through a chooser dialog, a request for the recoverable amount and a confirm dialog, then
 * reports back through the onRecycleListener the host registered. Hosts add getView() to their
 * layout and call setInfo to load the numbers.
 */
package com.bellalia.mumcircle.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.activity.AllocationCompanyTimeActivity;
import com.bellalia.mumcircle.activity.MonthUseMinuteActivity;
import com.bellalia.mumcircle.entity.DurationPoolInfo;
import com.bellalia.mumcircle.entity.MeetingUsableTimeInfo;
import com.bellalia.videolink.entity.HomeConfigInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaorencommon.web.ui.YyrWebActivity;
import com.bellalia.yiyaorenim.R;

import java.util.Locale;

public class ViewCompanyMeetingRoomTimeHead {

    Context mContext;
    private View mView;
    private View view;
    private TextView tvTime;
    private TextView tvCompanyTime;
    private TextView tvRemainingTime;
    private TextView tvArrearsTime;
    private TextView tvChange;
    private TextView tvRecharge;
    private TextView tvEmpty;

    private View ivMark;
    private View clCompanyTime;
    private View clArrears;

    /**
     * Replaced by setInfo; the click lambdas read this field at click time, not a value captured
     * during init.
     */
    RoomInfo roomInfo;

    /**
     * Called only after the user confirms recycling, so it has to be set before that dialog can be
     * reached.
     */
    onRecycleListener onRecycleListener;

    public void setOnRecycleListener(onRecycleListener onRecycleListener) {
        this.onRecycleListener = onRecycleListener;
    }

    public ViewCompanyMeetingRoomTimeHead(Context context, RoomInfo roomInfo) {
        this.mContext = context;
        this.roomInfo = roomInfo;
        init();
    }

    private void init() {
        // Inflated without a parent, so layout params are set by hand: full width, height wrapping
        // the content.
        mView = View.inflate(mContext, R.layout.view_company_meeting_room_time_head, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvTime = mView.findViewById(R.id.tv_time);
        tvTime = mView.findViewById(R.id.tv_time);
        tvCompanyTime = mView.findViewById(R.id.tv_company_time);
        tvRemainingTime = mView.findViewById(R.id.tv_remaining_time);
        tvChange = mView.findViewById(R.id.tv_change);
        tvRecharge = mView.findViewById(R.id.tv_recharge);
        tvEmpty = mView.findViewById(R.id.tv_empty);

        ivMark = mView.findViewById(R.id.iv_mark);
        clCompanyTime = mView.findViewById(R.id.cl_company_time);
        clArrears = mView.findViewById(R.id.cl_arrears);
        tvArrearsTime = mView.findViewById(R.id.tv_arrears_time);

        // The change dialog offers two paths: allocation opens a screen for the room's company and
        // room number, while recycling first asks the server how much time can be recovered.
        tvChange.setOnClickListener(v -> {
            MeetingRoomTimeChangeDialog dialog = new MeetingRoomTimeChangeDialog(mContext);
            dialog.setOnAllocationListener(() -> {
                AllocationCompanyTimeActivity.Companion.openActivity(mContext, roomInfo.getCompanyId(), roomInfo.getRoomNumber());
                return null;
            });
            dialog.setOnRecyclingListener(() -> {
                // The Integer returned for the room is passed unchanged to the confirm dialog as
                // the recoverable amount.
                OkHttpUtils.get(mContext, String.format("esy-equipment-manage/room/recoverable/time/%s",roomInfo.getRoomNumber())).execute(new LoadingCommonCallBack<Integer>(mContext) {
                    @Override
                    public void onSuccess(Integer data, int showCode, String showMsg) {
                        RecycleCompanyTimeDialog dialog = new RecycleCompanyTimeDialog(mContext, roomInfo, data);
                        dialog.setOnRecycleListener(() -> {
                            // Only this confirm path notifies the host; choosing allocation does
                            // not call the listener.
                            onRecycleListener.invoke();
                            return null;
                        });
                        dialog.show();
                    }
                });

                return null;
            });
            dialog.show();
        });

        tvRecharge.setOnClickListener(v -> {
            // The query string is built at click time, so it carries the current room number, user
            // id and token; action is fixed at 3.
            String param = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=3", roomInfo.getRoomNumber(), DcUserDB.getUserId(), DcUserDB.getToken());
            OkHttpUtils.get(Utils.getContext(), "/meeting/videocomm/app/getHomeConfig").execute(new CommonCallBack<HomeConfigInfo>() {
                @Override
                public void onSuccess(HomeConfigInfo data, int showCode, String showMsg) {
                    Intent intent = new Intent(mContext, YyrWebActivity.class);
                    // The page address comes from the server's home config on every click, and the
                    // query string is appended directly, giving the configured page followed by
                    // "?meetingId=...".
                    intent.putExtra("url", data.getPrestoreMeetingRoomTimeVolumePage() + param);
                    mContext.startActivity(intent);
                }
            });
        });

        ivMark.setOnClickListener(v -> {
            ExplanationPopupWindow popupWindow = new ExplanationPopupWindow(mContext, mContext.getString(R.string.yyr_meeting_room_time_hint));
            popupWindow.showAsDropDown(ivMark);
        });

        // Tapping the company-time block opens the monthly usage screen for the current room.
        clCompanyTime.setOnClickListener(v -> MonthUseMinuteActivity.Companion.openActivity(mContext, roomInfo));
    }


    /**
     * The hint is shown only when the flag is true; otherwise it is GONE and takes no space.
     */
    public void setEmptyShow(boolean isSelfCompany) {
        tvEmpty.setVisibility(isSelfCompany ? View.VISIBLE : View.GONE);
    }

    public void setInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The three requests are nested so the innermost callback has the room's usable limit, the
        // company pool and the room's arrears together; nothing is shown until all three succeed,
        // and if any one fails no field is updated here.
        OkHttpUtils.get(mContext, String.format("duration-account/account/duration/limitTime/%s", roomInfo.getRoomNumber())).execute(new CommonCallBack<MeetingUsableTimeInfo>() {
            @Override
            public void onSuccess(MeetingUsableTimeInfo data, int showCode, String showMsg) {
                // A null response body is treated like a missing limit, which falls back to the
                // pool time below.
                Integer usableTime = (data != null) ? data.getUsableTime() : null;

                OkHttpUtils.get(mContext, String.format("duration-account/account/duration/getDetail/%s/%s/%s", "1", "2", roomInfo.getCompanyId())).execute(new CommonCallBack<DurationPoolInfo>() {
                    @Override
                    public void onSuccess(DurationPoolInfo durationPoolInfo, int showCode, String showMsg) {
                        OkHttpUtils.get(mContext, String.format("duration-account/account/duration/arrearsTime/%s", roomInfo.getRoomNumber()))
                                .params("accountId", roomInfo.getRoomNumber())
                                .execute(new CommonCallBack<Integer>() {
                            @Override
                            public void onSuccess(Integer data, int showCode, String showMsg) {
                                // Integer division by 60 truncates: a timeVolume of 10 and arrears
                                // of 150 give 10 + 2 = 12.
                                tvRemainingTime.setText(String.valueOf(roomInfo.getTimeVolume() + data / 60));

                                // Company time is the smaller of the usable limit and the pool
                                // time: a limit of 3000 and a pool of 1200 give 1200 / 60 = 20 and
                                // a total of timeVolume + 20; a tie takes the else branch with the
                                // same result.
                                if (usableTime != null) {
                                    if (usableTime > durationPoolInfo.getTime()) {
                                        tvCompanyTime.setText(String.valueOf(durationPoolInfo.getTime() / 60));
                                        tvTime.setText(String.valueOf(roomInfo.getTimeVolume() + durationPoolInfo.getTime() / 60));
                                    } else {
                                        tvCompanyTime.setText(String.valueOf(usableTime / 60));
                                        tvTime.setText(String.valueOf(roomInfo.getTimeVolume() + usableTime / 60));
                                    }
                                } else {
                                    tvCompanyTime.setText(String.valueOf(durationPoolInfo.getTime() / 60));
                                    tvTime.setText(String.valueOf(roomInfo.getTimeVolume() + durationPoolInfo.getTime() / 60));
                                }

                                // Arrears show as a negative whole number: 90 gives -90 / 60 = -1,
                                // since Java division truncates toward zero; zero or less hides
                                // the whole block.
                                if (data > 0) {
                                    clArrears.setVisibility(View.VISIBLE);
                                    tvArrearsTime.setText(String.valueOf(-data / 60));
                                } else {
                                    clArrears.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public View getView() {
        return mView;
    }

    /**
     * The name is lowercase as declared, and the field above shares it.
     */
    public interface onRecycleListener {
        void invoke();
    }
}
