/*
 * Records of three kinds, page, event and start, share one static queue guarded by the class lock.
 * checkUpload takes a snapshot of the queue, posts it as JSON and removes exactly those records
 * only when the server replies with result code 1, so records added while a post is in flight stay
 * queued. The uploading flag lets just one post run at a time.
 */
package com.bellalia.dclog;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.Cts;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The behaviour log: records wait in a queue and go to the server in one batch when
 * checkUpload finds enough of them, enough time passed, or it is forced.
 */
public class BehaviorRecord {
    /** Server path the batches are posted to (on AppConfig's server). */
    public static final String UPLOAD_PATH = "/dclog/behavior/upload";
    /**
     * Queue limit: once 1000 records wait, each new one pushes out the oldest.
     */
    static final int MAX_QUEUE = 1000;
    static final int BATCH = 20;
    /**
     * Ten minutes, i.e. 600000 ms.
     */
    static final long INTERVAL_MS = 10 * 60 * 1000L;

    private static final List<BehaviorInfo> QUEUE = new ArrayList<>();
    /**
     * Starts at 0, so the first check with a real clock time is already past the interval and
     * counts as due.
     */
    private static long lastUpload;
    private static boolean uploading;

    public interface UploadCallBack {
        void onUpload(boolean success);
    }

    public static void addRecord(BehaviorInfo info) {
        add(info, "page");
    }

    public static void addEventRecord(BehaviorInfo info) {
        add(info, "event");
    }

    public static void addStartRecord(BehaviorInfo info) {
        add(info, "start");
    }

    private static synchronized void add(BehaviorInfo info, String type) {
        if (info == null) {
            return;
        }
        info.setRecordType(type);
        // A timestamp of 0 means unset and is filled with the current time; a value the caller set
        // is kept.
        if (info.getTimestamp() == 0) {
            info.setTimestamp(System.currentTimeMillis());
        }
        if (QUEUE.size() >= MAX_QUEUE) {
            QUEUE.remove(0);
        }
        QUEUE.add(info);
    }

    static synchronized List<BehaviorInfo> pending() {
        // Returns a copy, so callers cannot change the queue through it.
        return new ArrayList<>(QUEUE);
    }

    /** Uploads the queue when forced, when BATCH records wait, or INTERVAL_MS after the last upload. */
    public static void checkUpload(long now, boolean force, final UploadCallBack callBack) {
        final List<BehaviorInfo> batch;
        synchronized (BehaviorRecord.class) {
            // For example, with 5 records queued and the last upload 9 minutes ago, nothing is due
            // unless forced; at 10 minutes it is due.
            boolean due = force || QUEUE.size() >= BATCH || now - lastUpload >= INTERVAL_MS;
            if (uploading || QUEUE.isEmpty() || !due || Cts.getContext() == null) {
                if (callBack != null) {
                    // A skipped check still calls the callback, reporting false, so callers always
                    // get exactly one answer.
                    callBack.onUpload(false);
                }
                return;
            }
            uploading = true;
            // Set before the request is sent, so a failed upload also pushes the next time-based
            // try ten minutes out; the BATCH count or force can still trigger sooner.
            lastUpload = now;
            batch = new ArrayList<>(QUEUE);
        }
        RequestBean.Builder builder = RequestBean.builder().setMethod(RequestBean.Method.POST)
                .setUrl(UPLOAD_PATH).putParamJson(JSON.toJSONString(batch));
        DcNet.with(Cts.getContext()).doAsynRequest(builder, new SimpleResponseCallback<Object>() {
            @Override
            public void onSuccessful(String body, ResponseBean<Object> responseBean) {
                boolean ok = responseBean.resultCode == 1;
                synchronized (BehaviorRecord.class) {
                    uploading = false;
                    if (ok) {
                        // removeAll compares with equals, which BehaviorInfo does not override, so
                        // it removes exactly the instances that were sent.
                        QUEUE.removeAll(batch);
                    }
                }
                if (callBack != null) {
                    callBack.onUpload(ok);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                synchronized (BehaviorRecord.class) {
                    // On failure the queue is left as it was, so the same records are sent again
                    // on the next due check.
                    uploading = false;
                }
                if (callBack != null) {
                    callBack.onUpload(false);
                }
            }
        });
    }
}
