/*
 * Runs the screen for creating a circle: the user types a name and an introduction and may set a
 * logo from the camera or the gallery, with cropping. A picked image is compressed and uploaded;
 * the first returned URL is kept in uploadVideoUrl, and the visibility of donutProgress marks an
 * upload still in progress. On the next button, createTeam checks the name length and that no
 * upload is running, then posts the name, introduction and logo URL as JSON to the createCircle
 * endpoint. On success it posts an UpdateCircleInfoEvent, stores the new id in the inherited
 * entity and opens a full-screen share popup, whose cancel button closes the screen.
 */
package com.bellalia.mumcircle.activity;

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
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.CreateCircleResponse;
import com.bellalia.mumcircle.entity.CreateTeamRequest;
import com.bellalia.mumcircle.entity.TeamHomePageResponse;
import com.bellalia.mumcircle.entity.UpdateCircleInfoEvent;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils;
import com.bellalia.yiyaorencommon.view.PopWechatUtils;
import com.bellalia.yiyaorenim.R;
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

public class MUMCreateCircleActivity extends BaseInviteActivity implements View.OnClickListener, OnItemClickListener {
    protected PullToRefreshScrollView refresh;
    protected Button backBtn;
    protected TextView title;
    protected RelativeLayout rlLogoContent;
    protected ImageView ivAvatar;
    protected DonutProgress donutProgress;
    protected TextView departmentNameTxt;
    protected EditText circleNameEt;
    protected TextView circleIntroduceStrTxt;
    protected EditText circle_introduce_et;
    protected Button nextBtn;


    AlertView mAlertView;

    /**
     * Request code checked in onActivityResult; an OK result for it sets RESULT_OK on this screen
     * and finishes it.
     */
    private final int REQUEST_CODE_FOR_SECOND = 101;

