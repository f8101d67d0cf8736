/*
 * Collects meeting telemetry and uploads it in batches, and it also tracks how long the call spent
 * at each video quality and each local voice-loudness level. Text rows go into a local table
 * through save() on a private worker thread. When checkBigDataTs() finds the last upload is more
 * than five minutes old, uploadBigData() writes up to a batch of rows to a JSON file and uploads
 * it. After that, doUploadBigUrl() posts the stored keys to the report URL. The two uploading
 * flags and bigDataTs link these steps, and failures move bigDataTs backwards so the retry comes
 * sooner. calcGrade() must be called repeatedly once gradeCalcTs is nonzero, and every 30 seconds
 * it saves a grade row through the same queue.
 */
package com.bellalia.agoravideo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.db.dao.VMeetingBigDataDao;
import com.bellalia.agoravideo.db.dao.VMeetingBigUrlDao;
import com.bellalia.agoravideo.db.po.VMeetingBigData;
import com.bellalia.agoravideo.db.po.VMeetingBigUrl;
import com.bellalia.agoravideo.entity.VMeetingPriceGrade;
import com.bellalia.agoravideo.entity.VoiceDbLevel;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingFileUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.propeller.UserStatusData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class VMeetingBigDataManager {
    private static final String TAG = VMeetingBigDataManager.class.getSimpleName();
    public Handler mWorkerHandler;
    private Context context;
    /**
     * Holds pending text rows; rows are removed only after their file upload succeeds.
     */
    public VMeetingBigDataDao mDao;
    /**
     * Holds upload keys that still have to be reported to the server; rows are removed only after
     * the report request succeeds.
     */
    public VMeetingBigUrlDao mUrlDao;
    public long bigDataTs;      // 上传大数据时间戳
    public long gradeUpTs;      // 计算等级上传时间
    public String sessionId;
    public VMeetingPriceGrade mGrade = new VMeetingPriceGrade();
    private int myIntId;
    private AgoraVideoManager videoManager;
    /**
     * Zero means grading has not started, and calcGrade() does nothing until this is set.
     */
    public long gradeCalcTs;                // 等级计算时间
    public boolean connectionLost;          // 连接断开
    public long mVoiceDbStartTs;
    /**
     * Maps each configured decibel threshold to the milliseconds the local volume stayed above it.
     */
    public final HashMap<Integer, Integer> mVoiceDbMap = new HashMap<>();

    public void setVideoManager(AgoraVideoManager videoManager) {
        this.videoManager = videoManager;
    }

    public VMeetingBigDataManager() {
        // The handler thread is created once per manager, and onDestroy() later ends it.
        if (mWorkerHandler == null) {
            mWorkerHandler = createHandler(TAG);
        }
        context = ImSdk.getInstance().context;
        mDao = new VMeetingBigDataDao();
        mUrlDao = new VMeetingBigUrlDao();
        bigDataTs = System.currentTimeMillis();
        gradeUpTs = System.currentTimeMillis();
        sessionId = AgoraVChatManager.getInstance().meetingInfo.sid;
        // Without a meeting sid, a random UUID still keeps this instance's rows grouped under one
        // session id.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        mGrade.sid = sessionId;
        mVoiceDbStartTs = System.currentTimeMillis();
        List<Integer> integerList = AgoraVChatManager.getInstance().getModeConfig().collectDecibelLevel;
        if (integerList != null) {
            // Null entries in the config list are skipped, and duplicate levels collapse into one
            // map key.
            for (Integer decibelLevel : integerList) {
                if (decibelLevel == null) {
                    continue;
                }
                // 初始化
                mVoiceDbMap.put(decibelLevel, 0);
            }
        }
    }

    public static final Handler createHandler(String tag) {
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        // getLooper() blocks until the new thread has prepared its looper, so the returned Handler
        // is usable at once.
        Looper looper = thread.getLooper();
        return new Handler(looper);
    }


    /**
     * 保存到数据库
     */
    public void save(final String data) {
        // The field is read once into a local, because onDestroy() sets it to null on the worker
        // thread.
        Handler handler = mWorkerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the task runs on the worker thread, not when save()
                // is called.
                long ts = System.currentTimeMillis();
                VMeetingBigData d = new VMeetingBigData();
                d.ts = ts;
                d.data = data;
                d.sessionId = sessionId;
                mDao.save(d);
            }
        });
    }

    /**
     * 上传文本文件
     */
    public void uploadBigData() {
        Handler handler = mWorkerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checking the flag here on the worker thread stops a second file upload while an
                // earlier one still waits for its callback.
                if (uploadingBigData) {
                    return;
                }
                List<VMeetingBigData> dataList;
                try {
                    dataList = mDao.query10k();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Setting bigDataTs back by four minutes makes checkBigDataTs() retry after
                    // about one more minute, not after five.
                    bigDataTs = System.currentTimeMillis() - 4 * 60 * 1000;
                    return;
                }
                // With no pending rows, only the stored keys are reported, which flushes keys left
                // over from an earlier failed report.
                if (dataList.size() == 0) {
                    doUploadBigUrl();
                } else {
                    doUploadBigData(dataList);
                }
            }
        });
    }

    private void doUploadBigData(List<VMeetingBigData> list) {
        Logger.e(TAG, "doUploadBigData");
        String fileName = UUID.randomUUID().toString();
        // The external cache is tried first; if creating the file fails there, the internal cache
        // is used, and if both fail the batch stays in the database.
        File file = new File(context.getExternalCacheDir(), fileName);
        boolean success = VMeetingFileUtils.createFile(file);
        if (!success) {
            file = new File(context.getCacheDir(), fileName);
            success = VMeetingFileUtils.createFile(file);
            if (!success) {
                return;
            }
        }
        final File finalFile = file;
        // The id of the last queried row is the bound later passed to deleteBelow, so rows saved
        // during the upload are meant to stay for the next batch.
        final long maxId = list.get(list.size() - 1).id;
        // The flag stays true until one of the upload callbacks clears it, or until the write
        // below fails.
        uploadingBigData = true;
        List<String> stringList = new ArrayList<>();
        // 写入到文件中
        // sessionId, 毫秒数, data
        for (VMeetingBigData d : list) {
            // Each row becomes "sessionId,millis,data", and the file holds a JSON array of these
            // strings.
            stringList.add(String.format(Locale.CHINA, "%s,%d,%s", d.sessionId, d.ts, d.data));
        }
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.write(JSON.toJSONString(stringList));
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the partial file is removed and the flag is cleared, so a later
            // check can retry with the same rows.
            file.delete();
            uploadingBigData = false;
            return;
        }
        UploadEngine7Niu.UploadObserver7Niu observer = new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String key) {
                VMeetingBigUrl vMeetingBigUrl = new VMeetingBigUrl();
                vMeetingBigUrl.url = key;
                mUrlDao.save(vMeetingBigUrl);
                // The key is stored before the rows are deleted.
                mDao.deleteBelow(maxId);
                finalFile.delete();
                bigDataTs = System.currentTimeMillis();
                uploadingBigData = false;
                // 上传到网络
                doUploadBigUrl();
            }

            @Override
            public void onUploadFailure(String key) {
                finalFile.delete();
                // Moving bigDataTs back by one minute makes the next attempt come about four
                // minutes after the failure.
                bigDataTs = System.currentTimeMillis() - 60 * 1000;
                uploadingBigData = false;
            }
        };
        UploadEngine7Niu.uploadFileCommonNoLogin(file.getAbsolutePath(),
                observer, "agorainfo", null);
    }

    private void doUploadBigUrl() {
        if (uploadingBigUrl) {
            return;
        }
        // Every stored key is sent in one request, whatever the count.
        List<VMeetingBigUrl> bigUrlList = mUrlDao.queryAll();
        if (bigUrlList.size() == 0) {
            return;
        }
        // This flag is cleared in onDone, which the listener uses for both outcomes.
        uploadingBigUrl = true;
        List<String> urlList = new ArrayList<>();
        for (VMeetingBigUrl url : bigUrlList) {
            urlList.add(url.url);
        }
        // Key rows up to the last queried id are deleted only when the server accepts the report,
        // so keys added while the request is in flight remain.
        final long maxId = bigUrlList.get(bigUrlList.size() - 1).id;
        String url = VChatUrls.bigDataReport();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String jsonData) {
                mUrlDao.deleteBelow(maxId);
                bigDataTs = System.currentTimeMillis();
            }

            @Override
            public void onError(String errMsg) {
                bigDataTs = System.currentTimeMillis() - 60 * 1000;
            }

            @Override
            public void onDone() {
                uploadingBigUrl = false;
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        // The request body is the JSON array of upload keys.
        request.setJsonObject(urlList);
        VolleyUtil.getQueue(context).add(request);
    }

    private boolean uploadingBigData;
    private boolean uploadingBigUrl;

    public void onDestroy() {
        Handler handler = mWorkerHandler;
        if (handler != null) {
            // Posting the shutdown lets the tasks already queued run first, and
            // removeCallbacksAndMessages then drops anything posted after it.
            handler.post(() -> {
                mWorkerHandler.removeCallbacksAndMessages(null);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // On API 18 and above, quitSafely lets messages that are already due
                        // finish before the looper stops.
                        mWorkerHandler.getLooper().quitSafely();
                    } else {
                        mWorkerHandler.getLooper().quit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWorkerHandler = null;
            });
        }
    }

    /**
     * 定时检查时间戳
     */
    public void checkBigDataTs() {
        // No new task is posted while a file upload is in flight.
        if (uploadingBigData) {
            return;
        }
        long ts = System.currentTimeMillis();
        // Example: a failed file upload at time T sets bigDataTs to T-60s, and this check passes
        // again once 300 s have passed since then, at T+240s.
        if ((ts - bigDataTs) > 5 * 60 * 1000) {
            uploadBigData();
        }
    }

    public void calcGrade() {
        if (gradeCalcTs == 0) {
            return;
        }
        if (myIntId == 0) {
            try {
                // A login id that is not numeric leaves myIntId at 0, and then no remote user is
                // skipped as being the local user.
                myIntId = Integer.parseInt(ImUtils.getLoginUserId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int remotePixelCount = 0;
        boolean audioGrade = true;
        if (!AgoraVChatManager.getInstance().soundOnly) {
            // Only remote users who are not video-muted and have video stats add their
            // width*height to the total.
            for (UserStatusData u : videoManager.mUsers) {
                // 不是本人, 并且是视频的
                if (u.mUid == myIntId || u.mVideoMute) {
                    continue;
                }
                if (u.videoStats != null) {
                    remotePixelCount += u.videoStats.width * u.videoStats.height;
                    audioGrade = false;
                }
            }
        }
        long ts = System.currentTimeMillis();
        long tsPass = ts - gradeCalcTs;
        // An elapsed time that is negative or over 10 s is treated as one second, so clock jumps
        // or long pauses cannot inflate the totals.
        if (tsPass < 0 || tsPass > 1000 * 10) { // 负数或者过大
            tsPass = 1000;
        }
        gradeCalcTs = ts;
        // Example: two remote 640x360 streams give 460800 pixels, which is at least 230400 and at
        // most 921600, so the interval counts as HD.
        if (audioGrade || remotePixelCount == 0) {
            // 音频
            mGrade.msAudioGrade += tsPass;
        } else if (remotePixelCount < 640 * 360) {
            // 普清
            mGrade.msVideoSD += tsPass;
        } else if (remotePixelCount <= 1280 * 720) {
            // 高清
            mGrade.msVideoHD += tsPass;
        } else {
            // 超清
            mGrade.msVideoHDP += tsPass;
        }
        // 计算分贝数
        // 本地
        UserStatusData localData = videoManager.getUserData(ImUtils.getLoginUserId());
        if (localData != null && mVoiceDbMap.size() > 0) {
            int localDb = localData.mVolume;
            // A muted microphone counts as zero volume, so it adds to no level.
            if (localData.mAudioMute) {
                localDb = 0;
            }
            for (int decibelLevel : mVoiceDbMap.keySet()) {
                int time = getVoiceDbForGrade(decibelLevel);
                // Only volumes strictly above a level count; a volume equal to the threshold adds
                // nothing to it.
                if (localDb > decibelLevel) { // 大于当前分贝数
                    time += tsPass;
                }
                mVoiceDbMap.put(decibelLevel, time);
            }
        }
        checkGradeUpTs();
    }

    /**
     * 上传等级
     */
    @Deprecated
    public void uploadGrade() {
        String url = VChatUrls.collectDpiGrade();
        // calcUpData() is called before the grade object is sent; the listener ignores the result.
        mGrade.calcUpData();
        gradeUpTs = System.currentTimeMillis();
        mGrade.meetingId = AgoraVChatManager.getInstance().meetingInfo.id;
        mGrade.userId = ImUtils.getLoginUserId();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String jsonData) {

            }

            @Override
            public void onError(String errMsg) {

            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(mGrade);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * 检查是否需要保存 6,meetingId,uid,音频时间,普清视频时间,高清视频时间,超清视频时间
     */
    public void checkGradeUpTs() {
        long ts = System.currentTimeMillis();
        // At most one grade row is queued every 30 seconds, each holding the current audioGrade,
        // videoSD, videoHD and videoHDP values.
        if ((ts - gradeUpTs) > 30 * 1000) {
            save("6," + AgoraVChatManager.getInstance().meetingInfo.id
                    + "," + ImUtils.getLoginUserId() + "," + mGrade.audioGrade + "," + mGrade.videoSD
                    + "," + mGrade.videoHD + "," + mGrade.videoHDP);
            gradeUpTs = System.currentTimeMillis();
        }
    }

    private int getVoiceDbForGrade(int decibelLevel) {
        Integer db = mVoiceDbMap.get(decibelLevel);
        // A level that is not in the map reads as zero.
        if (db == null) {
            return 0;
        }
        return db;
    }

    public List<VoiceDbLevel> makeDbList() {
        List<VoiceDbLevel> voiceDbLevels = new ArrayList<>();
        for (int level : mVoiceDbMap.keySet()) {
            VoiceDbLevel voiceDbLevel = new VoiceDbLevel();
            voiceDbLevel.decibelLevel = level;
            // The duration is in whole seconds and truncates, so 2500 ms becomes 2.
            voiceDbLevel.duration = getVoiceDbForGrade(level) / 1000;
            voiceDbLevels.add(voiceDbLevel);
        }
        return voiceDbLevels;
    }
}
