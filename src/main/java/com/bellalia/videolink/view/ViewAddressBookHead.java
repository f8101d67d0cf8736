/*
 * Builds the header view for the address book screen by inflating a layout once in the constructor
 * and wiring its click handlers; callers take the view from getView and switch between the apply
 * state and the company state with setCompanyInfo.
 */
package com.bellalia.videolink.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.MeContactActivity;
import com.bellalia.videolink.activity.me.ApplyEnterpriseActivity;

public class ViewAddressBookHead {
    private Context mContext;
    private View mView;
    private TextView tvSearch;
    private View llApply;
    private TextView tvApply;
    private View llCompany;
    private TextView tvCompanyName;
    private TextView tvOrganization;
    private TextView tvHardware;
    private TextView tvCorporateMeetingRoom;
    private TextView tvContact;
    private TextView tvHardware1;

    public ViewAddressBookHead(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so nothing is attached here; the caller must add getView to its
        // container.
        mView = View.inflate(mContext, R.layout.view_main_address_book_head, null);
        // Layout params are set by hand because a root inflated without a parent has none; the
        // header then fills the width and wraps its height.
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvSearch = ((TextView) mView.findViewById(R.id.tv_search));
        llApply = mView.findViewById(R.id.ll_apply);
        tvApply = (TextView) mView.findViewById(R.id.tv_apply);

        llCompany = mView.findViewById(R.id.ll_company);
        tvCompanyName = (TextView) mView.findViewById(R.id.tv_company_name);
        tvOrganization = (TextView) mView.findViewById(R.id.tv_organization);

        tvHardware = (TextView) mView.findViewById(R.id.tv_hardware);
        tvCorporateMeetingRoom = (TextView) mView.findViewById(R.id.tv_corporate_meeting_room);
        tvContact = (TextView) mView.findViewById(R.id.tv_contact);
        tvHardware1 = (TextView) mView.findViewById(R.id.tv_hardware_1);

        tvContact.setOnClickListener(v -> {
            // 通讯录
            mContext.startActivity(new Intent(mContext, MeContactActivity.class));
        });

        tvHardware1.setOnClickListener(v -> {
            // 硬件盒子列表
        });

        tvHardware.setOnClickListener(v -> {
            // hardware
            tvHardware1.performClick();
        });

        tvCorporateMeetingRoom.setOnClickListener(v -> {
            // 企业会议室
        });

        tvOrganization.setOnClickListener(v -> {
            // 公司组织架构
        });

        tvApply.setOnClickListener(v -> {
            // 申请认证
            mContext.startActivity(new Intent(mContext, ApplyEnterpriseActivity.class));
        });


    }

    public View getView() {
        return mView;
    }

    public void setCompanyInfo(String companyName) {
        // A null name means no company: the apply row and tvHardware1 are shown and the company
        // row is hidden. Any non-null name, including an empty string, takes the other branch: it
        // is written into the company row, which is shown, while the apply row and tvHardware1 are
        // hidden.
        if (companyName == null) {
            llApply.setVisibility(View.VISIBLE);
            llCompany.setVisibility(View.GONE);
            tvHardware1.setVisibility(View.VISIBLE);
        } else {
            tvCompanyName.setText(companyName);
            llCompany.setVisibility(View.VISIBLE);
            llApply.setVisibility(View.GONE);
            tvHardware1.setVisibility(View.GONE);
        }
    }
}
