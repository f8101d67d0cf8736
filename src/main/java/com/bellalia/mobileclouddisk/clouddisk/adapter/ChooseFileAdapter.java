/*
 * Lists local files and folders for picking. Tapping a folder goes to the item-click listener;
 * tapping a file toggles it in a selection map keyed by path and reports the new count to
 * OnSelectCountListener. Rows are recycled, so each bind restores the checkbox from the map, not
 * from the view. getCheckFile returns the chosen paths in the order they were picked.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.ChooseFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description：本地文件选择列表 adapter
 */

public class ChooseFileAdapter extends BaseRecyclerAdapter<ChooseFileAdapter.ViewHolder, ChooseFileInfo> {


    /**
     * Maps an absolute path to the time it was selected. A key being present means checked; the
     * time is used only to order getCheckFile.
     */
    private Map<String, Long> map = new HashMap<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_disk_choose_file));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ChooseFileInfo data) {
        int pos = position;
        holder.tvName.setText(data.getFileName());
        if (data.isDirectory()) {
            // A folder's subtitle shows its child files plus its child folders as one number.
            holder.tvDesc.setText(Util.getString(R.string.xx_document, data.getChildFileCount() + data.getChildDirectoryCount()));
        } else {
            holder.tvDesc.setText(FileUtils.formatFileSize(data.getSize()));
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(data.getSuffix());
        // Extensions that map to an image MIME type, except tif, get a cropped thumbnail loaded
        // from the file itself. Every other file shows its suffix icon, centered.
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(data.getSuffix())) {
            holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.itemView.getContext()).load(data.getFile()).into(holder.ivLogo);
        } else {
            holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivLogo.setImageResource(data.getSuffixIcon());
        }
        // INVISIBLE rather than GONE keeps the row layout the same for folders.
        holder.cbCheck.setVisibility(data.isDirectory() ? View.INVISIBLE : View.VISIBLE);
        holder.cbCheck.setChecked(map.get(data.getFile().getAbsolutePath()) == null ? false : true);
        // Replaces the listener the base bind just set. Folder taps reach the item-click listener
        // with the position from bind time; file taps never reach it.
        holder.itemView.setOnClickListener(v -> {
            if (data.isDirectory()) {
                //继续进入子目录
                OnRecyclerItemClickListener itemClickListener = getItemClickListener();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, pos, data);
                }
            } else {
                //选中点击
                String key = data.getFile().getAbsolutePath();
                // A second tap on a checked file unchecks it, and the count listener gets the
                // smaller size.
                if (map.get(key) != null) {
                    map.remove(key);
                    holder.cbCheck.setChecked(false);
                } else {
                    map.put(key, System.currentTimeMillis());
                    holder.cbCheck.setChecked(true);
                }
                if (onSelectCountListener != null) {
                    onSelectCountListener.onSelectCount(map.size());
                }
            }
        });
    }

    /**
     * Sorted by selection time. Picking A at 1000 and B at 2000 gives [A, B]; unchecking A and
     * picking it again at 3000 gives [B, A].
     */
    public ArrayList<String> getCheckFile() {
        Set<Map.Entry<String, Long>> entrysetObject = map.entrySet();
        List<Map.Entry<String, Long>> list = new ArrayList<>(entrysetObject);
        Collections.sort(list, (o1, o2) -> Long.compare(o1.getValue(), o2.getValue()));
        ArrayList<String> files = new ArrayList<>();
        for (Map.Entry<String, Long> entry : list) {
            files.add(entry.getKey());
        }
        return files;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvDesc;
        CheckBox cbCheck;

        public ViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.iv_logo);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            cbCheck = view.findViewById(R.id.cb_check);
        }
    }

    private OnSelectCountListener onSelectCountListener;

    public interface OnSelectCountListener {
        void onSelectCount(int count);
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }
}
