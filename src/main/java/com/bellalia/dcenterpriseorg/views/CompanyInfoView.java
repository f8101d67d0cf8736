/*
 * Compound row that shows one company contact: the constructor inflates view_company_info into
 * this LinearLayout and caches its child views, then setCompanyInfo fills them from a
 * CompanyContactListEntity and keeps that entity for the call action. Tapping the call row runs
 * callPhone, which builds a tel: URI from the stored entity's telephone and passes it to callTel,
 * where a permission request gates the dial. setType must be called before setCompanyInfo for the
 * divider to appear.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.RequesPermission;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;

/**
 * 公司信息界面
 */
public class CompanyInfoView extends LinearLayout {

    private View mView;
    private LinearLayout mContainer;
    private TextView mCompanyName;
    private TextView mSelfName;
    private TextView mDepartment;
    private TextView mTitle;
    private TextView mPhoneNnum;
    private RelativeLayout rl_callphone;

    /**
     * Display mode read by setCompanyInfo; 1 makes divider1 visible, any other value leaves the
     * divider as the layout defines it.
     */
    int type = 0;

    /**
     * 0 默认 1 显示分隔线
     */
    public void setType(int type) {
        this.type = type;
    }


    public CompanyInfoView(Context context) {
        this(context, null);
    }

    public CompanyInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search that inflated tree.
        mView = View.inflate(context, com.bellalia.dcenterpriseorg.R.layout.view_company_info, this);

        mCompanyName = (TextView) mView.findViewById(com.bellalia.dcenterpriseorg.R.id.company_name);
        mSelfName = (TextView) mView.findViewById(com.bellalia.dcenterpriseorg.R.id.company_self_name);
        mDepartment = (TextView) mView.findViewById(com.bellalia.dcenterpriseorg.R.id.company_department);
        mTitle = (TextView) mView.findViewById(com.bellalia.dcenterpriseorg.R.id.company_title);
        mPhoneNnum = (TextView) mView.findViewById(com.bellalia.dcenterpriseorg.R.id.company_phone_num);
        rl_callphone = (RelativeLayout) mView.findViewById(com.bellalia.dcenterpriseorg.R.id.rl_callphone);

        if (type == 1) {
            mView.findViewById(R.id.divider1).setVisibility(VISIBLE);
        }
    }


    /**
     * Last non-null contact passed to setCompanyInfo; callPhone reads its telephone, so a tap
     * dials whichever contact was shown most recently.
     */
    CompanyContactListEntity entity;

    public void setCompanyInfo(CompanyContactListEntity entity) {
        // A null entity is ignored, leaving the previous text, visibility and stored entity in
        // place.
        if (entity != null){
            this.entity = entity;
            mCompanyName.setText(entity.orgName);
            String name = entity.nickName;
            // Nickname wins; the real name is shown only when the nickname is null or empty.
            if (TextUtils.isEmpty(name)){
                name = entity.name;
            }
            mSelfName.setText(name);

            String position = entity.position;
            if (TextUtils.isEmpty(position)){
                position = getResources().getString(R.string.not_wu_str);
            }

            // The fallback applies only when both id and name are empty, and it is written into
            // the passed entity itself, so the caller's object now carries the placeholder name.
            if (TextUtils.isEmpty(entity.deptId) && TextUtils.isEmpty(entity.deptName)){
                entity.deptName = getResources().getString(R.string.not_department_str);
            }
            mDepartment.setText(entity.deptName);

            mTitle.setText(position);
            // The call row is shown only when there is a number to dial; a null or empty telephone
            // hides it and collapses its space.
            if (!TextUtils.isEmpty(entity.telephone)){
                rl_callphone.setVisibility(VISIBLE);
            }else{
                rl_callphone.setVisibility(GONE);
            }
            if (type == 1) {
                mView.findViewById(R.id.divider1).setVisibility(VISIBLE);
            }

            mPhoneNnum.setText(entity.telephone);
            // The listener is replaced on each call and goes through callPhone, so the number
            // comes from the stored entity at tap time.
            findViewById(R.id.rl_callphone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone();
                }
            });
        }
    }
    void callPhone() {
        Uri uri = Uri.parse("tel:" + (entity != null ? entity.telephone : ""));
        callTel(uri);
    }

    /**
     * The dial starts only when the callback reports isOK; the other two flags are not used here.
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission, hence the request
     * wrapper.
     */
    private void callTel(final Uri uri) {
        RequesPermission.requestCallPhone(getContext(), new RequesPermission.RequestPermissionCallback() {
            @Override
            public void onResultPermission(boolean isOK, boolean isSucceed, boolean isShow) {
                if (isOK) {
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    // NEW_TASK lets startActivity work when getContext() is not an Activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        }, true);
    }
}
