/*
 * Runs one file upload to the cloud disk on a shared thread pool and reports each state change to
 * listeners on the UI thread. run checks free account space, computes the file's MD5, and reuses
 * an existing server file with the same MD5 if there is one. Otherwise it uploads through the
 * Qiniu SDK with a resumable record, then registers the file through saveFile. State lives in the
 * shared uploadInfo, which every post method persists through UploadDao; pause and remove only
 * change that state, which run, the MD5 loop and the SDK's cancellation check poll. run blocks its
 * pool thread on mLock until the SDK's completion handler fires.
 */
package com.bellalia.mobileclouddisk.clouddisk.upload;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.qiniu.QiNiuFactory;
import com.bellalia.common.qiniu.QiNiuTokenData;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.db.UploadDao;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.UploadListener;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.UrlConstants;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：上传任务
 */

public class UploadTask implements Runnable, Comparable {
    //当前任务将要上传文件的信息：比如进度、文件路径、文件名、当前状态等
    private CloudFileUploadInfo uploadInfo;
    //上传线程池
    private ThreadPoolExecutor executor;
    //用于操作数据库
    private UploadDao uploadDao;
    //通过TAG存放对应的监听
    private HashMap<Object, UploadListener> listeners;
    //等待七牛上传回调的锁
    private final Object mLock = new Object();

    /**
     * 接受一个上传的信息的实体构造方法
     */
    public UploadTask(CloudFileUploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
        // The executor comes from the singleton pool, so all tasks share its threads, and remove()
        // depends on this being the same instance that start() queued on.
        executor = UploadThreadPool.getInstance().getExecutor();
        uploadDao = UploadDao.getInstance();
        listeners = new HashMap<>();// 用map存起来方便管理，判断
    }


    /**
     * A listener whose tag is already present replaces the earlier one; returning this allows
     * chained calls.
     */
    public UploadTask register(UploadListener listener) {
        listeners.put(listener.getTag(), listener);
        return this;
    }

    public UploadTask unregister(UploadListener listener) {
        listeners.remove(listener.getTag());
        return this;
    }

    public UploadTask unregister(Object tag) {
        listeners.remove(tag);
        return this;
    }

    public UploadTask unAllregister() {
        listeners.clear();
        return this;
    }

    /**
     * @return 返回文件路径+上传时间作唯一标记
     */
    public Object getTag() {
        // Path and upload time are joined with no separator, e.g. path /sdcard/a.txt and time 42
        // give /sdcard/a.txt42.
        return uploadInfo.getFilePath() + uploadInfo.getUploadTime();
    }

    /**
     * 外部调用开始上传的方法
     */
    public void start() {
        // postStart sets and persists state 0 before the task is queued: set after, it could
        // overwrite the end state of a run that already finished (e.g. file not found).
        postStart();
        executor.execute(this);
    }

    /**
     * 重新上传
     */
    public void restart() {
        // Only progress is cleared; a stored MD5, hash, key and token stay, so run can skip
        // hashing and, with a hash but no key, go straight to registering.
        uploadInfo.setProgress(0);
        start();
    }

    /**
     * 外部调用--暂停上传
     */
    public void pause() {
        //修改bean的状态
        uploadInfo.setState(3);
        // A run in progress is not interrupted: it sees state 3 at its next poll, in the MD5 loop
        // or in the SDK's cancellation check, and the SDK then completes with status -2, which
        // posts nothing more.
        postPause();
    }

    /**
     * 外部调用--删除上传
     */
    public void remove() {
        uploadInfo.setState(5);
        // executor.remove only takes the task out of the queue if it has not begun; a task already
        // running stops through its state 5 poll, as with pause.
        executor.remove(this);
        postDelete();
    }

    @Override
    public int compareTo(Object o) {

        // Every task compares equal to any other, so ordering the queue by this method gives no
        // task precedence.
        return 0;
    }

