/*
 * Frame that inflates the common library's org_add_view into itself and exposes one setter to
 * change the label text shown in it.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.dccommonlib.R;

public class DepartmentAddView extends FrameLayout {

    Context mContext;

    private TextView mDepartmentTxt;

    private void assignViews() {
        mDepartmentTxt = (TextView) findViewById(R.id.department_txt);
    }

    public DepartmentAddView(Context context) {
        this(context, null);
    }

    public DepartmentAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        // Inflation must come first; assignViews looks the label up among the inflated children
        // and would find nothing before it.
        initView(context);
        assignViews();

    }

    private void initView(Context ctx){
        inflate(ctx, R.layout.org_add_view, this);
    }

    public void setDepartmentTxt(String s){
        mDepartmentTxt.setText(s);
    }

}
