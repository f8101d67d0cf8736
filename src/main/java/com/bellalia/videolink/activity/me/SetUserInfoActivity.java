/*
 * Shows the signed-in user's profile screen and lets the user change their avatar, name, email and
 * phone. initView fills the rows from the locally stored user, then getOrg fetches department, job
 * title and email from the server. Edits made on other screens come back as EventBus events, so
 * the activity registers in initView and unregisters in onDestroy. Changing the avatar is a chain
 * of steps: camera permission, gallery pick, crop into a new file whose path is kept in
 * mNewPhotoPath, upload, then a server update. When that update succeeds, the view, the stored
 * user and the IM avatar are all updated.
 */
package com.bellalia.videolink.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.event.RefreshHeadIconEvent;
import com.bellalia.videolink.entity.event.RefreshUserEmailEvent;
import com.bellalia.videolink.entity.event.RefreshUserNameEvent;
import com.bellalia.videolink.entity.event.RefreshUserPhoneEvent;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetUserInfoActivity extends BaseTitleActivity {
    /**
     * onActivityResult tells the gallery result from the crop result by these request codes, so
     * the two values must stay different.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 10001;
    private static final int REQUEST_CODE_CROP_PHOTO = 10002;
    private FrameLayout flHeadIcon;
    private ImageView ivHeadIcon;
    private FrameLayout flUserName;
    private TextView tvUserName;
    private TextView tvQrCode;
    private TextView tvPhone;
    private TextView tvEmail;
    private View flDept;
    private View flJob;
    private View flEmail;

    private View flPhone;
    /**
     * Path of the file the crop writes to. goCropImage sets it before the crop starts, and the
     * crop result handler reads it, because that handler does not look at the returned Intent.
     */
    private String mNewPhotoPath;
    private TextView tvDeptName;
    private TextView tvJobTitle;
    @Override
    public View getContentView() {
        return inflate(R.layout.activity_set_user_info);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.personal_information);
        setBaseTitleColor(Color.WHITE);

        flHeadIcon = findViewById(R.id.fl_head_icon);
        ivHeadIcon = findViewById(R.id.iv_head_icon);
        flUserName = findViewById(R.id.fl_user_name);
        tvUserName = findViewById(R.id.tv_user_name);
        tvQrCode = findViewById(R.id.iv_qr_code);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        flDept = findViewById(R.id.fl_dept);
        tvDeptName = findViewById(R.id.tv_dept_name);
        flJob = findViewById(R.id.fl_job);
        tvJobTitle = findViewById(R.id.tv_job_title);
        flEmail = findViewById(R.id.fl_email);
        flPhone = findViewById(R.id.fl_phone);
        // Phone and email show their value in gray when set, otherwise the to_bind text in the
        // accent color. The click handlers in initListener make the same empty check on the stored
        // user to choose between the bind screen and the details screen.
        LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);
        if (!TextUtils.isEmpty(user.getTelephone())) {
            tvPhone.setText(user.getTelephone());
            tvPhone.setTextColor(Utils.getColor(R.color.gray_666666));
        } else {
            tvPhone.setText(R.string.to_bind);
            tvPhone.setTextColor(Utils.getColor(R.color.color_1f6aff));
        }

        if (!TextUtils.isEmpty(user.getEmailAddress())) {
            tvEmail.setText(user.getEmailAddress());
            tvEmail.setTextColor(Utils.getColor(R.color.gray_666666));
        } else {
            tvEmail.setText(R.string.to_bind);
            tvEmail.setTextColor(Utils.getColor(R.color.color_1f6aff));
        }

        tvUserName.setText(user.getName());
        Glide.with(this).load(DcUserDB.getUserPic()).transform(new CircleTransform()).into(ivHeadIcon);
        getOrg();
        EventBus.getDefault().register(this);

    }

    /**
     * GET to GET_INFO plus the user id, with userId and type "1" as parameters. The dialog shown
     * here is dismissed in onFinish whether the call succeeds or fails. onFailure is empty, so on
     * failure the rows keep what initView set.
     */
    private void getOrg() {
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("userId", DcUserDB.getUserId());
        builder.putParam("type", "1");
        showDilog();
        RequestBean.Builder requesrBean = RequestBean.builder().setMethod("GET").setParams(builder).setUrl(Constants.GET_INFO + DcUserDB.getUserId());
        DcNet.with(this).doAsynRequest(requesrBean, new NormalResponseCallback<EnterPrises>() {

            @Override
            public void onFailure(int statusCode, String url, String errorMsg, ResponseBean<EnterPrises> bean) {

            }

            @Override
            public void onSuccessful(String status, EnterPrises result) {
                // Only the first org entry is used, and the department and job rows become visible
                // only when at least one entry exists. An empty position is shown as the
                // R.string.no text. deptName becomes "unassigned" only when both deptId and
                // deptName are empty, so a set deptId with an empty name shows an empty label.
                if (result != null && !result.orgInfo.isEmpty()) {
                    CompanyContactListEntity org = result.orgInfo.get(0);
                    flDept.setVisibility(View.VISIBLE);
                    flJob.setVisibility(View.VISIBLE);
                    String position = org.position;
                    if (TextUtils.isEmpty(position)) {
                        position = getString(R.string.no);
                    }
                    if (TextUtils.isEmpty(org.deptId) && TextUtils.isEmpty(org.deptName)) {
                        org.deptName = getString(R.string.unassigned);
                    }
                    tvDeptName.setText(org.deptName);
                    tvJobTitle.setText(position);
                }
                // A server email takes precedence. If there is none and the stored user also has
                // none, the bind prompt is shown. If only the stored email exists, the text from
                // initView is kept.
                if (result != null && !TextUtils.isEmpty(result.emailAddress)) {
                    tvEmail.setText(result.emailAddress);
                    tvEmail.setTextColor(Utils.getColor(R.color.gray_666666));

                } else if (TextUtils.isEmpty(DcUserDB.getUser(LoginResult.UserBean.class).getEmailAddress())) {
                    tvEmail.setText(R.string.to_bind);
                    tvEmail.setTextColor(Utils.getColor(R.color.color_1f6aff));

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();
        // The gallery opens only once camera permission is granted; a denial does nothing. Its
        // result comes back as REQUEST_CHOOSE_PHOTO.
        flHeadIcon.setOnClickListener(v -> RequesPermission.requsetCamera(mThis, (granted, denied, permanentlyDenied) -> {
            if (granted) {
                CustomGalleryActivity.openUi(mThis, false, REQUEST_CHOOSE_PHOTO);
            }
        }));
        flUserName.setOnClickListener(v -> {
            Intent intent = new Intent(mThis, SetUserNameActivity.class);
            // Passes the currently displayed name, which SetUserNameActivity reads from the "name"
            // extra to prefill its field.
            intent.putExtra("name",tvUserName.getText().toString());
            startActivity(intent);
        });
        tvQrCode.setOnClickListener(v -> startActivity(new Intent(this, MeQrCodeActivity.class)));
        flEmail.setOnClickListener(v -> {
            // Decides from the stored user, not the displayed text, whether to open the bind
            // screen or the details screen.
            if (TextUtils.isEmpty(DcUserDB.getUser(LoginResult.UserBean.class).getEmailAddress()))
                startActivity(new Intent(this, BindEmailActivity.class));
            else
                startActivity(new Intent(this, EmailDetailsActivity.class));
        });
        flPhone.setOnClickListener(v -> {
            if (TextUtils.isEmpty(DcUserDB.getUser(LoginResult.UserBean.class).getTelephone()))
                startActivity(new Intent(this, BindPhoneActivity.class));
            else
                startActivity(new Intent(this, PhoneDetailsActivity.class));
        });
    }
    //刷新用户名
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserName(RefreshUserNameEvent event) {
        tvUserName.setText(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserName(RefreshUserPhoneEvent event) {
        tvPhone.setText(event.getPhone());
        tvPhone.setTextColor(Utils.getColor(R.color.gray_666666));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserName(RefreshUserEmailEvent event) {
        tvEmail.setText(event.getEmail());
        tvEmail.setTextColor(Utils.getColor(R.color.gray_666666));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends handling, including a cancelled gallery or crop.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CHOOSE_PHOTO) {
            // Only the first path of "allPath" is used. A missing or empty array returns with no
            // message, a null first path shows picture_selection_failed, and an exception while
            // starting the crop shows upload_avatar_failed.
            String[] allPath = data.getStringArrayExtra("allPath");
            if (allPath == null) {
                return;
            } else if (allPath.length == 0) {
                return;
            }
            String url = allPath[0];
            if (url != null) {
                try {
                    goCropImage(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mThis, R.string.upload_avatar_failed);
                }
            } else {
                ToastUtil.showToast(mThis, R.string.picture_selection_failed);
            }
        } else if (requestCode == REQUEST_CODE_CROP_PHOTO) {
            // Uploads the file at the path saved in goCropImage; an empty path shows
            // c_crop_failed.
            if (!TextUtils.isEmpty(mNewPhotoPath)) {
                updateImg(mNewPhotoPath);
            } else {
                ToastUtil.showToast(mThis, R.string.c_crop_failed);
            }
        }
    }

    private void goCropImage(String photoPath) {
        Uri oldUri = CameraUtil.getPhotoUriByVersion(mThis, photoPath);
        Uri newUri = craeteNewPhotoUri();
        // The output path is stored before the crop activity starts, so it is already set when
        // REQUEST_CODE_CROP_PHOTO returns.
        mNewPhotoPath = newUri.getPath();
        CameraUtil.cropImage(this, oldUri, newUri, REQUEST_CODE_CROP_PHOTO, 1, 1, 300, 300);
    }

    /**
     * Shows a dialog and uploads under the "avatar" tag, ignoring progress. On failure the dialog
     * is dismissed here. On success setHaedIcon takes over and its onComplete dismisses the
     * dialog. The cropped file is deleted only after a successful upload.
     */
    private void updateImg(String path) {
        showDilog();
        UploadEngine7Niu.uploadFileCommon(path, new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(final String url) {
                Log.i("TAG", url);
                setHaedIcon(url);
                new File(path).delete();
            }

            @Override
            public void onUploadFailure(String errorMsg) {
                ToastUtil.showToast(mThis, R.string.avatar_upload_failed);
                dismissDialog();
            }
        }, "avatar", percent -> {

        });
    }

    /**
     * POSTs the uploaded url as headPicFileName. On success the new avatar is shown and
     * RefreshHeadIconEvent notifies other screens. The stored user is then saved with the current
     * token, and the IM SDK avatar is changed. onComplete closes the dialog opened in updateImg,
     * whatever the outcome.
     */
    private void setHaedIcon(String url) {
        OkHttpUtils.post(mThis, "/health/user/updateUserInfo").params("headPicFileName", url).execute(new CommonCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int resultCode, String resultMsg) {
                Glide.with((Activity) mThis).load(url).transform(new CircleTransform()).into(ivHeadIcon);
                EventBus.getDefault().post(new RefreshHeadIconEvent(url));
                LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);
                user.setHeadPicFileName(url);
                UserComment.updateCommonUser(user, DcUserDB.getToken());
                ImSdk.getInstance().changeAvatar(url);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissDialog();
            }
        });
    }

    /**
     * On Android Q and later, returns a file in the public Pictures directory. Its name is a
     * random UUID with the hyphens removed (32 hex characters) plus ".jpg", so each crop gets its
     * own file. Older versions get their URI from CameraUtil.getOutputMediaFileUri2.
     */
    public Uri craeteNewPhotoUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), UUID.randomUUID().toString().replaceAll("-", "") + ".jpg"));
        }
        return CameraUtil.getOutputMediaFileUri2(this, 1);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView; without it, events would keep reaching this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
