/*
 * Shows a remote file's name and icon and starts its download through the shared FileDownloader
 * when the preview button is tapped. While the task is downloading, the button is swapped for a
 * progress bar, refreshed by EventBus download-change events on the main thread. Once the task is
 * finished, changeActionBtnStatus picks a viewer by suffix: SuperFileView2 for suffixes
 * ArchiveUtils supports, PreviewFragment for images, an inline MediaPlayer with seek bar for
 * audio, or NiceVideoPlayer for video. Audio progress comes from a java.util.Timer whose
 * UpdateTask posts positions to ProgressHandler, which updates the seek bar and time label on the
 * main thread. onDestroy unregisters from EventBus and releases whichever viewer, player, timer
 * and handler state was created.
 */
package com.bellalia.microschool.ui.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellalia.common.media.utils.StringUtils;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.ui.phtotselect.PreviewFragment;
import com.bellalia.microschool.utils.FileDownloadTaskInfo;
import com.bellalia.microschool.utils.FileDownloader;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.view.WXTMediaController;
import com.tencent.smtt.sdk.QbSdk;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件下载界面
 */
public class FileDownloadActivity extends BaseMVPActivity<FileDownloadPresenter> implements FileDownloadContract.View, View.OnClickListener {

    /**
     * Intent extra keys shared by launch and initParams; both must use the same keys for the
     * activity to read its arguments back.
     */
    private static final String FILE_URL = "file_url";
    private static final String FILE_SUFFIX = "suffix";
    private static final String FILE_NAME = "file_name";

    /**
     * Together with suffix this identifies the task in FileDownloader, and it alone filters
     * incoming download events.
     */
    private String fileUrl;
    private String suffix;
    private String name;

    private SuperFileView2 superFileView2;
    private Button btnPreview;
    private LinearLayout progressContainer;
    private TextView tvCurrent;
    private ProgressBar progressBar;
    /**
     * Drives UpdateTask ticks for audio; every restart cancels it and makes a new one, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Audio player; any earlier instance is released each time the audio layout is built.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only after the user paused with the play button, so a tap can tell resuming apart from
     * replaying after completion.
     */
    private boolean isPause = false;
    /**
     * Millisecond position the tick counter resumes from; -1 means no paused position is held.
     */
    private int currentPausePosition = -1;
    /**
     * Frame that each preview layout replaces, cleared before every inflate.
     */
    private FrameLayout content;

    /**
     * A null url makes initParams finish the activity; suffix picks the icon and viewer, and name
     * becomes the title.
     */
    public static void launch(Context context, String url, String suffix, String name) {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra(FILE_URL, url);
        intent.putExtra(FILE_SUFFIX, suffix);
        intent.putExtra(FILE_NAME, name);
        context.startActivity(intent);
    }

