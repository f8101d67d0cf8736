/*
 * Records video through a custom camera preview view and returns the resulting file URI to the
 * caller. The record button toggles the preview's capture state and starts or cancels a
 * five-minute handler timeout, which toggles capture the same way when it fires. Cancel and submit
 * are hidden while the preview reports capture or timer activity and are shown otherwise. While
 * the activity is resumed, accelerometer readings are forwarded to the preview. broadcastFile is
 * called with a finished file; it announces the file and stores its URI, which submit returns as
 * the result data.
 */
package com.bellalia.microschool.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;

import java.io.File;

public class VideoRecordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoRecordActivity.class.getSimpleName();
    public static final String EXTRA_TIME_LIMIT = "time_limit";
    public static final String EXTRA_RESULT_FILE_PATH = "result_file_path";
    public static final String EXTRA_RESULT_FILE_SIZE = "result_file_size";
    public static final String EXTRA_RESULT_TIME_LEN = "result_time_len";

    private TextView cancel_btn;
    private TextView submit_btn;
    private MyPreView mMyPreView;
    private Button mTakeVideoBtn;
    private Button mSwitchCameraBtn;

    /**
     * Set only by broadcastFile for an existing non-directory file. Until then it is null, so
     * submit returns RESULT_OK with no data.
     */
    private Uri mUri;
    private SensorManager mSensorManager = null;
    /**
     * Stays null when the device reports no accelerometer.
     */
    private Sensor mSensorAccelerometer = null;
    /**
     * The what code for the delayed stop message. Both the record button and the back key check
     * for it or remove it.
     */
    private final static int Msg_stop_video = 1;

    /**
     * 重力感知监听
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            mMyPreView.onAccelerometerSensorChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread and can touch views.
     */
    private Handler timerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == Msg_stop_video) {
                    Log.e(TAG, "时间到了 == Msg_stop_video");
                    // The timeout stops capture through the same toggle the record button uses.
                    mMyPreView.takePicturePressed();

                    // Button visibility is recomputed from the preview's state after the toggle,
                    // matching the record button's logic.
                    if (mMyPreView.isTakingPhotoOrOnTimer()) {
                        cancel_btn.setVisibility(View.GONE);
                        submit_btn.setVisibility(View.GONE);
                    } else {
                        cancel_btn.setVisibility(View.VISIBLE);
                        submit_btn.setVisibility(View.VISIBLE);
                    }
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake during long recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.wxt_activity_video_record);

        cancel_btn = (TextView)findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        submit_btn = (TextView)findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        // 增加surfaceView到layout
        mMyPreView = new MyPreView(this);
        ((ViewGroup) findViewById(R.id.preview_layout)).addView(mMyPreView);

        mTakeVideoBtn = (Button) findViewById(R.id.take_video_btn);

        mSwitchCameraBtn = (Button) findViewById(R.id.switch_camera_btn);
        mSwitchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyPreView.switchCamera();
            }
        });

        long mMaxVideoDurationInMs = System.currentTimeMillis();
        mTakeVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "mTakeVideoBtn click......");
                Log.e(TAG, "mTakeVideoBtn click......isPressed:" + mMyPreView.isPressed());
                Log.e(TAG, "mTakeVideoBtn click......isPressed:" + mMyPreView.isActivated());
                Log.e(TAG, "mTakeVideoBtn click......isPressed:" + mMyPreView.isOpaque());
                Log.e(TAG, "mTakeVideoBtn click......isPressed:" + mMyPreView.isShown());
                mMyPreView.takePicturePressed();

                if (mMyPreView.isTakingPhotoOrOnTimer()) {
                    cancel_btn.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.GONE);
                } else {
                    cancel_btn.setVisibility(View.VISIBLE);
                    submit_btn.setVisibility(View.VISIBLE);
                }

                Log.e(TAG, "mTakeVideoBtn click......hasMessages:" + timerHander.hasMessages(Msg_stop_video));
                // The first press schedules the stop for 300 * 1000 = 300000 ms. A later press
                // finds that message pending and removes it, so the timeout cannot fire after a
                // manual stop.
                if (!timerHander.hasMessages(Msg_stop_video)) {
                    //5分钟发消息
                    timerHander.sendEmptyMessageDelayed(Msg_stop_video, 300 * 1000);
                } else {
                    timerHander.removeMessages(Msg_stop_video);
                }
                Log.e(TAG, "mTakeVideoBtn click......hasMessages:" + timerHander.hasMessages(Msg_stop_video));
            }
        });

        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // When no accelerometer exists, mSensorAccelerometer stays null and the preview never
        // receives orientation readings.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            Log.d(TAG, "found accelerometer");
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            Log.d(TAG, "no support for accelerometer");
        }

        mMyPreView.switchCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means sensor events reach the
        // preview only while the activity is in the foreground.
        mSensorManager.registerListener(accelerometerListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mMyPreView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(accelerometerListener);
        mMyPreView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeout so handleMessage cannot run against a destroyed activity.
        timerHander.removeMessages(Msg_stop_video);
        super.onDestroy();
    }

    /**
     * Lets the media scanner know the file, broadcasts the new picture or video
     * and keeps its uri as the result.
     *
     * @param path file path of new video or picture
     * @param isPicture if new picture
     * @param isVideo is new video
     * @param duration unused
     */
    public void broadcastFile(final File path, final boolean isPicture,
                              final boolean isVideo, final long duration) {
        // A missing file shows the record_failed toast and leaves mUri unchanged.
        if (path == null || !path.exists()) {
            ToastUtil.showToast(VideoRecordActivity.this, R.string.record_failed);
            return;
        }
        // A directory is neither scanned nor broadcast, and it does not replace mUri.
        if(path != null && !path.isDirectory()) {
            // The scan callback only logs the scanned path and the URI it was given.
            MediaScannerConnection.scanFile(VideoRecordActivity.this,
                    new String[]{ path.getAbsolutePath() },
                    null, new MediaScannerConnection.OnScanCompletedListener()
                    {
                        public void onScanCompleted(String path, Uri uri)
                        {
                            Log.d("ExternalStorage", "Scanned " + path + ":");
                            Log.d("ExternalStorage", "-> uri=" + uri);
                        }
                    }
            );
            Uri uriFile;
            // Build.VERSION_CODES.N
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uriFile = FileProvider.getUriForFile(this, RequesPermission.getPackageName(this) + ".fileProvider", path);
            } else {
                uriFile = Uri.fromFile(path);
            }

            // A picture sends two broadcasts and a video sends one. When neither flag is set,
            // nothing is broadcast, but mUri is still stored.
            if (isPicture) {
                sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE",
                        uriFile));
                // for compatibility
                sendBroadcast(new Intent("com.android.camera.NEW_PICTURE",
                        uriFile));
            } else if (isVideo) {
                sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO",
                        uriFile));
            }

            mUri = uriFile;
        }
    }

    @Override
    public void onBackPressed() {
        // 这里需要对录像状态机里面的状态进行区分处理
        if (mMyPreView.isTakingPhotoOrOnTimer()) {
            mMyPreView.takePicturePressed();
            timerHander.removeMessages(Msg_stop_video);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_btn) {
            // The stored URI goes back as the result data, and the caller reads the recording from
            // it.
            Intent intent = new Intent();
            intent.setData(mUri);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.cancel_btn) {
            finish();
        }

    }
}
