package com.bellalia.imsdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.toolbox.QiniuUploadTask;
import com.bellalia.common.toolbox.QiniuUploadTaskV2;
import com.bellalia.common.utils.QiNiuUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.utils.ImSpUtils;

/**
 * Uploads files to Qiniu with a token from PollingURLs.getUploadToken (QiniuUploadTask does the
 * work). A chat message's file (its path kept by ImSpUtils under its client id) is uploaded, its
 * url put into the message's param as "uri", then the message is handed back for sending.
 */
public class UploadEngine7Niu {

    public interface UploadObserver7Niu {
        void onUploadSuccess(String url);

        void onUploadFailure(String msg);
    }

    public interface UploadObserver7NiuV3 {
        void onUploadSuccess(String hash, String key, String url);

        void onUploadFailure(String msg);
    }

    public interface UploadProgress7Niu {
        void onProgress(double percent);
    }

    public interface FileUploadObserver7Niu {
        void onFileUploadSuccess(ChatMessagePo message);

        void onFileUploadFailure(ChatMessagePo message);
    }

    /** The callers' third argument names the bucket ("avatar", "vpan", "microschool"); a file is keyed by its hash. */
    private static QiniuUploadTaskV2 start(String filePath, String bucket, QiniuUploadTask.UpListener l, String token) {
        String tokenUrl = bucket == null ? PollingURLs.getUploadToken() : com.bellalia.common.AppConfig.getQiniuTokenUrlPath(bucket);
        QiniuUploadTaskV2 task = new QiniuUploadTaskV2(filePath, null, l, tokenUrl, token, ImSdk.getInstance().context);
        task.execute();
        return task;
    }

    private static QiniuUploadTask.UpListener listener(final UploadObserver7NiuV3 observer, final UploadProgress7Niu progress) {
        return new QiniuUploadTask.UpListener() {
            @Override
            public void onFileUploadSuccess(String domain, String key, String etag) {
                observer.onUploadSuccess(etag, key, QiNiuUtils.getFileUrl(domain, key, etag));
            }

            @Override
            public void onFileUploadFailure(String msg) {
                observer.onUploadFailure(msg);
            }

            @Override
            public void onFileUploadProgress(double percent) {
                if (progress != null) progress.onProgress(percent);
            }
        };
    }

    private static UploadObserver7NiuV3 v3(final UploadObserver7Niu observer) {
        return new UploadObserver7NiuV3() {
            @Override
            public void onUploadSuccess(String hash, String key, String url) {
                observer.onUploadSuccess(url);
            }

            @Override
            public void onUploadFailure(String msg) {
                observer.onUploadFailure(msg);
            }
        };
    }

    public static QiniuUploadTaskV2 uploadFileCommon(String filePath, UploadObserver7Niu observer) {
        return uploadFileCommon(filePath, observer, null, null);
    }

    public static QiniuUploadTaskV2 uploadFileCommon(String filePath, UploadObserver7Niu observer, String bucket, UploadProgress7Niu progress) {
        return start(filePath, bucket, listener(v3(observer), progress), ImSdk.getInstance().accessToken);
    }

    public static QiniuUploadTaskV2 uploadFileCommon(String filePath, UploadObserver7NiuV3 observer, String bucket, UploadProgress7Niu progress) {
        return start(filePath, bucket, listener(observer, progress), ImSdk.getInstance().accessToken);
    }

    /** Same, before sign-in (no access token). */
    public static QiniuUploadTaskV2 uploadFileCommonNoLogin(String filePath, UploadObserver7Niu observer, String bucket, UploadProgress7Niu progress) {
        return start(filePath, bucket, listener(v3(observer), progress), null);
    }

    public static QiniuUploadTaskV2 uploadFile(final ChatMessagePo msg, final FileUploadObserver7Niu observer, UploadProgress7Niu progress) {
        String path = ImSpUtils.getMsgFilePath(msg.clientMsgId);
        return start(path, null, listener(new UploadObserver7NiuV3() {
            @Override
            public void onUploadSuccess(String hash, String key, String url) {
                JSONObject param = msg.param == null ? new JSONObject() : JSON.parseObject(msg.param);
                param.put("uri", url);
                param.put("key", key);
                msg.param = param.toJSONString();
                if (observer != null) observer.onFileUploadSuccess(msg);
            }

            @Override
            public void onUploadFailure(String err) {
                if (observer != null) observer.onFileUploadFailure(msg);
            }
        }, progress), ImSdk.getInstance().accessToken);
    }
}
