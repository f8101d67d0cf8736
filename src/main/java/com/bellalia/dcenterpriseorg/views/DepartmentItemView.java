/*
 * Row for one department in a selectable list: it inflates item_department_view, then callers fill
 * its label from either a CompanyDepment.Depaments or an OrgEntity.Data and drive the radio button
 * and arrow through the show and check methods. The radio's background drawable is switched by
 * hand to mirror its checked state.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;

public class DepartmentItemView extends RelativeLayout {

    Context mContext;
    private RadioButton mBtnRadio;
    private TextView mTvDepart;
    private ImageView mDepartmentArrow;
    private CompanyDepment.Depaments mDepartment;
    private OrgEntity.Data mOrgDepartment;

    private void assignViews() {
        mBtnRadio = (RadioButton) findViewById(R.id.btn_radio);
        mTvDepart = (TextView) findViewById(R.id.tv_depart);
        mDepartmentArrow = (ImageView) findViewById(R.id.department_arrow);
    }

    public DepartmentItemView(Context context) {
        this(context, null);
    }

    public DepartmentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initView(context);
    }

    private void initView(Context ctx) {
        inflate(ctx, R.layout.item_department_view, this);
        // Runs after inflate so the lookups find the row's children.
        assignViews();
    }

    public void setDepartment(CompanyDepment.Depaments d) {
        this.mDepartment = d;
        // The label is the name followed by the head count in brackets, e.g. a name Sales with 5
        // people reads Sales(5).
        mTvDepart.setText(mDepartment.name + "(" + mDepartment.departmentPeopleNum + ")");
        // The placeholder department, matched by its localized string, cannot be selected, so its
        // radio is disabled and hidden while keeping its space.
        if (TextUtils.equals(getResources().getString(R.string.not_department_str), mDepartment.name)){
            mBtnRadio.setVisibility(INVISIBLE);
            mBtnRadio.setEnabled(false);
        }
    }

    public void setOrgDepartment(OrgEntity.Data d) {
        this.mOrgDepartment = d;
        mTvDepart.setText(mOrgDepartment.name);
    }

    /**
     * Swaps the background along with the checked state, org_selected for true and org_unselect
     * for false.
     */
    public void setRadioCheck(boolean checked) {
        mBtnRadio.setChecked(checked);
        if (checked) {
            mBtnRadio.setBackgroundResource(R.drawable.org_selected);
        } else {
            mBtnRadio.setBackgroundResource(R.drawable.org_unselect);
        }
    }

    public void showRadioButton(boolean show) {
        if (show) {
            mBtnRadio.setEnabled(true);
            mBtnRadio.setVisibility(VISIBLE);
        } else {
            mBtnRadio.setEnabled(false);
            // INVISIBLE rather than GONE keeps the radio's space in the layout.
            mBtnRadio.setVisibility(INVISIBLE);
        }
    }

    public RadioButton getBtnRadio() {
        return mBtnRadio;
    }

    public TextView getTvDepart() {
        return mTvDepart;
    }

    public void showArrow(boolean show) {
        if (show) {
            mDepartmentArrow.setVisibility(VISIBLE);
        } else {
            // Unlike the radio, the arrow collapses its space when hidden.
            mDepartmentArrow.setVisibility(GONE);
        }
    }

    /**
     * Only true has an effect: it checks the radio and gives it the org_icon_disable background;
     * false leaves the current state untouched.
     */
    public void setDefaultRadioCheck(boolean checked) {
        if (checked) {
            mBtnRadio.setChecked(true);
            mBtnRadio.setBackgroundResource(R.drawable.org_icon_disable);
        }
    }

}
