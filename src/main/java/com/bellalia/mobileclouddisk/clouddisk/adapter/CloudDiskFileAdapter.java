/*
 * Binds cloud-disk file entries into a RecyclerView that switches between a list row and a grid
 * cell, with an optional checkbox selection mode and a per-row "more" button. setState,
 * setSelected and setOperation each store a flag and rebind every row, and getContentItemViewType
 * returns the state so that onCreateContentViewHolder picks the matching layout. Checked entries
 * are tracked both in each entry's checked flag and in checkedList. setAllSelect and the checkbox
 * listeners keep the two in step and report counts through OnSelectCountListener. The authority
 * set by setAuthority decides, per row, whether the more button is hidden and disabled.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CloudDiskFileAdapter extends HeaderAndFooterAdapter<CloudDiskFileAdapter.ViewHolder, CloudDiskFileInfo> {
    private onFileOperationListener onFileOperationListener;

    public static final int STATE_LINEAR = 0;
    public static final int STATE_GRID = 1;
    private int state = STATE_LINEAR;
    private boolean selected = false;
    private OnSelectCountListener onSelectCountListener;
    /**
     * Entries in the order they were checked. getCheckedList returns a new list, so changes made
     * by callers do not reach this one.
     */
    private List<CloudDiskFileInfo> checkedList = new ArrayList<>();
    /**
     * When false, the last binding branch hides the more button and clears its click listener.
     */
    private boolean isOperation = true;

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }

    public ArrayList<CloudDiskFileInfo> getCheckedList() {
        return new ArrayList<>(checkedList);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean operation) {
        isOperation = operation;
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     * Empties checkedList first and refills it only when select is true, so no earlier picks
     * survive; with false every entry's flag is cleared and the list stays empty. The listener
     * gets (checked, total): for 12 entries, selecting all reports (12, 12) and deselecting
     * reports (0, 12).
     */
    public void setAllSelect(boolean select) {
        checkedList.clear();
        for (CloudDiskFileInfo cloudDiskFileInfo : getData()) {
            cloudDiskFileInfo.setChecked(select);
            if (select) {
                checkedList.add(cloudDiskFileInfo);
            }
        }
        if (onSelectCountListener != null) {
            onSelectCountListener.onSelectCount(select ? checkedList.size() : 0, getData().size());
        }
        notifyDataSetChanged();
    }

    public void setOnFileOperationListener(CloudDiskFileAdapter.onFileOperationListener listener) {
        this.onFileOperationListener = listener;
    }

    @Override
    public int getContentItemViewType(int position) {
        // Every content row's view type is the current state, so after setState the RecyclerView
        // cannot reuse holders of the other layout and creates new ones.
        return state;
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == STATE_LINEAR) {
            return new LinearViewHolder(inflateView(parent, R.layout.item_cloud_disk_file));
        } else {
            return new GridViewHolder(inflateView(parent, R.layout.item_cloud_disk_file_grid));
        }
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, CloudDiskFileInfo cloudDiskFileInfo) {
        // Images other than tif are fetched from their URL with the resize query appended and
        // cropped to the logo. Folders, other files and tif images draw their own logo through
        // showLogo.
        if (cloudDiskFileInfo.isFile() && cloudDiskFileInfo.getMimeType().startsWith("image") && !"tif".equals(cloudDiskFileInfo.getSuffix())) {
            Glide.with(holder.ivLogo.getContext()).asBitmap().load(cloudDiskFileInfo.getUrl() + "?imageView2/3/h/100/w/100")
                    .centerCrop().error(com.bellalia.imsdk.R.drawable.im_image_fail_icon)
                    .into(holder.ivLogo);
        }else{
            cloudDiskFileInfo.showLogo(holder.ivLogo);
        }
        holder.tvName.setText(cloudDiskFileInfo.getName());

        // Source type 3 gets a leading drawable on the name. The else branch clears it because the
        // holder may have been recycled from such a row.
        if (3 == cloudDiskFileInfo.getSourceType()) {
            holder.tvName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_yi), null, null, null);
        } else {
            holder.tvName.setCompoundDrawables(null, null, null, null);
        }
        holder.tvTime.setText(TimeUtils.f_long_3_str(cloudDiskFileInfo.getCreateTime()));
        if (cloudDiskFileInfo.isDirectory()) {
            holder.tvSize.setText("");
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.tvSize.setText(FileUtils.formatFileSize(cloudDiskFileInfo.getSize()));
        }
        if (!TextUtils.isEmpty(cloudDiskFileInfo.getSharerName())) {
            holder.tvSource.setText(Util.getString(R.string.source_xx, cloudDiskFileInfo.getSharerName()));
        } else {
            holder.tvSource.setText(cloudDiskFileInfo.getSourceDesc());
        }
        // The listener is detached before setChecked, so restoring a recycled holder's state
        // cannot run the previous row's listener and add or remove the wrong entry in checkedList.
        holder.cbCheck.setOnCheckedChangeListener(null);
        holder.cbCheck.setChecked(cloudDiskFileInfo.isChecked());
        holder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cloudDiskFileInfo.setChecked(isChecked);
            if (isChecked) {
                checkedList.add(cloudDiskFileInfo);
            } else {
                checkedList.remove(cloudDiskFileInfo);
            }

            if (onSelectCountListener != null) {
                // The count is reported as zero while selection mode is off, even if checkedList
                // is not empty.
                onSelectCountListener.onSelectCount(isSelected() ? checkedList.size() : 0, getData().size());
            }
        });
        // In selection mode, a row tap toggles the checkbox, which runs the listener above.
        // Otherwise the tap goes to the item click listener with the holder's current adapter
        // position.
        if (selected) {
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
            });
        } else {
            holder.cbCheck.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                OnRecyclerItemClickListener itemClickListener = getItemClickListener();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, holder.getAdapterPosition(), cloudDiskFileInfo);
                }
            });
        }

        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            // A folder grid cell shows its children's thumbnails in the nested two-column list,
            // which CloudDiskFileChildAdapter caps at four. An empty or null child list clears the
            // previews and writes no_data into the size field.
            if (cloudDiskFileInfo.isDirectory()) {
                gridViewHolder.rvChile.setVisibility(View.VISIBLE);
                if (cloudDiskFileInfo.getChildResourceList() == null || cloudDiskFileInfo.getChildResourceList().isEmpty()) {
                    holder.tvSize.setText(Util.getString(R.string.no_data));
                    gridViewHolder.adapter.clear();
                } else {
                    holder.tvSize.setText("");
                    gridViewHolder.adapter.setData(cloudDiskFileInfo.getChildResourceList());
                    Glide.with(holder.ivLogo.getContext()).load("").into(holder.ivLogo);
                }
            } else {
                gridViewHolder.rvChile.setVisibility(View.GONE);
            }
            // The overlay view forwards taps to itemView, so they reach whichever click handler
            // was set above.
            gridViewHolder.viewClick.setOnClickListener(v -> {
                holder.itemView.performClick();
            });
        }


        // A folder's button is disabled when the authority grants none of rename, move or delete.
        // A file's is disabled when none of rename, move, download, department share, friend share
        // or delete is granted, and translation counts only if the file is translatable. INVISIBLE
        // keeps the icon's space.
        if (authority != null && cloudDiskFileInfo.isDirectory() &&
                (!authority.isRenameFile() && !authority.isMoveFile() && !authority.isDeleteFile())) {
            holder.ivMore.setVisibility(View.INVISIBLE);
            holder.viewMore.setEnabled(false);
        } else if (authority != null && cloudDiskFileInfo.isFile() &&
                (!authority.isRenameFile() && !authority.isMoveFile() && !authority.isDownloadFile()
                        && !authority.isShareToDept() && !authority.isShareToFriend()
                        && !(authority.isTranslationFile() && cloudDiskFileInfo.isTranslate()) && !authority.isDeleteFile())) {
            holder.ivMore.setVisibility(View.INVISIBLE);
            holder.viewMore.setEnabled(false);
        } else {
            // Shown only when operations are allowed and selection mode is off. The listener is
            // set to null when hidden, so a recycled holder never keeps another row's callback.
            holder.ivMore.setVisibility(isOperation && !selected ? View.VISIBLE : View.GONE);
            holder.viewMore.setVisibility(isOperation && !selected ? View.VISIBLE : View.GONE);
            holder.viewMore.setEnabled(isOperation && !selected);
            holder.viewMore.setOnClickListener(isOperation && !selected ? v -> {
                if (onFileOperationListener != null) {
                    onFileOperationListener.onOperation(cloudDiskFileInfo);
                }
            } : null);
        }


    }

    /**
     * Null skips every permission check, so all rows take the last branch. setAuthority does not
     * rebind, so rows that are already bound keep their state until they are next bound.
     */
    private AuthorityInfo authority;

    public AuthorityInfo getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityInfo authority) {
        this.authority = authority;
    }

    public class LinearViewHolder extends ViewHolder {
        private LinearViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds its nested two-column preview list and child adapter once, when the holder is
     * created, and reuses them for every folder bound to it.
     */
    public static class GridViewHolder extends ViewHolder {
        RecyclerView rvChile;
        View viewClick;

        CloudDiskFileChildAdapter adapter;

        public GridViewHolder(View itemView) {
            super(itemView);
            rvChile = itemView.findViewById(R.id.rv_chile);
            viewClick = itemView.findViewById(R.id.view_click);
            rvChile.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            adapter = new CloudDiskFileChildAdapter();
            rvChile.setAdapter(adapter);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvSize;
        TextView tvTime;
        TextView tvSource;
        ImageView ivMore;
        View viewMore;
        CheckBox cbCheck;


        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvSource = itemView.findViewById(R.id.tv_source);
            ivMore = itemView.findViewById(R.id.iv_more);
            viewMore = itemView.findViewById(R.id.view_more);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }

    /**
     * Receives the row's entry when its more button is tapped.
     */
    public interface onFileOperationListener {
        void onOperation(CloudDiskFileInfo info);
    }

}
