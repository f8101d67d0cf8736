/*
 * Gathers static helpers that resolve the application context from
 * CloudDisk.getInstance().getApp(). They cover resource and display lookups, drawable loading with
 * preset bounds, keyboard control, posting work to the main thread, clipboard copies and
 * package-name checks. A fire-and-forget POST records recently sent files, and an instance method
 * queues selected files for download when no usable local record exists. The shared handler is
 * built during class initialisation, so the application context must already be available the
 * first time Util is touched.
 */
package com.bellalia.mobileclouddisk.clouddisk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.view.CustomToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;

public class Util {
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private static Handler handler = new Handler(getContext().getMainLooper());

    public static Context getContext() {
        return CloudDisk.getInstance().getApp();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    /**
     * Rounds rather than truncates: at density 2.75, dipToPx(10) computes 27.5 and returns 28.
     */
    public static int dipToPx(int dip) {
        return Math.round(getDensity() * dip);
    }

    public static float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public static int getHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWigthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static Drawable getDrawable(int id) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // A drawable loaded from resources starts with empty bounds; setting them to the intrinsic
        // size makes it draw at its natural size wherever bounds are not set again.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Returns a drawable with square bounds of the given size.
     */
    public static Drawable getDrawable(int id, int size) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Returns a drawable with its bounds explicitly set.
     */
    public static Drawable getDrawable(int id, int w, int h) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so only the keyboard of the window this view is attached
        // to is closed.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public static void runUiThread(Runnable runnable, long delay) {
        // Always posts, even when called on the main thread, so the runnable never runs inline and
        // runs no sooner than delay milliseconds later.
        handler.postDelayed(runnable, delay);
    }

    public static void runUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this method returns; from any
        // other thread it is queued and this returns at once.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static boolean copy(String content) {
        // Any exception from the clipboard service is swallowed and shows up only as a false
        // return.
        try {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isYaoQiQuan() {
        // Exact match on the running package name; the two checks below work the same way for
        // other package names.
        return "com.bellalia.dgroupdoctorcompany".equals(getContext().getPackageName());
    }

    public static boolean isVideoLink() {
        return "com.chinamediportal.videolink".equals(getContext().getPackageName());
    }

    public static boolean isMedical() {
        return "com.bellalia.medicalcircle".equals(getContext().getPackageName());
    }

    /**
     * @param fileIds        用户发送的云文件id
     * @param operateType    操作类型
     * @param receiveUserIds 文件接收人id集合
     */
    public static void addRecentFileList(String fileIds, int operateType, String receiveUserIds) {

        // Sends the request asynchronously and ignores its outcome: both callbacks are empty, so a
        // failed POST leaves no trace and the caller cannot learn the result.
        DcNet.with(getContext())
                .doAsynRequest(new RequestBean.Builder()
                        .setUrl(UrlConstants.ADD_RECENT_FILE_LIST)
                        .setMethod("POST")
                        .putParam("fileIds", fileIds)
                        .putParam("receiveUserIds", receiveUserIds)
                        .putParam("operateType", operateType), new SimpleResponseCallback<Object>() {

                    @Override
                    public void onSuccessful(String message, ResponseBean<Object> responseBean) {

                    }

                    @Override
                    public void onFailure(int status, String message, String data, ResponseBean<Object> responseBean) {

                    }
                });
    }

    public static void copyContentToClipboard(Context context, String content) {
        // Unlike copy, this uses the caller's context, lets clipboard exceptions propagate and
        // shows a toast afterwards.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        CustomToastUtil.showToast(context, context.getString(R.string.share_to_link_success));
    }

    /**
     * An instance method, unlike the rest of the class, so it needs a Util object. Folders in the
     * selection are dropped; if no file remains, a warning is shown and nothing is queued.
     */
    public void batchDownFile(Context context, ArrayList<CloudDiskFileInfo> cloudDiskFileInfos) {
        //cloudDiskFileInfos: 所选的目录文件
        ArrayList<CloudDiskFileInfo> cloudFileDownloadInfos = new ArrayList<>(); //需要新下载的文件
        StringBuilder downLoadIds = new StringBuilder();
        for (CloudDiskFileInfo model : cloudDiskFileInfos) {
            if (model.isFile()) cloudFileDownloadInfos.add(model);
        }
        if (cloudFileDownloadInfos.isEmpty()) {
            IconToast.showWarn(context, getString(R.string.please_select_before_you_operate));
            return;
        }
        ArrayList<CloudDiskFileInfo> newDownloadInfos = new ArrayList<>();
        for (CloudDiskFileInfo needFile : cloudFileDownloadInfos) {
            CloudFileDownloadInfo downloadInfo = DownloadDao.getInstance().query(needFile.getName(), needFile.getUrl());
            // A file is queued only when DownloadDao has no record for its name and URL, or when
            // the record's state equals 5; with any other stored state it is skipped.
            if (downloadInfo == null || downloadInfo.getState() == 5) {
                newDownloadInfos.add(needFile);
                downLoadIds.append(needFile.getId()).append(",");
            }
        }
        for (CloudDiskFileInfo cloudFile : newDownloadInfos) {
            // Files go to DownloadManager one at a time, in selection order.
            DownloadManager.getInstance().addDownload(cloudFile);
        }
    }
}
