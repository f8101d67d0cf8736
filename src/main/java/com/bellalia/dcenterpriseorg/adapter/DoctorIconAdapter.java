/*
 * Horizontal strip of selected doctors' avatars over a list the adapter owns: insert appends and
 * animates the new last item, remove deletes the first entry whose userId matches. getData returns
 * the live list, so edits made through it bypass the item notifications.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dcenterpriseorg.entity.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选医生的头像横条：insert 追加、remove 按 userId 移除。
 */
public class DoctorIconAdapter extends RecyclerView.Adapter<DoctorIconAdapter.ViewHolder> {
    private final List<DoctorInfo> data = new ArrayList<>();

    public List<DoctorInfo> getData() {
        return data;
    }

    public void insert(DoctorInfo info) {
        data.add(info);
        notifyItemInserted(data.size() - 1);
    }

    public void remove(DoctorInfo info) {
        for (int i = 0; i < data.size(); i++) {
            // Only the first match is removed; returning at once keeps index i valid for
            // notifyItemRemoved. With no match nothing changes.
            if (data.get(i).userId == info.userId) {
                data.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item views are built in code as 40dp squares with 4dp margins, scaled to pixels by
        // density; e.g. density 2.0 gives 80px with 8px margins.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * parent.getResources().getDisplayMetrics().density);
        ImageView iv = new ImageView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String pic = data.get(position).headPicFileName;
        // A null file name is passed on as an empty string.
        ImageUtils.showHeadPic(holder.icon, pic == null ? "" : pic, holder.icon.getContext());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(ImageView itemView) {
            super(itemView);
            icon = itemView;
        }
    }
}
