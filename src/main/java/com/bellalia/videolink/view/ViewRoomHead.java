/*
 * Builds a fixed-height summary header with a time label, a consumption-record link, a top-up
 * button and one toggleable child view. A caller constructs it, adds getView() to its screen, then
 * fills the time with setInfo and toggles the extra view with setViewShow. Top-up fetches the
 * user's meeting number before opening the recharge web page, while the record link opens its
 * activity directly.
 */
package com.bellalia.videolink.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.me.AccountConsumerRecordActivity;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.HashMap;

public class ViewRoomHead {
    private TextView tvTime;
    private TextView tvRecord;
    private TextView tvTopUp;
    private View view;
    private View mView;
    Context mContext;

    public ViewRoomHead(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.view_rooms_total_head, null);
        // Height is fixed at 175 dp converted to pixels, unlike the wrap-content height used by
        // the other headers.
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(175)));
        tvTime =  mView.findViewById(R.id.tv_time);
        tvRecord =  mView.findViewById(R.id.tv_record);
        tvTopUp =  mView.findViewById(R.id.tv_top_up);
        view=mView.findViewById(R.id.view);
        // The recharge page opens only from the success callback, after the meeting number lookup
        // returns.
        tvTopUp.setOnClickListener(v -> {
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
        tvRecord.setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext, AccountConsumerRecordActivity.class));
        });
    }

    public void setViewShow(boolean isShow) {
        // Uses GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        view.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    public void setInfo(DurationPoolInfo info) {
        // Shows the time divided by 60 with truncation, so 119 displays as 1.
        tvTime.setText(String.valueOf(info.getTime() / 60));

    }

    public View getView() {
        return mView;
    }
}
