/*
 * Picture-picker grid adapter. It shows the list given by setList as picture cells and appends one
 * add cell while that list holds fewer than selectMax items. Cells are built in code as a
 * fixed-height FrameLayout with an image and a corner mark; binding turns the mark into a red
 * delete button on pictures or a blue plus on the add cell. Deleting removes the item from the
 * list object the caller passed, then rebinds the whole grid.
 */
package com.luck.picture.lib.myview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the chosen pictures (the caller's list, shown as it changes) followed by an "add"
 * cell while fewer than selectMax are chosen. A picture cell has a delete mark that removes it
 * from the list; tapping the picture goes to the OnItemClickListener, tapping "add" to the
 * onAddPicClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;
    private final Context mContext;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Holds the caller's list itself, not a copy, so deletions here change it and outside changes
     * appear after the next refresh.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private int selectMode;
    private OnItemClickListener mItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 9 with 3 chosen gives 4 items, the last being the add cell; with 9
        // chosen there are 9 items and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the slot just past the list, which exists only while getItemCount has
        // added one.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cell height is a quarter of the parent's width, or 80 dp before the parent is laid out;
        // for example, a 1080 px parent gives a 270 px cell, 16 px padding and a 67 px mark.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (80 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pad = size / 16;
        cell.setPadding(pad, pad, pad, pad);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mark = new TextView(mContext);
        mark.setTextColor(0xFFFFFFFF);
        mark.setBackgroundColor(0xCCE53935);
        mark.setGravity(Gravity.CENTER);
        cell.addView(mark, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
        return new ViewHolder(cell, image, mark);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Stops any image load still aimed at this view from a recycled picture cell, so a
            // picture cannot land on the add cell.
            Glide.with(mContext).clear(holder.image);
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(0xFFE0E0E0);
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setText("+");
            holder.mark.setBackgroundColor(0xFF1F6AFF);
            // Drops the delete handler that a recycled picture cell may have left on the mark.
            holder.mark.setOnClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        String path = media.isCut() ? media.getCutPath() : media.getPath();
        // A compressed file wins over both the cropped and the original path.
        if (!TextUtils.isEmpty(media.getCompressPath())) path = media.getCompressPath();
        holder.image.setBackgroundColor(0x00000000);
        Glide.with(mContext).load(path).into(holder.image);
        holder.mark.setText("×");
        holder.mark.setBackgroundColor(0xCCE53935);
        holder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, not the bound one, because earlier deletions
                // shift items; the range check skips a holder that is no longer in the adapter
                // (-1).
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < list.size()) {
                    list.remove(index);
                    // A full refresh rebinds every cell, bringing back the add cell once the count
                    // drops below selectMax.
                    notifyDataSetChanged();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        ViewHolder(View itemView, ImageView image, TextView mark) {
            super(itemView);
            this.image = image;
            this.mark = mark;
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
