/*
 * Reuses the inherited CloudFileOperationDialog views to show actions for a recent-file record.
 * The overload taking CloudDiskRecentFileInfo converts the record into the shared fileInfo field
 * and fills the header from the record itself: a thumbnail or suffix icon, the name, the send
 * time, a sent-to or came-from line, and the size. It hides rename, move, delete, translate and
 * share, and shows download only when the authority allows it and the entry is a file. After
 * showing the dialog, it caps the scroll area at 250 dp on the first layout pass.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskRecentFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

/**
 * 最近访问文件操作弹窗
 *
 */
public class RecentFileOperationDialog extends CloudFileOperationDialog {

    public RecentFileOperationDialog(Context context, AuthorityInfo authority) {
        super(context, authority);
    }

    /**
     * Delegates unchanged; which show runs depends on the argument's static type.
     */
    @Override
    public void show(CloudDiskFileInfo fileInfo) {
        super.show(fileInfo);
    }

    public void show(CloudDiskRecentFileInfo fileInfo) {
        // The converted copy goes in the inherited field for the base class's actions, while the
        // header below reads the original record.
        this.fileInfo = fileInfo.toCloudDiskFileInfo();
        // Resets the height to wrap content first, so a 250 dp cap from an earlier show does not
        // carry over and the content is measured afresh.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) svItem.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        svItem.requestLayout();

        boolean isImage = false;
        // The MIME type comes from the suffix, e.g. "png" gives "image/png" and gets a thumbnail.
        // "tif" is excluded even though its type is an image, so it gets the icon.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileInfo.getSuffix());
        if (type != null && type.startsWith("image") && !"tif".equals(fileInfo.getSuffix())) {
            isImage = true;
        }
        if (isImage) {
            ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads a 100 by 100 sized version of the image through a query on the file URL, not
            // the full file.
            Glide.with(ivLogo.getContext())
                    .load(fileInfo.getUrl() + "?imageView2/3/h/100/w/100")
                    .error(R.drawable.im_image_fail_icon)
                    .into(ivLogo);
        } else {
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(ivLogo.getContext())
                    .load(fileInfo.getSuffixIcon())
                    .error(R.drawable.im_image_fail_icon)
                    .into(ivLogo);
        }
        tvName.setText(fileInfo.getName());
        tvTime.setText(TimeUtils.f_long_3_str(fileInfo.getSendTime()));
        // The label is built only when a source name exists. A sender sees the "send to" text plus
        // the target name, and anyone else sees the "come from" text plus the source name.
        if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            String source = Util.getString(fileInfo.isSender() ? com.bellalia.mobileclouddisk.R.string.send_to : com.bellalia.mobileclouddisk.R.string.come_from) + (fileInfo.isSender() ? fileInfo.getTargetName() : fileInfo.getSourceName());
            tvSource.setText(source);
        } else {
            tvSource.setText("");
        }
        if (fileInfo.isDirectory()) {
            tvSize.setVisibility(View.GONE);
        } else {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText(FileUtils.formatFileSize(fileInfo.getSize()));
        }

        tvRename.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvTranslate.setVisibility(View.GONE);

        // Download needs both the permission and a plain file; folders never show it.
        tvDownload.setVisibility(authority.isDownloadFile() && fileInfo.isFile() ? View.VISIBLE : View.GONE);
        tvShare.setVisibility(View.GONE);

        dialog.show();

        // The listener removes itself on its first call, so the check runs once per show. For
        // example, content measured at 400 dp is capped to 250 dp, while 180 dp stays unchanged.
        svItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                svItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (svItem.getMeasuredHeight() > Util.dipToPx(250)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) svItem.getLayoutParams();
                    layoutParams.height = Util.dipToPx(250);
                    svItem.requestLayout();
                }
            }
        });

    }
}
