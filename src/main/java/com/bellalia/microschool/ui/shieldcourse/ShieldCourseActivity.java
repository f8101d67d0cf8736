/*
 * Shows why a course is blocked and lets the user appeal the block. onCreate reads the course and
 * class ids from the launch intent and asks the presenter for course details. onCourseDetailFetch
 * sets up the appeal button and then requests the reason, so the reason is only fetched after
 * details arrive. The appeal dialog collects text and posts a request built from the loaded model.
 * On success it closes the dialog and fetches the details again, which repeats the button setup
 * and the reason fetch. The wxtCourseItemModel field must be filled by a detail fetch before any
 * appeal can be sent.
 */
package com.bellalia.microschool.ui.shieldcourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.net.CourseAppealRequest;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;

/**
 * 屏蔽课程
 */
public class ShieldCourseActivity extends BaseMVPActivity<ShieldCoursePresenter> implements ShieldCourseContract.View, View.OnClickListener {
    /**
     * Intent extra keys that launch writes and initParams reads back.
     */
    public static final String COURSE_ID = "course_id", CLASS_ID = "class_id";
    private String courseId, classId;
    private Button btnAppeal;
    private TextView tvReason;
    /**
     * The last non-null course detail received. applyToNotShield takes its ids from here, so
     * appeals are ignored until a fetch has arrived.
     */
    private WxtCourseItemModel wxtCourseItemModel;
    /**
     * Kept as a field so the network callback and onDestroy can dismiss the dialog shown last.
     * Each tap on the appeal button replaces it with a new dialog.
     */
    private Dialog appealShieldDialog;

    /**
     * Both ids are needed, because initParams finishes the activity when either extra is missing.
     */
    public static void launch(Context context, String courseId, String classId) {
        Intent intent = new Intent(context, ShieldCourseActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    public ShieldCoursePresenter createPresenter() {
        return new ShieldCoursePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxt_activity_shield_course);
        initParams();
        initView();
        // Starts the chain: course details come first, and onCourseDetailFetch then triggers the
        // reason fetch.
        getPresenter().fetchCourseDetail(classId, courseId);
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        tvReason = findViewById(R.id.reason);
        btnAppeal = findViewById(R.id.appeal);
        btnAppeal.setOnClickListener(this);
        // Stays disabled until course details decide whether an appeal is allowed, so taps before
        // loading do nothing.
        btnAppeal.setEnabled(false);
    }

    private void initParams() {
        courseId = getIntent().getStringExtra(COURSE_ID);
        classId = getIntent().getStringExtra(CLASS_ID);
        if (courseId == null || classId == null) {
            finish();
        }
    }

    @Override
    public void onCourseDetailFetch(WxtCourseItemModel wxtCourseItemModel) {
        // A null detail leaves the button in its initial disabled state and skips the reason
        // fetch.
        if (wxtCourseItemModel == null) {
            return;
        }
        this.wxtCourseItemModel = wxtCourseItemModel;
        // The button is shown only when identity is the string "0". Any other value, including
        // null, hides it.
        if ("0".equals(wxtCourseItemModel.identity)) {
            btnAppeal.setVisibility(View.VISIBLE);
            // When an appeal is already pending, the button shows a disabled in-progress label,
            // which blocks a second submission.
            if (wxtCourseItemModel.isCourseShieldAppeal()) {
                btnAppeal.setText("申诉中");
                btnAppeal.setEnabled(false);
            } else {
                btnAppeal.setText("我要申诉");
                btnAppeal.setEnabled(true);
            }
        } else {
            btnAppeal.setVisibility(View.GONE);
        }
        // Runs after every detail load, including the refetch after a successful appeal, so the
        // reason is refreshed as well.
        getPresenter().getReason(courseId, classId);
    }

    @Override
    public void onReasonFetch(String reason) {
        tvReason.setText(reason);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.appeal) {
            showAppealDialog();
        }
    }

    /**
     * Builds a new dialog on each tap. It reuses the discard-appeal layout with the tips view
     * hidden and the title and hint replaced.
     */
    private void showAppealDialog() {
        appealShieldDialog = new Dialog(this, R.style.custom_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wxt_dialog_apply_for_discard, null);
        final EditText editTextReason = dialogView.findViewById(R.id.edit_reason);
        dialogView.findViewById(R.id.tips).setVisibility(View.GONE);
        TextView titleView = dialogView.findViewById(R.id.title);
        View cancelView = dialogView.findViewById(R.id.tv_cancel);
        View confirmView = dialogView.findViewById(R.id.tv_confirm);
        titleView.setText("屏蔽申诉");
        editTextReason.setHint("请输入申诉理由");

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appealShieldDialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = editTextReason.getText().toString();
                // Empty text shows a toast and keeps the dialog open. Text made only of spaces
                // passes this check.
                if (reason.isEmpty()) {
                    ToastUtil.showToast(v.getContext(), "请输入申诉理由");
                    return;
                }
                applyToNotShield(reason);
            }
        });
        appealShieldDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key and outside touches cannot close it, so it closes only through cancel, a
        // successful submission, or onDestroy.
        appealShieldDialog.setCancelable(false);
        appealShieldDialog.setCanceledOnTouchOutside(false);
        appealShieldDialog.show();
    }

    /**
     * Posts the appeal as JSON with apply type "shield_apply". The ids come from the loaded model,
     * not from the intent.
     */
    private void applyToNotShield(String content) {
        if (wxtCourseItemModel == null) {
            return;
        }
        CourseAppealRequest request = new CourseAppealRequest();
        request.setClassId(wxtCourseItemModel.classId);
        request.setCourseId(wxtCourseItemModel.courseId);
        request.setApplyType("shield_apply");
        request.setContent(content);
        String url = WXTConstants.getUrlDiscardAppeal();
        QuiclyHttpUtils.createMap()
                .post().setRequestJson(GsonUtil.toJson(request))
                .request(url, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                    @Override
                    public void call(boolean success, BaseResponse data, String url) {
                        // Null data reports a generic failure. A non-success response shows the
                        // server's message. In both cases the dialog stays open so the user can
                        // retry.
                        if (data != null) {
                            if (data.isSuccess()) {
                                if (appealShieldDialog != null && appealShieldDialog.isShowing()) {
                                    appealShieldDialog.dismiss();
                                }
                                // Fetches the details again so the button shows the updated appeal
                                // state.
                                getPresenter().fetchCourseDetail(classId, courseId);
                            } else {
                                ToastUtil.showToast(ShieldCourseActivity.this, data.getResultMsg());
                            }
                        } else {
                            ToastUtil.showToast(ShieldCourseActivity.this, "请求失败，请重试");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed.
        if (appealShieldDialog != null && appealShieldDialog.isShowing()) {
            appealShieldDialog.dismiss();
        }
    }
}
