/*
 * Plays one video full screen from the URL, length and ids passed in the launching intent, and
 * starts playback at once if the player is idle. When the intent also carries the boolean "fromIM"
 * extra, a more button opens a save menu. Saving asks for file permissions, downloads the video,
 * stores its path under the message id and registers it with the media store. The title and back
 * controls finish the activity, onRestart presses the full-screen button again, and onStop
 * releases the player held by NiceVideoPlayerManager.
 */
package com.bellalia.imsdk.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.DownloadProgressListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.xiao.nicevideoplayer.NicePlayBiz;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.io.File;

public class VideoFullScreenActivity extends AppCompatActivity {

    /**
     * Extra keys read in init; createIntent fills all of them except ClientMsgId, which a caller
     * must add itself along with the "fromIM" flag.
     */
    public static final String VIDEO_URL = "videoUrl";
    public static final String VIDEO_TIME = "time";
    public static final String BIZ_ID = "bizId";
    public static final String MEETING_ID = "meeting_id";
    public static final String RECORD_ID = "record_id";
    public static final String VIDEO_STATUS_TAG = "video_status_tag";
    public static final String ClientMsgId = "clientMsgId";
    private NiceVideoPlayer mNiceVideoPlayer;
    /**
     * Replaced in init by getStringExtra, which yields null when the extra is absent, so this
     * default only survives a null intent.
     */
    private String mVideoUrl = "";
    /**
     * Never reassigned, so the controller always gets an empty title.
     */
    private String mTitle = "";
    private long videoLength;
    private String bizId,meetingId,recordId;
    private TxVideoPlayerController controller;
    private String videoStatusTag;
    /**
     * Key used by ImSpUtils to remember where this message's video was saved; it stays null unless
     * the intent has "fromIM" set.
     */
    private String clientMsgId;

