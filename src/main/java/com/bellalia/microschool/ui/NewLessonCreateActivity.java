/*
 * Publishes a course after the user fills in its details in an embedded creation fragment.
 * onCreate reads the teacherId and courseDetailJson extras, parses the JSON into the course model
 * that the click handler and dialog callbacks share, and installs the bridge's fragment for that
 * teacher. Pressing complete checks live courses for a begin time that is set and still in the
 * future. If the check fails, a dialog lets the user change the time, and it reports back through
 * resetBeginTime and onResetComplete, which presses complete again. The request body merges the
 * course ids, an optional contract id and the fragment's parameters.
 */
package com.bellalia.microschool.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.utils.WXTDialogUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 填写课程信息的界面
 */

public class NewLessonCreateActivity extends BaseActivity implements View.OnClickListener, WXTDialogUtils.ResetCourseBeginTime {

    /**
     * Parsed from the courseDetailJson extra. It stays null when parsing fails, and then no
     * fragment is installed and the complete button does nothing.
     */
    private WxtCourseItemModel courseDetail;
    /**
     * Supplies the extra request fields. It is assigned only after courseDetail parses.
     */
    private WXTCreateFragmentAbstract mCreateFragment;
    private Button completeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_lesson_create);

        completeBtn = (Button) findViewById(R.id.completeBtn);
        findViewById(R.id.back_btn).setOnClickListener(this);
        completeBtn.setOnClickListener(this);

        String teacherId = getIntent().getStringExtra("teacherId");
        String courseDetailJson = getIntent().getStringExtra("courseDetailJson");
        if (teacherId == null || courseDetailJson == null) {
            finish();
        }
        try {
            // A parse exception is caught, so malformed JSON leaves courseDetail null instead of
            // crashing the activity.
            courseDetail = GsonUtil.fromJson(courseDetailJson, WxtCourseItemModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning here leaves mCreateFragment unset; the courseDetail null check in onClick
        // keeps it from being used.
        if (courseDetail == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mCreateFragment = StartupBridge.getInstance().getWXTEntry().getCreateLessonFragment(teacherId);
        // replace swaps out whatever fragment currently sits in contentView.
        transaction.replace(R.id.contentView, mCreateFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.completeBtn) {// 请求创建课程
            if (courseDetail == null) {
                return;
            }
            if (courseDetail.liveType == 1) { // 直播课程才判断开课时间
                if (!courseDetail.hasValidBeginTime()) { //未设置开课时间
                    // Passing this activity as the listener routes the chosen time to
                    // resetBeginTime and the retry to onResetComplete.
                    WXTDialogUtils.changeCourseBeginTime(this, courseDetail, -1, "尚未设置开课时间", 16, "点击设置课程开始时间");
                    return;
                } else { // 已经设置了开课时间
                    // beginTime is compared with currentTimeMillis, so it holds epoch
                    // milliseconds. For example, a beginTime one second before now opens the
                    // reschedule dialog.
                    if (System.currentTimeMillis() > courseDetail.beginTime) { // 开课时间小于当前时间
                        WXTDialogUtils.changeCourseBeginTime(this, courseDetail, -1, "开课时间早于当前时间，请改期后发布", 16);
                        return;
                    }
                }
            }
            // A null map from the fragment means no request is sent.
            HashMap<String, Object> requestParams = mCreateFragment.getRequestParams();
            if (requestParams != null) {
                requestCreateCourse(requestParams);
            }
        }
    }

    @Override
    public void resetBeginTime(long beginTime) {
        // 设置更新过后的开始时间
        courseDetail.beginTime = beginTime;
    }

    @Override
    public void onResetComplete() {
        // 重新触发发布按钮
        findViewById(R.id.completeBtn).performClick();
    }

    /**
     * 发布按钮能点击的状态
     * @param canClick
     */
    public void setPublishBtn(boolean canClick) {
        completeBtn.setEnabled(canClick);
    }

    /**
     * 请求创建课程
     * @param requestParams
     */
    private void requestCreateCourse(HashMap<String, Object> requestParams) {
        try {
            // The button stays disabled until the callback runs, which blocks duplicate publish
            // requests while one is in flight.
            completeBtn.setEnabled(false);
            ProgressDialogUtil.show(mDialog);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classId", courseDetail.classId);
            jsonObject.put("courseId", courseDetail.courseId);
            // The contract_id extra is optional and is added only when non-empty.
            String contractId = getIntent().getStringExtra("contract_id");
            if (!CheckUtils.isEmpty(contractId)) {
                jsonObject.put("contractId", contractId);
            }
            // Fragment entries are put after classId and courseId, so a fragment key with the same
            // name replaces that value in the JSON.
            if (requestParams.size() > 0) {
                Set<String> keys = requestParams.keySet();
                for (String key : keys) {
                    jsonObject.put(key, requestParams.get(key));
                }
            }

            QuiclyHttpUtils.requestJson(WXTConstants.getUrlWxtPublicCourse(), jsonObject.toString(), StringResponse.class, new QuiclyHttpUtils.Callback<StringResponse>() {
                @Override
                public void call(boolean success, StringResponse requestData, String requestMsg) {
                    // The button is re-enabled and the dialog dismissed before the result is
                    // examined, so both happen on success, failure and null data.
                    completeBtn.setEnabled(true);
                    ProgressDialogUtil.dismiss(mDialog);
                    // A null response is treated as a failed request and shown with a generic
                    // message.
                    if (requestData == null) {
                        ToastUtil.showToast(getApplicationContext(), "请求失败");
                        return;
                    }

                    if (requestData.isSuccess()) {
                        ToastUtil.showToast(getApplicationContext(), "发布课程成功");
                        // RESULT_OK tells the caller that the course was published.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), requestData.getResultMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
