/*
 * Builds a header view from a layout and keeps references to its time label, top-up button and
 * empty-state view. A caller constructs it with a Context, adds getView() to its screen, fills the
 * time through setInfo and toggles the empty view with showEmpty or hideEmpty. Tapping top-up
 * first asks the server for the current user's meeting number, and only then opens the recharge
 * web page.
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
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.HashMap;

public class ViewMyAccountHead {
    Context mContext;
    private View mView;
    private TextView tvTime;
    private TextView tvTopUp;
    private View tvEmpty;

    /**
     * Inflation and listener wiring happen in the constructor, so every view field is set before
     * any public method can run.
     */
    public ViewMyAccountHead(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.view_my_account_head, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTime =  mView.findViewById(R.id.tv_time);
        tvTopUp =  mView.findViewById(R.id.tv_top_up);
        tvEmpty=mView.findViewById(com.bellalia.appalatform.R.id.tv_empty);
        // The user id goes into the request path and also as a query parameter. Only the success
        // callback is overridden, so the web page opens only after a successful reply.
        tvTopUp.setOnClickListener(v -> {
            OkHttpUtils.get(mContext, String.format("meeting/number/getUserMeetingNumber/%s",DcUserDB.getUserId()))
                    .params("userId",DcUserDB.getUserId())
                    .execute(new CommonCallBack<HashMap<String,String>>() {
                        @Override
                        public void onSuccess(HashMap<String,String> value, int code, String msg) {
                            Intent intent=new Intent(mContext, LightWebActivity.class);
                            // If the reply map has no meetingNumber entry, %s writes the text null
                            // into the URL.
                            intent.putExtra("url",AppConfig.getHtmlEnvi()+String.format("/xgShiXunTong/web/dist/#/rechargeForTime?userId=%s&meetingNumber=%s",DcUserDB.getUserId(),value.get("meetingNumber")));
                            mContext.startActivity(intent);
                        }
                    });
        });
    }

    public void setInfo(DurationPoolInfo info) {
        // Integer division truncates toward zero, so a time of 150 shows as 2 and -150 shows as
        // -2.
        tvTime.setText(String.valueOf(info.getTime() / 60));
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
}
