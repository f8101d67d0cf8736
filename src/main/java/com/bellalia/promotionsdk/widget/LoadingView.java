/*
 * Loading screen for a promotion: it fetches the promotion data over HTTP, then downloads the
 * assets its template needs and shows progress or a retry panel. prepare must be called first: it
 * derives per-user SharedPreferences keys and storage folders, then starts getPromotionInfo.
 * Template type 2 downloads one background picture and reports the decoded bitmap through the
 * handler. Template type 1 reports the data at once, then chains downloadBgImage,
 * checkSourceIsExit and, if needed, a zip download that is unzipped and scanned by readImgFile on
 * a worker thread. The worker's result reaches onLoadingStatusListener through the handler, and
 * the close button drops any pending result.
 */
package com.bellalia.promotionsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.BitmapUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.DownloadProgressListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.NormalSurvey;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionItem;
import com.bellalia.promotionsdk.bean.PromotionResponse;
import com.bellalia.promotionsdk.bean.PromotionTemplate;
import com.bellalia.promotionsdk.interfaces.LoadDataStatusListener;
import com.bellalia.promotionsdk.interfaces.OnLoadingStatusListener;
import com.bellalia.promotionsdk.ui.SceneActivity;
import com.bellalia.promotionsdk.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadingView extends LinearLayout implements View.OnClickListener {
    private final String TAG = "LoadingView";

    private Context mContext;
    private String mPromotionId;
    private String mUserId;
    private boolean isPreview;
    private LinearLayout llLoading;
    private TextView loadingTxt;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private CircleProgressBar circleProgressBar;
    /**
     * Byte count from the previous progress callback, kept so the next callback can compute how
     * much arrived in between.
     */
    private int mCurrentProgress;
    private LinearLayout llLoadingFail;
    private TextView tvRetry;
    private ImageView ivClose;
    private String mActivityId;

    private OnLoadingStatusListener onLoadingStatusListener;
    private LoadDataStatusListener loadDataStatusListener;

    /**
     * Optional ids from the caller; once the data arrives, they are written into the first item of
     * type 2 and of type 3 respectively.
     */
    String extra_surveyid;
    String extra_rewardid;

    /**
     * Despite the name, this holds a SharedPreferences key built in initPath; the value stored
     * under it is the URL of the last zip that was unzipped.
     */
    public String IMG_URL = "";
    /**
     * SharedPreferences key under which the folder of unzipped frames is stored, so a later run
     * can reuse it.
     */
    public String UNZIP_PATH = "";
    /**
     * Folders under the user's external files directory, all set by initPath: downloaded zips, the
     * extraction root and background pictures.
     */
    public String zipFilePath = "";
    public String unzipFilePath = "";
    public String bgPicPath = "";
    private PromotionInfo mPromotionInfo;
    private List<PromotionItem> listPromotion = new ArrayList<>();
    private final int MSG_LOAD_SOURCE_FINISH = 1001;
    private final int MSG_LOAD_PIC_SUCCESS = 1002;
    /**
     * The most recent worker started by readImgFile; the handler compares each result's sender
     * with this field, so only the latest worker's result is delivered.
     */
    private Thread mThread;
    /**
     * Shared listener for the character zip download, passed to downLoadResouce from
     * checkSourceIsExit.
     */
    private DownloadListener imgsloadListener = new DownloadListener() {
        @Override
        public void onStarted(String imageUri, View view) {
            Log.d(TAG, "资源包开始下载");
        }

        @Override
        public void onFailed(String imageUri, FailReason failReason, View view) {
            Log.d(TAG, "资源包下载失败");
        }

        @Override
        public void onComplete(String imageUri, String filePath, View view) {
            Log.d(TAG, "资源包下载完成，filePath：" + filePath);
            // The progress listener caps at 99, so 100 is only shown here, once the file is
            // complete.
            if (null != circleProgressBar) {
                circleProgressBar.setProgress(100);
            }
            try {
                // The extraction root is wiped first so frames from an earlier package cannot mix
                // with the new ones.
                FileUtil.deleteFile(new File(unzipFilePath));
                File dirs = new File(unzipFilePath);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                File targetFile = new File(filePath);
                InputStream is = new FileInputStream(targetFile);
                boolean unzipped = FileUtil.extraFile(is, unzipFilePath);
                if (unzipped) {
                    // The frame folder is assumed to be named like the zip without its extension,
                    // e.g. ".../imgUnZip/hero" for a URL ending in "hero.zip".
                    String path = unzipFilePath + File.separator + getFileNameGenerator(imageUri);

                    // Persisting the URL and folder lets checkSourceIsExit skip the download on
                    // the next run when the character URL is unchanged.
                    SharedPreferenceUtil.putString(mContext, UNZIP_PATH, path);
                    SharedPreferenceUtil.putString(mContext, IMG_URL, imageUri);
                    readImgFile(path);

                } else {
                    ToastUtil.showToast(mContext, "资源文件解压失败");
                    llLoading.setVisibility(GONE);
                    llLoadingFail.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                llLoading.setVisibility(GONE);
                llLoadingFail.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onCancelled(String imageUri, View view) {
            Log.d(TAG, "资源包下载取消");
            // Clearing both keys and deleting both folders forces a full download on the next
            // attempt.
            SharedPreferenceUtil.putString(mContext, IMG_URL, "");
            SharedPreferenceUtil.putString(mContext, UNZIP_PATH, "");
            FileUtil.deleteFile(new File(zipFilePath));
            FileUtil.deleteFile(new File(unzipFilePath));
        }
    };
    private DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // Third value is the byte delta since the last callback times 500, e.g. current
            // 204800, previous 102400, total 1048576 gives "200KB", "1.0M" and "48.82M".
            String info = mContext.getString(R.string.promotion_loading_progress,
                    parserFileSize(current), parserFileSize(total), parserFileSize((current - mCurrentProgress) * 500));
            mCurrentProgress = current;
            if (null != tvProgress && null != circleProgressBar) {
                tvProgress.setVisibility(VISIBLE);
                tvProgress.setText(info);
                // Integer percent, e.g. 512 of 1024 gives 50; 100 is shown as 99 so completion is
                // signalled only by onComplete.
                int curr = (int) ((current / (float) total) * 100);
                circleProgressBar.setProgress(curr == 100 ? 99 : curr);
            }
        }
    };
    private List<String> listPaths = new ArrayList<>();
    private Bitmap mFirstBitmap = null;
    private Bitmap mNewYearBitmap;


    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Entry point after construction; initPath must run before getPromotionInfo because every key
     * and folder depends on mUserId. For template type 1, loadDataStatusListener is called without
     * a null check, so it should be set before this call.
     */
    public void prepare(String promotionId, String userId, String activityId, boolean isPreview, String surveyId, String rewardId) {
        mPromotionId = promotionId;
        mUserId = userId;
        mActivityId = activityId;
        this.isPreview = isPreview;
        this.extra_surveyid = surveyId;
        this.extra_rewardid = rewardId;
        initPath();
        getPromotionInfo(promotionId);
    }

    /**
     * Inflates the layout into this view, wires retry and close to onClick, and sets up the
     * circular bar as a 0 to 100 percent scale.
     */
    private void init() {
        mContext = getContext();

        inflate(getContext(), R.layout.promotion_view_loading, this);
        llLoading = findViewById(R.id.ll_loading);
        loadingTxt = findViewById(R.id.load_text);
        progressBar = findViewById(R.id.progress);
        tvProgress = findViewById(R.id.tv_progress);

        llLoadingFail = findViewById(R.id.ll_loading_fail);
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(this);
        ivClose = findViewById(R.id.close_loading);
        ivClose.setOnClickListener(this);
        circleProgressBar = findViewById(R.id.loading_progress);
        circleProgressBar.setProgress(0);
        circleProgressBar.setMax(100);
    }

    /**
     * E.g. userId "u1" gives the keys "sp_img_url_u1" and "sp_unzip_path_u1" and folders imgZip,
     * imgUnZip and bgPic under getExternalFilesDir("u1"), so each user keeps a separate cache.
     */
    public void initPath() {
        IMG_URL = "sp_img_url_" + mUserId;
        UNZIP_PATH = "sp_unzip_path_" + mUserId;

        zipFilePath = mContext.getExternalFilesDir(mUserId) + File.separator + "imgZip";
        unzipFilePath = mContext.getExternalFilesDir(mUserId).getPath() + File.separator + "imgUnZip";
        bgPicPath = mContext.getExternalFilesDir(mUserId).getPath() + File.separator + "bgPic";
    }

    /**
     * Fetches the promotion by id and, in the callback, picks the download path from the status
     * and template type; retry calls it again.
     */
    public void getPromotionInfo(String promotionId) {
        // Without an id nothing can be fetched, so the hosting activity is closed.
        if (TextUtils.isEmpty(promotionId)) {
            ToastUtil.showToast(mContext, "推广id为空");
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        }
        String url = Constants.GET_PROMOTION_DATA + promotionId;


        // A GET request; activityId is added as a parameter only when one was given.
        QuiclyHttpUtils utils = QuiclyHttpUtils.createMap().get();
        if (!TextUtils.isEmpty(mActivityId)) {
            utils.put("activityId", mActivityId);
        }
        utils.request(url, PromotionResponse.class, new QuiclyHttpUtils.Callback<PromotionResponse>() {
            @Override
            public void call(boolean isSuccess, PromotionResponse data, String msg) {
                // Failure swaps the loading panel for the fail panel, where retry restarts this
                // method.
                if (!isSuccess) {
                    ToastUtil.showToast(mContext, data.getResultMsg());
                    llLoading.setVisibility(GONE);
                    llLoadingFail.setVisibility(VISIBLE);
                    return;
                }

                mPromotionInfo = data.getData();
                // Apply the survey and red packet ids passed in from outside to the first matching items
                if (null != mPromotionInfo
                        && null != mPromotionInfo.getPromotionItemList() && mPromotionInfo.getPromotionItemList().size() > 0) {
                    // Only the first item of each type receives the caller's id, because each loop
                    // breaks after one match.
                    List<PromotionItem> listItem = mPromotionInfo.getPromotionItemList();
                    if (!TextUtils.isEmpty(extra_surveyid)) {
                        for (int i = 0; i < listItem.size(); i++) {
                            PromotionItem item = listItem.get(i);
                            if (item.getType() == 2) {
                                item.setSurveyId(extra_surveyid);
                                NormalSurvey normalSurvey = new NormalSurvey();
                                normalSurvey.surveyId = extra_surveyid;
                                item.setSelectSurvey(normalSurvey);
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(extra_rewardid)) {
                        for (int i = 0; i < listItem.size(); i++) {
                            PromotionItem item = listItem.get(i);
                            if (item.getType() == 3) {
                                item.setRedPackageId(extra_rewardid);
                                break;
                            }
                        }
                    }
                }

                if (mPromotionInfo == null) {
                    return;
                }
                int status = mPromotionInfo.getStatus();
                // Status 2, 3 or 4 blocks the promotion unless this is a preview; every other
                // status continues.
                if (isPreview || (status != 2 && status != 3 && status != 4)) {
                    PromotionTemplate template = mPromotionInfo.getTemplate();
                    if (template == null) {
                        return;
                    }
                    // Type 2 needs only a background bitmap; type 1 needs a background file plus
                    // the character frames; any other type closes the activity.
                    if (template.getType() == 2) {
                        downLoadBgPic(template.getBackgroundPicUrl(), bgPicPath);
                    } else if (template.getType() == 1) {
                        loadDataStatusListener.OnDataSuccess(mPromotionInfo, template.getBackgroundPicUrl());
                        List<PromotionItem> list = mPromotionInfo.getPromotionItemList();
                        if (null == list || list.isEmpty()) {
                            return;
                        }

                        // The item list is copied into listPromotion, replacing any earlier
                        // contents, so a retry does not duplicate items.
                        listPromotion.clear();
                        listPromotion.addAll(list);
                        downloadBgImage(template.getBackgroundPicUrl(), bgPicPath, template.getCharactorPicUrl());
                    } else {
                        ((Activity) mContext).finish();
                        ToastUtil.showToast(mContext, "模板type错误 ：type=" + template.getType());
                    }
                } else {
                    String toastStr = "";
                    switch (status) {
                        case 2:
                            toastStr = "该推广活动已下架";
                            break;
                        case 3:
                            toastStr = "该推广活动暂不可用";
                            break;
                        case 4:
                            toastStr = "该推广活动已过期";
                            break;
                    }
                    ToastUtil.showToast(mContext, toastStr);
                    // The activity is closed after 1000 ms so the toast can show; the runnable is
                    // posted on the handler, so close's removeCallbacksAndMessages also cancels
                    // it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) mContext).finish();
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * Makes sure the background picture is on disk, reports its path to loadDataStatusListener,
     * then moves on to the character frames; a failed download only updates the label, and the
     * chain stops there.
     */
    private void downloadBgImage(String urlPath, String bgPicPath, String charactorUrl) {
        if (TextUtils.isEmpty(urlPath)) {
            ToastUtil.showToast(mContext, "背景图url下载链接异常");
            return;
        }

        // Large screens use a variant named with "_h", e.g. "bg.png" becomes "bg_h.png"; replace
        // rewrites every ".png" in the URL, not only the last one.
        if (((SceneActivity) mContext).isBigScreen()) {
            urlPath = urlPath.replace(".png", "_h.png");
        }
        // The cached file is looked up by the URL's last path segment inside the bgPic folder.
        final String bgFilePathName = this.bgPicPath + File.separator + new File(urlPath).getName();
        final File pngFile = new File(bgFilePathName);
        if (pngFile.exists()) {
            if (null != loadDataStatusListener) {
                loadDataStatusListener.onBgImageSuccess(bgFilePathName);
            }
            checkSourceIsExit(charactorUrl);
        } else {
            Downloader downloader = Downloader.getInstance();
            downloader.init(bgPicPath);
            downloader.addDownload(urlPath, new DownloadListener() {
                @Override
                public void onStarted(String imageUri, View view) {
                    Log.d(TAG, "开始下载背景图片");
                    loadingTxt.setText("背景图片开始下载");
                }

                @Override
                public void onFailed(String imageUri, FailReason failReason, View view) {
                    Log.d(TAG, "背景图片下载失败");
                    loadingTxt.setText("背景图片下载失败");
                }

                @Override
                public void onComplete(String imageUri, String filePath, View view) {
                    if (null != loadDataStatusListener) {
                        loadDataStatusListener.onBgImageSuccess(filePath);
                    }
                    loadingTxt.setText("背景图片下载成功");
                    checkSourceIsExit(charactorUrl);
                }

                @Override
                public void onCancelled(String imageUri, View view) {
                    // A cancelled download may leave a partial file, which would otherwise pass
                    // the exists check on the next run.
                    FileUtil.deleteFile(pngFile);
                }
            });

        }
    }

    /**
     * Decides whether the character frames can come from disk. When the stored URL matches, it
     * uses the stored folder, or the name derived from the URL, and reads it if present; if the
     * folder is missing but the zip is still on disk, it extracts that zip again. A different URL
     * or a missing zip means a fresh download.
     */
    private void checkSourceIsExit(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            ToastUtil.showToast(mContext, "人物url下载链接异常");
            return;
        }

        String imgUrl = SharedPreferenceUtil.getString(mContext, IMG_URL, "");
        String imgName = new File(urlPath).getName();
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.equals(urlPath)) {
            String unzipPath = SharedPreferenceUtil.getString(mContext, UNZIP_PATH, "");
            File imgFile = null;
            if (TextUtils.isEmpty(unzipPath)) {
                imgFile = new File(unzipFilePath + File.separator + getFileNameGenerator(urlPath));
            } else {
                imgFile = new File(unzipPath);
            }
            if (!imgFile.exists()) {
                String zipPathName = zipFilePath + File.separator + imgName;
                File imgZipFile = new File(zipPathName);
                if (imgZipFile.exists()) {
                    try {
                        // If no folder was stored yet, the derived path is stored before
                        // extracting, so the next run finds it directly.
                        if (TextUtils.isEmpty(unzipPath)) {
                            SharedPreferenceUtil.putString(mContext, UNZIP_PATH, imgFile.getPath());
                        }
                        FileUtil.extraFile(new FileInputStream(imgZipFile), unzipFilePath);
                        readImgFile(imgFile.getPath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Switches from the spinner to the percentage ring, which
                    // downloadProgressListener fills.
                    progressBar.setVisibility(GONE);
                    circleProgressBar.setVisibility(VISIBLE);
                    loadingTxt.setText(mContext.getString(R.string.loading_source));
                    downLoadResouce(urlPath, zipFilePath, imgsloadListener, downloadProgressListener);
                }
            } else {
                if (TextUtils.isEmpty(unzipPath)) {
                    SharedPreferenceUtil.putString(mContext, UNZIP_PATH, imgFile.getPath());
                }
                readImgFile(imgFile.getPath());
            }
        } else {
            progressBar.setVisibility(GONE);
            circleProgressBar.setVisibility(VISIBLE);
            loadingTxt.setText(mContext.getString(R.string.loading_source));
            downLoadResouce(urlPath, zipFilePath, imgsloadListener, downloadProgressListener);
        }
    }

    /**
     * Type 2 path: decodes the cached or downloaded picture scaled to this view's current size,
     * then hands the bitmap to the handler as MSG_LOAD_PIC_SUCCESS.
     */
    private void downLoadBgPic(String urlPath, String picFilePath) {
        final String bgFilePathName = bgPicPath + File.separator + new File(urlPath).getName();
        final File pngFile = new File(bgFilePathName);
        if (pngFile.exists()) {
            mNewYearBitmap = BitmapUtils.decodeSampledBitmapFromFile(bgFilePathName, getWidth(), getHeight());
            handler.sendEmptyMessage(MSG_LOAD_PIC_SUCCESS);

        } else {
            Downloader downloader = Downloader.getInstance();
            downloader.init(picFilePath);
            downloader.addDownload(urlPath, new DownloadListener() {
                @Override
                public void onStarted(String imageUri, View view) {
                    Log.d(TAG, "开始下载背景图片");
                    loadingTxt.setText("背景图片开始下载");
                }

                @Override
                public void onFailed(String imageUri, FailReason failReason, View view) {
                    Log.d(TAG, "背景图片下载失败");
                    loadingTxt.setText("背景图片下载失败");
                }

                @Override
                public void onComplete(String imageUri, String filePath, View view) {
                    loadingTxt.setText("背景图片下载成功");
                    mNewYearBitmap = BitmapUtils.decodeSampledBitmapFromFile(filePath, getWidth(), getHeight());
                    // The result is posted only while the hosting activity is neither finishing
                    // nor destroyed, so no callback reaches a closed screen.
                    if (mContext instanceof Activity) {
                        Activity act = (Activity) mContext;
                        if (act != null && (!act.isFinishing() && !act.isDestroyed())) {
                            handler.sendEmptyMessage(MSG_LOAD_PIC_SUCCESS);
                        }
                    }
                }

                @Override
                public void onCancelled(String imageUri, View view) {
                }
            });

        }
    }

    /**
     * A file already in the target folder counts as downloaded: onComplete is then called at once
     * on the calling thread with a null view. Otherwise the shared Downloader is pointed at the
     * folder and the download is queued.
     */
    public static void downLoadResouce(String url, String filePath,
                                       DownloadListener listener, DownloadProgressListener downloadProgressListener) {
        String fileName = new File(url).getName();
        String filePathName = filePath + File.separator + fileName;
        final File targetFile = new File(filePathName);
        if (targetFile.exists()) {
            listener.onComplete(url, targetFile.getPath(), null);
        } else {
            Downloader downloader = Downloader.getInstance();
            downloader.init(filePath);
            downloader.addDownload(url, listener, downloadProgressListener);
        }
    }

    /**
     * Returns the last path segment without its extension, e.g. ".../hero.zip" gives "hero"; an
     * empty path gives "". A segment with no dot makes lastIndexOf return -1, and substring then
     * throws.
     */
    public String getFileNameGenerator(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String fileName = new File(path).getName();
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry resets the panels to the first loading state, spinner and tip text, then requests
        // the data again.
        if (id == R.id.tv_retry) {
            llLoading.setVisibility(VISIBLE);
            llLoadingFail.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            circleProgressBar.setVisibility(GONE);
            tvProgress.setVisibility(GONE);
            loadingTxt.setText(mContext.getString(R.string.loading_text_tip));
            getPromotionInfo(mPromotionId);
        } else if (id == R.id.close_loading) {
            if (null != onLoadingStatusListener) {
                onLoadingStatusListener.onLoadCancle();
            }

            // Dropping every pending message and runnable cancels delayed finishes and queued
            // results; clearing mThread makes a result that is still being produced fail the
            // sender check in the handler.
            handler.removeCallbacksAndMessages(null);
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }
        }
    }

    /**
     * Null is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setOnLoadSourceListener(OnLoadingStatusListener onLoadingStatusListener) {
        if (onLoadingStatusListener != null) {
            this.onLoadingStatusListener = onLoadingStatusListener;
        }
    }

    public void setLoadDataStatusListener(LoadDataStatusListener loadDataStatusListener) {
        if (loadDataStatusListener != null) {
            this.loadDataStatusListener = loadDataStatusListener;
        }
    }

    /**
     * Formats a byte count by dividing by 1024 until it is below 1024; KB values are truncated to
     * whole numbers, while M and G values are truncated to two decimals. E.g. 500 gives "0KB", and
     * 1536000 gives "1.46M".
     */
    private String parserFileSize(long length) {
        String fileSizeString = "";
        float fileSize = length / 1024f;
        if (fileSize < 1024) {
            fileSizeString = (int) (fileSize) + "KB";
        } else {
            fileSize = fileSize / 1024f;
            if (fileSize < 1024) {
                fileSizeString = ((int) (fileSize * 100)) / 100.0f + "M";
            } else {
                fileSize = fileSize / 1024f;
                fileSizeString = ((int) (fileSize * 100)) / 100.0f + "G";
            }
        }
        return fileSizeString;
    }

    /**
     * Lists the files under path with the given suffix and orders them by the number between the
     * last "_" and the last ".", so "frame_2.png" sorts before "frame_10.png". An empty path
     * yields an empty list. An exception during sorting is caught and the list is returned as it
     * stands.
     */
    public List<File> sortFileName(String path, String suffix) {
        List<File> filelist = null;
        filelist = TextUtils.isEmpty(path) ? new ArrayList<File>() : FileUtil.listFileFilter(new File(path), suffix);
        try {
            Collections.sort(filelist, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    String file1Name = file1.getName();
                    String file1Sub = file1Name.substring(file1Name.lastIndexOf("_") + 1, file1Name.lastIndexOf("."));
                    int num1 = CommonUtils.parseInt(file1Sub);
                    String file2Name = file2.getName();
                    String file2Sub = file2Name.substring(file2Name.lastIndexOf("_") + 1, file2Name.lastIndexOf("."));
                    int num2 = CommonUtils.parseInt(file2Sub);
                    return num1 - num2;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filelist;
    }

    /**
     * Scans the frame folder on a new thread and stores the sorted paths in listPaths, decoding
     * only the first frame into mFirstBitmap. Both fields are then read on the handler's thread
     * when the finish message arrives. A folder that does not exist posts nothing, so the view
     * keeps showing the loading state.
     */
    public void readImgFile(final String path) {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        List<File> files = sortFileName(path, ".png");
                        int size = files.size();
                        listPaths.clear();
                        for (int i = 0; i < size; i++) {
                            if (i == 0) {
                                mFirstBitmap = BitmapFactory.decodeFile(files.get(i).getAbsolutePath());
                            }
                            listPaths.add(files.get(i).getAbsolutePath());
                        }

                        if (mContext instanceof Activity) {
                            Activity act = (Activity) mContext;
                            if (act != null && (!act.isFinishing() && !act.isDestroyed())) {
                                // The worker sends itself as the message object, so the handler
                                // can tell whether a newer call has replaced it.
                                handler.sendMessage(handler.obtainMessage(MSG_LOAD_SOURCE_FINISH, Thread.currentThread()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();

    }

    /**
     * Created with the looper of the thread that constructs the view; both download paths end here
     * to call their listeners on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_SOURCE_FINISH:
                    // Results from workers other than the current mThread are dropped, including
                    // every result after close has set the field to null.
                    if (null != onLoadingStatusListener && msg.obj == mThread) {
                        onLoadingStatusListener.onLoadSourceComplte(listPaths, mFirstBitmap);
                    }
                    break;
                case MSG_LOAD_PIC_SUCCESS:
                    if (null != loadDataStatusListener) {
                        loadDataStatusListener.OnNewYearDataSuccess(mPromotionInfo, mNewYearBitmap);
                    }
                    break;
            }
        }
    };

}
