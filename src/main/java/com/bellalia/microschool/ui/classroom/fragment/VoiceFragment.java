/*
 * Records a microphone clip to an AMR file, lets the user play it back, and then passes the file
 * path and a duration in seconds onward. A single Status value drives the screen. The record
 * view's click handler moves it through READY, RECORDING, FINISH and AUDITION.
 * updateViewWithStatus then redraws the hint, the buttons and the record view, asks for audio
 * permission and starts recording on RECORDING, and releases any player unless auditioning. While
 * recording, a ScheduleTask thread posts elapsed milliseconds every 100 ms to
 * RecordScheduleHandler, which updates the length label and forces a stop at maxLength seconds.
 * The volatile shouldCancel flag ends that thread.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellalia.common.utils.RequesPermission;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.discuss.DiscussFragment;
import com.bellalia.microschool.utils.SPUtils;
import com.bellalia.microschool.view.RecordingView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VoiceFragment extends Fragment implements View.OnClickListener {
    public static String TAG = VoiceFragment.class.getSimpleName();
    /**
     * Volatile because the ticker thread reads it while the main thread writes it; once true, the
     * ticker returns at its next 100 ms wake-up.
     */
    private volatile boolean shouldCancel = false;
    /**
     * Cleared only after a successful start, so stopRecording, stopVoiceRecord and the
     * max-duration listener together stop any one recording at most once.
     */
    private boolean hasStop = false;
    private RecordingView ivRecord;
    private TextView tvRecordHint;
    private MediaPlayer mp;
    /**
     * Wall-clock milliseconds. Both start at -1, so before any recording their difference is 0,
     * which the FINISH and AUDITION branches treat as too short (under 800 ms).
     */
    private long startTime = -1;
    private long endTime = -1;
    private MediaRecorder recorder;
    private ImageView ivConfirm;
    private ImageView ivCancel;
    private RecordScheduleHandler scheduleHandler;
    private TextView tvVoiceLength;
    private Status status;
    /**
     * In seconds, read in onViewCreated. It serves as the recorder's max duration (times 1000),
     * the ticker's stop point, the countdown base and the cap on the sent duration.
     */
    private int maxLength;
    private OnSendVoiceListener onSendVoiceListener;
    private int currentLength;
    /**
     * Set once by getOutputFile and never cleared, so each new recording in this fragment writes
     * to the same file, and confirm sends the latest one.
     */
    private String filePath;
    private static final String VOICE_FOR = "voice_for";

    /**
     * Returning to READY also releases any player and re-enables outside dismissal through
     * updateViewWithStatus.
     */
    public void reset() {
        status = Status.READY;
        updateViewWithStatus();
    }

    public static enum VoiceFor {
        EXPLAIN, REPLY
    }

    /**
     * The stored VoiceFor decides on confirm whether the clip goes to
     * ClassRoomActivity.sendExplainVoice (EXPLAIN) or to the OnSendVoiceListener (REPLY).
     */
    public static VoiceFragment newInstance(VoiceFor voiceFor) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(VOICE_FOR, voiceFor);
        VoiceFragment fragment = new VoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnSendVoiceListener(OnSendVoiceListener onSendVoiceListener) {
        this.onSendVoiceListener = onSendVoiceListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built on the main thread, so ticker messages are handled there and may touch views; the
        // weak reference keeps queued messages from holding the fragment.
        scheduleHandler = new RecordScheduleHandler(new WeakReference<VoiceFragment>(this));
        return inflater.inflate(R.layout.fragment_voice, container, false);
    }

    public void setShouldCancel(boolean shouldCancel) {
        this.shouldCancel = shouldCancel;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivRecord = (RecordingView) view.findViewById(R.id.voice_record);
        tvRecordHint = (TextView) view.findViewById(R.id.voice_record_hint);
        ivConfirm = (ImageView) view.findViewById(R.id.iv_confirm);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tvVoiceLength = (TextView) view.findViewById(R.id.tv_voice_length);
        status = Status.READY;
        updateViewWithStatus();
        ivRecord.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivConfirm.setOnClickListener(this);
        // Must be loaded before the first recording starts, since startRecordVoice passes
        // maxLength * 1000 to setMaxDuration.
        maxLength = SPUtils.getTeacherLengthConfig(getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voice_record) {
            // Taps on the record view advance the state machine; an AUDITION tap falls to default,
            // keeps the status, and playback goes on.
            switch (status) {
                case RECORDING:
                    // Status becomes FINISH before the stop so the redraw at the end of this
                    // branch sees the new endTime; e.g. a tap 500 ms after start gives 500 < 800
                    // and falls back to READY.
                    status = Status.FINISH;
                    stopRecording();
                    break;
                case READY:
                    // Only the status changes here; the recorder starts later, in the permission
                    // callback that the redraw below triggers.
                    status = Status.RECORDING;
                    break;
                case FINISH:
                    // Any earlier player is stopped and released before a fresh one is built for
                    // this playback.
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.release();
                        mp = null;
                    }
                    // Prepared synchronously from the recorded file; AUDITION is set only if start
                    // is reached, so an IOException leaves the status at FINISH.
                    mp = new MediaPlayer();
                    try {
                        mp.setDataSource(getActivity(), Uri.fromFile(new File(getOutputFile())));
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                status = Status.FINISH;
                                updateViewWithStatus();
                            }
                        });
                        mp.start();
                        status = Status.AUDITION;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // In AUDITION this redraw keeps the player alive; in every other status the check at
            // the end of updateViewWithStatus releases it.
            updateViewWithStatus();
        } else if (id == R.id.iv_cancel) {
            // Discards the clip in the UI only; the file stays and is overwritten by the next
            // recording.
            status = Status.READY;
            updateViewWithStatus();

        } else if (id == R.id.iv_confirm) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                VoiceFor voiceFor = (VoiceFor) arguments.getSerializable(VOICE_FOR);
                if (voiceFor != null) {
                    // The REPLY listener is also reached only when hosted by ClassRoomActivity.
                    if (getActivity() instanceof ClassRoomActivity) {
                        ClassRoomActivity classRoomActivity = (ClassRoomActivity) getActivity();
                        // Whole seconds, truncated and capped. E.g. start 1000, end 13700 gives
                        // 12; with maxLength 10 it is sent as 10. The cap matters because the stop
                        // can land slightly after the limit.
                        int duration = (int) ((endTime - startTime) / 1000);
                        if (duration > maxLength) {
                            duration = maxLength;
                        }
                        if (voiceFor == VoiceFor.EXPLAIN) {
                            classRoomActivity.sendExplainVoice(filePath, duration);
                        } else {
                            if (onSendVoiceListener != null) {
                                onSendVoiceListener.onSendClick(filePath, duration);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * First looks two levels up, at the parent's parent (as when nested in VoiceReplyFragment
     * under a DiscussFragment); otherwise it falls back to ClassRoomActivity.
     */
    private void setBottomCancelable(boolean bottomCancelable) {
        if (getParentFragment() != null) {
            Fragment parentFragment = getParentFragment().getParentFragment();
            if (parentFragment instanceof DiscussFragment) {
                ((DiscussFragment) parentFragment).setBottomCancelable(bottomCancelable);
                return;
            }
        }
        if (getActivity() instanceof ClassRoomActivity) {
            ((ClassRoomActivity) getActivity()).setBottomCancelable(bottomCancelable);
        }
    }

    /**
     * shouldCancel is set first so the ticker stops even if no stop happens. Exceptions from stop
     * are swallowed, leaving endTime unchanged. The status is left to callers.
     */
    public void stopRecording() {
        setShouldCancel(true);
        try {
            if (recorder != null && !hasStop) {
                recorder.stop();
                endTime = System.currentTimeMillis();
                hasStop = true;
                ((ClassRoomActivity) getActivity()).closeCountDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentStatus(Status status) {
        this.status = status;
        updateViewWithStatus();
    }

    private void updateViewWithStatus() {
        switch (status) {
            case RECORDING:
                // 录制中，禁止用户点击外层，防止弹窗消失
                setBottomCancelable(false);
                tvVoiceLength.setVisibility(View.VISIBLE);
                hideRecordButton();
                tvRecordHint.setText("点击结束录音");
                ivRecord.setKeepScreenOn(true);
                ivRecord.setRecordStatus(RecordingView.RecordStatus.RECORDING);
                // The result arrives in a callback; a grant starts the recorder, and a refusal
                // goes back to READY.
                RequesPermission.requseteVrifyAudio(getActivity(), new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean isOK, boolean deniedSecond, boolean deniedForever) {
                        if (isOK) {
                            startRecordVoice();
                            // Inside the callback the status is read afresh, so the player is kept
                            // only if playback began in the meantime.
                            if (status != Status.AUDITION) {
                                if (mp != null) {
                                    if (mp.isPlaying()) {
                                        mp.stop();
                                    }
                                    mp.release();
                                    mp = null;
                                }
                            }
                        } else {
                            setCurrentStatus(Status.READY);
                        }
                    }
                });
                break;
            case READY:
                tvVoiceLength.setVisibility(View.INVISIBLE);
                hideRecordButton();
                tvRecordHint.setText("点击开始说话");
                ivRecord.setKeepScreenOn(false);
                ivRecord.setRecordStatus(RecordingView.RecordStatus.PREPARE);
                // 准备可以点击外层，关闭弹窗
                setBottomCancelable(true);
                break;
            case FINISH:
                // If the clip is too short, the recursive call redraws READY before PREPARE is
                // applied again.
                if (endTime - startTime < 800) { // 录音过短，回到准备状态
                    status = Status.READY;
                    updateViewWithStatus();
                    ivRecord.setRecordStatus(RecordingView.RecordStatus.PREPARE);
                } else { //结束到试听
                    // 录音结束
                    setBottomCancelable(false);
                    tvVoiceLength.setVisibility(View.INVISIBLE);
                    tvRecordHint.setText("点击试听");
                    showRecordButton();
                    ivRecord.setRecordStatus(RecordingView.RecordStatus.FINISH);
                }
                break;
            case AUDITION:
                if (endTime - startTime < 800) { // 录音过短，回到准备状态
                    status = Status.READY;
                    updateViewWithStatus();
                    ivRecord.setRecordStatus(RecordingView.RecordStatus.PREPARE);
                } else {
                    // 点击试听
                    setBottomCancelable(false);
                    tvVoiceLength.setVisibility(View.INVISIBLE);
                    tvRecordHint.setText("点击试听");
                    showRecordButton();
                    ivRecord.setRecordStatus(RecordingView.RecordStatus.AUDITION);
                }
                break;
        }
        // Leaving AUDITION by any path (cancel, new recording, completion back to FINISH) stops
        // and releases playback here.
        if (status != Status.AUDITION) {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
                mp = null;
            }
        }


    }

    private void hideRecordButton() {
        ivCancel.setVisibility(View.INVISIBLE);
        ivConfirm.setVisibility(View.INVISIBLE);
    }

    /**
     * Showing confirm and cancel also closes the activity's countdown dialog; a failure there is
     * only logged.
     */
    private void showRecordButton() {
        ivCancel.setVisibility(View.VISIBLE);
        ivConfirm.setVisibility(View.VISIBLE);
        try {
            ((ClassRoomActivity) getActivity()).closeCountDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorder is created once and reused. reset() returns it to its initial state so the
     * required order of source, format, encoder and output file can run again.
     */
    private void startRecordVoice() {
        if (recorder == null) {
            recorder = new MediaRecorder();
            // The recorder's own max-duration event gives a second stop path alongside the ticker;
            // hasStop keeps the two from stopping it twice.
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        setShouldCancel(true);
                        if (hasStop == false) {
                            recorder.stop();
                            endTime = System.currentTimeMillis();
                            hasStop = true;
                        }
                        setCurrentStatus(Status.FINISH);
                    }
                }
            });
        }
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(getOutputFile());
        try {
            // In milliseconds. Any failure in prepare or start is logged and returns the screen to
            // READY.
            recorder.setMaxDuration(maxLength * 1000);
            recorder.prepare();
            recorder.start();
            hasStop = false;
            startTime = System.currentTimeMillis();
            setShouldCancel(false);
            setVoiceLength(0);
            // Each recording gets a new ticker counting from 0; the previous one has already been
            // ended through shouldCancel.
            new Thread(new ScheduleTask()).start();
        } catch (Exception e) {
            e.printStackTrace();
            setCurrentStatus(Status.READY);
        }
    }

    /**
     * Creates the voice folder under external storage with a timestamp name and no extension, on
     * first call only; later calls return the cached path.
     */
    private String getOutputFile() {
        if (filePath == null) {
            File sdcard = Environment.getExternalStorageDirectory();
            File dirFile = new File(sdcard, "/wxt/voice");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File audioFile = new File(dirFile, String.valueOf(System.currentTimeMillis()));
            if (!audioFile.exists()) {
                try {
                    audioFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            filePath = audioFile.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * The argument is elapsed milliseconds; the label shows whole seconds, e.g. 12300 shows 12.
     */
    private void setVoiceLength(int length) {
        if (status == Status.RECORDING && !hasStop) {
            tvVoiceLength.setVisibility(View.VISIBLE);
        } else {
            tvVoiceLength.setVisibility(View.INVISIBLE);
        }
        tvVoiceLength.setText(String.format(Locale.getDefault(), "%1$d''", length / 1000));
        // The countdown appears once 10 seconds or fewer remain. E.g. with maxLength 60, the tick
        // at 50000 ms shows 10, and each later tick updates it.
        if (maxLength - length / 1000 <= 10) {
            ((ClassRoomActivity) getActivity()).showCountDown(maxLength - length / 1000);
        }
    }

    /**
     * Releases the recorder so the next view builds a new one, stops any playback, ends the ticker
     * and re-enables outside dismissal.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        shouldCancel = true;
        setBottomCancelable(true);
    }

    /**
     * An outside stop. A live recording is stopped and the FINISH look is drawn directly, without
     * the 800 ms check. A playing clip is stopped, though not released, and marked FINISH.
     */
    public void stopVoiceRecord() {
        setShouldCancel(true);
        try {
            if (recorder != null && !hasStop) {
                recorder.stop();
                endTime = System.currentTimeMillis();
                hasStop = true;
                status = Status.FINISH;
                ((ClassRoomActivity) getActivity()).closeCountDialog();
                // 录音结束
                setBottomCancelable(false);
                tvVoiceLength.setVisibility(View.INVISIBLE);
                tvRecordHint.setText("点击试听");
                showRecordButton();
                ivRecord.setRecordStatus(RecordingView.RecordStatus.FINISH);
            }
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                status = Status.FINISH;
                ivRecord.setRecordStatus(RecordingView.RecordStatus.FINISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private enum Status {
        READY, RECORDING, FINISH, AUDITION
    }

    /**
     * Counts its own 100 ms steps, not wall time, so the first message carries 100 and the
     * handler's limit is reached after maxLength * 10 ticks.
     */
    private class ScheduleTask implements Runnable {
        private int length = 0;

        @Override
        public void run() {
            try {
                while (true) {
                    Thread.sleep(100);
                    if (shouldCancel) {
                        return;
                    }
                    // Taken from the shared message pool; only arg1 is used, carrying elapsed
                    // milliseconds.
                    Message message = Message.obtain();
                    length += 100;
                    message.arg1 = length;
                    scheduleHandler.sendMessage(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static class RecordScheduleHandler extends Handler {
        private WeakReference<VoiceFragment> contextReference;

        private RecordScheduleHandler(WeakReference<VoiceFragment> reference) {
            contextReference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceFragment voiceFragment = null;
            if (contextReference != null) {
                voiceFragment = contextReference.get();
            }
            if (voiceFragment == null) {
                return;
            }
            int length = msg.arg1;
            // E.g. with maxLength 60, the 60000 ms message stops the recorder and switches to
            // FINISH; earlier messages only refresh the label.
            if (length >= voiceFragment.maxLength * 1000) {
                voiceFragment.setShouldCancel(true);
                voiceFragment.stopRecording();
                voiceFragment.setCurrentStatus(Status.FINISH);
            } else {
                voiceFragment.setVoiceLength(length);
            }
        }
    }

    public interface OnSendVoiceListener {

        /**
         * Receives the recorded file's absolute path and the duration in whole seconds.
         */
        void onSendClick(String toString, int duration);
    }
}
