/*
 * Shows a lesson's details alongside a QR code for it. onCreate binds the views, then copies the
 * text extras from the launching intent into them and stores the circle, course and class ids plus
 * the share URL in fields. createQRCode builds a JSON request from those fields, and its
 * asynchronous callback loads the returned image address into the QR view with Glide. The ids must
 * be read before createQRCode runs, because the request is built only from the fields.
 */
package com.bellalia.microschool.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.net.WXTCreateQRCodeResponse;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.HashMap;
import java.util.Map;

public class LessonQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_doctor_name;
    private TextView tv_doctor_title;
    private TextView tv_depart;
    private TextView tv_hospital;
    private TextView tv_start_time;
    private TextView tv_app_scan;
    private ImageView iv_qr_code;


    /**
     * Stays null when the launching intent has no circleId extra, and is then left out of the
     * request body.
     */
    private String mCircleId;//圈id
    private String mCourseId;//课程id
    private String mClassId;//课节id
    /**
     * Sent as defaultUrl in every QR request, whether or not any of the ids are present.
     */
    private String mShareUrl;// 分享二维码内容

    private TextView tv_course_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_qr_code);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) getViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_course_name = (TextView) getViewById(R.id.tv_course_name);
        tv_start_time = (TextView) getViewById(R.id.tv_start_time);
        tv_doctor_name = (TextView) getViewById(R.id.tv_doctor_name);
        tv_doctor_title = (TextView) getViewById(R.id.tv_doctor_title);
        tv_depart = (TextView) getViewById(R.id.tv_depart);
        tv_hospital = (TextView) getViewById(R.id.tv_hospital);
        iv_qr_code = (ImageView) getViewById(R.id.iv_qr_code);
        tv_app_scan = (TextView) getViewById(R.id.tv_app_scan);
    }

    private void initData() {
        String theme = getIntent().getStringExtra("theme");
        String userName = getIntent().getStringExtra("userName");
        String deptName = getIntent().getStringExtra("deptName");
        String academicTitle = getIntent().getStringExtra("academicTitle");
        String hospitalName = getIntent().getStringExtra("hospitalName");
        String startTime = getIntent().getStringExtra("startTime");
        if(getIntent().hasExtra("circleId")) {
            mCircleId = getIntent().getStringExtra("circleId");//圈id
        }
        mCourseId = getIntent().getStringExtra("courseId");
        mClassId = getIntent().getStringExtra("classId");
        mShareUrl = getIntent().getStringExtra("shareUrl");
        tv_course_name.setText(theme);
        tv_depart.setText(deptName);
        tv_doctor_title.setText(academicTitle);
        tv_doctor_name.setText(userName);
        tv_hospital.setText(hospitalName);
        tv_start_time.setText(startTime);
        // Called last so the id and share URL fields are already filled from the intent when the
        // request body is built.
        createQRCode();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


    /**
     * 生成二维码
     */
    private void createQRCode() {
        String urlWxtCreateQrCode = WXTConstants.getUrlWxtCreateQrCode();
        Map<String, Object> maps = new HashMap<>();
        try {
            // Each id is added only when CheckUtils reports it non-empty. For example, a lesson
            // opened with courseId and classId but no circleId sends a body with classId, courseId
            // and defaultUrl only.
            if (!CheckUtils.isEmpty(mClassId)) {
                maps.put("classId", mClassId);
            }
            if (!CheckUtils.isEmpty(mCourseId)) {
                maps.put("courseId", mCourseId);
            }
            if (!CheckUtils.isEmpty(mCircleId)) {
                maps.put("circleId", mCircleId);
            }
            maps.put("defaultUrl", mShareUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map is serialized to JSON and sent to the QR-code endpoint; the reply is parsed into
        // WXTCreateQRCodeResponse and handed to the callback.
        QuiclyHttpUtils.requestJson(urlWxtCreateQrCode, GsonUtil.toJson(maps),
                WXTCreateQRCodeResponse.class, new QuiclyHttpUtils.Callback<WXTCreateQRCodeResponse>() {
                    @Override
                    public void call(boolean success, WXTCreateQRCodeResponse wxtCreateQRCodeResponse, String emsg) {
                        // The success flag and error message are not consulted. The image is
                        // updated only when a response object arrives with non-empty data;
                        // otherwise the view keeps its current content.
                        if (wxtCreateQRCodeResponse != null && !TextUtils.isEmpty(wxtCreateQRCodeResponse.getData())) {
                            // getData is used as the image source; Glide shows the default photo
                            // while loading and again if the load fails.
                            Glide.with(LessonQRCodeActivity.this).load(wxtCreateQRCodeResponse.getData())
                                    .error(R.drawable.ic_default_bg_photo).placeholder(R.drawable.ic_default_bg_photo)
                                    .into(iv_qr_code);
                        }
                    }
                });
    }

}