    /**
     * Packs the ids, length, URL and status tag into a Bundle for this activity; "fromIM" and the
     * message id are not set here, so the save button stays hidden for intents built only by this
     * method.
     */
    public static Intent createIntent(Context context, String bizId ,String meetingId, String recordId, long videoLength, String videoUrl, String videoStatusTag){
        Bundle bundle = new Bundle();
        bundle.putString(BIZ_ID,bizId);
        bundle.putString(MEETING_ID,meetingId);
        bundle.putString(RECORD_ID,recordId);
        bundle.putLong(VIDEO_TIME, videoLength);
        bundle.putString(VIDEO_URL,videoUrl);
        bundle.putString(VIDEO_STATUS_TAG,videoStatusTag);
        Intent intent = new Intent(context,VideoFullScreenActivity.class);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullcsreen);
        // Gives the ActionSheet in showMenu its style; because it runs after setContentView, the
        // layout that is already inflated is not restyled.
        setTheme(R.style.ActionSheetStyleiOS7);
        init();
    }


    private void init() {
        //获得跳转该界面中传递的参数
        Intent intent = getIntent();
        if (intent != null) {
            mVideoUrl = intent.getStringExtra(VIDEO_URL);
            // A missing length becomes 0 and is passed unchanged to the controller.
            videoLength = intent.getLongExtra(VIDEO_TIME, 0);
            bizId =  intent.getStringExtra(BIZ_ID);
            meetingId =  intent.getStringExtra(MEETING_ID);
            recordId = intent.getStringExtra(RECORD_ID);
            videoStatusTag = intent.getStringExtra(VIDEO_STATUS_TAG);
        }
        //获取播放器控件
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        //设置播放器类型
        mNiceVideoPlayer.setPlayerType(222);
        //设置播放器相关参数
        mNiceVideoPlayer.setUp(mVideoUrl, null, new NicePlayBiz(bizId,meetingId,recordId));
        //实例化播放器控制器
        controller = new TxVideoPlayerController(this);
        //设置播放器的标题
        controller.setTitle(mTitle);
        controller.setLenght(videoLength);
        controller.setVideoStatusTag(videoStatusTag);
        //为播放器设置控制器
        mNiceVideoPlayer.setController(controller);

        // Only this branch reads clientMsgId and shows the more button, so saveVideo can only be
        // reached when "fromIM" is true.
        if(getIntent().getBooleanExtra("fromIM",false)){
            mNiceVideoPlayer.setLandscape(false);
            clientMsgId = intent.getStringExtra(ClientMsgId);
            controller.iv_more.setVisibility(View.VISIBLE);
            controller.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }

        // Simulates a tap on the controller's full-screen button so the player opens in
        // full-screen mode without user action.
        controller.mFullScreen.performClick();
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

        // Starting only from the idle state avoids calling start on a player that is already
        // preparing or playing.
        if (mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.start();
        }

    }

    /**
     * 显示保存菜单
     */
    private void showMenu() {
        // One sheet with a cancel button that also closes on an outside tap; button taps go to
        // menuListener.
        ActionSheet.Builder builder = ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.im_btn_cancel)).setCancelableOnTouchOutside(true).setListener(menuListener);

        // Only one extra button is added, so the index reaching menuListener is always 0 and is
        // not checked.
        builder.setOtherButtonTitles(getString(R.string.im_save_image));

        builder.show();
    }

    private ActionSheet.ActionSheetListener menuListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
            // The save runs only when every requested read/write permission is granted; any denial
            // just leaves the sheet closed with nothing saved.
            RequesPermission.requsetFileRW(VideoFullScreenActivity.this, new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean allPermissionGranted, boolean somePermissionDenied, boolean somePermissionDeniedAlways) {
                    if (allPermissionGranted) {
                        saveVideo(mVideoUrl);
                    }
                }
            });
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }
    };
    /**
     * If a path is recorded for this message and that file still exists, it only shows the
     * already-saved toast. Otherwise it downloads the URL as "video_" plus the current
     * milliseconds plus ".mp4", so repeated saves never clash by name.
     */
    private void saveVideo(String url){
        String path = ImSpUtils.getMsgFilePath(clientMsgId);
        if(!TextUtils.isEmpty(path)&&new File(path).exists()){
            ToastUtil.showToast(this,getString(R.string.im_res_video_saved));
        }else {
            // The target folder is the Pictures directory of external storage plus the current
            // user id; init is called again on every save before the download is queued.
            Downloader.getInstance().init(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + ImSdk.getInstance().userId);
            Downloader.getInstance().addDownload(url, "video_"+System.currentTimeMillis() + ".mp4", new DownloadListener() {
                @Override
                public void onStarted(String url, View view) {

                }

                @Override
                public void onComplete(String url, String path, View view){
                    // Recording the path here makes the next save of the same message take the
                    // already-saved branch, as long as the file is still on disk.
                    ImSpUtils.setMsgFilePath(clientMsgId,path);
                    ToastUtil.showToast(VideoFullScreenActivity.this,getString(R.string.im_res_video_saved_success));

                    Uri destPathUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果系统在7.0以上执行这里
                        destPathUri = FileProvider.getUriForFile(VideoFullScreenActivity.this, RequesPermission.getPackageName(VideoFullScreenActivity.this) + ".fileProvider", new File(path));//通过FileProvider创建一个content类型的Uri
                    } else {
                        destPathUri = Uri.fromFile(new File(path));
                    }
                    // A time of 0 makes insertIntoMediaStore use the current time as the date
                    // taken.
                    insertIntoMediaStore(VideoFullScreenActivity.this, true, new File(path), 0);
                    // The scan broadcast uses a file Uri for the same path, asking the media
                    // scanner to index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(path)));
                    sendBroadcast(intent);
                }

                @Override
                public void onCancelled(String url, View view) {

                }

                @Override
                public void onFailed(String url, FailReason failReason, View view) {

                }
            }, new DownloadProgressListener() {
                @Override
                public void onProgressUpdate(String url, View view, int current, int total) {

                }
            });
        }

    }
    /**
     * Adds a row to the video or image table of external media. A time of 0 means now; e.g.
     * insertIntoMediaStore(ctx, true, file, 0) stores the current milliseconds as DATE_TAKEN.
     */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File f, long time) {
        ContentResolver resolver = context.getContentResolver();
        long dateTaken = time;
        if (time == 0) {
            dateTaken = System.currentTimeMillis();
        }
        ContentValues mValues = new ContentValues();
        mValues.put(MediaStore.MediaColumns.TITLE, f.getName());
        mValues.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        mValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is in milliseconds, while these two dates are in seconds, hence the division
        // by 1000.
        mValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        mValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (!isVideo) {
            // Orientation is written only for images; video rows leave it out.
            mValues.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        }
        mValues.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
        mValues.put(MediaStore.MediaColumns.SIZE, f.length());
        // Images are always written as JPEG; videos get a type guessed from the file name.
        mValues.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? getVideoMimeType(f.getName()) : "image/jpeg");
        resolver.insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mValues);
    }
    private static String getVideoMimeType(String path) {
        // Lowercasing first makes the suffix check ignore case: "CLIP.3GP" becomes "clip.3gp" and
        // maps to video/3gp, while any other ending falls back to video/mp4.
        String lowerPath = path.toLowerCase();
        if (lowerPath.endsWith("mp4") || lowerPath.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lowerPath.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }
    /**
     * Inserts a minimal video row with a fixed title and MIME type, and returns the Uri that the
     * resolver gives back.
     */
    public Uri addVideo(File file) {
        ContentValues content = new ContentValues(3);
        content.put(MediaStore.Video.Media.TITLE, "DownLoadVideo");
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        content.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        ContentResolver resolver = this.getContentResolver();
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pressing the full-screen button again restores full-screen mode when the activity comes
        // back to the foreground.
        if(controller !=null )
            controller.mFullScreen.performClick();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the user leaves for another app, so the shared player
        // is released each time.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

}
