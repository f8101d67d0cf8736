/*
 * Feeds a list of share platforms to an AdapterView, one row per PlatformModel, with its name as
 * the title and its resource id as the icon's background. The list may be absent until it is set
 * through the constructor or addData. Rows reuse an inflated view whose holder is stored in the
 * view's tag.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.PlatformModel;

import java.util.List;

/**
 * 分享列表的Adapter
 */
public class ShareItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null when the one-argument constructor is used; getCount treats that as zero rows.
     */
    List<PlatformModel> platforms;

    public ShareItemAdapter(Context context) {
        this.mContext = context;
    }

    public ShareItemAdapter(Context context, List<PlatformModel> platformList) {
        this.mContext = context;
        this.platforms = platformList;
    }

    /**
     * 设置分享平台数据
     */
    public void addData(List<PlatformModel> platforms) {
        // Replaces the list reference without calling notifyDataSetChanged, so a list already on
        // screen refreshes only when the adapter is notified.
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms != null ? platforms.size() : 0;
    }

    @Override
    public PlatformModel getItem(int position) {
        // For a position at or past the end this returns null instead of throwing. The list itself
        // must be non-null here.
        return platforms.size() > position ? platforms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the position, not the platform, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // A fresh view is inflated and its child views cached in the tag. A recycled convertView
        // reuses that holder and skips the lookups.
        if (view == null) {
            // 创建item布局并缓存holder
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.cloud_item_share_platform, viewGroup, false);
            viewHolder.itemView = view.findViewById(R.id.view_share_short);
            viewHolder.view_share_platform_icon = view.findViewById(R.id.iv_share_platform_icon);
            viewHolder.titleText = view.findViewById(R.id.tv_share_platform_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PlatformModel ins = platforms.get(position);
        viewHolder.titleText.setText(ins.getName());
        viewHolder.view_share_platform_icon.setBackgroundResource(ins.getResId());
        return view;
    }

    class ViewHolder {
        LinearLayout itemView;
        TextView titleText;
        View view_share_platform_icon;
    }
}
