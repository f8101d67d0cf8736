/*
 * Turns a list of MeetingRoomInfo into RecyclerView rows of two kinds, section headers and meeting
 * rooms, based on each item's type string. getContentItemViewType maps types "1", "2" and "3" to
 * header types 1 to 3 and any other value to 4. onCreateContentViewHolder picks the layout for
 * that type, and onBindContentViewHolder fills whichever holder it receives. isAdmin and the
 * OnEditNameListener are read at bind time and decide whether a room name can be edited.
 */
package com.bellalia.videolink.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

public class RoomsAdapter extends HeaderAndFooterAdapter<RecyclerView.ViewHolder, MeetingRoomInfo>{

    /**
     * Read during binding; this flag or a "personal" room type makes the edit icon and the name
     * click active.
     */
    private boolean isAdmin;

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Rebinds every row so edit icons appear or vanish at once for the new admin state.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
        notifyDataSetChanged();
    }

    public void setOnEditNameListener(OnEditNameListener onEditNameListener) {
        this.onEditNameListener = onEditNameListener;
    }

    /**
     * Compares the type string with the three header codes; null or any other value, such as
     * "company" or "personal", gives 4, the room row.
     */
    @Override
    public int getContentItemViewType(int position) {
        if ("1".equals(getData().get(position).type)){
            return 1;
        }else if ("2".equals(getData().get(position).type)){
            return 2;
        }else if("3".equals(getData().get(position).type)){
            return 3;
        }else {
            return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Only type 4 gets the room layout; types 1 to 3 share the header layout and differ only
        // in the texts bound later.
        if (viewType == 4){
            return new ViewHolder(inflateView(parent, R.layout.list_item_rooms));
        }
        return new NodeViewHolder(inflateView(parent, R.layout.list_item_rooms_node));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, MeetingRoomInfo item) {
        if (holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(item.name);
            // show the meeting number in groups of three digits
            viewHolder.tvId.setText(item.meetingNumber.replaceAll("(.{3})", "$1 ").trim());
            if (item.isCubeRoom()) {
                // A cubeVolume of -1 means no cap and shows the unlimited text instead of a
                // number.
                viewHolder.tvCube.setText(item.cubeVolume == -1 ? Utils.getString(R.string.unlimited) : String.valueOf(item.cubeVolume));
                viewHolder.tv2.setText(R.string.expiration_date);
                viewHolder.tv1.setVisibility(View.VISIBLE);
                viewHolder.tvCube.setVisibility(View.VISIBLE);
                // A past expiry is shown in red inside the expiration-time message; a future one
                // shows just the date in near-black.
                if (item.expireTime < System.currentTimeMillis()) {
                    viewHolder.tvTime.setText(Utils.getString(R.string.meeting_expiration_time, TimeUtils.china_long_2_str(item.expireTime)));
                    viewHolder.tvTime.setTextColor(0xffff4949);
                } else {
                    viewHolder.tvTime.setText(TimeUtils.china_long_2_str(item.expireTime));
                    viewHolder.tvTime.setTextColor(0xff030303);
                }
            } else if (item.isTimeRoom()) {
                // Time rooms hide the cube label and value that a recycled cube-room holder may
                // have left visible.
                viewHolder.tv1.setVisibility(View.GONE);
                viewHolder.tvCube.setVisibility(View.GONE);
                viewHolder.tv2.setText(R.string.meeting_available_time_xx);
                if (item.timeVolume == -1){
                    viewHolder.tvTime.setText(R.string.not_limited);
                }else{
                    // The volume is divided by 60 before the minute text is appended, so 3600 is
                    // shown as 60 ahead of that text.
                    viewHolder.tvTime.setText(item.timeVolume / 60 + Utils.getString(R.string.minute));
                }
            }
            if ("company".equals(item.type)){
                viewHolder.tvName.setCompoundDrawables(null, null,Utils.getDrawable(R.mipmap.icon_company), null);
            }else {
                viewHolder.tvName.setCompoundDrawables(null, null,null, null);
            }
            // Editable for personal rooms, or for any room when isAdmin is set. The icon forwards
            // its click to the name, so both taps share one listener, which is read at click time
            // and may be null.
            if ("personal".equals(item.type) || isAdmin){
                viewHolder.ivEdit.setVisibility(View.VISIBLE);
                viewHolder.ivEdit.setOnClickListener(v -> {
                    viewHolder.tvName.performClick();
                });
                viewHolder.tvName.setOnClickListener(v -> {
                    if (onEditNameListener != null) {
                        onEditNameListener.onEditName(item);
                    }
                });
            } else {
                // The listener is removed, not just the icon hidden, so a reused holder from an
                // editable room cannot still start editing.
                viewHolder.ivEdit.setVisibility(View.GONE);
                viewHolder.tvName.setOnClickListener(null);
            }
            // The row at getItemCount() - 1 gets the rounded white shape. Every other row is reset
            // to plain white so reused holders lose that shape.
            if (position == getItemCount() - 1){
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_white_bc15dp);
            }else {
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }
        }else {
            NodeViewHolder nodeViewHolder = (NodeViewHolder) holder;
            // Header texts come from the view type recomputed from the item; type 3 falls into the
            // final branch and gets the corporate texts.
            int viewType = getContentItemViewType(position);
            if (viewType == 1){
                nodeViewHolder.tvName.setText(R.string.timing_meeting_room);
                nodeViewHolder.tvDesc.setText(R.string.unlimited_number);
            }else if (viewType == 2){
                nodeViewHolder.tvName.setText(R.string.number_meeting_room);
                nodeViewHolder.tvDesc.setText(R.string.number_meeting_room_desc);
            }else {
                nodeViewHolder.tvName.setText(R.string.corporate_meeting_room);
                nodeViewHolder.tvDesc.setText(R.string.corporate_meeting_room_desc);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder{
        TextView tvName;
        TextView tvId;
        TextView tvTime;
        TextView tvCube;
        ImageView ivEdit;
        TextView tv1;
        TextView tv2;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            tvId = itemView.findViewById(R.id.tv_id);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCube = itemView.findViewById(R.id.tv_cube);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            tv1 = itemView.findViewById(R.id.tv_1);
            tv2 = itemView.findViewById(R.id.tv_2);
        }
    }

    public class NodeViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvDesc;

        public NodeViewHolder(View view) {
            super(view);

            tvName = view.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            tvDesc = view.findViewById(com.bellalia.wwhappy.R.id.tv_desc);
        }
    }

    OnEditNameListener onEditNameListener;

    public interface OnEditNameListener {
        void onEditName(MeetingRoomInfo roomInfo);
    }
}
