package com.bellalia.yiyaoren.videomeeting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellalia.agoravideo.R;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

/**
 * Head of the meeting-room account page: the room, what is left on it (minutes for a time room,
 * parties for a size room), the recharge entry (shown by the page when the app sells time) and
 * the "no bills" hint.
 */
public class ViewPersonalAccount {

    private final View view;
    public final TextView tvRecharge;
    private final TextView tvRoomName;
    private final TextView tvRoomNum;
    private final TextView tvLeft;
    private final View layoutEmpty;

    public ViewPersonalAccount(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.yyr_view_personal_account, null);
        tvRoomName = view.findViewById(R.id.tv_room_name);
        tvRoomNum = view.findViewById(R.id.tv_room_num);
        tvLeft = view.findViewById(R.id.tv_time_left);
        tvRecharge = view.findViewById(R.id.tv_recharge);
        layoutEmpty = view.findViewById(R.id.layout_empty);
    }

    public void setRoomInfo(MeetingRoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        tvRoomName.setText(roomInfo.makeName());
        tvRoomNum.setText(roomInfo.meetingNumber);
        Context c = view.getContext();
        if (roomInfo.isCubeRoom()) {
            tvLeft.setText(roomInfo.cubeVolume == -1 ? c.getString(R.string.yyr_unlimited)
                    : c.getString(R.string.yyr_cube_volume, roomInfo.cubeVolume));
        } else {
            tvLeft.setText(roomInfo.timeVolume == -1 ? c.getString(R.string.yyr_unlimited)
                    : c.getString(R.string.yyr_time_left, roomInfo.timeVolume / 60));
        }
    }

    public void showEmpty() {
        layoutEmpty.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        layoutEmpty.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }
}