    /**
     * URL of the uploaded logo. It is null until an upload reports at least one URL, is cleared
     * again when a new upload starts, and is sent as the logo in createTeam.
     */
    private String uploadVideoUrl;
    /**
     * Counter for the introduction, written as "length/500" on every text change.
     */
    TextView yyr_pl_createteam_textnum;
    /**
     * Request code whose result carries image paths in the "allPath" string array extra; only the
     * first path is uploaded.
     */
    private final int REQUEST_CODE_PICK_CROP_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish and entity are inherited fields; entity gets its id only after a successful
        // create.
        finish = true;
        entity = new CircleEntity();
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.yyr_pl_create_team_colleague);
        this.initView();
    }

    @Override
    public void initView() {
        refresh = (PullToRefreshScrollView) findViewById(R.id.refresh);
        // Pull-to-refresh is turned off; the scroll view serves only as the container and as the
        // anchor for the share popup.
        refresh.setMode(PullToRefreshBase.Mode.DISABLED);
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        rlLogoContent = (RelativeLayout) findViewById(R.id.rl_logo_content);
        rlLogoContent.setOnClickListener(this);
        departmentNameTxt = (TextView) findViewById(R.id.department_name_txt);
        yyr_pl_createteam_textnum = (TextView) findViewById(R.id.yyr_pl_createteam_textnum);
        circle_introduce_et = (EditText) findViewById(R.id.circle_introduce_et);
        circleNameEt = (EditText) findViewById(R.id.circle_name_et);
        // This watcher reads nextBtn, which is found further down in initView; no text changes
        // before initView returns, so nextBtn is set by the time the watcher runs.
        circleNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each change first resets the button to the pale background with no click
                // listener, so an emptied name leaves the button inert.
                nextBtn.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_blue_22_442594ff);
                nextBtn.setOnClickListener(null);
                // Any non-empty text makes the button active. Length limits are checked only in
                // createTeam, so a one-character name still enables the button and is rejected
                // there with a toast.
                if (text != null && text.toString() != null && text.toString().length()>0)
                {
                    nextBtn.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_blue_22_2594ff);
                    nextBtn.setOnClickListener(MUMCreateCircleActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable text) {

                checkSubmit();

            }
        });

        circle_introduce_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The counter counts characters, e.g. "Hello" shows "5/500"; it shows the count
                // and sets no limit.
                if (text != null)
                    yyr_pl_createteam_textnum.setText(text.toString().length() + "/500");
                else {
                    yyr_pl_createteam_textnum.setText("0/500");
                }

            }

            @Override
            public void afterTextChanged(Editable text) {

                checkSubmit();

            }
        });
        circleIntroduceStrTxt = (TextView) findViewById(R.id.circle_introduce_str_txt);

        nextBtn = (Button) findViewById(R.id.next_btn);

        checkSubmit();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the branches here then act on the view id.
        super.onClick(v);
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.rl_logo_content) {
            alertShow(findViewById(R.id.rl_logo_content));
        } else if (v.getId() == R.id.next_btn) {
            createTeam();
        } else if (v.getId() == R.id.textview_pop_share_cancel) {
            PopWechatUtils.dismissPopWindow();
            finish();
        }
    }

    public void alertShow(View anchor) {
        // The sheet has a cancel button and two items. Their array order sets the positions that
        // onItemClick checks: 0 for taking a picture, 1 for the album.
        mAlertView = new AlertView(null, null, getResources().getString(R.string.cancel), (new String[]{
                getResources().getString(R.string.c_take_picture),
                getResources().getString(R.string.yyr_pl_picture_getfromcolumn)
        }), this, AlertView.Style.ActionSheet, this);
        mAlertView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 lies outside the two listed items and is ignored.
        if (position==-1)return;
        if (position == 0) {
            // The camera opens only if every requested permission is granted; if any is denied,
            // nothing happens and no message is shown.
            RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean allGranted, boolean someDenied, boolean neverAskAgain) {
                    if (allGranted) {
                        goCamera();
                    }
                }
            });
        } else if (position == 1) {
            // The album path asks for storage permission. Both paths use CHOOSE_REQUEST, so
            // one branch of onActivityResult handles camera and album results.
            RequesPermission.requsetFileRW(this, new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean allGranted, boolean someDenied, boolean neverAskAgain) {
                    if (allGranted) {
                        PictureSelector.create(MUMCreateCircleActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)// 最大图片选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                .circleDimmedLayer(true)// 是否圆形裁剪
                                .forResult(PictureConfig.CHOOSE_REQUEST);// 设置作为startActivityForResult(intent, requestCode)的请求码
                    }
                }
            });
        }
    }


    private void goCamera() {
        // A single cropped and compressed photo comes back under CHOOSE_REQUEST, the same as an
        // album pick.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    public void createTeam() {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        // The token is sent twice, under a hyphen key and an underscore key.
        String accessToken = DcUserDB.getToken();
        paramsBuilder.putParam("access-token", accessToken);
        paramsBuilder.putParam("access_token", accessToken);
        CreateTeamRequest s = new CreateTeamRequest();
        s.description = circle_introduce_et.getText().toString();
        s.logo = uploadVideoUrl;
        s.name = circleNameEt.getText().toString();
        // Name rules: it must be non-empty and 2 to 30 characters long. For example, "A" (1) and a
        // 31-character name both show the length toast, while "AB" passes. The introduction is not
        // checked.
        if (TextUtils.isEmpty(s.name)) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_input_name_str));
            return;
        } else if (s.name.length() < 2) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_team_length_validate));
            return;
        } else if (s.name.length() > 30) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_team_length_validate));
            return;
        }
        // The ring is shown when an upload starts and hidden when the upload fails or returns at
        // least one URL, so while it is visible the logo URL may not be set yet and creation
        // waits.
        if (donutProgress.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_waiting_head_finish_str));
            return;
        }
        // The dialog opened here is dismissed in both the failure and the success callbacks.
        showDilog();
        String requestEntity = GsonUtil.getGson().toJson(s);
        // The request body is the Gson JSON of the CreateTeamRequest; when no logo was uploaded,
        // logo is null.
        RequestBean.Builder requestBean = RequestBean.builder().setMethod("JSON").setParams(paramsBuilder).setUrl("/wjy-facade/circle/createCircle").putParamJson(requestEntity);
        DcNet.with(this).doAsynRequest(requestBean, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamHomePageResponse> response) {
                // The server's message is shown as it is, and the user stays on the form to retry.
                ToastUtil.showToast(mThis, msg);
                dismissDialog();
            }

            @Override
            public void onSuccessful(String json, TeamHomePageResponse teamHomePageResponse) {
                ToastUtil.showToast(mThis, mThis.getResources().getString(R.string.yyr_pl_to_createteamsuccess));
                dismissDialog();
                UpdateCircleInfoEvent call = new UpdateCircleInfoEvent();
                // Type 2 is the value this screen puts on the update event that it posts after a
                // create.
                call.type = 2;
                EventBus.getDefault().post(call);
                if (!TextUtils.isEmpty(json)) {
                    // The raw JSON is parsed a second time as CreateCircleResponse to read the new
                    // circle id from its data field.
                    CreateCircleResponse createCircleResponse = GsonUtil.getGson().fromJson(json, CreateCircleResponse.class);
                    entity.id = createCircleResponse.data;
                    // The id is stored before the popup opens, so actions taken in the popup can
                    // use it.
                    PopWechatUtils.showPopwindowFullScreen(refresh, mThis, MUMCreateCircleActivity.this::onClick, true);
                }
                System.err.println("ssssssssss=" + json);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK is ignored, including a cancelled pick and
        // REQUEST_CODE_FOR_SECOND.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first item is used, because both picker paths allow one image.
                if (selectList == null || selectList.size() == 0) return;
                LocalMedia localMedia = selectList.get(0);
                String picturePath;
                // A cropped image uses its crop output path; otherwise the original path is used.
                if (localMedia.isCut()) {
                    picturePath = localMedia.getCutPath();
                } else {
                    picturePath = localMedia.getPath();
                }
                if (null == picturePath) {
                    ToastUtil.showToast(this, R.string.upload_img_failed);
                    return;
                }
                uploadPhoto(new File(picturePath));
                break;
            case REQUEST_CODE_PICK_CROP_PHOTO:
                String[] allPath = data.getStringArrayExtra("allPath");
                if (allPath == null || allPath.length == 0) {
                    return;
                } else {
                    picturePath = allPath[0];
                    if (null == picturePath) {
                        ToastUtil.showToast(this, R.string.upload_img_failed);
                        return;
                    }
                    uploadPhoto(new File(picturePath));
                }
                break;

            case REQUEST_CODE_FOR_SECOND:
                // 跳转关闭当前
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }


    private void uploadPhoto(File picture) {
        // A missing file returns quietly, and any URL from an earlier upload is kept.
        if (picture.exists() == false) {
            return;
        }
        // The old URL is cleared before compressing. If compression then fails, the circle is
        // created with no logo rather than with the previous one.
        uploadVideoUrl = null;
        File cFile = null;
        try {
            // The image is compressed into a new file, with 70 passed as the compression argument;
            // only that file is shown and uploaded.
            cFile = FileUtil.compressImageToFile2(picture.getPath(), 70);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.upload_avatar_failed);
            return;
        }

        // The dimmed preview and the visible ring mark the upload as running; the ring also makes
        // createTeam refuse to submit.
        ivAvatar.setAlpha(0.4f);
        donutProgress.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("file://" + cFile.getAbsolutePath(), ivAvatar, CommonUtils.getCircleOptions());
        DcRxQiNiuUtils.QiNiuCallback callback = new DcRxQiNiuUtils.QiNiuCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                // mDialog is inherited.
                mDialog.dismiss();
                // If the list is empty, the URL stays null and the ring stays visible, so
                // createTeam keeps refusing until another upload succeeds.
                if (null != urls && urls.size() > 0) {
                    uploadVideoUrl = urls.get(0);
                    ivAvatar.setAlpha(1f);
                    // The default team icon is set as the background of the logo area once an
                    // upload succeeds.
                    rlLogoContent.setBackgroundResource(R.drawable.yyr_pl_default_team_icon);
                    donutProgress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(String err) {
                // On error the dimming and the ring are cleared; uploadVideoUrl stays null, so
                // creation can go on without a logo.
                mDialog.dismiss();
                ivAvatar.setAlpha(1f);
                donutProgress.setVisibility(View.GONE);
                ToastUtil.showToast(MUMCreateCircleActivity.this, R.string.upload_avatar_failed);
            }
        };
        DcRxQiNiuUtils.UpLoadProgress upLoadProgress = new DcRxQiNiuUtils.UpLoadProgress() {
            @Override
            public void onProgress(String msg, double percent) {
                // Every progress tick shows the ring again, even if it was hidden.
                donutProgress.setVisibility(View.VISIBLE);
                // The percent is cut to a whole number, e.g. 42.9 becomes 42.
                donutProgress.setProgress((int) percent);
            }
        };
        // The uploader takes a list; here it holds only the compressed file.
        List<String> paths = new ArrayList<>();
        paths.add(cFile.getPath());
        DcRxQiNiuUtils.getUpTokenAndUploadFile(MUMCreateCircleActivity.this, paths, callback, upLoadProgress);
    }

    private void checkSubmit() {
    }
}
