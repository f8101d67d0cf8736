/*
 * Header for a company's shared time pool: init inflates a fixed-height view and wires three tap
 * targets, setInfo shows the pool time divided by 60, and setViewShow toggles an inner view. The
 * company id given to the constructor never changes and is used by both top-up and allocation.
 */
package com.bellalia.mumcircle.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.activity.AllocationCompanyTimeActivity;
import com.bellalia.mumcircle.entity.DurationPoolInfo;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaorenim.R;

public class ViewCompanyTimePoolHead {

    private Context mContext;
    private View mView;
    private View view;
    private TextView tvTime;
    private TextView tvTopUp;
    private TextView tvAllocationTime;
    private View ivMark;
    private String companyId;

    public ViewCompanyTimePoolHead(Context context, String companyId) {
        this.mContext = context;
        this.companyId = companyId;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.view_company_time_pool_head, null);
        // Height is fixed rather than wrapping, converting 160dp to pixels for the device density.
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(160)));

        tvTime = mView.findViewById(R.id.tv_time);
        ivMark = mView.findViewById(R.id.iv_mark);
        tvTopUp = mView.findViewById(R.id.tv_top_up);
        tvAllocationTime = mView.findViewById(R.id.tv_allocation_time);
        view = mView.findViewById(R.id.view);

        // The top-up URL is built on each tap: the environment host plus a path carrying user id,
        // token, company id, action 3 and the current time in milliseconds as ts, so each opening
        // gets a distinct address.
        tvTopUp.setOnClickListener(v -> CommonPaths.ActivityLightApp.create()
                .setUrl(AppConfig.getHtmlEnvi() +  String.format("/xgShiXunTong/web/dist/#/rechargeForTime?userId=%s&token=%s&companyId=%s&action=3&ts=%s&appType=VCS", DcUserDB.getUserId(), DcUserDB.getToken(), companyId, System.currentTimeMillis()))
                .start(mContext));

        // Only the company id is passed here, unlike the meeting-room header, which also passes a
        // room number.
        tvAllocationTime.setOnClickListener(v -> AllocationCompanyTimeActivity.Companion.openActivity(mContext, companyId));

        ivMark.setOnClickListener(v -> {
            ExplanationPopupWindow popupWindow = new ExplanationPopupWindow(mContext, mContext.getString(R.string.yyr_company_time_pool));
            popupWindow.showAsDropDown(ivMark);
        });
    }

    public void setViewShow(boolean isSelfCompany) {
        // GONE rather than INVISIBLE, so the view takes no space when the flag is false.
        view.setVisibility(isSelfCompany ? View.VISIBLE : View.GONE);

    }

    public void setInfo(DurationPoolInfo durationPoolInfo) {
        // Integer division truncates: a pool time of 150 shows as 2.
        tvTime.setText(String.valueOf(durationPoolInfo.getTime() / 60));
    }

    public View getView() {
        return mView;
    }
}
