/*
 * Runs a screen for creating a team. The user picks a logo by camera or gallery through
 * PictureSelector, and the image is compressed, previewed and uploaded with DcRxQiNiuUtils. The
 * name, description and uploaded logo URL are then posted as JSON to /company/team/create. Two
 * pieces of shared state link the steps: uploadVideoUrl carries the uploaded logo URL into the
 * request, and the visibility of donutProgress tells createTeam whether an upload is still
 * running. On success it broadcasts a RefreshDataEvent, opens YyrPlDepartmentDetailActivity with
 * the new team and closes itself.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.utils.FileUtil;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.DonutProgress;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.alertview.OnItemClickListener;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.CreateTeamRequest;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @类别 医学社区创建团队页面
 */
public class YyrPlCreateColleaguesTeamActivity extends PlBaseActivity implements View.OnClickListener, OnItemClickListener {


    /**
     * Views are looked up once in initView; the text watchers and upload callbacks read them
     * later.
     */
    protected EditText circle_introduce_et, circleNameEt;
    protected RelativeLayout rlLogoContent;
    protected DonutProgress donutProgress;
    protected ImageView ivAvatar;
    protected Button nextBtn;
    //底部弹出选择照片
    AlertView mAlertView;
    protected Button backBtn;
    protected TextView circleIntroduceStrTxt, departmentNameTxt, title;


    /**
     * URL of the uploaded logo, sent as logoImage. It is null until an upload succeeds and is
     * reset to null when a new upload starts.
     */
    private String uploadVideoUrl;