    @Override
    public void run() {
        // A task paused or removed while still queued ends here without any post.
        if (uploadInfo.getState() == 3 || uploadInfo.getState() == 5)
            return;
        //已有hash说明已七牛上传完成，只需要文件入库
        if (!TextUtils.isEmpty(uploadInfo.getHash()) && TextUtils.isEmpty(uploadInfo.getKey())) {
            // A hash without a key comes from the MD5 match below, which sets hash and url but not
            // key, so a rerun after such a match only registers the file; after an own upload both
            // are set and this shortcut is not taken.
            saveFile(uploadInfo);
            return;
        }
        File file = new File(uploadInfo.getFilePath());
        if (!file.exists()) {
            // State becomes 10002 and listeners get onError.
            postNotFoundFile();
            return;
        }

        //查询企业空间剩余空间
        String url = "/clouddisk-application/account/queryAccountById/" + uploadInfo.getAccountId();
        // Synchronous request on this pool thread; if resultCode is not 1 the space check is
        // skipped and the upload goes on.
        ResponseBean<BusinessDiskInfo> businessInfoDto = DcNet.with(Util.getContext()).doSynRequest(
                new RequestBean.Builder().setUrl(url).setMethod("GET"),
                new RequestBean.TypeAdapter<BusinessDiskInfo>() {
                });
        if (businessInfoDto.resultCode == 1) {
            BusinessDiskInfo businessInfo = businessInfoDto.data;
            // Free bytes are total minus used, e.g. 100 and 60 leave 40, so a 50-byte file is
            // refused with state 10005.
            long size = businessInfo.getSpaceSize() - businessInfo.getUseSpaceSize();
            if (file.length() > size) {//剩余空间不足
                uploadInfo.setState(10005);
                postOutLimitsError();
                return;
            }
        }

        // The MD5 is computed once per task and persisted through update(), so a restart reuses
        // it.
        if (TextUtils.isEmpty(uploadInfo.getMd5())) {
            FileInputStream stream = null;
            try {
                postCheck();
                byte[] buffer = new byte[1024 * 4];
                int len;
                MessageDigest digest = MessageDigest.getInstance("MD5");

                stream = new FileInputStream(file);
                while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
                    // Polled after each 4 KB read so that pause or remove stops hashing; returning
                    // here still closes the stream in finally.
                    if (uploadInfo.getState() == 3 || uploadInfo.getState() == 5) {
                        return;
                    }
                    digest.update(buffer, 0, len);
                }

                // BigInteger drops leading zeros, so the hex string is left-padded to 32 chars: a
                // digest starting with byte 0x0a gives 31 hex chars and one 0 is prepended.
                String md5 = new BigInteger(1, digest.digest()).toString(16);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 32 - md5.length(); ++i) {
                    builder.append("0");
                }
                builder.append(md5);
                uploadInfo.setMd5(builder.toString());
                update();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, including a read error or a missing MD5 algorithm, ends with
                // state 10006.
                postIoError();
                return;
            } finally {
                FileUtils.close(stream);
            }
        }


        RequestBean.Builder builder = RequestBean.builder().setMethod("GET").setUrl("/clouddisk-application/resource/queryFileByMd5/" + uploadInfo.getMd5());
        ResponseBean<List<CloudDiskFileInfo>> fileMd5 = DcNet.with(Util.getContext()).doSynRequest(builder, new RequestBean.TypeAdapter<List<CloudDiskFileInfo>>() {
        });
        // A server file with the same MD5 lets the upload be skipped: its hash and url are reused,
        // and saveFile sends that url instead of a key.
        if (fileMd5.resultCode == 1 && fileMd5.data.size() >= 1) {
            CloudDiskFileInfo data = fileMd5.data.get(0);
            uploadInfo.setHash(data.getHash());
            uploadInfo.setUrl(data.getUrl());
            saveFile(uploadInfo);
            return;
        }

        // Resume records live under the app's files directory, so an interrupted chunked upload
        // can continue on a later run.
        String path = Util.getContext().getFilesDir().getAbsolutePath() + "/fileRecorder";
        FileRecorder recorder;
        try {
            recorder = new FileRecorder(path);
        } catch (IOException e) {
            e.printStackTrace();
            // Ends with state 10001 if the record directory cannot be used.
            postError();
            return;
        }

        KeyGenerator keyGener = new KeyGenerator() {
            public String gen(String key, File file) {

                // The record name is the file's MD5, "_._", then the reversed absolute path; MD5
                // m with /a/b gives m_._b/a/.
                return uploadInfo.getMd5() + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        // Files larger than the 1 MB threshold go up in 512 KB chunks, e.g. a 3 MB file in six;
        // both timeouts are in seconds.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  //启用分片上传阀值
                .connectTimeout(10)          //连接超时
                .useHttps(true)               //是否使用https上传
                .responseTimeout(60)         //服务器响应超时
                .recorder(recorder, keyGener)     //记录器
                .build();


        try {
            Log.i("TAG", "获取文件上传token");
            // A token is fetched on every run and stored on uploadInfo; a non-OK response ends
            // with state 10003, an exception with 10001.
            QiNiuTokenData response = QiNiuFactory.INSTANCE.syncGetUploadTokenByPath(Util.getContext(), UrlConstants.GET_UPLOAD_TOKEN);
            if (response.isOk()) {
                uploadInfo.setToken(response.getToken());
            } else {
                postNetError();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            postError();
            return;
        }

        Log.i("TAG", "开始上传");
        com.qiniu.android.storage.UploadManager upMgr = new com.qiniu.android.storage.UploadManager(config);
        // Each run draws a new storage key: 32 hex chars from a UUID without dashes, a dot and the
        // suffix, such as 32 hex chars followed by .pdf; the resume record is keyed by MD5 and
        // path instead, so it does not change between runs.
        String key = UUID.randomUUID().toString().replace("-", "") + "." + uploadInfo.getSuffix();
        Log.d("TAG", "===文件格式====" + key);
        // Set under mLock by this run's completion handler: one flag per run, as a task started
        // again can run while an earlier run still waits.
        final boolean[] done = {false};
        // put returns at once; the outcome arrives in complete() on another thread, and this run
        // waits for it below.
        upMgr.put(uploadInfo.getFilePath(), key, uploadInfo.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                try {
                    if (respInfo != null) {
                        if (respInfo.isOK()) {
                            Log.i("TAG", "上传到七牛完成");
                            try {
                                // The storage key stored here is what saveFile sends when
                                // uploadInfo has no url.
                                String hash = jsonData.getString("hash");
                                String fileKey = jsonData.getString("key");
                                uploadInfo.setHash(hash);
                                uploadInfo.setKey(fileKey);
                                update();
                                saveFile(uploadInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postError();
                            }
                            return;
                        }
                        // -2 is the SDK's cancellation code, reached after pause or remove, which
                        // already set and posted their own state; the listed negative codes are
                        // treated as network errors (10003), any other as 10001.
                        switch (respInfo.statusCode) {
                            case -2:
                                //取消上传，不做处理
                                break;
                            case -1001:
                            case -1:
                            case -1003:
                            case -1004:
                            case -1005:
                                postNetError();
                                break;
                            default:
                                postError();
                        }
                        Log.i("TAG", respInfo.error);
                    }
                } catch (Exception e) {
                    postError();
                } finally {
                    // Runs on every path, including a null respInfo that posts nothing, so the
                    // waiting run thread is released.
                    synchronized (mLock) {
                        done[0] = true;
                        mLock.notifyAll();
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                Log.i("TAG", uploadInfo.getFileName() + "\t上传进度:" + percent + "/" + "1.0");
                // percent is a fraction from 0 to 1; multiplied by the file size it gives the
                // logged byte estimate, e.g. 0.25 of 400 bytes is 100.
                uploadInfo.setProgress(percent);
                int state = uploadInfo.getState();
                double total = uploadInfo.getFileSize();
                Log.i("TAG", "上传进度:" + percent + "/" + "1.0" + "\t" + percent * total);
                // Skipped once paused or removed, because postLoading would overwrite state 3 or 5
                // with 2 and the cancellation check would then let the upload continue.
                if (state != 3 && state != 5)
                    postLoading();
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The SDK polls this during the put; state 3 or 5 cancels it, and complete() then
                // gets status -2.
                int state = uploadInfo.getState();
                if (state == 3 || state == 5) {
                    return true;
                }
                return false;
            }
        }));
        // Blocks the pool thread until complete() sets done, so each pool thread carries one
        // upload at a time; the loop re-waits on spurious wakeups, and an interrupt ends the wait
        // and run returns without a post.
        synchronized (mLock) {
            try {
                while (!done[0]) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers an uploaded or MD5-matched file with the cloud disk asynchronously; the result
     * arrives in a callback, so run may return before the task is finished.
     */
    public void saveFile(CloudFileUploadInfo uploadInfo) {
        CloudUploadInfo info = new CloudUploadInfo();
        info.setName(uploadInfo.getFileName());
        info.setAccountId(uploadInfo.getAccountId());
        info.setHash(uploadInfo.getHash());
        // A url, set when an MD5 match was found, is sent instead of the storage key; only one of
        // the two goes out.
        if (TextUtils.isEmpty(uploadInfo.getUrl())) {
            info.setKey(uploadInfo.getKey());
        } else {
            info.setUrl(uploadInfo.getUrl());
        }
        info.setMd5(uploadInfo.getMd5());
        info.setParentId(uploadInfo.getCloudDiskFolderId());
        info.setSourceType(1);
        // An unknown or empty suffix gives a null MIME type here.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uploadInfo.getSuffix());
        info.setMimeType(mimeType);
        info.setSize(uploadInfo.getFileSize());
        DcNet.with(Util.getContext()).doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/resource/saveFile").setMethod("POST")
                        .putParamJson(JSON.toJSONString(info)),
                new SimpleResponseCallback<CloudDiskFileInfo>() {
                    @Override
                    public void onSuccessful(String url, ResponseBean<CloudDiskFileInfo> response) {
                        // Server values for name, suffix, url and id replace the local ones before
                        // the state is persisted.
                        if (response.resultCode == 1) {
                            UploadTask.this.uploadInfo.setCompleteTime(System.currentTimeMillis());
                            UploadTask.this.uploadInfo.setFileName(response.data.getName());
                            UploadTask.this.uploadInfo.setSuffix(response.data.getSuffix());
                            UploadTask.this.uploadInfo.setState(1);
                            UploadTask.this.uploadInfo.setUrl(response.data.getUrl());
                            UploadTask.this.uploadInfo.setFileId(response.data.getId());
                            update();
                            // postComplete sets the completion time and state 1 again, persists,
                            // and notifies onFinish.
                            postComplete();
                        } else {
                            // This server message means insufficient space and maps to 10005; any
                            // other result code than 1 maps to 10003.
                            if ("剩余空间不足".equals(response.resultMsg)) {
                                postOutLimitsError();
                            } else {
                                postNetError();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String showMsg, String url, ResponseBean<CloudDiskFileInfo> responseBean) {
                        // A transport failure maps to the generic state 10001.
                        postError();
                    }
                });
    }

    /**
     * 开始上传
     */
    private void postStart() {
        // Each post method sets the state first, persists it, then notifies listeners on the UI
        // thread; listeners read the task when their callback runs, so they see its state at that
        // time.
        uploadInfo.setState(0);
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onStart(this);
            }
        });
    }

    /**
     * 暂停上传
     */
    private void postPause() {
        uploadInfo.setState(3);

        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onPause(this);
            }
        });
    }

    /**
     * 校验文件
     */
    private void postCheck() {
        uploadInfo.setState(6);
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onCheck(this);
            }
        });
    }

    /**
     * 删除上传
     */
    private void postDelete() {
        uploadInfo.setState(5);
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onRemove(this);
            }
        });

    }

    /**
     * 上传进度
     */
    private void postLoading() {
        // Called for each SDK progress tick, so every tick writes to the database.
        uploadInfo.setState(2);
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onProgress(this);
            }
        });

    }

    /**
     * 上传完成
     */
    private void postComplete() {
        uploadInfo.setCompleteTime(System.currentTimeMillis());
        uploadInfo.setState(1);
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onFinish(this);
            }
        });

    }

    /**
     * 上传失败
     */
    private void postError() {
        // All error posts share onError; listeners tell them apart by state: 10001 generic, 10002
        // missing file, 10003 network, 10004 server, 10005 space, 10006 read or hash failure.
        uploadInfo.setState(10001);
        uploadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onError(this);
            }
        });

    }

    /**
     * 上传失败（网络）
     */
    private void postNetError() {
        uploadInfo.setState(10003);
        uploadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onError(this);
            }
        });

    }

    /**
     * 上传失败（服务器）
     */
    private void postServerError() {
        uploadInfo.setState(10004);
        uploadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onError(this);
            }
        });
    }

    private void postOutLimitsError() {
        uploadInfo.setState(10005);
        uploadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onError(this);
            }
        });
    }

    private void postIoError() {
        uploadInfo.setState(10006);
        uploadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onError(this);
            }
        });
    }

    private void postNotFoundFile() {
        uploadInfo.setState(10002);
        uploadInfo.setErrorTime(System.currentTimeMillis());
        update();
        Util.runUiThread(() -> {
            for (UploadListener iListener : listeners.values()) {
                iListener.onError(this);
            }
        });
    }

    /**
     * 更新数据库信息
     */
    private void update() {
        // Writes the whole uploadInfo; every state change goes through here, from whichever thread
        // posts it.
        uploadDao.update(uploadInfo);
    }


    public CloudFileUploadInfo getuploadInfo() {
        return uploadInfo;
    }

}
