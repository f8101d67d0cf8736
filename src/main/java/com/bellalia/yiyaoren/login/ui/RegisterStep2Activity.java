/*
 * Second registration screen: it collects a nickname, sex, birth year and avatar, posts them to
 * the user-info endpoint, then leaves the login flow. The avatar path runs from an action sheet
 * through a permission check and the picture selector (camera or gallery). It then goes through a
 * square system crop, then a downscale and JPEG compression into a cache folder, then an upload
 * whose first returned URL is kept in headUrl. Sex and birth year live in mSex and mLongYear, set
 * by the pickers and read both by the server request and by changeLocalData. Skipping and a
 * successful update end the same way: start the main screen when mToMain is set, then finish the
 * login and register activities and this one.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.ActivityUtils;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.alertview.OnItemClickListener;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.dcrouter.proxy.RoutePaths;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.model.event.LoginInEvent;
import com.bellalia.yiyaoren.login.view.PreDatePicker;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves as the click, text, focus and action-sheet listener for its own views, so
 * each callback below dispatches on view id or item position.
 */
public class RegisterStep2Activity extends BaseActivity implements View.OnClickListener, TextWatcher, OnItemClickListener, View.OnFocusChangeListener, ActionSheet.ActionSheetListener {
    private EditText mNameEdit;
    private Button mNextStepBtn;
    private TextView mSkip;
    private ImageView mHeadPic;
    private TextView mBirth;
    private TextView mSetSex;
    /**
     * Crop output target, created just before the crop is launched and read when the crop result
     * returns; if it is still null at that point, a crop-failed toast is shown instead of
     * uploading.
     */
    private Uri mNewPhotoUri;
    private static final int REQUEST_CODE_CAMERA = 1002;
    private SharedPreferences mSp;
    /**
     * Passed to CameraUtil.cropImage and matched in onActivityResult, so the two must stay equal.
     */
    protected static final int REQUEST_CODE_CROP_PHOTO = 3;
    private ScrollView sc;
    /**
     * Taken from the intent extra in onCreate, defaulting to true when the caller sets no extra.
     */
    private boolean mToMain;
    private EditText mTrueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_register_step2);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        // Read after initView, but it is only used later in click and network callbacks, so the
        // order does not matter.
        mToMain = getIntent().getBooleanExtra(LoginActivity.toMain, true);
    }

    private void initView() {
        mNameEdit = (EditText) findViewById(R.id.et_name_edit);
        mTrueName = (EditText) findViewById(R.id.et_true_name);
        mSetSex = (TextView) findViewById(R.id.set_sex);
        mSetSex.setOnClickListener(this);
        mNextStepBtn = (Button) findViewById(R.id.sure_btn);
        mSkip = (TextView) findViewById(R.id.skip_btn);
        mBirth = (TextView) findViewById(R.id.set_birth);
        mBirth.setOnClickListener(this);
        mHeadPic = (ImageView) findViewById(R.id.iv_head_pic);
        sc = (ScrollView) findViewById(R.id.sc_out);
        mHeadPic.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        mNameEdit.addTextChangedListener(this);
        mTrueName.addTextChangedListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        String nickName = "昵称*";
        SpannableString stringBuilder = new SpannableString(nickName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        stringBuilder.setSpan(foregroundColorSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Focusing either text field calls onFocusChange, which scrolls the form so the submit
        // button stays visible above the keyboard.
        mNameEdit.setOnFocusChangeListener(this);
        mTrueName.setOnFocusChangeListener(this);
    }


    ///****************滚动窗口******************/
    protected void scrollToShowSubmitBtn(final ScrollView scrollView) {
        // Adjust-resize makes the keyboard shrink the window. The first 100 ms delay plus
        // scrollVertical's own 100 ms delay gives the relayout time to finish, so the scroll
        // happens about 200 ms after focus. ScrollView clamps scrollTo to its child, so passing
        // the view height simply moves as far down as the content allows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {

                scrollVertical(scrollView, scrollView.getHeight());
            }
        }, 100);
    }

    /**
     * Posts the scroll instead of running it at once, so it uses the layout that exists after the
     * delay.
     */
    protected void scrollVertical(final ScrollView scrollView, final int to) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, to);
            }
        }, 100);
    }

    //重写返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sure_btn) {
            // nextStep validates the nickname and, on success, sends the profile; an empty or
            // invalid name stops there with a toast.
            nextStep();
        } else if (id == R.id.iv_head_pic) {
            hindSoftInput();
            alertShow(view);
        } else if (id == R.id.set_sex) {
            hindSoftInput();
            setSex();
        } else if (id == R.id.set_birth) {
            hindSoftInput();
            selectDate();
        } else if (id == R.id.skip_btn) {
            YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
            // Skip sends nothing to the server. It starts the main screen only when mToMain is
            // set, and closes the login and register screens as well, so Back cannot return into
            // registration.
            if (mToMain)
                RoutePaths.MainActivity.create().start(mThis);
            ActivityUtils.finishActivity(LoginActivity.class);
            ActivityUtils.finishActivity(RegisterActivity.class);
            finish();
        }
    }

    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        // Only a year is picked: the range runs from 1901 to the current year, and the current
        // year is preselected.
        PreDatePicker picker = new PreDatePicker(this, 3);
        picker.setRange(1901, calendar.get(Calendar.YEAR));
        picker.setCancelTextColor(getResources().getColor(R.color.color_3cbaff));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_3cbaff));
        picker.setSelectedItem(calendar.get(Calendar.YEAR));
        picker.setOnDatePickListener(new PreDatePicker.OnYearPickListener() {
            @Override
            public void onDatePicked(String year) {
                mBirth.setText(year + "年");
                // The label shows e.g. "1990年", while mLongYear keeps
                // TimeUtils.y_str_2_long("1990") as a decimal string; changeLocalData later parses
                // it back with Long.parseLong and updateInfo sends it as birthday.
                mLongYear = TimeUtils.y_str_2_long(year) + "";
            }
        });
        picker.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        picker.show();
    }

    private void setSex() {
        // Position -1 leaves the label and mSex unchanged. Otherwise 0 maps to "男"/1, 1 to "女"/2,
        // and any other position to "保密"/0. If nothing is chosen, mSex keeps its int default of 0.
        mAlertView = new AlertView(null, null, "取消", new String[]{"男", "女", "保密"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1) {
                    if (position == 0) {
                        mSetSex.setText("男");
                        mSex = 1;
                    } else if (position == 1) {
                        mSetSex.setText("女");
                        mSex = 2;
                    } else {
                        mSetSex.setText("保密");
                        mSex = 0;
                    }
                }
            }
        });
        mAlertView.setCancelable(true);
        mAlertView.show();
    }

    private void selectPic() {
        // Single image, no camera tile, compression on; the result comes back under
        // PictureConfig.CHOOSE_REQUEST, the same code goCamera uses.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .isCamera(false)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩 true or false
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or crop, are ignored entirely.
        if (resultCode == RESULT_OK) {
            String path = "";// 图片地址
            Uri uri = null;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    break;
                // selectPic and goCamera both start the picker with PictureConfig.CHOOSE_REQUEST, so
                // their results arrive here.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();切勿直接使用
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();切勿直接使用
                    // 如果同时开启裁剪和压缩，则取压缩路径为准因为是先裁剪后压缩
                    if (selectList != null &&selectList.size()>0) {
                        // The original path is used, not the cut or compressed path, because the
                        // image is cropped again below anyway.
                        path = selectList.get(0).getPath();
                        uri = Uri.fromFile(new File(path));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider创建一个content类型的Uri
                            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(path));
                        }
                        // 自由裁剪

                        mNewPhotoUri = CameraUtil.getOutputMediaFileUri2(this, 1);
                        // Requests a 1:1 crop scaled to 300x300, written to mNewPhotoUri and
                        // returned under REQUEST_CODE_CROP_PHOTO.
                        CameraUtil.cropImage(this,
                                uri, mNewPhotoUri, REQUEST_CODE_CROP_PHOTO,
                                1, 1, 300, 300);
                    }
                    break;
                case REQUEST_CODE_CROP_PHOTO:
                    if (mNewPhotoUri != null) {
                        // The crop result carries no path of its own; the file is located through
                        // the URI prepared before the crop was launched.
                        executeUploadAvatarTask(mNewPhotoUri.getPath());
                    } else {
                        ToastUtils.showToast(this, R.string.c_crop_failed);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set from the validated nickname in updateInfo and written to the local user in
     * changeLocalData.
     */
    private String mName;
    /**
     * 0 means undisclosed, 1 male, 2 female, following setSex.
     */
    private int mSex;
    /**
     * Null until a year is picked; changeLocalData skips the birthday while it is null.
     */
    private String mLongYear;

    private void nextStep() {
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        String smsId = getIntent().getStringExtra("code");
        String codeSign = getIntent().getStringExtra("smsId");
        String name = mNameEdit.getText().toString().trim();
        String trueName = mTrueName.getText().toString().trim();

        String sex = mSetSex.getText().toString().trim();
        String year = mBirth.getText().toString().trim();
        // Checks run in order: empty nickname first, then StringUtils.isUserName; each failure
        // shows a toast and returns before any request.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getApplication(), getString(R.string.nick_name_can_not_null));
            return;
        }
        if (!StringUtils.isUserName(name)) {
            mNameEdit.requestFocus();
            ToastUtil.showToast(this, R.string.wrong_user_name);
            return;
        }

        // The sex and year label texts are passed along, but the request body is built from the
        // mSex and mLongYear fields.
        updateInfo(name, sex, year);
    }

    public void updateInfo(String userName, String sex, String year) {
        // The request goes as a POST to /health/user/updateUserInfo with name, sex and birthday,
        // plus headPicFileName only after an avatar upload has succeeded.
        RequestParams.Builder localBuilder = new RequestParams.Builder();
        mName = userName;
        localBuilder.putParam("name", userName);
        localBuilder.putParam("sex", mSex);
        localBuilder.putParam("birthday", mLongYear);
        if (!TextUtils.isEmpty(headUrl)) {
            localBuilder.putParam("headPicFileName", headUrl);

        }
        // The local user record is rewritten before the request is sent, so it holds the new
        // values whether or not the server accepts them.
        changeLocalData("");
        // The dialog shown here is dismissed in both the success and failure callbacks.
        ProgressDialogUtil.show(mDialog);
        RequestBean.Builder localRequestBean = new RequestBean.Builder().setParams(localBuilder).setMethod(RequestBean.Method.POST).setUrl("/health/user/updateUserInfo");
        DcNet.with(this).doAsynRequest(localRequestBean, new NormalResponseCallback<BaseResponse>() {
            @Override
            public void onSuccessful(String body, BaseResponse rspObj) {
                ProgressDialogUtil.dismiss(mDialog);

                // Ends the same way as skip, and also posts a LoginInEvent with isLogin set
                // through EventBus, so that subscribers learn the login finished.
                if (mToMain)
                    RoutePaths.MainActivity.create().start(mThis);
                ActivityUtils.finishActivity(LoginActivity.class);
                ActivityUtils.finishActivity(RegisterActivity.class);
                LoginInEvent event = new LoginInEvent();
                event.isLogin = true;
                EventBus.getDefault().post(event);
                finish();

            }

            @Override
            public void onFailure(int errCode, String msg, String body, ResponseBean<BaseResponse> responseBean) {
                // On failure the screen stays open with the server message shown, so the user can
                // edit and submit again.
                ToastUtil.showToast(RegisterStep2Activity.this, msg);
                ProgressDialogUtil.dismiss(mDialog);
                DcUserDB.getUserName();
            }
        });
    }


    AlertView mAlertView;
    /**
     * First URL returned by a successful upload; it stays null until then and is read by
     * updateInfo and changeLocalData.
     */
    private String headUrl;

    public void alertShow(final View view) {
        // This activity is the listener, so the choice goes to onItemClick: 0 opens the camera, 1
        // the gallery.
        mAlertView = new AlertView(null, null, "取消", new String[]{"拍照", "从手机相册选择"}, this, AlertView.Style.ActionSheet, this);
        mAlertView.show();
    }

    private void executeUploadAvatarTask(String path) {
        // 启动上传头像任务
        File file = new File(path);
        Log.e("uploadPic", "file:" + file);
        // A missing crop file ends the task silently, with no dialog and no toast.
        if (!file.exists()) {
            return;
        }

        mDialog.show();
        File compressFile = null;
        try {
            // Quality 50 on a downsampled bitmap keeps the upload small. If the output file cannot
            // be opened, the dialog is closed and a failure toast is shown.
            compressFile = compressImageToFile(file.getPath(), 50);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mDialog.dismiss();
            ToastUtil.showToast(getApplication(), R.string.upload_avatar_failed);
            return;
        }

        // The avatar is dimmed to 40% while uploading; only onUploadComplete restores full
        // opacity.
        onUploadStart(compressFile);


        DcRxQiNiuUtils.QiNiuCallback qiNiuCallback = new DcRxQiNiuUtils.QiNiuCallback() {
            @Override
            public void onSuccess(List<String> list) {
                mDialog.dismiss();
                // An empty result list leaves headUrl and the dimmed avatar as they were.
                if (list.size() > 0) {
                    headUrl = list.get(0);
                    onUploadComplete(headUrl);
                }
            }

            @Override
            public void onError(String errMsg) {
                mDialog.dismiss();
                ProgressDialogUtil.dismiss(mDialog);
                ToastUtil.showToast(getApplicationContext(), R.string.upload_avatar_failed);
            }
        };

        DcRxQiNiuUtils.UpLoadProgress progressCallback = new DcRxQiNiuUtils.UpLoadProgress() {
            @Override
            public void onProgress(String key, double percent) {

            }
        };

        // The uploader takes a list of paths; here it holds only the compressed file.
        List<String> list = new ArrayList<>();
        list.add(compressFile.getPath());

        String codeSign = getIntent().getStringExtra("codeSign");

        DcRxQiNiuUtils.getUpTokenAndUploadFile(this, list, qiNiuCallback, progressCallback);
    }

    protected void onUploadStart(File file) {

        // Alpha is the only signal of an upload in progress apart from the dialog.
        mHeadPic.setAlpha(0.4f);
    }

    protected void onUploadComplete(String avatar) {
        // Loads the uploaded URL into the avatar view as a circle, with icon_head as the
        // placeholder.
        updateAvatar(avatar);
        mHeadPic.setAlpha(1f);
    }

    protected void updateAvatar(String avatar) {
        GlideUtils.loadCircle2(this, avatar, mHeadPic, R.drawable.icon_head);
    }

    private void doBack() {
        finish();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the nickname is checked, even though the real-name field shares this watcher.
        // Length is untrimmed, so "a" disables the button and "ab" or " a" enables it.
        if (mNameEdit.getText().toString().length() > 1) {
            mNextStepBtn.setEnabled(true);
        } else
            mNextStepBtn.setEnabled(false);

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Both options ask through RequesPermission.requsetCamera and continue only when it is
        // granted; a refusal does nothing.
        if (position != -1) {
            if (position == 0) {
                RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean granted, boolean someNeverAskAgain, boolean firstAsk) {
                        if (granted) {
                            goCamera();
                        }
                    }
                });


            } else if (position == 1) {
                RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean granted, boolean someNeverAskAgain, boolean firstAsk) {
                        if (granted) {
                            selectPic();
                        }
                    }
                });

            }
        }
    }

    private void goCamera() {
        // Uses CHOOSE_REQUEST rather than REQUEST_CODE_CAMERA, so the photo goes through the same
        // crop branch as a gallery pick.
        PictureSelector.create(RegisterStep2Activity.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires on both gaining and losing focus, so the scroll also runs when a field is left.
        scrollToShowSubmitBtn(sc);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    public void hindSoftInput() {
        // Any view attached to the window can supply the token; mHeadPic is used for that.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mHeadPic.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Folder name for compressed avatars, returned by getAlbumName.
     */
    public static String PRESS = "compress";

    public File compressImageToFile(String srcPath, int quality) throws FileNotFoundException {
        // If decoding fails, the source file is returned unchanged. Otherwise a JPEG named by a
        // millisecond timestamp, such as 20240101120000123 with no extension, is written into
        // getAlbumDir. The stream is closed in finally, and the bitmap is recycled after writing.
        Bitmap bitmap = getSmallBitmap(srcPath);
        if (bitmap != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String format = simpleDateFormat.format(new Date());

            File realFile = new File(getAlbumDir(), format);
            FileOutputStream fos = new FileOutputStream(realFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File file = new File(realFile.getPath());
            if (bitmap != null) {
                bitmap.recycle();
            }

            return file;
        } else {
            return new File(srcPath);
        }

    }


    public Bitmap getSmallBitmap(String filePath) {
        // Two-pass decode: the first pass only fills outWidth and outHeight, the sample size is
        // then chosen for 480x800, and the second pass decodes the pixels. A file that cannot be
        // decoded yields null.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算出实际bitmap取样大小
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // For a 3000x4000 image, heightRatio is round(4000/800)=5 and widthRatio is
        // round(3000/480)=round(6.25)=6. The smaller value, 5, is used, giving about 600x800. An
        // image within both limits keeps a value of 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public File getAlbumDir() {
        // The external cache is tried first. If the folder still does not exist after mkdirs, the
        // same folder name under the internal cache is used instead.
        File dir = new File(getExternalCacheDir(), getAlbumName());
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
        }
        if (!dir.exists()) {
            dir = new File(getCacheDir(), getAlbumName());
            dir.mkdirs();
        }
        return dir;
    }


    public static String getAlbumName() {
        return PRESS;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Only the label is set here; mSex is unchanged.
        if (index == 0) {
            mSetSex.setText("男");
        } else if (index == 1) {
            mSetSex.setText("女");
        }
    }


    private void changeLocalData(String headUrl) {
        /**
         * 更新本地数据  headPicFileName  name  sex   birthday
         */

        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        // Sex is stored as a string, e.g. "2". Birthday is parsed from mLongYear only when a year
        // was picked, and the avatar comes from the headUrl field only once an upload has set it.
        user.sex = mSex + "";
        if (mLongYear != null) user.birthday = Long.parseLong(mLongYear);
        user.name = mName;

        if (this.headUrl != null)
            user.headPicFileName = this.headUrl;

        user.save(123456);
    }
}
