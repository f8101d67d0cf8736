/*
 * Plays one video full screen from a URL passed in the intent, using an IJK-backed player and a
 * controller that shows the title, length, status tag and a cover image. The cover is loaded with
 * Glide from an image URL derived from the video URL. The back button and the controller's title
 * and back views all finish the activity. The player is released through the global manager
 * whenever the activity stops.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bellalia.microschool.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class VideoPlayActivity extends BaseActivity {
    private NiceVideoPlayer mNiceVideoPlayer;
    private String mVideoUrl = "";
    private String mTitle = "";
    private TxVideoPlayerController controller;
    private String bizId;
    private String meetingId;
    private String recordId;
    private String videoStatusTag;//视频状态标签
    private long videoLength;

    public static final String VIDEO_URL = "videoUrl";
    public static final String VIDEO_TIME = "time";
    public static final String VIDEO_STATUS_TAG = "video_status_tag";
    public static final String BIZ_ID = "bizId";
    public static final String MEETING_ID = "meeting_id";
    public static final String RECORD_ID = "record_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxt_activity_video_fullcsreen);
        init();

    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mVideoUrl = intent.getStringExtra(VIDEO_URL);
            // The duration extra defaults to 0 when absent and is handed to the controller as the
            // displayed length.
            videoLength = intent.getLongExtra(VIDEO_TIME, 0);
            bizId = intent.getStringExtra(BIZ_ID);
            meetingId = intent.getStringExtra(MEETING_ID);
            recordId = intent.getStringExtra(RECORD_ID);
            videoStatusTag = intent.getStringExtra(VIDEO_STATUS_TAG);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        mNiceVideoPlayer.setUp(mVideoUrl, null);
        controller = new TxVideoPlayerController(this);
        controller.setTitle(mTitle);
        controller.setLenght(videoLength);
        controller.setVideoStatusTag(videoStatusTag);
        // false makes playback start from the beginning instead of a remembered position.
        mNiceVideoPlayer.continueFromLastPosition(false);
        // 封面图取视频首帧
        String url = mVideoUrl;
        // Any "_mp4" is removed before the query is appended. For example, "a/b_mp4" becomes
        // "a/b?vframe/jpg/offset/0/rotate/auto"; a URL without "_mp4" just gets the query.
        if (url.contains("_mp4")) {
            url = url.replace("_mp4", "");
            url = url + "?vframe/jpg/offset/0/rotate/auto";
        } else {
            url = url + "?vframe/jpg/offset/0/rotate/auto";
        }

        Glide.with(this).load(url).into(controller.imageView());
        // The controller is attached after its cover load has been started, so the player shows
        // the cover until playback begins.
        mNiceVideoPlayer.setController(controller);

        controller.mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        controller.mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (controller != null) {
            // When the user returns to the activity, it simulates a tap on the controller's
            // full-screen button.
            controller.mFullScreen.performClick();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing on every stop frees the player whenever the activity is hidden.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