    @Override
    public FileDownloadPresenter createPresenter() {
        return new FileDownloadPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        // Pairs with the unregister in onDestroy; without it onEventMainThread never sees download
        // changes.
        EventBus.getDefault().register(this);
        // Must run before initView, which reads name and suffix.
        initParams();
        initView();
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(name);


        TextView fileName = (TextView) findViewById(R.id.file_name);
        fileName.setText(name);
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing with empty bounds.
        Drawable drawable = getResources().getDrawable(ArchiveUtils.getFileIcon(suffix));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        fileName.setCompoundDrawables(null, drawable, null, null);

        btnPreview = (Button) findViewById(R.id.btn_preview);
        btnPreview.setOnClickListener(this);
        progressContainer = (LinearLayout) findViewById(R.id.ll_downloading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        content = (FrameLayout) findViewById(R.id.container);
    }


    private void initParams() {
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra(FILE_URL);
        suffix = intent.getStringExtra(FILE_SUFFIX);
        name = intent.getStringExtra(FILE_NAME);
        // finish only requests closing; the rest of onCreate still runs.
        if (fileUrl == null) {
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_preview) {
            // Each tap asks FileDownloader to start, then refreshBtmView reads the state at once;
            // if the task is already finished, this opens the preview.
            FileDownloader.getInstance().startDownload(fileUrl, suffix);
            refreshBtmView();
        }
    }

    /**
     * Chooses between preview button and progress bar from the task state FileDownloader reports
     * now.
     */
    private void refreshBtmView() {
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(fileUrl, suffix);

        // 2: downloading
        if (info.state == FileDownloadTaskInfo.STATE_IN_DOWNLOADIN) {
            btnPreview.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            // A task with totalLength 1000 and downLength 250 shows a bar filled to a quarter.
            progressBar.setMax(info.totalLength);
            progressBar.setProgress(info.downLength);
        } else {
            btnPreview.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            // Any state other than downloading goes on here; only the finished state leads to a
            // viewer.
            changeActionBtnStatus(info.state);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Suspends the video player on stop; onStart resumes it, both through the
        // NiceVideoPlayerManager singleton.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    /**
     * 按钮状态改变
     */
    private void changeActionBtnStatus(int state) {
        // 3: download finished
        if (state == FileDownloadTaskInfo.STATE_DOWNLOAD_OK) {
            // Supported suffixes open in SuperFileView2 only once QbSdk reports its core ready;
            // otherwise nothing happens and the button keeps its text.
            if (ArchiveUtils.isFileTypeSupported(suffix)) {
                if (QbSdk.isTbsCoreInited()) {
                    btnPreview.setText("正在打开...");
                    openFile();
                }
            } else{
                if (FileUtils.isImage(suffix)) {
                    // PreviewFragment takes a list of paths; here it holds only the downloaded
                    // file's absolute path.
                    ArrayList<String> list=new ArrayList<>();
                    list.add(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix).getAbsolutePath());
                    PreviewFragment previewFragment = PreviewFragment.newInstance(list, false);
                    previewFragment.show(getSupportFragmentManager(),"");
                } else if (FileUtils.isAudio(suffix)) {

                    // Hides the file-info panel and puts the audio layout into content.
                    findViewById(R.id.preview_container).setVisibility(View.GONE);
                    content.removeAllViews();
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_preview, content, false);
                    content.addView(view);
                    ImageView ivPlay = (ImageView) view.findViewById(R.id.play);
                    tvCurrent = (TextView) view.findViewById(R.id.tv_current);
                    SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only user drags seek; the handler's own setProgress calls arrive
                            // with fromUser false, so they do not loop back into seekTo.
                            if (fromUser) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo(progress);
                                    // While paused the new position is only stored for resume;
                                    // while playing, the timer restarts counting from the dragged
                                    // position.
                                    if (isPause) {
                                        currentPausePosition = progress;
                                    } else if (mediaPlayer.isPlaying()) {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                        }
                                        timer = new Timer();
                                        // UpdateTask counts from the given position in 100 ms
                                        // steps instead of reading the player, so restarting it
                                        // realigns the shown time after a seek.
                                        timer.schedule(new UpdateTask(progress), 0, 100);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    final TextView tvTotal = (TextView) view.findViewById(R.id.tv_total);
                    // Releases a player left from an earlier build of this layout.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix).getAbsolutePath());
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Starts playback, shows the pause icon and total time, clears
                                // pause state, sets the seek bar max to the duration and starts
                                // ticks at 0.
                                mp.start();
                                ivPlay.setImageResource(R.drawable.icon_auto_play_pause);
                                tvTotal.setText(toTime(mp.getDuration()));
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                    timer = null;
                                }
                                timer = new Timer();
                                isPause = false;
                                currentPausePosition=-1;
                                // The max is the duration in milliseconds, the same unit
                                // UpdateTask sends.
                                progressHandler.attachProgressView(seekBar, tvCurrent, mp.getDuration());
                                timer.schedule(new UpdateTask(0), 0, 100);
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Stops ticking and clears pause state, so the next play tap takes
                                // the reload branch.
                                if(timer!=null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                currentPausePosition=-1;
                                isPause=false;
                                ivPlay.setImageResource(R.drawable.icon_auto_play_play);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ivPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Three cases: playing means pause and remember the position; paused
                            // by the user means resume from it; otherwise the player is reset and
                            // prepared again, and onPrepared restarts from 0.
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    ivPlay.setImageResource(R.drawable.icon_auto_play_play);
                                    isPause=true;
                                    if(timer!=null) {
                                        timer.cancel();
                                        timer.purge();
                                    }
                                    // Uses the player's real position, so the resumed counter
                                    // lines up with actual playback.
                                    currentPausePosition=mediaPlayer.getCurrentPosition();
                                } else if (isPause) {
                                    mediaPlayer.start();
                                    ivPlay.setImageResource(R.drawable.icon_auto_play_pause);
                                    tvTotal.setText(toTime(mediaPlayer.getDuration()));
                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }
                                    timer = new Timer();
                                    isPause = false;
                                    progressHandler.attachProgressView(seekBar, tvCurrent, mediaPlayer.getDuration());
                                    timer.schedule(new UpdateTask(currentPausePosition), 0, 100);
                                    // Cleared once the new task has copied it, marking no pending
                                    // pause position.
                                    currentPausePosition=-1;
                                } else {
                                    try {
                                        if (mediaPlayer == null) {
                                            mediaPlayer = new MediaPlayer();
                                        } else {
                                            // reset returns the player to its idle state, the only
                                            // state in which setDataSource is allowed.
                                            mediaPlayer.reset();
                                        }
                                        mediaPlayer.setDataSource(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix).getAbsolutePath());
                                        mediaPlayer.prepareAsync();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

                } else if (FileUtils.isVideo(suffix) || FileUtils.isAudio(suffix)) {
                    // Hides the info panel, fills content with a NiceVideoPlayer using
                    // WXTMediaController and plays the local file.
                    findViewById(R.id.preview_container).setVisibility(View.GONE);
                    content.removeAllViews();
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_video_preview, content, false);
                    content.addView(view);
                    NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.video_player);
                    niceVideoPlayer.setController(new WXTMediaController(this));
                    File file = new File(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix).getAbsolutePath());
                    // toURI turns the local path into a file: URI string for the player.
                    niceVideoPlayer.setUp(file.toURI().toString(), null);
                    niceVideoPlayer.start();
                }
            }
        }
    }

    /**
     * Formats milliseconds as mm:ss with minutes wrapping at 60; 3,725,000 ms gives 3725 s and 62
     * min, shown as "02:05".
     */
    private static String toTime(int time) {
        time = time/1000;
        int min = time / 60;
        int hour = min / 60;
        int sec = time % 60;
        min = min % 60;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * 使用腾讯浏览器打开文件
     */
    private void openFile() {
        // Replaces the info panel with a full-size SuperFileView2 inside content.
        findViewById(R.id.preview_container).setVisibility(View.GONE);
        content.removeAllViews();

        superFileView2 = new SuperFileView2(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        superFileView2.setLayoutParams(layoutParams);
        content.addView(superFileView2);

        // When the view asks for its file through this listener, getFilePathAndShowFile hands it
        // the downloaded File.
        superFileView2.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView) {
                getFilePathAndShowFile(mSuperFileView);
            }
        });

        // Posting delays show until a later main-loop pass, after addView has run.
        superFileView2.post(new Runnable() {
            @Override
            public void run() {
                superFileView2.show();
            }
        });
    }

    /**
     * Shows the local File from FileDownloader, never the remote url.
     */
    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView) {


        //传入本地文件
        mSuperFileView.displayFile(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloader.DownloadChangeEvent event) {
        // Events carry only a url; events for other downloads are ignored.
        if (!StringUtils.strEquals(event.url, fileUrl)) {
            return;
        }
        // Updates the bottom views; on the finished state this also opens the viewer.
        refreshBtmView();
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(fileUrl, suffix);
        if (info != null && info.state == FileDownloadTaskInfo.STATE_DOWNLOAD_OK) {
            onDownloadFinished();
        }
    }

    private void onDownloadFinished() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each resource is null-checked because it exists only if its preview branch ran.
        if (superFileView2 != null) {
            superFileView2.onStopDisplay();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Detaching the views and dropping queued messages keeps late ticks from touching views of
        // a destroyed activity.
        if(progressHandler!=null) {
            progressHandler.attachProgressView(null, null, 0);
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built with the activity on the main thread, so its messages are handled there.
     */
    private ProgressHandler progressHandler = new ProgressHandler();

    /**
     * Static, so it holds no reference to the activity; views are attached and detached only
     * through attachProgressView.
     */
    static class ProgressHandler extends Handler {
        private final static String TAG=ProgressHandler.class.getSimpleName();
        private final static int WHAT_PROGRESS = 1;

        private ProgressBar progressBar;
        private TextView tvCurrent;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the playback position in milliseconds, used for both the bar and the label.
            if (msg.what == WHAT_PROGRESS) {
                if (progressBar != null) {
                    progressBar.setProgress(msg.arg1);
                    Log.d(TAG, "handleMessage: "+msg.arg1);
                }
                if(tvCurrent!=null) {
                    tvCurrent.setText(toTime(msg.arg1));
                }
            }
        }

        /**
         * Null views detach; the duration, cast to int, becomes the bar's max.
         */
        void attachProgressView(ProgressBar progressBar, TextView tvCurrent, long duration) {
            this.progressBar = progressBar;
            if (progressBar != null) progressBar.setMax((int) duration);
            this.tvCurrent = tvCurrent;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts messages; the position is an
     * estimate that grows by 100 ms per run, matching the 100 ms period of every schedule call.
     */
    private class UpdateTask extends TimerTask {

        private int progress = 0;

        public UpdateTask(int currentPosition) {
            this.progress=currentPosition;
        }

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = ProgressHandler.WHAT_PROGRESS;
            // Sends before adding, so the first tick, which has zero delay, shows the start
            // position itself.
            message.arg1=progress;
            progressHandler.sendMessage(message);
            progress += 100;
        }

        public void reset() {
            progress = 0;
        }
    }

}
