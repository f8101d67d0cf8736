/*
 * Shows the user's avatar, name and a personal QR code, and can save the whole card as a PNG in
 * the public DCIM/VideoLink folder. getQrCode shows a loading image, asks the server for a QR
 * image URL, then loads that URL with Glide and no caching. loadQrCode becomes true only when that
 * image is ready. A failure in the request or in the image load shows an error image that retries
 * the request when tapped. The save button first requests file read/write permission; saveQrCode
 * then snapshots the card view and writes it under a time-based name.
 */
package com.bellalia.videolink.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MeQrCodeActivity extends BaseTitleActivity {
    private ImageView ivQrCode;
    private ImageView ivHeadIcon;
    private TextView tvUserName;
    private TextView tvSaveQrCode;
    private View clQrCode;
    /**
     * Set by errorListener once the QR image is shown; saveQrCode refuses to run until then.
     */
    private boolean loadQrCode = false;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_me_qr_code);
    }

    @Override
    public void initView() {
        setBaseTitleColor(Color.WHITE);
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.my_qr_code_business_card);
        ivHeadIcon = findViewById(R.id.iv_head_icon);
        tvUserName = findViewById(R.id.tv_user_name);
        ivQrCode = findViewById(R.id.iv_qr_code);
        tvSaveQrCode = findViewById(R.id.tv_save_qc_code);
        clQrCode = findViewById(R.id.cl_qc_code);
        Glide.with(mThis).load(DcUserDB.getUserPic()).transform(new CircleTransform()).into(ivHeadIcon);
        LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);
        tvUserName.setText(user.getName());
        getQrCode();
    }

    /**
     * Handles both outcomes of the QR image load; returning false in each lets Glide go on to
     * apply the error drawable or the loaded image itself.
     */
    private RequestListener<Drawable> errorListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            ivQrCode.setImageResource(R.drawable.ic_photo_error);
            ivQrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Turns the error image into a retry button.
            ivQrCode.setOnClickListener(v -> getQrCode());
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            loadQrCode = true;
            // Removes the retry handler once the image is shown, so tapping a valid code does not
            // reload it.
            ivQrCode.setOnClickListener(null);
            ivQrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return false;
        }
    };

    @Override
    protected void initListener() {
        super.initListener();
        tvSaveQrCode.setOnClickListener(v -> {
            // Saving runs inside the permission callback, so it starts only after the request
            // returns.
            RequesPermission.requsetFileRW(mThis, (permissions, grantedResults, shouldShowRequestFlags) -> saveQrCode());
        });
    }


    private void saveQrCode() {
        // Saving before the code appears would capture only the loading or error image.
        if (!loadQrCode) {
            ToastUtil.showToast(mThis, getString(R.string.qr_code_has_not_been_loaded));
            return;
        }
        File file = Environment.getExternalStoragePublicDirectory("DCIM");
        File appDir = new File(file, "VideoLink");
        // Save fails here only when the folder is missing and cannot be created.
        if (!appDir.exists() && !appDir.mkdirs()) {
            ToastUtils.showToast(mThis, R.string.save_failed);
            return;
        }
        FileOutputStream fos = null;
        // The snapshot covers the whole card view, so the saved image includes the avatar and name
        // as well as the code.
        clQrCode.setDrawingCacheEnabled(true);
        clQrCode.buildDrawingCache();
        Bitmap bitmap = clQrCode.getDrawingCache();
        // Named after the current time in milliseconds, so each save normally creates a new file.
        File fileImg = new File(appDir, System.currentTimeMillis() + ".png");
        if (fileImg.exists())
            fileImg.delete();
        try {
            fos = new FileOutputStream(fileImg);
            // PNG is lossless, so the quality value of 90 is ignored by the compressor.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            // Closing here and again in finally is harmless, because closing a FileOutputStream a
            // second time has no effect.
            fos.close();
            // Make the saved image visible in the gallery
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The file is scanned first, and the URI the scanner returns is then broadcast as
                // a scan request.
                MediaScannerConnection.scanFile(this, new String[]{fileImg.getAbsolutePath()}, null, (path, uri) -> {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    sendBroadcast(mediaScanIntent);
                });
            } else {
                // Older versions instead broadcast MEDIA_MOUNTED for the folder containing the
                // file.
                String relationDir = fileImg.getParent();
                File file1 = new File(relationDir);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
            }
            ToastUtil.showToast(mThis, getString(R.string.picture_save_path, fileImg.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mThis, R.string.save_failed);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests a QR image URL for the current user and loads it; called at start and again from
     * each retry tap.
     */
    private void getQrCode() {
        // CENTER draws the loading image at its natural size; the success and error paths switch
        // back to FIT_CENTER.
        ivQrCode.setScaleType(ImageView.ScaleType.CENTER);
        Glide.with(mThis).load(R.drawable.ic_loading).into(ivQrCode);
        OkHttpUtils.post(this, "/health/qr/createQRImage").params("userId", DcUserDB.getUserId()).
                params("userType", Constants.USER_TYPE).execute(new CommonCallBack<HashMap<String, String>>() {
            @Override
            public void onError(int errCode, String errMsg, String resultJson, ResponseBean<HashMap<String, String>> response) {
                // Both error callbacks keep the base handling and then show the retry image.
                super.onError(errCode, errMsg, resultJson, response);
                loadError();
            }

            @Override
            public void onActionError(int errCode, String errMsg) {
                super.onActionError(errCode, errMsg);
                loadError();
            }

            @Override
            public void onSuccess(HashMap<String, String> result, int errCode, String errMsg) {
                // A missing "url" key gives null, which the concatenation below turns into the
                // text "null" rather than a null model.
                String url = result.get("url");
                // With memory and disk caching both off, every load fetches a fresh image, and the
                // loading drawable serves as the thumbnail until it arrives.
                Glide.with(MeQrCodeActivity.this).load("" + url)
                        .thumbnail(Glide.with((Activity) mThis)
                                .load(R.drawable.ic_loading))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.ic_photo_error)
                        .listener(errorListener)
                        .into(ivQrCode);
            }
        });
    }

    /**
     * Shows the error image at fit size and makes it a retry button for the whole request.
     */
    private void loadError() {
        ivQrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mThis).load(R.drawable.ic_photo_error).into(ivQrCode);
        ivQrCode.setOnClickListener(v -> getQrCode());
    }
}
