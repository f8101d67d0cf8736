/*
 * Lists cloud-disk entries as inflated folder rows that show only each entry's file name.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;

public class CloudDiskFileFolderAdapter extends BaseRecyclerAdapter<CloudDiskFileFolderAdapter.ViewHolder, CloudDiskFileInfo> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, CloudDiskFileInfo cloudDiskFileInfo) {
        // Uses getFileName, while CloudDiskFileAdapter shows getName.
        holder.tv_folder_name.setText(cloudDiskFileInfo.getFileName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_disk_file_floder));
    }

    /**
     * Looks up the name view once per holder so that binding only sets its text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {

        TextView tv_folder_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_folder_name = itemView.findViewById(R.id.tv_folder_name);
        }
    }
}
