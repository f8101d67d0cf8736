/*
 * Shows a bottom-anchored dialog for one cloud-disk file. The constructor inflates the layout,
 * styles the window and wires the action views. Each call to show fills the header from the file,
 * decides which actions are visible from the AuthorityInfo flags and the file's own flags, then
 * opens the dialog. A tap on an action goes to the registered listener as the file last passed to
 * show plus an integer operation code. One instance can be shown repeatedly for different files,
 * because show resets the list height and replaces the stored file each time.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

/**
 * 描述：云端文件操作对话框
 *
 */
public class CloudFileOperationDialog implements View.OnClickListener {
    public interface OnOperationListener {
        void onOperation(CloudDiskFileInfo info, int operate);
    }

    /**
     * Receives every action tap; while it is null, onClick ignores taps, but Cancel still
     * dismisses because it has its own listener.
     */
    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Permission flags fixed at construction; show reads them on every call to decide which
     * actions appear.
     */
    protected AuthorityInfo authority;

    public CloudFileOperationDialog(Context context, AuthorityInfo authority) {
        this.authority = authority;
        View view = View.inflate(context, R.layout.dialog_cloud_file_operation, null);

        ivLogo = view.findViewById(R.id.iv_logo);
        tvName = view.findViewById(R.id.tv_name);
        tvSize = view.findViewById(R.id.tv_size);
        tvTime = view.findViewById(R.id.tv_time);
        tvSource = view.findViewById(R.id.tv_source);
        svItem = view.findViewById(R.id.sv_item);
        ImageView ivMore = view.findViewById(R.id.iv_more);
        tvRename = view.findViewById(R.id.tv_rename);
        tvMove = view.findViewById(R.id.tv_move);
        tvDownload = view.findViewById(R.id.tv_download);
        tvShare = view.findViewById(R.id.tv_share);
        tvSavePersonal = view.findViewById(R.id.tv_save_personal);
        tvTranslate = view.findViewById(R.id.tv_translate);
        tvDelete = view.findViewById(R.id.tv_delete);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        ivMore.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        if (win != null) {
            // Anchors the window to the bottom edge, removes its background and decor padding, and
            // stretches it to full screen width so the content sits as a bottom sheet.
            win.setGravity(Gravity.BOTTOM);
            win.setBackgroundDrawable(null);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }

        tvRename.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvSavePersonal.setOnClickListener(this);
        // Cancel only closes the dialog and is never reported to the operation listener.
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * File last passed to show; null until show is first called, and onClick forwards whatever it
     * holds.
     */
    protected CloudDiskFileInfo fileInfo;
    protected Dialog dialog;
    protected ImageView ivLogo;
    protected TextView tvName;
    protected TextView tvSize;
    protected TextView tvTime;
    protected TextView tvSource;
    protected ScrollView svItem;
    protected TextView tvRename;
    protected TextView tvMove;
    protected TextView tvDownload;
    protected TextView tvShare;
    protected TextView tvSavePersonal;
    protected TextView tvTranslate;
    protected TextView tvDelete;

    @Override
    public void onClick(View view) {
        if (onOperationListener == null) {
            return;
        }
        // Maps the tapped view to an operation code: rename 0, move 1, download 2, share 9,
        // translate 4, delete 5, save to personal 7; an id that matches no branch sends nothing.
        int id = view.getId();
        if (id == R.id.tv_rename) {
            onOperationListener.onOperation(fileInfo, 0);
        } else if (id == R.id.tv_move) {
            onOperationListener.onOperation(fileInfo, 1);
        } else if (id == R.id.tv_download) {
            onOperationListener.onOperation(fileInfo, 2);
        } else if (id == R.id.tv_share) {
            onOperationListener.onOperation(fileInfo, 9);
        } else if (id == R.id.tv_translate) {
            onOperationListener.onOperation(fileInfo, 4);
        } else if (id == R.id.tv_delete) {
            onOperationListener.onOperation(fileInfo, 5);
        } else if (id == R.id.tv_share_friend) {
            onOperationListener.onOperation(fileInfo, 6);
        } else if (id == R.id.tv_save_personal) {
            onOperationListener.onOperation(fileInfo, 7);
        } else if (id == R.id.tv_share_code) {
            onOperationListener.onOperation(fileInfo, 8);
        }
    }

    public void show(CloudDiskFileInfo fileInfo) {
        ((LinearLayout.LayoutParams) svItem.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Undoes any 250dp cap left by an earlier show, so the list is measured at its natural
        // height again before the layout listener below decides whether to cap it.
        svItem.requestLayout();

        this.fileInfo = fileInfo;

        // Suffixes whose MIME type is an image, except tif, load a remote preview from the file
        // URL with a fixed query appended, cropped to fill. Everything else, including unknown
        // extensions where the lookup returns null, shows the suffix icon fitted inside. Both
        // paths fall back to the failure drawable.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileInfo.getSuffix());
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(fileInfo.getSuffix())) {
            ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ivLogo.getContext())
                    .load(fileInfo.getUrl() + "?imageView2/3/h/" + 100 + "/w/" + 100)
                    .error(com.bellalia.imsdk.R.drawable.im_image_fail_icon)
                    .into(ivLogo);
        } else {
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(ivLogo.getContext())
                    .load(fileInfo.getSuffixIcon())
                    .error(com.bellalia.imsdk.R.drawable.im_image_fail_icon)
                    .into(ivLogo);
        }
        tvName.setText(fileInfo.getName());
        tvTime.setText(TimeUtils.f_long_3_str(fileInfo.getCreateTime()));
        // Without a sharer name the generic source description is shown; otherwise the sharer name
        // is formatted into the source string resource.
        if (TextUtils.isEmpty(fileInfo.getSharerName())) {
            tvSource.setText(fileInfo.getSourceDesc());
        } else {
            tvSource.setText(Util.getString(R.string.source_xx, fileInfo.getSharerName()));
        }
        // Directories hide the size line; files show it formatted and set it visible again, since
        // an earlier show for a directory may have hidden it.
        if (fileInfo.isDirectory()) {
            tvSize.setVisibility(View.GONE);
        } else {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText(FileUtils.formatFileSize(fileInfo.getSize()));
        }

        // Each action shows only when its authority flag allows it. Translate also needs the file
        // to be translatable and download needs it to be a file, while share appears if any one of
        // five sharing flags is set.
        tvRename.setVisibility(authority.isRenameFile() ? View.VISIBLE : View.GONE);
        tvMove.setVisibility(authority.isMoveFile() ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(authority.isDeleteFile() ? View.VISIBLE : View.GONE);
        tvTranslate.setVisibility(authority.isTranslationFile() && fileInfo.isTranslate() ? View.VISIBLE : View.GONE);
        tvDownload.setVisibility(authority.isDownloadFile() && fileInfo.isFile() ? View.VISIBLE : View.GONE);
        tvShare.setVisibility((authority.isShareResource() || authority.isShareToFriend()
                || authority.isDrugOrgShareToFriend() || authority.isShareToDept()
                || authority.isSaveToPersonal()) ? View.VISIBLE : View.GONE);

        dialog.show();

        // Runs once after the next layout pass: the listener removes itself first so it cannot
        // repeat, then caps the list at 250dp when its measured height exceeds that, e.g. a list
        // measuring 300dp becomes 250dp and scrolls, while one of 200dp keeps its wrapped height.
        svItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                svItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (svItem.getMeasuredHeight() > Util.dipToPx(250)) {
                    ((LinearLayout.LayoutParams) svItem.getLayoutParams()).height = Util.dipToPx(250);
                    svItem.requestLayout();
                }
            }
        });
    }

    /**
     * Closes the dialog but keeps the stored file and views, so show can be called again.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
