/*
 * Shows a list of course operations in a RecyclerView, each item a text label with its icon drawn
 * above it, and reports taps by the tapped item's drawable resource id. Binding stores that id in
 * the item view's tag, and the adapter itself is the shared click listener: it reads the tag back
 * and forwards it to whatever listener was set through setOnItemClickListener.
 */
package com.bellalia.microschool.ui.moreoperate;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.CourseOperate;

import java.util.ArrayList;

public class MoreOperateAdapter extends RecyclerView.Adapter<MoreOperateAdapter.MoreOperateHolder>
        implements View.OnClickListener {

    private ArrayList<CourseOperate> operates;

    public MoreOperateAdapter(ArrayList<CourseOperate> operates) {
        this.operates = operates;
    }

    public void setOperates(ArrayList<CourseOperate> operates) {
        this.operates = operates;
        // The whole list is redrawn, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MoreOperateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreOperateHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wxt_item_more_operate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MoreOperateHolder holder, int position) {
        CourseOperate operate = operates.get(position);
        holder.bindOperate(operate.getDrawableId(), operate.getName());
        // The drawable id doubles as the click identifier, so two operates sharing an icon report
        // the same id.
        holder.itemView.setTag(operate.getDrawableId());
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero items instead of throwing.
        return operates == null ? 0 : operates.size();
    }


    @Override
    public void onClick(View v) {
        Object id = v.getTag();
        // Views without an Integer tag are ignored, and nothing fires until a listener is set.
        if (id instanceof Integer) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick((int) id);
            }
        }

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(int id);
    }


    static class MoreOperateHolder extends RecyclerView.ViewHolder {

        MoreOperateHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindOperate(@DrawableRes int drawableId, String name) {
            TextView tvOperate = itemView.findViewById(R.id.tv);
            Drawable drawable = itemView.getContext().getResources().getDrawable(drawableId);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // intrinsic width and height first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvOperate.setText(name);
            tvOperate.setCompoundDrawables(null, drawable, null, null);
        }

    }
}
