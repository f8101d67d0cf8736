/*
 * Renders one meeting room's account card: its binding state, payment mode, available and arrears
 * time, and recharge entry points. After construction, a caller registers an OnOperatingListener
 * and calls setRoomInfo. That method picks the visible rows from the room type and wayPay, writes
 * the time figures, and replaces every click listener so each acts on the room last passed in. For
 * source_equipment rooms, the available-time rows are hidden and a separate request fetches
 * unusable time, filling its row when the reply arrives. Name editing and binding are handed to
 * the listener, while recharge opens web pages directly.
 */
package com.bellalia.videolink.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.PayWebActivity;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.dialog.UnusableDurationDialog;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.videolink.entity.UnusableDurationInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ViewPersonalAccount {
    final Context mContext;
    private View mView;
    private View clBind;
    private View clTime;
    private View clArrears;
    private View llPay;
    private View clUserAccount;
    private View llName;
    private View clUnusable;
    private TextView tvName;
    private TextView tvBind;
    private TextView tvTime;
    private TextView tvArrearsState;
    private TextView tvPay;
    private TextView tvUnusable;
    private TextView tvUserTime;
    private TextView tvUserRecharge;
    private TextView tvMeetingRoomTime;
    private TextView tvMeetingRoomRecharge;
    private TextView tvArrearsTime;
    private TextView tvEmpty;
    /**
     * Set through setOnOperatingListener and may stay null; each click path checks it before
     * calling.
     */
    OnOperatingListener onOperatingListener;
    private TextView textView18;

    public ViewPersonalAccount(Context context) {
        mContext = context;
        init();
    }

    /**
     * Only looks up child views; no text or listeners are set until setRoomInfo runs.
     */
    private void init() {
        mView = View.inflate(mContext, R.layout.view_personal_account, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTime = mView.findViewById(R.id.tv_time);
        llName = mView.findViewById(R.id.ll_name);
        clBind = mView.findViewById(R.id.cl_bind);
        tvBind = mView.findViewById(com.chinamediportal.videolink.R.id.tv_bind);
        tvName = mView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        clTime = mView.findViewById(R.id.cl_time);
        tvTime = mView.findViewById(R.id.tv_time);
        tvArrearsState = mView.findViewById(R.id.tv_arrears_state);
        llPay = mView.findViewById(R.id.ll_pay);
        tvPay = mView.findViewById(R.id.tv_pay);

        clUserAccount = mView.findViewById(R.id.cl_user_account);
        clUnusable = mView.findViewById(R.id.cl_unusable);
        tvUnusable = mView.findViewById(R.id.tv_unusable);
        tvUserTime = mView.findViewById(R.id.tv_user_time);
        tvUserRecharge = mView.findViewById(R.id.tv_user_recharge);

        tvMeetingRoomTime = mView.findViewById(R.id.tv_meeting_room_time);
        tvMeetingRoomRecharge = mView.findViewById(R.id.tv_meeting_room_recharge);
        clArrears = mView.findViewById(R.id.cl_arrears);
        tvArrearsTime = mView.findViewById(R.id.tv_arrears_time);
        tvEmpty = mView.findViewById(com.bellalia.appalatform.R.id.tv_empty);
        textView18 = mView.findViewById(R.id.textView18);
    }

    public void setOnOperatingListener(OnOperatingListener onOperatingListener) {
        this.onOperatingListener = onOperatingListener;
    }

    /**
     * time must be non-null, because it is unboxed for arithmetic and for the time > 0 check. The
     * method can be called again for another room; its click listeners are replaced on every call.
     */
    public void setRoomInfo(MeetingRoomInfoV2 roomInfo, DurationPoolInfo accountInfo, Integer time) {
        // Only thirdparty and source_equipment rooms show the bind row. An empty eqNo counts as
        // unbound and selects the unbound text and colour resources.
        if ("thirdparty".equals(roomInfo.type)||"source_equipment".equals(roomInfo.type)) {
            clBind.setVisibility(View.VISIBLE);
            tvBind.setText(Utils.getString(TextUtils.isEmpty(roomInfo.eqNo) ? R.string.vcs_un_bound : R.string.vcs_bound));
            tvBind.setTextColor(Utils.getColor(TextUtils.isEmpty(roomInfo.eqNo) ? R.color.color_ff4949 : R.color.color_999999));
            if (TextUtils.isEmpty(roomInfo.eqNo)) {
                // Passing null for all four sides removes any drawable the layout put next to the
                // bind text.
                tvBind.setCompoundDrawables(null, null, null, null);
            }
        } else {
            clBind.setVisibility(View.GONE);
        }
        if (!"source_equipment".equals(roomInfo.type)) {
            textView18.setText(R.string.vcs_meeting_room_length_minute);
            clUnusable.setVisibility(View.GONE);
            // A wayPay of 0 shows only the payment row and hides the time and personal-account
            // rows. Any other value shows the time and account figures instead.
            if (roomInfo.wayPay == 0) {
                clTime.setVisibility(View.GONE);
                llPay.setVisibility(View.VISIBLE);
                clUserAccount.setVisibility(View.GONE);
                tvPay.setText(Utils.getString(roomInfo.wayPay == 0 ? R.string.vcs_business_pay : R.string.vcs_personal_payment));
            } else {
                clTime.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.GONE);
                clUserAccount.setVisibility(View.VISIBLE);
                tvUserTime.setText(String.valueOf(accountInfo.getTime() / 60));
                // Each part is truncated on its own before adding, so an account time of 90 and a
                // timeVolume of 90 give 1 + 1 = 2, not 3.
                long aLong = accountInfo.getTime() / 60 + roomInfo.timeVolume / 60;
                // The arrears row appears only when the combined value is -2 or lower. For
                // example, an account time of -300 and a timeVolume of 0 give -5, which shows the
                // row with timeVolume / 60, here 0, as its figure.
                if (aLong < -1) {
                    tvArrearsState.setVisibility(View.VISIBLE);
                    clArrears.setVisibility(View.VISIBLE);
                    tvArrearsTime.setText(String.valueOf(roomInfo.timeVolume / 60));
                } else {
                    tvArrearsState.setVisibility(View.GONE);
                    clArrears.setVisibility(View.GONE);
                }
                // A timeVolume of -1 displays not limited instead of the sum. In Java, -1 / 60 is
                // 0, so in that case aLong equals the account part alone.
                if (roomInfo.timeVolume == -1) {
                    tvTime.setText(R.string.not_limited);
                } else {
                    tvTime.setText(String.valueOf(aLong));
                }
            }
        } else {
            //设备不可使用时长弹窗
            textView18.setText(R.string.vcs_current_available_time_minutes);
            // Source equipment rooms show none of the time, payment or personal-account rows; the
            // unusable-time request below supplies their extra row.
            clTime.setVisibility(View.GONE);
            llPay.setVisibility(View.GONE);
            clUserAccount.setVisibility(View.GONE);
            // Asks for unusable duration, keyed by the room's meetingNumber with accountType 3.
            // The reply is handled asynchronously, after setRoomInfo has returned.
            OkHttpUtils.get(mContext,"duration-account/account/duration/unusableDurationInfo")
                    .params("accountId",roomInfo.meetingNumber)
                    .params("accountType",3)
                    .execute(new CommonCallBack<UnusableDurationInfo>() {
                        @Override
                        public void onSuccess(UnusableDurationInfo value, int code, String msg) {
                            // Only a positive unusable time reveals the row, shown divided by 60
                            // with truncation. The row becomes tappable only when the reply also
                            // lists durations, which are passed to the dialog as received.
                            if (value.getUnusableTime()>0){
                                clUnusable.setVisibility(View.VISIBLE);
                                tvUnusable.setText(String.valueOf(value.getUnusableTime() / 60));
                                List durations = value.getDurations();
                                if (durations != null && !durations.isEmpty()) {
                                    clUnusable.setOnClickListener(v -> new UnusableDurationDialog(mContext, durations).show());
                                }

                            }
                        }
                    });
        }
        tvName.setText(roomInfo.name);
        if (roomInfo.timeVolume == -1) {
            tvMeetingRoomTime.setText(R.string.not_limited);
        } else {
            // Adds before dividing, so a timeVolume of 600 and a time of 120 display 12.
            tvMeetingRoomTime.setText(String.valueOf((roomInfo.timeVolume + time) / 60));

        }
        // Uses the same top-up flow as the account headers: fetch the user's meeting number, then
        // open the recharge page in LightWebActivity with that number and the user id.
        tvUserRecharge.setOnClickListener(v -> {
            OkHttpUtils.get(mContext, String.format("meeting/number/getUserMeetingNumber/%s",DcUserDB.getUserId()))
                    .params("userId",DcUserDB.getUserId())
                    .execute(new CommonCallBack<HashMap<String,String>>() {
                        @Override
                        public void onSuccess(HashMap<String,String> value, int code, String msg) {
                            Intent intent=new Intent(mContext,LightWebActivity.class);
                            intent.putExtra("url", AppConfig.getHtmlEnvi()+String.format("/xgShiXunTong/web/dist/#/rechargeForTime?userId=%s&meetingNumber=%s",DcUserDB.getUserId(),value.get("meetingNumber")));
                            mContext.startActivity(intent);
                        }
                    });
        });
        tvMeetingRoomRecharge.setOnClickListener(v -> {
            // Source equipment rooms go to a fixed meetingRecharge page that carries a
            // current-millisecond timestamp. Other rooms take their page from the home config, and
            // the page opens inside that callback. Locale.CHINA fixes how %d formats the
            // timestamp.
            if ("source_equipment".equals(roomInfo.type)) {
                String url = String.format(Locale.CHINA, "?userId=%s&token=%s&meetingId=%s&action=3&ts=%d&appType=VCS",  DcUserDB.getUserId(),DcUserDB.getToken(), roomInfo.meetingNumber,
                        System.currentTimeMillis());
                PayWebActivity.openActivity(mContext, AppConfig.getHtmlEnvi()+"/xgShiXunTong/web/dist/#/meetingRecharge" + url);
            } else {
                String url = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=3", roomInfo.meetingNumber, DcUserDB.getUserId(), DcUserDB.getToken());
                Constants.getHomeConfig(config -> PayWebActivity.openActivity(mContext,config.getPrestoreMeetingRoomTimeVolumePage() + url));
            }
        });
        // Hides the edit arrow when the room is the user's own device number, matching the click
        // guard on the name row below.
        if (roomInfo.isSelfDeviceNumber){
            mView.findViewById(R.id.tv_edit_arrow).setVisibility(View.GONE);
        }
        llName.setOnClickListener(v -> {
            //是唯一的自己的就不可以编辑
            if (roomInfo.isSelfDeviceNumber){
                return;
            }
            if (onOperatingListener != null) {
                onOperatingListener.onEditName(roomInfo);
            }
        });
        clBind.setOnClickListener(v -> {
            //已绑定时才响应点击
            if (TextUtils.isEmpty(roomInfo.eqNo)){
                return;
            }
            if (onOperatingListener != null) {
                onOperatingListener.onBind(roomInfo);
            }
        });
        // Runs after the wayPay branch, so it sets the final visibility and text of the arrears
        // row. For example, a positive time of 300 shows -5.
        if (time > 0) {
            clArrears.setVisibility(View.VISIBLE);
            tvArrearsTime.setText(String.valueOf(-time / 60));
        } else {
            clArrears.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        tvEmpty.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }

    /**
     * Callbacks for the two edits this view leaves to its host; both receive the room passed to
     * the most recent setRoomInfo call.
     */
    public interface OnOperatingListener {
        void onEditName(MeetingRoomInfoV2 info);

        void onBind(MeetingRoomInfoV2 info);
    }
}
