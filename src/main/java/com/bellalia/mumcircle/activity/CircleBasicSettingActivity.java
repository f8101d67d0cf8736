/*
 * Shows and edits a circle's basic settings: its logo, name, owner and description, and lets the
 * user dissolve the circle. The screen starts from the CircleEntity passed under DETAILCIRCLE.
 * initData then re-fetches the circle by id on create and on every resume, and keeps name and
 * description in fields. Clicks open sub-screens, an action sheet for a new logo, or a confirm
 * dialog. Results come back through onActivityResult: request code 188 leads to compressing,
 * previewing and uploading the logo, and 20010 carries the member picked in
 * ChangeCircleMasterActivity to changeMaster. Server calls go through DcNet with the user token,
 * and changes are broadcast on EventBus as UpdateCircleInfoEvent.
 */
package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.AppManager;
import com.bellalia.common.media.utils.FileUtil;
import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.DonutProgress;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.alertview.OnItemClickListener;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.CreateTeamRequest;
import com.bellalia.mumcircle.entity.UpdateCircleInfoEvent;
import com.bellalia.mumcircle.util.CircleInfoUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils;
import com.bellalia.yiyaorenim.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the alert view's item listener; alertShow hands this activity to AlertView, and the
 * chosen logo source arrives in onItemClick.
 */
