package com.bellalia.microschool.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.bellalia.microschool.videorecord.builder.ERecordBuilder;
import com.bellalia.microschool.videorecord.impl.RecordPreOnClickListener;

import java.io.File;

/**
 * The recorder's camera preview. takePicturePressed starts a recording into the save directory
 * named by the starting intent (ERecordBuilder) and, pressed again, stops it and hands the file
 * to VideoRecordActivity.broadcastFile. The accelerometer decides the video's rotation.
 */
@SuppressWarnings("deprecation")
public class MyPreView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "MyPreView";
    private final SurfaceView surfaceView;
    private Camera camera;
    private MediaRecorder recorder;
    private int cameraId = -1;
    private boolean surfaceReady;
    private boolean recording;
    private long startTime;
    private File outputFile;
    private int deviceRotation;

    public MyPreView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * Creates dir when needed; true when it exists afterwards.
     */
    public static boolean ensureDir(String dir) {
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    public boolean isTakingPhotoOrOnTimer() {
        return recording;
    }

    /**
     * Starts a recording, or stops the one running.
     */
    public void takePicturePressed() {
        if (recording) {
            stopRecording(true);
        } else {
            startRecording();
        }
    }

    /**
     * Opens the other camera (the back one the first time).
     */
    public void switchCamera() {
        if (recording) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return;
        }
        cameraId = cameraId < 0 ? 0 : (cameraId + 1) % count;
        releaseCamera();
        openCamera();
    }

    public void onResume() {
        if (camera == null && cameraId >= 0) {
            openCamera();
        }
    }

    public void onPause() {
        if (recording) {
            stopRecording(true);
        }
        releaseCamera();
    }

    public void onAccelerometerSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(x) > Math.abs(y)) {
            deviceRotation = x > 0 ? 270 : 90;
        } else {
            deviceRotation = y > 0 ? 0 : 180;
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.e(TAG, "camera open failed", e);
            camera = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    private String saveDir() {
        String dir = null;
        if (getContext() instanceof Activity) {
            dir = ((Activity) getContext()).getIntent().getStringExtra(ERecordBuilder.EXTRA_SAVE_DIR);
        }
        if (TextUtils.isEmpty(dir)) {
            File f = getContext().getExternalFilesDir(null);
            dir = (f != null ? f : getContext().getFilesDir()).getAbsolutePath();
        }
        return dir;
    }

    /**
     * Asks the RecordPreOnClickListener named by the starting intent, if any; otherwise the save
     * directory only has to exist.
     */
    private boolean preClickAllows(String dir) {
        String name = getContext() instanceof Activity
                ? ((Activity) getContext()).getIntent().getStringExtra(ERecordBuilder.EXTRA_PRE_CLICK_LISTENER) : null;
        if (RecordPreOnClickListener.class.getName().equals(name)) {
            return new RecordPreOnClickListener().onPreClick(getContext(), dir);
        }
        return ensureDir(dir);
    }

    private void startRecording() {
        String dir = saveDir();
        if (camera == null || !preClickAllows(dir)) {
            return;
        }
        outputFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            recorder.setOrientationHint((90 + deviceRotation) % 360);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            recording = true;
        } catch (Exception e) {
            Log.e(TAG, "record start failed", e);
            releaseRecorder();
            outputFile = null;
        }
    }

    private void stopRecording(boolean report) {
        recording = false;
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        releaseRecorder();
        if (report && getContext() instanceof VideoRecordActivity) {
            ((VideoRecordActivity) getContext()).broadcastFile(ok ? outputFile : null, false, true, duration);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (Exception ignored) {
                // camera already released
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "preview failed", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
