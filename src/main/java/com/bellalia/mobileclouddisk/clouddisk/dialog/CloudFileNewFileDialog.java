/*
 * Shows a bottom sheet of add actions for the cloud disk: upload media, upload file, new folder,
 * and get a shared file. Each entry is shown only when the given AuthorityInfo allows it. A tap on
 * an entry is turned into an operation code and passed to the listener. Cancel only closes the
 * dialog. The caller sets the listener, then calls show, and dismisses the dialog itself after
 * handling an operation.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;

public class CloudFileNewFileDialog implements View.OnClickListener {

    private Dialog dialog;
    private TextView tvUploadMedia, tvUploadFile, tvNewFile, tvGetShareFile;

    public CloudFileNewFileDialog(Context context, AuthorityInfo info) {
        View view = View.inflate(context, R.layout.dialog_cloud_file_new_file, null);
        tvUploadMedia = (TextView) view.findViewById(R.id.tv_upload_media);
        tvUploadFile = (TextView) view.findViewById(R.id.tv_upload_file);
        tvNewFile = (TextView) view.findViewById(R.id.tv_new_file);
        tvGetShareFile = (TextView) view.findViewById(R.id.tv_get_share_file);

        // Both upload entries depend on the same isUploadFile permission. New folder uses
        // isUploadFolder, and the share entry uses isQueryShareByCode.
        tvUploadMedia.setVisibility(info.isUploadFile() ? View.VISIBLE : View.GONE);
        tvUploadFile.setVisibility(info.isUploadFile() ? View.VISIBLE : View.GONE);
        tvNewFile.setVisibility(info.isUploadFolder() ? View.VISIBLE : View.GONE);
        tvGetShareFile.setVisibility(info.isQueryShareByCode() ? View.VISIBLE : View.GONE);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // Clearing the background and the decor padding, anchoring to the bottom and using full
        // width with wrapped height let the layout fill the screen's lower edge.
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(null);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // 添加点击事件
        tvUploadMedia.setOnClickListener(this);
        tvUploadFile.setOnClickListener(this);
        tvNewFile.setOnClickListener(this);
        tvGetShareFile.setOnClickListener(this);

        // Cancel closes the dialog without calling the listener.
        tvCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set. This method never dismisses the dialog, so it
        // stays open after an operation.
        if (null != onOperationListener) {
            int id = v.getId();
            // 0 新建文件夹，1 上传文件，2 上传图片视频，3 获取分享文件
            if (id == R.id.tv_new_file) {
                onOperationListener.onOperation(0);
            } else if (id == R.id.tv_upload_file) {
                onOperationListener.onOperation(1);
            } else if (id == R.id.tv_upload_media) {
                onOperationListener.onOperation(2);
            } else if (id == R.id.tv_get_share_file) {
                onOperationListener.onOperation(3);
            }
        }
    }

    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onOperation(int operation);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
