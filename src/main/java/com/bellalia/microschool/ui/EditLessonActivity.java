/*
 * Edits an existing course that is loaded from the server using the classId and courseId intent
 * extras. onCreate binds the views, requests the course detail and wires the clicks; the detail
 * callback fills the form and keeps the returned model, whose status later decides which fields
 * may change and whose liveType is sent on save. The name, tag, range and gallery screens return
 * through onActivityResult into shared fields (mLabels, mCourseRangeList, publishType), and the
 * complete button posts these fields with groupIconPath and beginTime as JSON, finishing with
 * RESULT_OK on success. A picked cover is compressed and uploaded first, and only its returned URL
 * is saved. The discard action sheet either removes the course at once or files a discard request
 * with a typed reason.
 */
package com.bellalia.microschool.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.bellalia.microschool.data.net.CourseAppealRequest;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.WXTPickerTimeDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As an ActionSheet listener, this activity receives the discard sheet's button choices in
 * onOtherButtonClick.
 */
public class EditLessonActivity extends BaseActivity implements View.OnClickListener,
        ActionSheet.ActionSheetListener {

    private static final String TAG = EditLessonActivity.class.getSimpleName();

    private static final long ONE_HOUR = 3600000L;

    /**
     * Request code for the tag picker, whose result carries the chosen labels in the wxtSelect
     * extra.
     */
    private static final int REQUEST_CODE_TAGS = 995;

    private static final int REQUEST_CODE_CROP_PHOTO = 997;

    /**
     * Request code for the gallery pick; the result carries paths in the allPath extra, and only
     * the first path is used.
     */
    private static final int REQUEST_CODE_PICK_CROP_PHOTO = 998; // 选择图片

    /**
     * Request code for the name editor, whose result carries the new theme in the content extra.
     */
    private static final int REQUEST_CODE_NAME = 999;

    /**
     * Request code for the range picker, whose result carries the chosen circles in the
     * data_courseRange extra.
     */
    private static final int REQUEST_CODE_CIRCLES = 996;

    protected TextView themeTitle; // 课程主题

    protected TextView mWxtPicText;
    protected TextView labelText;
    protected TextView mPublishText;

    protected EditText introEdit; // 简介

    protected TextView mCounterText; // 计数

    protected TextView mCompleteBtn;

    private ImageView mCoverImage;
    private FrameLayout picContainer;

    /**
     * Last picked image, kept as the source file for the compress-and-upload step.
     */
    private File mCurrentFile;
    /**
     * URL of the uploaded cover; null until an upload succeeds or a saved state restores it, and
     * it is the only cover value sent on save.
     */
    private String groupIconPath;

    /**
     * Assigned the model's own list in updateUIData, so the in-place clear and addAll in
     * onActivityResult also change wxtCourseItemModel.courseRange.
     */
    private ArrayList<WxtCourseRangeModel> mCourseRangeList; // 选择的课程发布范围
    /**
     * Replaced as a whole by the detail load or the tag picker, never merged.
     */
    private ArrayList<String> mLabels = new ArrayList<>();
    private String classId;
    private String courseId;
    private String teacherId;

    /**
     * Held in a field so the network callback in applyToDiscard can dismiss it after a successful
     * request.
     */
    private Dialog appealDiscardDialog;

    private TextView tvStartTime;

    // 开课时间
    private WXTPickerTimeDialog dateDialog;
    private View llTimeLayout;
    /**
     * Start time as read from the model or picked in the date dialog; sent unchanged as beginTime
     * on save.
     */
    private long beginTime;
    /**
     * Value "2" means open to all members, and then no circle ids are sent; any other value means
     * the range is the circles in mCourseRangeList.
     */
    private String publishType;
    /**
     * Parsed from the model's signUpCount; above zero it adds the warning about signed-up
     * listeners to the discard confirmation.
     */
    private int signCount;
    private TextView tvLectureType;
    private View liveTypeLayout;
    /**
     * Null until the detail request returns, so every method that needs it returns early before
     * then.
     */
    private WxtCourseItemModel wxtCourseItemModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lesson);

        // initView must run first, because the detail callback started in initData writes into
        // these views and setListener uses liveTypeLayout.
        initView();
        initData();
        setListener();
    }

    private void initView() {

        themeTitle = ((TextView) findViewById(R.id.themeTitle));
        mWxtPicText = ((TextView) findViewById(R.id.wxtPicText));
        labelText = ((TextView) findViewById(R.id.labelText));
        mPublishText = ((TextView) findViewById(R.id.publishText));
        introEdit = ((EditText) findViewById(R.id.introEdit));
        mCounterText = ((TextView) findViewById(R.id.counterText));
        mCompleteBtn = ((TextView) findViewById(R.id.completeBtn));
        picContainer = ((FrameLayout) findViewById(R.id.picContainer));
        mCoverImage = ((ImageView) findViewById(R.id.coverImage));

        tvStartTime = findViewById(R.id.time_text);
        llTimeLayout = findViewById(R.id.time_layout);

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 500 characters remain; for example, 120 typed characters
                // display 380.
                int remain = 500 - s.length();
                mCounterText.setText(remain + "");
            }
        });

        tvLectureType = findViewById(R.id.lecture_type_text);
        liveTypeLayout = findViewById(R.id.lecture_type_layout);

    }

    private void initData() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
        // The form is filled only when this request's callback runs updateUIData.
        requestDetail();
    }

    private void setListener() {

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.discardText).setOnClickListener(this);
        liveTypeLayout.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        themeTitle.setOnClickListener(this);
        mWxtPicText.setOnClickListener(this);
        labelText.setOnClickListener(this);
        mPublishText.setOnClickListener(this);
        mCoverImage.setOnClickListener(this);
        picContainer.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This shared intent is used only by the tag and range branches, which set its target
        // class by name.
        Intent intent = new Intent();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.picContainer || id == R.id.coverImage || id == R.id.wxtPicText) {
            // The chosen image comes back to onActivityResult under REQUEST_CODE_PICK_CROP_PHOTO.
            CustomGalleryActivity.openUi(this, false, REQUEST_CODE_PICK_CROP_PHOTO);
        } else if (id == R.id.labelText) { // 选中标签
            // The target activity's class name is looked up at runtime through StartupBridge, and
            // the current labels go along as the labels extra.
            intent.setClassName(this, StartupBridge.getInstance().getWXTEntry().getJumpWXTTagsActivity());
            intent.putExtra("labels", mLabels);
            startActivityForResult(intent, REQUEST_CODE_TAGS);
        } else if (id == R.id.publishText) { // 公开范围
            intent.setClassName(this, StartupBridge.getInstance().getWXTEntry().getJumpWXTEditPublishRangeActivity());
            intent.putExtra("teacherId", teacherId);
            // The current circles and publishType are passed so the range screen starts from the
            // current state.
            intent.putExtra("courseRange", mCourseRangeList);
            intent.putExtra("publishType", publishType);
            startActivityForResult(intent, REQUEST_CODE_CIRCLES);
        } else if (id == R.id.discardText) { // 下架
            // Button order matters: index 0 (discard course) leads to the immediate-discard
            // confirmation and index 1 (apply for discard) to the reason dialog.
            ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                    .setOtherButtonTitles("下架课程", "申请下架").setListener(this).show();
        } else if (id == R.id.completeBtn) { // 完成
            requestEditCourse();
        } else if (id == R.id.themeTitle) { // 点击主题名称
            // The edited name returns in the content extra and is written back into themeTitle.
            MicroModifyNameActivity.jump(this, "主题名称", "请输入课程的主题名称", themeTitle.getText().toString(), 20,
                    REQUEST_CODE_NAME);
        } else if (id == R.id.time_text) { // 时间
            // The start time can be changed only while the model status is "0"; before the detail
            // loads the status is null, so taps are ignored.
            String status = wxtCourseItemModel == null ? null : wxtCourseItemModel.status;
            if ("0".equals(status)) {
                // The dialog is built once and reused; its listener updates both the label and
                // beginTime, so the save sends the picked time.
                if (dateDialog == null) {
                    dateDialog = new WXTPickerTimeDialog(this);
                    dateDialog
                            .setOnDateTimeSetListener(new WXTPickerTimeDialog.OnDateTimeSetListener() {
                                @Override
                                public void OnDateTimeSet(Dialog dialog, long beginDateTime) {
                                    tvStartTime.setText(StringFormatUtils.formatCourseStartTime(beginDateTime));
                                    beginTime = beginDateTime;
                                }
                            });
                }
                // Prevents a second show when the row is tapped while the dialog is already open.
                if (!dateDialog.isShowing()) {
                    dateDialog.show();
                }
            }
        } else if (id == R.id.lecture_type_layout) {
            String status = wxtCourseItemModel == null ? null : wxtCourseItemModel.status;
            // Same status gate as the start time: the lecture type can change only when status is
            // "0".
            if ("0".equals(status)) {
                showSelectLectureTypeDialog();
            }
        }
    }

    private void showSelectLectureTypeDialog() {
        if (wxtCourseItemModel == null) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.wxt_dialog_select_lecture_type, null);
        View temp;
        final View tvTypeReocrd = view.findViewById(R.id.tv_type_record);
        View tvTypeLive = view.findViewById(R.id.tv_type_live);
        // Preselects the current type: 0 marks the recorded option, and any other value marks the
        // live option.
        int liveType = wxtCourseItemModel.liveType;
        if (liveType == 0) {
            tvTypeReocrd.setSelected(true);
        } else {
            tvTypeLive.setSelected(true);
        }

        tvTypeReocrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes straight into the model, which requestEditCourse reads as liveType, then
                // refreshes the label and the time row.
                wxtCourseItemModel.liveType = 0;
                setLectureType();
                dialog.dismiss();
            }
        });
        tvTypeLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxtCourseItemModel.liveType = 1;
                setLectureType();
                dialog.dismiss();
            }
        });
        temp = view.findViewById(R.id.cancel);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancellable by back or an outside touch, so the dialog closes only through one of
        // its three buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setLectureType() {
        if (wxtCourseItemModel == null) {
            return;
        }
        int type = wxtCourseItemModel.liveType;
        int hint = type == 0 ? R.string.wxt_hint_lecture_type_record : R.string.wxt_hint_lecture_type_live;
        tvLectureType.setText(hint);
        String status = wxtCourseItemModel.status;
        // For example, status "0" with recorded type 0 hides the time row, while status "0" with
        // live type 1, or any other status, shows it.
        int visible = "0".equals(status) && type == 0 ? View.GONE : View.VISIBLE;
        llTimeLayout.setVisibility(visible);
    }

    private void showApplyForDiscardDialog() {
        // A new dialog is built on each call and overwrites the field, which the request callback
        // later uses to dismiss it.
        appealDiscardDialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.wxt_dialog_apply_for_discard, null);
        final EditText editTextReason = view.findViewById(R.id.edit_reason);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvConfirm = view.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appealDiscardDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = editTextReason.getText().toString();
                // An empty reason only shows a toast; the dialog stays open and nothing is sent.
                if (reason.isEmpty()) {
                    ToastUtil.showToast(v.getContext(), "请输入申请下架的理由");
                } else {
                    // Confirm does not close the dialog itself; only a successful reply does, so
                    // after a failure the typed reason remains for a retry.
                    applyToDiscard(reason);
                }
            }
        });
        appealDiscardDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        appealDiscardDialog.setCancelable(false);
        appealDiscardDialog.setCanceledOnTouchOutside(false);
        appealDiscardDialog.show();
    }

    private void applyToDiscard(String reason) {
        if (wxtCourseItemModel == null) {
            return;
        }
        CourseAppealRequest request = new CourseAppealRequest();
        // The ids come from the loaded model rather than the intent, and the apply type is fixed
        // to discard_apply.
        request.setClassId(wxtCourseItemModel.classId);
        request.setCourseId(wxtCourseItemModel.courseId);
        request.setApplyType("discard_apply");
        request.setContent(reason);
        String url = WXTConstants.getUrlDiscardAppeal();
        String json = GsonUtil.toJson(request);
        QuiclyHttpUtils.createMap().post().setRequestJson(json).request(url, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String error) {
                // The outcome is judged only from the response body: null means no usable reply,
                // and otherwise response.isSuccess() decides.
                if (response == null) {
                    ToastUtil.showToast(EditLessonActivity.this, "请求失败，请重试");
                } else {
                    if (response.isSuccess()) {
                        if (appealDiscardDialog != null && appealDiscardDialog.isShowing()) {
                            appealDiscardDialog.dismiss();
                        }
                        // Reloads the detail so the form reflects the course state after the
                        // request.
                        requestDetail();
                    } else {
                        ToastUtil.showToast(EditLessonActivity.this, response.getResultMsg());
                    }
                }
            }
        });
    }

    private void showConfirmDiscardDialog() {
        String content;
        // For example, signCount 3 gives the longer text that warns listeners have signed up; 0 or
        // an unparsed count gives the short one.
        if (signCount > 0) {
            content = "已有听众报名此课程，且下架后无法恢复课程，是否仍要继续下架？";
        } else {
            content = "下架后无法恢复课程，是否仍要继续下架？";
        }
        // btn1 is the confirm button and btn2 the cancel button; both get the accent color below.
        final MessageDialog messageDialog = new MessageDialog(this, null, "确定", "取消", content, false);
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes at once and the result arrives
                // in discardCourse's callback.
                discardCourse();
                messageDialog.dismiss();
            }
        });
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        int color = getResources().getColor(R.color.wxt_color_accent);
        messageDialog.btn1.setTextColor(color);
        messageDialog.btn2.setTextColor(color);
        messageDialog.show();
    }

    private void discardCourse() {
        // Without a courseId no discard URL can be built, so nothing happens.
        if (CheckUtils.isEmpty(courseId)) {
            return;
        }
        String url = WXTConstants.getUrlWxtDiscardCourse(courseId);
        showDilog();
        // A GET with the courseId in the URL; unlike the other callbacks, this one decides success
        // from the isSuccess flag alone.
        QuiclyHttpUtils.createMap().get().request(url, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, final String error) {
                dismissDialog();
                if (isSuccess) {
                    ToastUtil.showToast(getApplicationContext(), "下架成功");
                    Intent data = new Intent();
                    // The has_discard extra lets the caller tell a discard apart from a normal
                    // edit, which returns RESULT_OK with no data.
                    data.putExtra("has_discard", true);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                } else if (response == null || CheckUtils.isEmpty(response.getResultMsg())) {
                    ToastUtil.showToast(getApplicationContext(), "网络连接错误");
                    return;
                } else {
                    ToastUtil.showToast(getApplicationContext(), response.getResultMsg());
                }
            }
        });
    }

    /**
     * 讲座详情
     */
    private void requestDetail() {
        // The progress dialog stays up until the callback below, which dismisses it before
        // handling any outcome.
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtCourseDetail(classId, courseId);
        QuiclyHttpUtils.createMap().post()
                .toRequestJson()
                .request(url, WxtCourseDetailResponse.class,
                        new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>() {
                            @Override
                            public void call(boolean isSuccess, WxtCourseDetailResponse response, String error) {
                                ProgressDialogUtil.dismiss(mDialog);
                                // A null response means the request failed outright; a response
                                // without data shows the server's message, and the form keeps its
                                // current content.
                                if (response == null) {
                                    ToastUtil.showToast(getApplication(), "请求失败!");
                                    return;
                                }
                                if (response.data == null) {
                                    ToastUtil.showToast(getApplication(), response.getResultMsg());
                                    return;
                                }
                                updateUIData(response.data);
                            }
                        });
    }

    /**
     * 讲座详情数据处理
     *
     * @param model 讲座详情
     */
    private void updateUIData(WxtCourseItemModel model) {
        if (model == null) {
            return;
        }
        // Kept so later steps can read status and liveType and write the chosen liveType.
        wxtCourseItemModel = model;
        themeTitle.setText(model.theme);
        setupCourseCover(model.coverImgUrl);
        introEdit.setText(model.introduce);
        // Labels are copied and joined with ", ": ["a", "b", "c"] shows as "a, b, c"; null labels
        // clear the text.
        if (model.lables != null) {
            mLabels = new ArrayList<>(model.lables);
            StringBuilder sb = new StringBuilder();
            int size = mLabels.size();
            for (int i = 0; i < size; i++) {
                sb.append(mLabels.get(i));
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            labelText.setText(sb.toString());
        } else {
            labelText.setText("");
        }
        publishType = model.publishType;
        mCourseRangeList = model.courseRange;
        // The owner's userId is later passed to the range picker as teacherId.
        teacherId = model.owner.userId;
        setPublishText();
        try {
            // signUpCount arrives as a string; if parsing fails, signCount keeps its previous
            // value, which is 0 on the first load.
            signCount = Integer.parseInt(model.signUpCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unpublished course has its range row disabled with no arrow; a published one gets the
        // arrow, whose bounds must be set because setCompoundDrawables draws with the bounds
        // already on the drawable.
        if (!model.hasPublish()) {
            mPublishText.setEnabled(false);
            mPublishText.setHint("尚未发布");
            mPublishText.setCompoundDrawables(null, null, null, null);
        } else {
            mPublishText.setEnabled(true);
            mPublishText.setHint("未填写");
            Drawable r = getResources().getDrawable(R.drawable.arrow_right);//获取要放置在控件的图片
            r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight()); //获取图片需要显示的尺寸
            mPublishText.setCompoundDrawables(null, null, r, null); //设置图标
        }

        // beginTime is reset to the server value, discarding any time picked before a reload.
        tvStartTime.setText(StringFormatUtils.formatCourseStartTime(model.beginTime));
        beginTime = model.beginTime;

        // Runs last because it reads the model stored above to set the type label and the time row
        // visibility.
        setLectureType();
    }

    private void setPublishText() {
        // Example: type "2" shows the open-to-all text; with circles "A", "B", "C" it shows "A等3个"
        // followed by the business type from StartupBridge, and a single circle shows just its
        // name.
        if ("2".equals(publishType)) {
            mPublishText.setText("面向全员开放");
        } else {
            if (mCourseRangeList != null && mCourseRangeList.size() > 0) {
                int count = mCourseRangeList.size();
                String circleName = mCourseRangeList.get(0).circleName;
                // A missing first circle name becomes an empty string, so the summary starts
                // directly with 等 and the count.
                if (TextUtils.isEmpty(circleName)) {
                    circleName = "";
                }
                if (count == 1) {
                    mPublishText.setText(circleName);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(circleName);
                    if (count > 0) {
                        sb.append("等").append(count).append("个").append(StartupBridge.getInstance
                                ().getWXTEntry().getBusinessType());
                    }
                    mPublishText.setText(sb.toString());
                }
            } else {
                // Any other type with no circles leaves the row blank.
                mPublishText.setText("");
            }
        }
    }

    private void requestEditCourse() {
        if (wxtCourseItemModel == null) {
            return;
        }
        try {
            // The button stays disabled until the callback runs, which blocks duplicate
            // submissions while the request is in flight.
            mCompleteBtn.setEnabled(false);
            ProgressDialogUtil.show(mDialog);
            JSONObject jsonObject = new JSONObject();
            Intent intent = getIntent();
            // The ids are read again from the intent extras, the same values initData stored in
            // classId and courseId.
            jsonObject.put("classId", intent.getStringExtra("classId"));
            jsonObject.put("courseId", intent.getStringExtra("courseId"));
            // groupIconPath is null when no new cover was uploaded; org.json removes a key put
            // with null, so coverImgUrl is then left out.
            jsonObject.put("coverImgUrl", groupIconPath);
            jsonObject.put("introduce", introEdit.getText().toString());
            jsonObject.put("theme", themeTitle.getText().toString());
            jsonObject.put("beginTime", beginTime);
            // Circle ids are sent only when the course is not open to all and a range list exists;
            // an empty list gives an empty array.
            if (!"2".equals(publishType) && mCourseRangeList != null) {
                JSONArray circles = new JSONArray();
                int size = mCourseRangeList.size();
                for (int i = 0; i < size; i++) {
                    circles.put(mCourseRangeList.get(i).circleId);
                }
                jsonObject.put("circleIds", circles);
            }

            if (mLabels != null) {
                JSONArray labels = new JSONArray();
                int size = mLabels.size();
                for (int i = 0; i < size; i++) {
                    labels.put(mLabels.get(i));
                }
                // Labels are sent under the key lables, the same spelling as the detail model's
                // field.
                jsonObject.put("lables", labels);
            }
            // This is the model's liveType, which the lecture type dialog may have changed.
            jsonObject.put("liveType", wxtCourseItemModel.liveType);
            String body = jsonObject.toString();
            String url = WXTConstants.getUrlWxtCourseEditCreate();

            QuiclyHttpUtils.requestJson(url, body, StringResponse.class,
                    new QuiclyHttpUtils.Callback<StringResponse>() {
                        @Override
                        public void call(boolean isSuccess, StringResponse response, String msg) {
                            // The button and the progress dialog are restored on every reply,
                            // whatever the outcome.
                            mCompleteBtn.setEnabled(true);
                            ProgressDialogUtil.dismiss(mDialog);
                            if (response == null) {
                                ToastUtil.showToast(getApplicationContext(), "请求失败");
                                return;
                            } else {

                                // Any non-empty server message is shown, on success as well as on
                                // failure.
                                if (response.getResultMsg() != null
                                        && !TextUtils.isEmpty(response.getResultMsg())) {
                                    ToastUtil.showToast(getApplicationContext(),
                                            response.getResultMsg());
                                }
                                if (response.isSuccess()) {
                                    // Only a successful edit closes the screen with RESULT_OK; on
                                    // failure the form stays open for another try.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // JSONObject.put can throw JSONException while the body is built, and it is caught
            // here.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK; a cancelled sub-screen leaves all state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        String[] filePaths;
        switch (requestCode) {
            case REQUEST_CODE_PICK_CROP_PHOTO: // 选择图片处理
                filePaths = data.getStringArrayExtra("allPath");
                if (null == filePaths || filePaths.length == 0) {
                    return;
                }
                String selectedPic = filePaths[0];
                // Only the first selected path is used, and the file is handed straight to the
                // upload step.
                mCurrentFile = new File(selectedPic);

                executeUploadAvatarTask(mCurrentFile);

                break;

            case REQUEST_CODE_NAME:
                if (data != null) {
                    String name = data.getStringExtra("content");
                    themeTitle.setText(name);
                }

                break;
            case REQUEST_CODE_TAGS:
                if (data == null) {
                    return;
                }

                // mLabels is replaced by the returned list; a null list leaves mLabels null, and
                // then the save omits lables.
                mLabels = data.getStringArrayListExtra("wxtSelect");
                if (mLabels == null) {
                    return;
                }

                int size = mLabels.size();
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    strBuilder.append(mLabels.get(i));
                    if (i < size - 1) {
                        strBuilder.append(", ");
                    }
                }
                labelText.setText(strBuilder.toString());
                break;
            case REQUEST_CODE_CIRCLES:
                if (data != null) {
                    ArrayList<WxtCourseRangeModel> courseRangeList = data.getParcelableArrayListExtra("data_courseRange");
                    if (courseRangeList != null) {
                        // The list is cleared and refilled in place, so the model's courseRange,
                        // which may be the same list, changes with it.
                        if (mCourseRangeList == null) {
                            mCourseRangeList = new ArrayList<>();
                        }
                        mCourseRangeList.clear();
                        mCourseRangeList.addAll(courseRangeList);
                        // the chosen circles are the range; none chosen, the course is open to all
                        publishType = courseRangeList.isEmpty() ? "2" : "1";
                        setPublishText();
                    }
                }

                break;

            default:
                break;
        }
    }

    private void executeUploadAvatarTask(File pic) {
        // A missing file is ignored without any message.
        if (!pic.exists()) {
            return;
        }

        mDialog.show();
        File tmpFile = null;
        try {
            // The picked image is compressed into a new file before upload; if the source file
            // cannot be read, a failure toast is shown and the upload is abandoned.
            tmpFile =
                    FileUtil.compressImageToFile2(pic.getPath(), 50);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mDialog.dismiss();
            ToastUtil.showToast(getApplicationContext(), R.string.upload_lesson_theme_failed);
            return;
        }

        // On success the new URL is shown as the cover and stored as groupIconPath for the next
        // save; on failure only a toast appears and the earlier cover stays.
        UploadEngine7Niu.UploadObserver7Niu uploadObserver = new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String url) {
                setupCourseCover(url);
                setHeadPicToServer(url);
                mDialog.dismiss();
            }

            @Override
            public void onUploadFailure(String error) {
                mDialog.dismiss();
                ToastUtil.showToast(getApplicationContext(),
                        R.string.upload_lesson_theme_failed);
            }
        };
        // Progress reports are received but not used.
        UploadEngine7Niu.UploadProgress7Niu progressObserver = new UploadEngine7Niu.UploadProgress7Niu() {
            @Override
            public void onProgress(double percent) {
            }
        };

        onUploadStart(tmpFile.getAbsolutePath());
        UploadEngine7Niu.uploadFileCommon(tmpFile.getPath(),
                uploadObserver, "microschool", progressObserver);
    }

    private void setupCourseCover(String coverUrl) {
        // An empty URL shows the "未设置" hint instead of the image; otherwise Glide loads the image
        // with a loading placeholder and falls back to a default image on error.
        if (TextUtils.isEmpty(coverUrl)) {
            mCoverImage.setVisibility(View.GONE);
            mWxtPicText.setVisibility(View.VISIBLE);
            mWxtPicText.setHint("未设置");
        } else {
            mWxtPicText.setVisibility(View.GONE);
            mCoverImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(coverUrl).placeholder(R.drawable
                    .wxt_course_detail_loding_holder).error(R.drawable.wxt_img_course_default).into(mCoverImage);
        }
    }

    private void onUploadStart(String imageUrl) {

    }

    protected void onUploadProgress(double progress) {

    }

    private void setHeadPicToServer(String url) {
        // groupIconPath is set here after an upload and otherwise only by onRestoreInstanceState.
        groupIconPath = url;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the URL lets an uploaded but unsaved cover survive recreation, since the detail
        // reload in onCreate does not touch groupIconPath.
        outState.putString("groupIconPath", groupIconPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        groupIconPath = savedInstanceState.getString("groupIconPath");
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the discard course button, which asks for confirmation before removing the
        // course; index 1 is the apply button, which opens the reason dialog.
        if (index == 0) {
            showConfirmDiscardDialog();
        } else {
            showApplyForDiscardDialog();
        }
    }
}