public class CircleBasicSettingActivity extends BaseActivity   implements OnItemClickListener {
    /**
     * Current circle. It is replaced by the server copy after each successful fetch, and its id
     * keys every request made here.
     */
    CircleEntity entity;
    TextView tv_dismissteam;
    RelativeLayout basic_info_layout;
    CircleImageView basicInfoActivity_avatar;
    TextView name_textview;
    TextView tv_name_master;
    TextView tv_circle_sample_des;
    DonutProgress donutProgress;
    AlertView mAlertView;
    private final int REQUEST_CODE_PICK_CROP_PHOTO = 2;
    private final int REQUEST_CODE_FOR_SECOND = 101;
    /**
     * Copies of the circle's name and description, refreshed with each fetch, so that the logo
     * update can resend them unchanged next to the new logo.
     */
    public String name = "";
    public String description = "";
    /**
     * First URL returned by the last logo upload; reset to null each time a new upload starts.
     */
    private String uploadVideoUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_basicsettingactivity);
        // The caller must pass a CircleEntity under DETAILCIRCLE; without it the next line throws.
        entity = (CircleEntity) this.getIntent().getSerializableExtra("DETAILCIRCLE");
        name = entity.name;
        description = entity.description;
        setTitle("基础设置");
        initViews();
        initData();
    }
    void initViews() {
        basicInfoActivity_avatar = (CircleImageView) findViewById(R.id.basicInfoActivity_avatar);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        name_textview = (TextView) findViewById(R.id.name_textview);
        tv_name_master = (TextView) findViewById(R.id.tv_name_master);
        tv_circle_sample_des = (TextView) findViewById(R.id.tv_circle_sample_des);
        tv_dismissteam = (TextView) findViewById(R.id.tv_dismissteam);
        tv_dismissteam.setOnClickListener(this);
        basic_info_layout = (RelativeLayout) findViewById(R.id.basic_info_layout);
        basic_info_layout.setOnClickListener(this);
        findViewById(R.id.circle_guest_layout).setOnClickListener(this);
        findViewById(R.id.name_llayout).setOnClickListener(this);
        findViewById(R.id.introduce_llayout).setOnClickListener(this);
    }
    void initData() {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token is sent under both key spellings; every request in this class does the
        // same.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        // The circle is looked up by the id of the entity passed in, or of the last fetched copy.
        String url = "wjy-facade/circle/" + "info/orgId/" + entity.id;
        RequestBean.Builder requestbBuilder = RequestBean.builder().setMethod("GET").setParams(builder).setUrl(url);
        DcNet.with(this).doAsynRequest(requestbBuilder, new NormalResponseCallback<CircleEntity>(){
            @Override
            public void onSuccessful(String msg, CircleEntity data) {
                dismissDialog();
                if (data != null) {
                    // Adopt the server copy so later requests and the sub-screens started from
                    // here get current values.
                    entity = data;
                    name = entity.name;
                    description = entity.description;
                    ImageUtils.loadNoholder(basicInfoActivity_avatar, data.logo, mThis);
                    name_textview.setText(data.name);
                    tv_name_master.setText(data.leaderName);
                    tv_circle_sample_des.setText(data.description);
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg, String resultString, ResponseBean<CircleEntity> stringResponseBean) {
                // On failure the views keep whatever they showed before.
                dismissDialog();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs in addition to the call in onCreate, so the circle is re-fetched whenever the
        // user returns from a screen started here.
        initData();
    }
    public void alertShow() {
        // The two items are ordered so that index 0 takes a picture and index 1 picks from the
        // gallery, matching the cases in onItemClick.
        mAlertView = new AlertView(null, null, getResources().getString(R.string.cancel), new String[]{getResources().getString(R.string.c_take_picture), getResources().getString(R.string.yyr_pl_picture_getfromcolumn)}, this, AlertView.Style.ActionSheet, this);
        mAlertView.show();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int resId = v.getId();
        if (resId == R.id.tv_dismissteam) {//解散
            showDissolvedDialog();
        } else if (resId == R.id.basic_info_layout) {
            alertShow();
        } else if (resId == R.id.name_llayout) {
            Intent intent = new Intent(mThis, CircleChangeCircleNameActivity.class);
            intent.putExtra("DETAILCIRCLE", entity);
            startActivity(intent);
        } else if (resId == R.id.introduce_llayout) {
            // The owner change goes through a picker screen opened for a result.
            // ChangeCircleMasterActivity returns the chosen member under data with RESULT_OK,
            // which is handled by case 20010 below.
            Intent intent = new Intent(mThis, ChangeCircleMasterActivity.class);
            intent.putExtra("DETAILCIRCLE", entity);
            startActivityForResult(intent, 20010);
        } else if (resId == R.id.circle_guest_layout) {
            Intent intent = new Intent(mThis, CircleEditSampleDesActivity.class);
            intent.putExtra("DETAILCIRCLE", entity);
            startActivity(intent);
        }

    }
    /**
     * Asks the server to dissolve the circle; it is reached only from the confirm button in
     * showDissolvedDialog.
     */
    void dismiss() {

        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("circleId", entity.id);
        String Admin_URL = "wjy-facade/circle/" + "dissolution/" + entity.id;
        RequestBean.Builder requestbBuilder = RequestBean.builder().setMethod("POST").setParams(builder).setUrl(Admin_URL);
        DcNet.with(this).doAsynRequest(requestbBuilder, new NormalResponseCallback<CircleEntity>(){
            @Override
            public void onSuccessful(String msg, CircleEntity data) {
                dismissDialog();
                UpdateCircleInfoEvent event = new UpdateCircleInfoEvent();
                // Type 3 marks a dissolution for EventBus subscribers.
                event.type = 3;
                EventBus.getDefault().post(event);
                CircleBasicSettingActivity.this.finish();
                // Besides finishing this screen, it also asks AppManager to remove
                // CircleMainDetailActivity.
                AppManager.getAppManager().removeActivity(CircleMainDetailActivity.class);
                ToastUtil.showToast(mThis, "解散成功");
            }
            @Override
            public void onFailure(int errCode, String errMsg, String resultString, ResponseBean<CircleEntity> stringResponseBean) {
                dismissDialog();
                ToastUtil.showToast(mThis, errMsg);
            }
        });
    }
    private void goCamera() {
        // Camera and gallery both use request code 188, so a single case in onActivityResult
        // handles either source.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .forResult(188);//结果回调onActivityResult code
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a back press from the owner picker, arrives here and is ignored.
        // This also keeps the data reads below from running on a non-OK result.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_PICK_CROP_PHOTO:
                String[] allPath = data.getStringArrayExtra("allPath");
                if (allPath == null || allPath.length == 0) {
                    return;
                }
                String selectedImage = allPath[0];
                if (selectedImage == null) {
                    ToastUtil.showToast(mThis, R.string.upload_img_failed);
                    return;
                }
                File sourcefile = new File(selectedImage);
                uploadPhoto(sourcefile);
                break;
            case REQUEST_CODE_FOR_SECOND:
                setResult(RESULT_OK);
                finish();
                break;
            case 188:
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result == null || result.size() == 0)
                    return;
                LocalMedia localMedia = result.get(0);
                String path;
                // Prefer the cropped file when the crop step ran; otherwise upload the original
                // path.
                if (localMedia.isCut()) {
                    path = localMedia.getCutPath();
                } else {
                    path = localMedia.getPath();
                }
                if (path == null) {
                    ToastUtil.showToast(mThis, R.string.upload_img_failed);
                    return;
                }
                File sourcefile2 = new File(path);
                uploadPhoto(sourcefile2);
                break;
            case 20010:
                // ChangeCircleMasterActivity sends its selection even when no row was picked, so
                // the extra can be null, and then nothing is changed.
                CompanyContactListEntity entityClass = (CompanyContactListEntity) data.getSerializableExtra("data");
                if (entityClass != null) {
                    changeMaster(entityClass);
                }
                break;
        }
    }
    void changeMaster(CompanyContactListEntity person) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("circleId", entity.id);
        // The chosen member's id goes into the path and the circle's id goes in as a parameter.
        String Admin_UR2L = "wjy-facade/circle/" + "leave/" + person.id;
        RequestBean.Builder requestbBuilder2 = RequestBean.builder().setMethod("POST").setParams(builder).setUrl(Admin_UR2L);
        DcNet.with(this).doAsynRequest(requestbBuilder2, new NormalResponseCallback<CircleEntity>(){
            @Override
            public void onSuccessful(String msg, CircleEntity data) {
                // Re-fetch so that the owner name, filled from leaderName in initData, shows the
                // change.
                initData();
                dismissDialog();
            }
            @Override
            public void onFailure(int errCode, String errMsg, String resultString, ResponseBean<CircleEntity> stringResponseBean) {
                dismissDialog();
                ToastUtil.showToast(mThis, errMsg);
            }
        });
    }
    private void uploadPhoto(File sourcefile) {
        // A missing source file ends the upload without any message.
        if (!sourcefile.exists())
            return;
        uploadVideoUrl = null;
        File compressedFile = null;
        try {
            compressedFile = FileUtil.compressImageToFile2(sourcefile.getPath(), 70);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.upload_avatar_failed);
            return;
        }
        // The dimmed preview of the compressed file marks the logo as pending until the upload
        // succeeds or fails, when the alpha goes back to 1.
        basicInfoActivity_avatar.setAlpha((float) 0.4);
        ImageLoader.getInstance().displayImage("file://" + compressedFile.getAbsolutePath(), basicInfoActivity_avatar, CommonUtils.getCircleOptions());
        DcRxQiNiuUtils.QiNiuCallback qiNiuCallback = new DcRxQiNiuUtils.QiNiuCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                mDialog.dismiss();
                // Only the first returned URL is used as the new logo.
                if (urls != null && urls.size() > 0) {
                    uploadVideoUrl = urls.get(0);
                    // The update request carries the kept name and description next to the new
                    // logo; its response is ignored.
                    CreateTeamRequest req = new CreateTeamRequest();
                    req.logo = uploadVideoUrl;
                    req.name = name;
                    req.description = description;
                    CircleInfoUtils.upDateCircleInfo(mThis, entity.id, req, new CircleInfoUtils.InResponseData() {
                        @Override
                        public void getResponse(Object t) {}
                    });
                    basicInfoActivity_avatar.setAlpha((float) 1.0);
                    donutProgress.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(String err) {
                basicInfoActivity_avatar.setAlpha((float) 1.0);
                donutProgress.setVisibility(View.GONE);
                ToastUtil.showToast(mThis, R.string.upload_avatar_failed);
            }
        };
        DcRxQiNiuUtils.UpLoadProgress progress = new DcRxQiNiuUtils.UpLoadProgress() {
            @Override
            public void onProgress(String key, double percent) {
                donutProgress.setVisibility(View.VISIBLE);
                // Percent is truncated to an int, so 42.9 shows as 42. Each progress tick also
                // posts a type 1 event.
                donutProgress.setProgress((int) percent);
                UpdateCircleInfoEvent event = new UpdateCircleInfoEvent();
                event.type = 1;
                EventBus.getDefault().post(event);
            }
        };
        List<String> files = new ArrayList<>();
        files.add(compressedFile.getPath());
        DcRxQiNiuUtils.getUpTokenAndUploadFile(this, files, qiNiuCallback, progress);
    }
    @Override
    public void onItemClick(Object o, int position) {
        // -1 is ignored; 0 and 1 follow the order of the items built in alertShow.
        if (position == -1)
            return;
        switch (position) {
            case 0:
                RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean isAllGranted, boolean isAllRationed, boolean isNeverAsked) {
                        // Without every camera permission granted, nothing happens.
                        if (isAllGranted)
                            goCamera();

                    }
                });
                break;
            case 1:
                RequesPermission.requsetFileRW(this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean isAllGranted, boolean isAllRationed, boolean isNeverAsked) {
                        // Same rule for file access: the gallery opens only when all requested
                        // permissions are granted.
                        if (isAllGranted){
                            PictureSelector.create(mThis)
                                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum(1)// 最大图片选择数量 int
                                    .imageSpanCount(4)// 每行显示个数 int
                                    .selectionMode(1) // 单选
                                    .isCamera(false)// 是否显示拍照按钮 true or false
                                    .enableCrop(true)// 是否裁剪 true or false
                                    .compress(true)// 是否压缩 true or false
                                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                    .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                                    .forResult(188);//结果回调onActivityResult code
                        }

                    }
                });
                break;

        }
    }
    public void showDissolvedDialog() {
        // Button 1 confirms and starts the dissolve request; button 2 only closes the dialog.
        final MessageDialog dialog = new MessageDialog(mThis, "是否确认解散圈子", "确认解散", "不解散", "请注意,解散圈子后会删除所有相关数据");
        dialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Qualified so it calls the activity's dissolve method rather than the dialog's
                // dismiss.
                CircleBasicSettingActivity.this.dismiss();
            }
        });
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