    protected PullToRefreshScrollView refresh;//刷新视图的滑动控件
    TextView yyr_pl_createteam_textnum;
    /**
     * When a result with this code comes back with RESULT_OK, the screen passes RESULT_OK to its
     * caller and closes.
     */
    private final int REQUEST_CODE_FOR_SECOND = 101;
    /**
     * Results with this code are read from the "allPath" string-array extra.
     */
    private final int REQUEST_CODE_PICK_CROP_PHOTO = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_create_team_colleague);
        initView();
    }

    @Override
    public void onClick(View view) {
        // initView sets no click listener on the next button. The team-name watcher attaches it,
        // so this branch is reached only while the name field has text.
        if (view.getId() == R.id.back_btn) {//返回
            finish();
        } else if (view.getId() == R.id.rl_logo_content) {//照片选择
            alertShow(findViewById(R.id.rl_logo_content));
        } else if (view.getId() == R.id.next_btn){//下一步
            createTeam();
        }
    }

    /**
     * The camera result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST, and the
     * cropped path is preferred there.
     */
    private void goCamera() {

        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the order of the other-buttons array built in alertShow: 0 is take
        // picture, 1 is pick from album, and -1 is the cancel button. If the user denies a
        // permission, the callback does nothing and no picker opens.
        if (position != -1) {//代表不是取消
            if (position == 0) {
                RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean isAgree, boolean alwaysFalse, boolean alwaysTrue) {
                        if (isAgree) {
                            goCamera();
                        }

                    }
                });

            } else if (position == 1) {
                RequesPermission.requsetFileRW(this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean isAgree, boolean alwaysFalse, boolean alwaysTrue) {
                        if (isAgree) {

                            // The gallery allows a single image with cropping and compression, and
                            // returns under the same code as the camera.
                            PictureSelector.create(YyrPlCreateColleaguesTeamActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)// 最大图片选择数量，如1
                                    .imageSpanCount(4)// 每行显示个数
                                    .selectionMode(PictureConfig.SINGLE)// 单选
                                    .isCamera(false)// 是否显示拍照按钮
                                    .enableCrop(true)// 是否裁剪
                                    .compress(true)// 是否压缩
                                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                    .circleDimmedLayer(true)// 是否圆形裁剪
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        }

                    }
                });
            }
        }
    }

    public void alertShow(View view) {
        // The activity is both the context and the item listener, so the choice comes back through
        // onItemClick.
        mAlertView = new AlertView(null, null,
                getResources().getString(R.string.cancel),
                new String[]{getResources().getString(R.string.c_take_picture), getResources().getString(R.string.yyr_pl_picture_getfromcolumn)},
                this,
                AlertView.Style.ActionSheet, this);
        mAlertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns before the switch, so the current logo and
        // uploadVideoUrl stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_SECOND:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // Request code PictureConfig.CHOOSE_REQUEST is shared by the camera path and the gallery
            // path, since both call forResult with it.
            case  PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> pathList = PictureSelector.obtainMultipleResult(data);
                if (pathList == null || pathList.size() == 0) {
                    return;
                }
                // Only the first item is used, because both pickers allow a single image. Cropping
                // is enabled, so the cut path is taken when present and the plain path otherwise.
                LocalMedia media = pathList.get(0);
                String path;
                if (media.isCut()) {
                    path = media.getCutPath();
                } else {
                    path = media.getPath();
                }
                if (null == path) {
                    ToastUtil.showToast(this, R.string.upload_img_failed);
                    return;
                }
                File imgFile = new File(path);
                uploadPhoto(imgFile);
                break;
            case REQUEST_CODE_PICK_CROP_PHOTO://裁剪完成
                // Only the first entry of "allPath" is uploaded. If the extra is missing or empty,
                // nothing happens and no toast is shown.
                String[] allPath = data.getStringArrayExtra("allPath");
                if (allPath != null && allPath.length != 0) {
                    String cropPath = allPath[0];
                    if (null == cropPath) {
                        ToastUtil.showToast(this, R.string.upload_img_failed);
                        return;
                    }
                    uploadPhoto(new File(cropPath));
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        refresh = (PullToRefreshScrollView) findViewById(R.id.refresh);//设置刷新视图
        // Pull-to-refresh is turned off, so the view only scrolls the form.
        refresh.setMode(PullToRefreshBase.Mode.DISABLED);//禁止下拉刷新
        backBtn = (Button) findViewById(R.id.back_btn);//返回按钮
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);//图片选择
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        rlLogoContent = (RelativeLayout) findViewById(R.id.rl_logo_content);
        rlLogoContent.setOnClickListener(this);
        departmentNameTxt = (TextView) findViewById(R.id.department_name_txt);//团队标题

        yyr_pl_createteam_textnum = (TextView) findViewById(R.id.yyr_pl_createteam_textnum);
        circle_introduce_et = (EditText) findViewById(R.id.circle_introduce_et);//输入型editText
        circleNameEt = (EditText) findViewById(R.id.circle_name_et);//输入团队名称

        circleNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On each change the button is first reset to the dimmed background with no
                // listener, then re-enabled only when the name is non-empty. For example, typing
                // "ab" enables it, and deleting both characters disables it again.
                nextBtn.setBackgroundResource( R.drawable.yyr_pl_btn_bg_round_blue_22_442594ff);
                nextBtn.setOnClickListener(null);
                if(s != null && s.toString() != null&& s.toString().length() > 0){
                    nextBtn.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_blue_22_2594ff);
                    nextBtn.setOnClickListener(YyrPlCreateColleaguesTeamActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmit();
            }
        });
        circle_introduce_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null){
                    // The counter shows the current description length against 500. For example,
                    // "hello" shows "5/500".
                    yyr_pl_createteam_textnum.setText(s.toString().length()+"/500");
                }else {
                    yyr_pl_createteam_textnum.setText("0/500");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmit();
            }
        });
        circleIntroduceStrTxt = (TextView) findViewById(R.id.circle_introduce_str_txt);
        nextBtn = (Button) findViewById(R.id.next_btn);//创建按钮
        checkSubmit();

    }


    /**
     * If the file does not exist, the method returns quietly with no toast, and the previous logo
     * state is left unchanged.
     */
    private void uploadPhoto(final File file) {
        if (!file.exists()) {
            return;
        }
        // The old URL is cleared before uploading. If this upload then fails, createTeam sends no
        // logo instead of the one picked earlier.
        uploadVideoUrl = null;
        File compressedFile = null;
        try {
            compressedFile = FileUtil.compressImageToFile2(file.getPath(), 70);//进行压缩
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.upload_avatar_failed);
            return;
        }

        // The compressed image is shown at once as a dimmed circular preview. Both callbacks set
        // full opacity again once the upload ends.
        ivAvatar.setAlpha(0.4f);
        ImageLoader.getInstance().displayImage("file://" + compressedFile.getAbsolutePath(), ivAvatar, CommonUtils.getCircleOptions());

        DcRxQiNiuUtils.QiNiuCallback callback = new DcRxQiNiuUtils.QiNiuCallback() {

            @Override
            public void onSuccess(List<String> imgUrlList) {
                // The progress ring is hidden only when at least one URL comes back. That hidden
                // ring is what lets createTeam go past its upload check.
                mDialog.dismiss();
                if (null != imgUrlList && imgUrlList.size() > 0) {
                    uploadVideoUrl = imgUrlList.get(0);
                    ivAvatar.setAlpha(1.0f);
                    rlLogoContent.setBackgroundResource(R.drawable.yyr_pl_default_team_icon);
                    donutProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                // On failure uploadVideoUrl stays null, and the ring is hidden so the user can
                // still submit without a logo.
                YyrPlCreateColleaguesTeamActivity.this.mDialog.dismiss();
                ivAvatar.setAlpha(1.0f);
                donutProgress.setVisibility(View.GONE);
                ToastUtil.showToast(YyrPlCreateColleaguesTeamActivity.this, R.string.upload_avatar_failed);
            }
        };

        DcRxQiNiuUtils.UpLoadProgress progressCallback = new DcRxQiNiuUtils.UpLoadProgress() {
            @Override
            public void onProgress(String key, double percent) {
                donutProgress.setVisibility(View.VISIBLE);
                // The percent is cut down to a whole number for the ring. For example, 42.7 shows
                // as 42.
                donutProgress.setProgress((int) percent);
            }
        };
        // The ring is made visible before the upload starts rather than on the first progress
        // event. This way createTeam blocks submission right away.
        donutProgress.setVisibility(View.VISIBLE);
        List<String> path = new ArrayList<>();
        path.add(compressedFile.getPath());
        DcRxQiNiuUtils.getUpTokenAndUploadFile(this, path, callback, progressCallback);
    }

    private void checkSubmit() {

    }

    /**
     * Runs only from the next button, which is live only while the name is non-empty. Fields are
     * read straight from the views, and the request starts only after all checks pass.
     */
    public void createTeam() {
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same user token is sent under both the hyphenated and the underscored parameter
        // names.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        CreateTeamRequest params = new CreateTeamRequest();
        // Member invites and join verification are always set to 1 here. The form offers no way to
        // change them.
        params.allowMemberInvite = 1;
        params.description = circle_introduce_et.getText().toString();
        // This is null if no logo was picked, if the upload failed, or if the URL list came back
        // empty.
        params.logoImage = uploadVideoUrl;
        params.teamName = circleNameEt.getText().toString();
        params.joinVerify = 1;
        if (TextUtils.isEmpty(params.teamName)) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_input_name_str));
            return;
        }
        // The name must be 2 to 30 characters long, and both limits share one message. For
        // example, "A" with 1 character is rejected, "AB" is accepted, and a 31-character name is
        // rejected.
        if (params.teamName.length() < 2) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_team_length_validate));
            return;
        }
        if (params.teamName.length() > 30) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_team_length_validate));
            return;
        }

        // The progress ring is visible from the start of the upload until onSuccess or
        // onError hides it. This blocks submitting while the logo upload is still running.
        if (donutProgress.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_waiting_head_finish_str));
            return;
        }

        // The dialog appears only after validation passes. Both network callbacks dismiss it.
        showDilog();
        String bodyJsonStr = GsonUtil.getGson().toJson(params);
        RequestBean.Builder bean = RequestBean.builder().setMethod("JSON").setParams(builder)
                .setUrl("/company/team/create").putParamJson(bodyJsonStr);

        DcNet.with(this).doAsynRequest(bean, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override
            public void onFailure(int code, String message, String data, ResponseBean<TeamHomePageResponse> responseBean) {
                // The server's message is shown as is, and the user stays on the form with their
                // input intact so they can retry.
                ToastUtil.showToast(mThis, message);
                dismissDialog();
            }

            @Override
            public void onSuccessful(String message, TeamHomePageResponse data) {
                // The event carries fixed type and tab codes plus the new team's id, so that
                // EventBus subscribers can refresh their data.
                RefreshDataEvent event = new RefreshDataEvent();
                event.type = 10002;
                event.tab = 90002;
                event.params = data.id;
                EventBus.getDefault().post(event);
                ToastUtil.showToast(mThis, mThis.getResources().getString(R.string.yyr_pl_to_createteamsuccess));

                dismissDialog();
                Intent intent = new Intent(YyrPlCreateColleaguesTeamActivity.this, YyrPlDepartmentDetailActivity.class);
                // The flag is set on the response object before it is put into the intent, so the
                // detail page receives it marked as newly created.
                data.isNewCreate = true;
                intent.putExtra("pageInfo", data);
                context.startActivity(intent);

                // The create screen is closed after the detail page starts, so pressing back does
                // not return to the filled-in form.
                finish();
                System.err.println("ssssssssss="+message);
            }
        });

    }
}
