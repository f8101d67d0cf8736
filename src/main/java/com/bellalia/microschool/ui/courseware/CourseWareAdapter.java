/*
 * Shows a grid of course-ware images, each sized to 16:9 with its 1-based position, and lets the
 * user reorder them by dragging and delete them in edit mode. Drag callbacks reorder the list and
 * set hasChange, so the owner can read getCourseWares and isHasChange to decide whether to save.
 * Clicks from every row go to one handler, which tells them apart by view tags: the row view
 * carries its CourseWare and the delete icon carries its position. A delete is refused when the
 * item's id is in the bound-id list.
 */
package com.bellalia.microschool.ui.courseware;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.utils.GridDragToSortTouchCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 可拖拽排序的课件适配器
 */
public class CourseWareAdapter extends RecyclerView.Adapter<CourseWareAdapter.CourseWareHolder>
    implements GridDragToSortTouchCallBack.OnItemDragListener, View.OnClickListener {
    /**
     * setCourseWares stores the caller's list itself, so drags and deletes here also change that
     * list.
     */
    private List<CourseWare> courseWares = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Set by drags and deletes; only setHasChange clears it.
     */
    private boolean hasChange = false;
    /**
     * Ids of course ware that must not be deleted; null means no item is protected.
     */
    private List<String> hasBindList;
    private boolean inEdit = false;
    /**
     * Row width in pixels; the row height is derived from it.
     */
    private float itemWidth;

    public CourseWareAdapter(float itemWidth, List<String> hasBindList) {
        this.itemWidth = itemWidth;
        this.hasBindList = hasBindList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setHasBindList(List<String> hasBindList) {
        this.hasBindList = hasBindList;
    }

    @Override
    public CourseWareHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_course_ware, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView
            .getLayoutParams();
        layoutParams.width = (int) itemWidth;
        // Keeps a 16:9 row; e.g. a width of 320 gives 320 * 9 / 16 = 180.
        layoutParams.height = Math.round(itemWidth * 9F / 16F);
        itemView.setLayoutParams(layoutParams);

        return new CourseWareHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CourseWareHolder holder, int position) {
        CourseWare courseWare = courseWares.get(position);

        holder.bindData(position, courseWare);
        // The layout id and the delete view id serve only as distinct tag keys, so onClick can
        // tell a row click from a delete click.
        holder.itemView.setTag(R.layout.adapter_course_ware, courseWare);
        holder.itemView.setOnClickListener(this);

        View viewById = holder.itemView.findViewById(R.id.iv_delete);
        // The position is captured at bind time, so it is right only until the list order changes
        // and the row is rebound.
        viewById.setTag(R.id.iv_delete, position);
        viewById.setOnClickListener(this);
    }

    public void setCourseWares(List<CourseWare> courseWares) {
        this.courseWares = courseWares;
        notifyDataSetChanged();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        // Rebinds every row only when the mode really changes, so bindData can show or hide the
        // delete icons.
        if (inEdit != this.inEdit) {
            this.inEdit = inEdit;
            notifyItemRangeChanged(0, courseWares.size());
        }
    }

    public List<CourseWare> getCourseWares() {
        return courseWares;
    }

    public boolean isHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setCourseWares.
        return courseWares == null ? 0 : courseWares.size();
    }

    @Override
    public void onItemDrag(int from, int to) {
        hasChange = true;
        // Removes then inserts at the target index; e.g. moving from 0 to 2 on [A, B, C] gives [B,
        // C, A].
        CourseWare remove = courseWares.get(from);
        courseWares.remove(from);
        courseWares.add(to, remove);
        // Only moves the view, without rebinding, so index labels and delete tags stay stale until
        // release.
        notifyItemMoved(from, to);
    }

    @Override
    public void onItemRelease() {
        // Rebinds all rows after a drag so the 1-based index labels and the delete-position tags
        // match the new order.
        notifyItemRangeChanged(0, courseWares.size());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.layout.adapter_course_ware);
        // Row click: the row view carries the CourseWare tag set in onBindViewHolder.
        if (tag instanceof CourseWare) {
            CourseWare courseWare = (CourseWare) tag;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(courseWare);
            }
        }

        // Delete click: only the delete icon is given this key in the shown code.
        tag = v.getTag(R.id.iv_delete);
        if (tag instanceof Integer) {
            int position = (int)tag;
            CourseWare courseWare = courseWares.get(position);
            String id = courseWare.getId();
            // A protected id only shows a toast and leaves the list unchanged.
            if (hasBindList != null && hasBindList.contains(id)) {
                ToastUtil.showToast(v.getContext(), "素材已被消息引用，不能删除");
            } else {
                courseWares.remove(position);
                notifyItemRemoved(position);
                // The full refresh renumbers the remaining rows and resets their delete-position
                // tags.
                notifyDataSetChanged();
                hasChange = true;
            }
        }
    }

    class CourseWareHolder extends RecyclerView.ViewHolder {
        private final String TAG = CourseWareHolder.class.getSimpleName();

        private final ImageView ivCourseWare;
        private final TextView tvIndex;
        private final ImageView ivDelete;

        /**
         * Shown while the image loads and hidden when Glide reports either success or failure.
         */
        private ProgressBar progressBar;

        public CourseWareHolder(View itemView) {
            super(itemView);
            ivCourseWare = itemView.findViewById(R.id.iv_course_ware);
            tvIndex = itemView.findViewById(R.id.tv_index);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            progressBar = itemView.findViewById(R.id.progress);
        }

        public void bindData(int position, CourseWare courseWare) {
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                .load(courseWare.getUrl())
                .into(new ImageViewTarget<Drawable>(ivCourseWare) {
                    // Left empty so that onResourceReady can pick a scale type before setting the
                    // drawable itself.
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                        @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        progressBar.setVisibility(View.GONE);

                        // Tests for exactly 16:9 by cross-multiplying whole numbers; e.g. 1600x900
                        // gives 14400 on both sides and is stretched to fill, while 1000x1000 is
                        // fitted with borders.
                        if (resource.getIntrinsicHeight() * 16 == resource.getIntrinsicWidth() * 9) {
                            getView().setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            getView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        getView().setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            // Shown numbering is 1-based.
            tvIndex.setText(String.valueOf(position + 1));

            // INVISIBLE rather than GONE keeps the layout the same in both modes.
            ivDelete.setVisibility(inEdit ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(CourseWare courseWare);
    }
}
