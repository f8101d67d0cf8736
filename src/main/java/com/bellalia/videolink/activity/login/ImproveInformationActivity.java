/*
 * First step of profile setup: collects a nickname and an optional avatar. Tapping the avatar asks
 * for camera permission, opens the gallery picker, and crops the first picked image into a new
 * file in the app's pictures directory. The cropped file is shown as a circle and its path is
 * kept. The profession button is enabled only while the nickname is non-blank. It opens
 * ChooseProfessionActivity with the nickname, the avatar path and any scheme_url or roomNum
 * extras. Pressing back also logs the user out.
 */
package com.bellalia.videolink.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.videolink.R;
import com.bellalia.videolink.VideoLinkApplication;
import com.bellalia.videolink.utils.BellaliaCallBackImpl;

import java.io.File;
import java.util.UUID;

public class ImproveInformationActivity extends BaseTitleActivity {

    private ImageView ivHead;
    private EditText etNickname;
    private TextView tvChooseProfession;
    /**
     * Request codes that tell the gallery result from the crop result in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 10001;
    private static final int REQUEST_CODE_CROP_PHOTO = 10002;
    /**
     * Path of the cropped avatar, set only after the crop returns. It stays null if no avatar was
     * cropped, and the next screen then skips the upload.
     */
    private String filePath;
    /**
     * Crop target path chosen in goCropImage before the crop starts, and read again when the crop
     * result arrives.
     */
    private String mNewPhotoPath;

    @Override
    public View getContentView() {
        return View.inflate(mThis, R.layout.activity_improve_information, null);
    }

    @Override
    public void initView() {
        setBackStr(R.string.improve_personal_information);
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        ivHead = findViewById(R.id.iv_head);
        etNickname = findViewById(R.id.et_nickname);
        tvChooseProfession = findViewById(R.id.tv_choose_profession);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseProfession.setOnClickListener(v -> {
            Intent intent = new Intent(mThis, ChooseProfessionActivity.class);
            String scheme_url = getIntent().getStringExtra("scheme_url");
            String roomNum = getIntent().getStringExtra("roomNum");
            if (!TextUtils.isEmpty(scheme_url)) {
                intent.putExtra("scheme_url", scheme_url);
            }
            if (!TextUtils.isEmpty(roomNum)) {
                intent.putExtra("roomNum", roomNum);
            }
            intent.putExtra("headIconPath", filePath);
            intent.putExtra("nickname", etNickname.getText().toString().trim());
            startActivity(intent);
        });
        // The gallery opens only when the permission request reports success.
        ivHead.setOnClickListener(v -> RequesPermission.requsetCamera(mThis, (success, finishActivity, failStrResId) -> {
            if(success){
                CustomGalleryActivity.openUi(mThis, false, REQUEST_CHOOSE_PHOTO);
            }
        }));
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only nicknames keep the button disabled.
                tvChooseProfession.setEnabled(s.toString().trim().length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_PHOTO) {
            // The picker returns its paths in the "allPath" array, and only the first one is used.
            String[] allPath = data.getStringArrayExtra("allPath");
            if (allPath == null || allPath.length == 0) {
                return;
            }
            String photoPath = allPath[0];
            if (photoPath != null) {
                try {
                    goCropImage(photoPath);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mThis, R.string.upload_avatar_failed);
                    return;
                }
            } else {
                ToastUtil.showToast(mThis, R.string.picture_selection_failed);
            }
        } else if (requestCode == REQUEST_CODE_CROP_PHOTO) {
            // The crop result carries no path, so the image is loaded from the file chosen in
            // goCropImage.
            Glide.with(this).load(mNewPhotoPath).transform(new CircleTransform()).into(ivHead);
            filePath = mNewPhotoPath;
            // Matches the text watcher's rule: the button is enabled only with a non-blank
            // nickname.
            if (!TextUtils.isEmpty(etNickname.getText().toString().trim())) {
                tvChooseProfession.setEnabled(true);
            }
        }
    }

    private void goCropImage(String path) {
        Uri uri = CameraUtil.getPhotoUriByVersion(mThis, path);
        //剪裁图片存储文件夹
        File mStorageDir = new File(VideoLinkApplication.mPicturesDir);
        // If the directory is missing and cannot be created, no crop is started and the avatar
        // stays unchanged.
        if (!mStorageDir.exists() && !mStorageDir.mkdirs()) {
            return;
        }
        // A random UUID without dashes gives each crop its own file, so earlier crops are not
        // overwritten.
        String fineName = UUID.randomUUID().toString().replaceAll("-","")+".jpg";
        File newFile = new File(mStorageDir, fineName);
        mNewPhotoPath = newFile.getAbsolutePath();
        CameraUtil.cropImage(this, uri, Uri.fromFile(newFile), REQUEST_CODE_CROP_PHOTO, 1, 1, 300, 300);
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen with back also calls logout, so abandoning profile setup ends the
        // session.
        super.onBackPressed();
        BellaliaCallBackImpl.logout(mThis);
    }
}
