/*
 * A fluent builder. Its setters store recorder options in fields that start with defaults and
 * return this. startRecord packs those options as intent extras and launches VideoRecordActivity
 * from the given activity for a result. Nothing is sent until startRecord, and calling it again
 * sends the current values again. The recorder must read the extras with the same keys; the time
 * limit uses the recorder's own key rather than one declared here.
 */
package com.bellalia.microschool.videorecord.builder;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.microschool.ui.VideoRecordActivity;

/**
 * Starts the module's video recorder (VideoRecordActivity) for a result. The recorded file's uri
 * comes back as the result data under getRequestCode(); IntentUtil turns it into a File.
 */
public class ERecordBuilder {
    public static final String EXTRA_SAVE_DIR = "record_save_dir";
    public static final String EXTRA_MIN_TIME = "record_min_time";
    public static final String EXTRA_QUALITY = "record_quality";
    public static final String EXTRA_SHOW_LIGHT = "record_show_light";
    public static final String EXTRA_SHOW_RATIO = "record_show_ratio";
    public static final String EXTRA_PRE_CLICK_LISTENER = "record_pre_click_listener";
    /**
     * The fixed request code that the caller matches in onActivityResult through getRequestCode.
     */
    private static final int REQUEST_CODE = 0x2b0d;

    public enum RecordQuality {
        /**
         * Each constant carries a nominal frame height in pixels, e.g. QUALITY_720P gives 720.
         */
        QUALITY_480P(480), QUALITY_720P(720), QUALITY_1080P(1080);

        private final int height;

        RecordQuality(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Activity activity;
    /**
     * Defaults when a setter is not called: at least 1 second, at most 300 seconds, 480p, and both
     * the light and ratio controls shown.
     */
    private int minTime = 1;
    private int limitTime = 300;
    private RecordQuality quality = RecordQuality.QUALITY_480P;
    private boolean showLight = true;
    private boolean showRatio = true;
    /**
     * Stored as a class, not an instance, so it can travel in the intent by its name.
     */
    private Class<?> preOnClickListener;

    public ERecordBuilder(Activity activity) {
        this.activity = activity;
    }

    public static int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Shortest recording in seconds.
     */
    public ERecordBuilder setRecordMinTime(int seconds) {
        this.minTime = seconds;
        return this;
    }

    /**
     * Longest recording in seconds.
     */
    public ERecordBuilder setLimitTime(int seconds) {
        this.limitTime = seconds;
        return this;
    }

    /**
     * quality must not be null, because startRecord calls name() on it.
     */
    public ERecordBuilder setQuality(RecordQuality quality) {
        this.quality = quality;
        return this;
    }

    public ERecordBuilder setShowLight(boolean showLight) {
        this.showLight = showLight;
        return this;
    }

    public ERecordBuilder setShowRatio(boolean showRatio) {
        this.showRatio = showRatio;
        return this;
    }

    public ERecordBuilder setPreOnClickListener(Class<?> listenerClass) {
        this.preOnClickListener = listenerClass;
        return this;
    }

    /**
     * Opens the recorder; the video is saved under saveDir.
     */
    public void startRecord(String saveDir) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra(EXTRA_SAVE_DIR, saveDir);
        intent.putExtra(EXTRA_MIN_TIME, minTime);
        intent.putExtra(VideoRecordActivity.EXTRA_TIME_LIMIT, limitTime);
        // The quality travels as its constant name, e.g. "QUALITY_1080P", not as its height.
        intent.putExtra(EXTRA_QUALITY, quality.name());
        intent.putExtra(EXTRA_SHOW_LIGHT, showLight);
        intent.putExtra(EXTRA_SHOW_RATIO, showRatio);
        // The extra is left out entirely when no listener class was set, rather than sent empty.
        if (preOnClickListener != null) {
            intent.putExtra(EXTRA_PRE_CLICK_LISTENER, preOnClickListener.getName());
        }
        // The result returns to this activity's onActivityResult, not to the builder.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
