/*
 * Displays a non-cancelable dialog tracking the upload of files one at a time within a batch. It
 * shows the file's name and size, a progress bar and a state line carrying "position/count".
 * Callers call start for each file, then setProgress, check or error as the upload moves on. The
 * position and count stored by start are repeated in every later state line. The single action
 * button follows the isError flag: it asks the listener to cancel while uploading, and to start
 * again after an error.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.utils.DcDisplayUtil;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.view.UploadProgressBar;

import java.io.File;
import java.text.DecimalFormat;

public class UploadProgressDialog extends Dialog {

    private TextView tvFileName, tvFileSize, tvState, tvOperation;
    private UploadProgressBar pbLoading;
    private double progress;
    /**
     * Decides what the action button does; error sets it and only start clears it.
     */
    private boolean isError = false;
    private onUploadOperationListener listener;
    /**
     * Shows 1/1 until start supplies real values.
     */
    private int position = 1, count = 1;

    public UploadProgressDialog(Context context) {
        super(context);
        init();
    }

    public void setOnUploadOperationListener(onUploadOperationListener listener) {
        this.listener = listener;
    }

    private void init() {
        getContext().setTheme(android.R.style.Theme_InputMethod);
        View view = View.inflate(getContext(), R.layout.dialog_cloud_disk_upload_progress, null);
        setContentView(view);
        tvFileName = view.findViewById(R.id.tv_file_name);
        tvFileSize = view.findViewById(R.id.tv_file_size);
        tvState = view.findViewById(R.id.tv_state);
        tvOperation = view.findViewById(R.id.tv_operation);
        pbLoading = view.findViewById(R.id.pb_loading);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Assigns the flags field outright, so dim-behind is the only flag left, with the backdrop
        // dimmed to 40%.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.4f;
        dialogWindow.setLayout(DcDisplayUtil.dip2px(getContext(), 270f), DcDisplayUtil.dip2px(getContext(), 280f));
        // Neither back press nor an outside touch closes it; the caller must dismiss it, for
        // example after a listener callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvOperation.setOnClickListener(v -> {
            if (listener != null) {
                if (isError) {
                    listener.onStart();
                } else {
                    listener.cancel();
                }
            }
        });
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Also rewrites the state line as uploading, replacing any check or error text, but it does
     * not reset the red color that error applied.
     */
    public void setProgress(double progress) {
        this.progress = progress;
        pbLoading.setProgress(progress);
        tvState.setText("上传中 （" + position + "/" + count + ")");
    }

    /**
     * Clears the error state and restores the grey color and the cancel label; the file size is
     * read from disk at this moment.
     */
    public void start(String path, int position, int count) {
        this.position = position;
        this.count = count;
        File file = new File(path);
        tvFileName.setText(file.getName());
        tvFileSize.setText(readableFileSize(file.length()));
        isError = false;
        tvOperation.setText("取消上传");
        tvState.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        tvState.setText("开始上传 （" + position + "/" + count + ")");
        pbLoading.setProgress(0.0);
    }

    public void check() {
        tvState.setText("正在校验 （" + position + "/" + count + ")");
        // Verification restarts the bar from zero instead of leaving it full.
        pbLoading.setProgress(0.0);
    }

    public void error(String state) {
        isError = true;
        tvState.setText(state + "（" + position + "/" + count + ")");
        tvState.setTextColor(getContext().getResources().getColor(R.color.color_F35949));
        tvOperation.setText("重新上传");
        pbLoading.error();
    }

    private static String readableFileSize(long size) {
        // Zero or negative sizes stop here, since the logarithm below would be undefined;
        // File.length also reads 0 for a missing file.
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the unit by base-1024 magnitude: for 1536 bytes, log10(1536)/log10(1024) ≈ 1.06
        // truncates to 1, so 1536/1024 = 1.5 and the result is "1.5 KB".
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024));
        return (new DecimalFormat("#,##0.#"))
                .format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public interface onUploadOperationListener {
        void onStart();

        void cancel();
    }
}
