/*
 * Fills the file content layout of the shared detail screen after the parent has bound its own
 * part. The icon comes from ArchiveUtils.getFileIcon for the item's suffix, and the name is the
 * item's file name.
 */
package com.bellalia.imsdk.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.ArchiveUtils;

/** The file detail screen: the file's icon and name above the download/preview bar. */
public class ArchiveFileDetailActivity extends ArchiveItemDetailActivity {
    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.im_archive_file_content;
    }

    @Override
    protected void onContentViewLoaded(View view) {
        // The parent binds its part of the content view first, and then the icon and name are set
        // on the same view.
        super.onContentViewLoaded(view);
        ((ImageView) view.findViewById(R.id.iv_file_icon)).setImageResource(ArchiveUtils.getFileIcon(mItem.suffix));
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(mItem.getFileName());
    }
}
