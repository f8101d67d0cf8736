/*
 * Shows a dimmed, full-width dialog at the bottom of the screen for choosing how people join a
 * group, with up to three rows. onCreate binds the rows and hides the third unless the constructor
 * turned it on. It then marks the current choice by matching the passed label against three string
 * resources and records that row's index as the initial position. A click on a different row sends
 * the new index and the initial one to the listener. A click on the row already selected just
 * dismisses, and the cancel text dismisses without reporting anything.
 */
package com.bellalia.imsdk.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.imsdk.R;

/**
 * 加群方式选择
 *
 */
@SuppressWarnings("all")
public class SelectAddGroupTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Set to 0, 1 or 2 in onCreate when mSelect matches a row label; stays -1 when it matches none
     * or is null.
     */
    private int mInitPostion = -1;//初始选中位置

    private String mSelect;//当前选中项
    private boolean mShowGroupSeniorAudit = false;//是否展示需填写报名信息的选项

    private Context mContext;

    private LinearLayout rootLayout;
    private TextView tv_all_add_group, tv_check_add_group, tv_sign_up_add_group;
    private ImageView all_iv_select, check_iv_select, sign_up_iv_select;
    private RelativeLayout all_add_ray, check_add_ray, sign_up_add_ray;
    private TextView cancelTextView;
    private TextView cancel_text_view;


    /**
     * Leaves mSelect null, so no row is marked and every row click is reported with an initial
     * position of -1.
     */
    public SelectAddGroupTypeDialog(Context context) {
        super(context, R.style.AddGroupDialogTheme);
        mContext = context;
    }

    public SelectAddGroupTypeDialog(Context context, String select, boolean showGroupSeniorAudit) {
        super(context, R.style.AddGroupDialogTheme);
        mContext = context;
        mSelect = select;
        mShowGroupSeniorAudit = showGroupSeniorAudit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_add_group_type);
        rootLayout = findViewById(R.id.root_layout);

        all_add_ray = findViewById(R.id.all_add_ray);
        all_add_ray.setOnClickListener(this);
        all_iv_select = findViewById(R.id.all_iv_select);
        tv_all_add_group = findViewById(R.id.tv_all_add_group);

        check_add_ray = findViewById(R.id.check_add_ray);
        check_add_ray.setOnClickListener(this);
        check_iv_select = findViewById(R.id.check_iv_select);
        tv_check_add_group = findViewById(R.id.tv_check_add_group);

        sign_up_add_ray = findViewById(R.id.sign_up_add_ray);
        sign_up_add_ray.setOnClickListener(this);
        sign_up_iv_select = findViewById(R.id.sign_up_iv_select);
        tv_sign_up_add_group = findViewById(R.id.tv_sign_up_add_group);
        cancel_text_view = findViewById(R.id.cancel_text_view);

        // A hidden row cannot be clicked, so index 2 is reported only when this flag is true.
        if (mShowGroupSeniorAudit) {
            sign_up_add_ray.setVisibility(View.VISIBLE);
        } else {
            sign_up_add_ray.setVisibility(View.GONE);
        }

        // Matching uses the displayed text in the current locale, so mSelect must equal the
        // resource string exactly; for example, the administrator-audit label shows only
        // check_iv_select and sets position 1. With no match, the check marks keep the visibility
        // set in the layout.
        if (mContext.getString(R.string.im_allow_anyone_to_add_groups).equals(mSelect)) {
            all_iv_select.setVisibility(View.VISIBLE);
            check_iv_select.setVisibility(View.GONE);
            sign_up_iv_select.setVisibility(View.GONE);
            mInitPostion = 0;
        } else if (mContext.getString(R.string.im_audited_by_the_administrator).equals(mSelect)) {
            all_iv_select.setVisibility(View.GONE);
            check_iv_select.setVisibility(View.VISIBLE);
            sign_up_iv_select.setVisibility(View.GONE);
            mInitPostion = 1;
        } else if (mContext.getString(R.string.im_registration_information_required).equals(mSelect)) {
            all_iv_select.setVisibility(View.GONE);
            check_iv_select.setVisibility(View.GONE);
            sign_up_iv_select.setVisibility(View.VISIBLE);
            mInitPostion = 2;
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The assignment replaces every existing window flag with dim-behind alone, and 0.5 dims
        // the content behind by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before any row is clicked, since it is called with no null
        // check; the dialog does not dismiss itself when it reports a new row.
        int id = v.getId();
        if (id == R.id.all_add_ray) {
            if (mInitPostion != 0) {
                onDialogResultListener.onDialogResult(0, mInitPostion);
            } else {
                dismiss();
            }
        } else if (id == R.id.check_add_ray) {
            if (mInitPostion != 1) {
                onDialogResultListener.onDialogResult(1, mInitPostion);
            } else {
                dismiss();
            }
        } else if (id == R.id.sign_up_add_ray) {
            if (mInitPostion != 2) {
                onDialogResultListener.onDialogResult(2, mInitPostion);
            } else {
                dismiss();
            }
        }
    }

    private OnDialogResultListener onDialogResultListener;

    public interface OnDialogResultListener {
        /**
         * select is the clicked row, 0 to 2 in row order, and initPostion is the row chosen at
         * creation, or -1 when none matched.
         */
        void onDialogResult(int select, int initPostion);
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }
}
