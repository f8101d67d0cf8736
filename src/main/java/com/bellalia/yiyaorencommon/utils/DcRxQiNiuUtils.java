/*
 * Uploads local files to Qiniu storage and hands back their public URLs. getUpTokenAndUploadFile
 * requests a signed upload token and URL domain from the server, stores both in static fields,
 * then calls upLoadFiles, which sends the files one at a time in list order and calls onSuccess
 * with domain-plus-key URLs once every file has succeeded. Progress is reported per file, and
 * cancelUpload stops the running upload through the shared cancel flag and the stored
 * subscription. Because token, domain, flag and subscription are static, a second upload started
 * while one runs replaces the values the first one uses.
 */
package com.bellalia.yiyaorencommon.utils;

import android.content.Context;

import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.luck.picture.lib.myview.TokenResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class DcRxQiNiuUtils {
    private static String gettokenurl = "file/qiniu/nologin/uploadToken/pharmapeople";
    private static String givenToken, givenDomain;
    public static Disposable mDisposable;//订阅着对象
    /**
     * Polled by each file's cancellation signal; reset to false at the start of every upLoadFiles
     * call.
     */
    public static boolean cancelUplaod;//是否终止上传

    /**
     * One UploadManager is shared by every upload.
     */
    private static UploadManager uploadManager = new UploadManager();

    //    图片路径 回调
    public interface QiNiuCallback {
        void onSuccess(List<String> path);

        void onError(String error);
    }

    //    上传的图片路径 上传进度
    public interface UpLoadProgress {
        void onProgress(String path, double progress);
    }

    /**
     * The sign is an MD5 over the bucket and time parameters with the signing key. The response
     * supplies the token and the domain put before each key. On failure onError is called; on a
     * null result neither callback is called.
     */
    public static void getUpTokenAndUploadFile(Context context, final List<String> images, final QiNiuCallback qiNiuCallback, final UpLoadProgress mUpLoadProgress) {
        // The same timestamp is both signed and sent as a request parameter.
        long time = System.currentTimeMillis();
        Map<String, String[]> map = new HashMap<>();
        map.put("bucket", new String[]{"pharmapeople"});
        map.put("time", new String[]{time + ""});
        String sign = SignUtils.createLinkString(map, "YOUR_SIGN_KEY");
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.putParam("time", time);
        builder.putParam("sign", SignUtils.md5(sign));
        RequestBean.Builder requestBean = RequestBean.builder()
                .setParams(builder)
                .setMethod("GET")
                .setUrl(gettokenurl);
        DcNet.with(context).doAsynRequest(requestBean, new NormalResponseCallback<TokenResult>() {

            @Override
            public void onSuccessful(String msg, TokenResult tokenResult) {
                if (tokenResult != null) {
                    givenDomain = tokenResult.getDomain();
                    givenToken = tokenResult.getUpToken();
                    upLoadFiles(givenToken, images, qiNiuCallback, mUpLoadProgress);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorCode, String msg, String requestId, ResponseBean<TokenResult> responseBean) {
                // 获取七牛token失败
                qiNiuCallback.onError(msg);
            }
        });
    }

    //    上传文件
    public static void upLoadFiles(final String token, final List<String> images, final QiNiuCallback qiNiuCallback, final UpLoadProgress mUpLoadProgress) {
        // Cleared first so a cancel from an earlier upload does not stop this one.
        cancelUplaod = false;
        // URLs are added in arrival order, which concatMap keeps equal to the order of images.
        final List<String> resultImagePath = new ArrayList<>();//上传成功后的路径
        Observable.fromIterable(images)
                .concatMap(path -> Observable.create((ObservableEmitter<String> emitter) -> {
                    String key;
                    // The extension keeps the dot: a path ending in photo.jpg gives ".jpg" and a
                    // key of a random UUID plus ".jpg". A path with no dot makes lastIndexOf
                    // return -1 and substring throw, which Observable.create delivers as onError.
                    final String extension = path.substring(path.lastIndexOf("."));
                    key = UUID.randomUUID().toString() + extension;
                    // No extra parameters, no MIME type and no CRC check; the last two arguments
                    // report progress for this path and let the transfer stop once cancelUplaod is
                    // set.
                    UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String s, double v) {
                            if (mUpLoadProgress != null) {
                                mUpLoadProgress.onProgress(path, v);
                            }
                        }
                    }, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return cancelUplaod;
                        }
                    });
                    UpCompletionHandler completionHandler = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Success emits the stored domain followed by the key and completes,
                            // letting concatMap start the next file; a failure raises onError,
                            // which ends the whole chain so later files are not uploaded and
                            // onSuccess is not called.
                            if (info.isOK()) {
                                emitter.onNext(givenDomain + key);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new IOException(info.error));
                            }
                        }
                    };
                    uploadManager.put(new File(path), key, token, completionHandler, uploadOptions);//上传文件
                }).subscribeOn(Schedulers.io()))//上游线程
                .observeOn(AndroidSchedulers.mainThread())//下游线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancelUpload can dispose the running chain.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String string) {
                        resultImagePath.add(string);
                        // Success is reported only when the count reaches the input size, e.g. at
                        // the third URL of three; an empty list never emits, so neither callback
                        // is called.
                        if (resultImagePath.size() == images.size()) {
                            qiNiuCallback.onSuccess(resultImagePath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e(e.getMessage());
                        qiNiuCallback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //    取消上传
    public static void cancelUpload() {
        // The flag stops a transfer in progress through the cancellation signal, while dispose
        // drops results still on their way and keeps later files from starting.
        cancelUplaod = true;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
