/*
 * Grid of cloud-disk items for picking resources, keyed by item id. It supports a single-choice
 * mode and a cap on how many items can be chosen. When the cap is reached, unchecked files are
 * dimmed, and the whole grid is redrawn whenever that state can change. Folder rows fill a nested
 * child adapter instead of showing a size. getCheckList returns the chosen entities.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：云盘资源选择 adapter
 */

public class CloudDiskChooseResourceAdapter extends BaseRecyclerAdapter<CloudDiskFileAdapter.GridViewHolder, CloudDiskFileInfo> {

    /**
     * Maps a checked item's id to its entity. The constructor seeds it from checkList, and items
     * that share an id collapse to one entry.
     */
    private Map<String, CloudDiskFileInfo> map = new HashMap<>();

    private boolean isRadio;
    private int maxCount;

    public CloudDiskChooseResourceAdapter(boolean isRadio, int maxCount, ArrayList<CloudDiskFileInfo> checkList) {
        this.isRadio = isRadio;
        this.maxCount = maxCount;
        for (CloudDiskFileInfo checkFile : checkList) {
            map.put(checkFile.getId(), checkFile);

        }
    }

    @Override
    public CloudDiskFileAdapter.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CloudDiskFileAdapter.GridViewHolder(inflateView(parent, R.layout.item_cloud_disk_file_grid));
    }

    @Override
    public void onBindViewHolder(CloudDiskFileAdapter.GridViewHolder holder, int position, CloudDiskFileInfo data) {
        holder.ivMore.setVisibility(View.GONE);
        holder.viewMore.setVisibility(View.GONE);
        holder.tvName.setText(data.getFileName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(data.getSuffix());
        // Image items load a thumbnail from the remote URL with a fixed query suffix appended, and
        // fall back to a failure drawable. The tif exclusion matches the local pickers.
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(data.getSuffix())) {
            holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.itemView.getContext())
                    .load(data.getUrl() + "?imageView2/3/h/100/w/100")
                    .error(R.drawable.im_image_fail_icon)
                    .into(holder.ivLogo);
        } else {
            holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivLogo.setImageResource(data.getSuffixIcon());
        }
        holder.cbCheck.setVisibility(data.isDirectory() ? View.INVISIBLE : View.VISIBLE);
        holder.cbCheck.setChecked(map.get(data.getId()) == null ? false : true);
        // Example: with maxCount 3 and 3 items chosen, every unchecked file row drops to 40%
        // opacity. Folders and checked rows stay opaque.
        if (maxCount == map.size() && !holder.cbCheck.isChecked() && data.isFile()) {
            holder.itemView.setAlpha(0.4f);
        } else {
            holder.itemView.setAlpha(1f);
        }

        // This listener only logs; the selection logic lives in the click listener below.
        holder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> Log.i("TAG", "checkBox Checked"));
        holder.cbCheck.setOnClickListener(v -> {
            Log.i("TAG", "checkBox Click");
            String key = data.getId();
            if (map.get(key) != null) {
                map.remove(key);
                holder.cbCheck.setChecked(false);
                // Example: maxCount 3 and 3 chosen, then one unchecked, leaves 2, which is 3 - 1.
                // Redrawing then restores full opacity on the rows that were dimmed.
                if (map.size() == maxCount - 1) {
                    notifyDataSetChanged();
                }
            } else {
                // In single-choice mode the earlier pick is dropped first. The full redraw below
                // then clears its checkbox.
                if (isRadio) {
                    map.clear();
                }
                // The cap is checked after the radio clear, so in single-choice mode only a
                // maxCount of 0 can still reject here.
                if (map.size() == maxCount) {
                    holder.cbCheck.setChecked(false);
                    IconToast.showFail(holder.itemView.getContext(), "最多只能选择" + maxCount + "个文件");
                    return;
                }
                map.put(key, data);
                holder.cbCheck.setChecked(true);
                // A full redraw after each added pick updates the dimming and any radio checkbox
                // that is now stale.
                notifyDataSetChanged();
            }

            if (onSelectCountListener != null) {
                onSelectCountListener.onSelectCount(map.size());
            }
        });
        // A tap on a file row acts like a tap on its checkbox. For other rows, the viewClick area
        // passes the tap to the row's own click listener, if one is set.
        if (data.isFile()) {
            holder.itemView.setOnClickListener(v -> holder.cbCheck.performClick());
        } else {
            holder.viewClick.setOnClickListener(v -> {
                holder.itemView.performClick();
            });
        }
        if (data.isDirectory()) {
            holder.rvChile.setVisibility(View.VISIBLE);
            // A folder with a missing or empty child list shows the no-data text and empties the
            // nested adapter. Otherwise the children fill it and the folder logo is cleared.
            if (data.getChildResourceList() == null || data.getChildResourceList().isEmpty()) {
                holder.tvSize.setText(Util.getString(R.string.no_data));
                holder.adapter.clear();
            } else {
                holder.tvSize.setText("");
                holder.adapter.setData(data.getChildResourceList());
                holder.ivLogo.setImageDrawable(null);
            }
        } else {
            holder.tvSize.setText(data.getFileSize());
            holder.rvChile.setVisibility(View.GONE);
        }

    }

    /**
     * A new list of the chosen entities, in HashMap order rather than the order they were picked.
     */
    public ArrayList<CloudDiskFileInfo> getCheckList() {
        return new ArrayList<>(map.values());
    }

    private OnSelectCountListener onSelectCountListener;

    public interface OnSelectCountListener {
        void onSelectCount(int count);
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }

}
