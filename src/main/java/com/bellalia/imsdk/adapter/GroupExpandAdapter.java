/*
 * Binds each button parameter to a row inflated from item_im_group_expand. The name becomes the
 * label and the icon URL is loaded into the image through GlideUtils. A status area shows either a
 * rounded tip badge or a red point. The inflater is built once in the constructors, and the
 * ViewHolder caches the four views so binding does no lookups.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.views.CustomTextView;

public class GroupExpandAdapter extends XBaseRecyclerViewAdapter<ChatGroupPo.ImButtonParam,GroupExpandAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Only the two-argument constructor sets this; the one-argument form leaves it null.
     */
    private String mGroupId;

    public GroupExpandAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public GroupExpandAdapter(Context context,String groupId) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mGroupId = groupId;
    }

    @Override
    public void onBindViewHolderProxy(ViewHolder holder, int position) {
        final ChatGroupPo.ImButtonParam item = getItem(position);
        holder.tv_activity_name.setText(item.buttonName);
        GlideUtils.loadItem(mContext, item.buttonIcon, holder.iv_activity);

        // A non-empty tip takes priority over the red point: the badge is shown and the point
        // hidden even when redPoint is true.
        if (!TextUtils.isEmpty(item.tip)) {
            holder.tv_status.setText(item.tip);
            holder.tv_status.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_status.setRadius(20, 20, 20, 20);
            // tipColor fills and strokes the badge alike. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse, such as "ffffff" without the
            // leading #.
            if (!TextUtils.isEmpty(item.tipColor)) {
                holder.tv_status.setStrokeColorAndWidth(1, item.tipColor);
                holder.tv_status.setSolidColor(Color.parseColor(item.tipColor));
            } else {
                // Without tipColor, the stroke and fill fall back to one fixed colour.
                holder.tv_status.setStrokeColorAndWidth(1, "#FFFA5151");
                holder.tv_status.setSolidColor(Color.parseColor("#FFFA5151"));
            }

            // Every branch sets the visibility of both views, because a recycled holder keeps
            // whatever the previous item left visible.
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.red_point.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.GONE);
            if (item.redPoint) {
                holder.red_point.setVisibility(View.VISIBLE);
            } else {
                holder.red_point.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_im_group_expand, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_activity_name;
        ImageView iv_activity;
        ImageView red_point;
        CustomTextView tv_status;

        ViewHolder(View view) {
            super(view);
            tv_activity_name = view.findViewById(R.id.tv_activity_name);
            iv_activity = view.findViewById(R.id.iv_activity);
            red_point = view.findViewById(R.id.red_point);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }

}
