/*
 * A full-screen capture screen built on JCameraView that takes a photo on tap or records a video
 * on long press, as chosen by the etra_state extra. It hands the result back by posting an
 * EventSelectPicture on RxBus and then finishes. Photos are written as JPEG to DCIM/Camera under a
 * random UUID name and announced to the media scanner; the camera view saves videos under a
 * JCamera folder. The camera resumes only once storage, audio and camera permissions are all held.
 * getPermissions sets granted at creation, onResume checks it, and onRequestPermissionsResult
 * either resumes the view or finishes the screen.
 */
package com.luck.picture.lib.myview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.EventSelectPicture;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxBus;
import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShootIngActivity extends AppCompatActivity {
    private JCameraView jCameraView;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Set by getPermissions or by the permission result. onResume starts the camera only while it
     * is true, so the view is not resumed before access is granted.
     */
    private boolean granted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoot_ing);
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        // Defaults to 259 when the caller sends no extra. The value picks the tip text here and is
        // passed unchanged to setFeatures; SelectPictureView sends 257 when its list already holds
        // items.
        int features = getIntent().getIntExtra("etra_state",259);
        String string="轻触拍照，长按摄像";
        if (features==257){
            string="轻触拍照";
        }else if (features==258){
            string="长按摄像";
        }
        //设置提示
        jCameraView.setTip(string);;
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                ShootIngActivity.this.finish();
            }
        });
        //设置录制质量
        jCameraView.setMediaQuality(1600000);
        //设置只能录像或只能录制
        jCameraView.setFeatures(features);

        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        jCameraView.setJCameraLisenter(new JCameraListener() {
            // Saves the bitmap as a quality-80 JPEG under a UUID name in DCIM/Camera. If the file
            // cannot be opened, it returns early without posting or finishing, which leaves the
            // screen open. Flush and close errors are only logged, so the event is still posted
            // after them.
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                String fileName = UUID.randomUUID().toString()+ ".jpg";
                String path=Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
                File file = new File(path);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                try {
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The media-scanner broadcast adds the new file to the device's media index.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
                List<LocalMedia> list = new ArrayList<>();
                // The extension, including the dot (for example .jpg), becomes a MIME type through
                // fileToType. setUpLaod(true) keeps SelectPictureView's upload progress loop from
                // re-flagging the item.
                String pictureType = path.substring(path.lastIndexOf("."));
                LocalMedia media = new LocalMedia();
                media.setImageUrl(path);
                media.setPath(path);
                media.setUpLaod(true);
                media.setPictureType(PictureMimeType.fileToType(pictureType));
                list.add(media);
                // Code 10000 tells SelectPictureView.eventBus that this is a photo; it adds the
                // item and resets its cap.
                RxBus.getDefault().post(new EventSelectPicture(10000,list));
                ShootIngActivity.this.finish();
            }

            // url is the video path saved by the camera view, and it becomes both the path and the
            // imageUrl. That makes SelectPictureView play it in JCVideoPlayerActivity on tap, and
            // code 10001 makes that grid cap itself at one item.
            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                List<LocalMedia> list = new ArrayList<>();
                String pictureType = url.substring(url.lastIndexOf("."));
                LocalMedia media = new LocalMedia();
                media.setImageUrl(url);
                media.setPath(url);
                media.setUpLaod(true);
                KLog.i("----------编辑帖子--JCamera---" + url.toString());
                media.setPictureType(PictureMimeType.fileToType(pictureType));
                list.add(media);
                RxBus.getDefault().post(new EventSelectPicture(10001,list));
                ShootIngActivity.this.finish();
            }
        });
        getPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On KitKat and later, sticky immersive mode hides both the status and navigation bars and
        // lays content out behind them; older versions only hide the status bar. It is set in
        // onStart so it is reapplied each time the screen returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until permissions are held. After a grant, the result handler calls onResume
        // itself.
        if (granted) {
            jCameraView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }


    private void getPermissions() {
        // Below Android 6 (M), permissions are granted at install, so granted is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                // granted stays false until onRequestPermissionsResult sees all three results
                // granted.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
                granted = false;
            }
        } else {
            granted = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_PERMISSION_REQUEST) {
            // size counts denied permissions, read by position in the order they were requested:
            // storage, audio, camera. An empty grantResults does nothing and leaves the screen
            // open without a camera.
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    size++;
                }
                //录音权限
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!recordPermissionGranted) {
                    size++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    size++;
                }
                // When all three are granted, the camera starts immediately, because onResume has
                // already run. Any denial shows a toast pointing to the settings permission screen
                // and closes the screen.
                if (size == 0) {
                    granted = true;
                    jCameraView.onResume();
                } else {
                    Toast.makeText(this,"请到设置-权限管理中开启",Toast.LENGTH_SHORT).show();
                  finish();
                }
            }
        }
    }



}
