/*
 * Binds MeetingRoomInfoV2 items into a RecyclerView as room rows or header rows, chosen per item
 * by its isNode flag. getItemViewType gives 0 for nodes and 1 for rooms, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills a room's name, grouped meeting number,
 * payment mode and optional device badge, or only a node's name.
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.videolink.utils.Utils;

public class RoomsAdapterV2 extends BaseRecyclerAdapter<RecyclerView.ViewHolder, MeetingRoomInfoV2> {

    private boolean isAdmin;

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // isNode true gives 0 and false gives 1; onCreateViewHolder treats only 1 as a room row,
        // so any other value gets the node layout.
        return !getItem(position).isNode ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            return new ViewHolder(inflateView(parent, R.layout.list_item_rooms_v2));
        }
        return new NodeViewHolder(inflateView(parent, R.layout.list_item_company_meeting_rooms_node));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, MeetingRoomInfoV2 item) {
        if (holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(item.name);
            // The number is split into groups of three, so "123456" becomes "123 456", then placed
            // into the meeting-number format string.
            viewHolder.tvId.setText(Utils.getString(R.string.meeting_number_xx, item.meetingNumber.replaceAll("(.{3})", "$1 ").trim()));
            // A wayPay of 0 selects the business-pay text; any other value shows personal payment.
            viewHolder.tvPay.setText(Utils.getString(item.wayPay == 0 ? R.string.vcs_business_pay : R.string.vcs_personal_payment));
            if ("source_equipment".equals(item.type)){
                viewHolder.tvDeviceType.setVisibility(View.VISIBLE);
                viewHolder.tvDeviceType.setBackground(Utils.getDrawable(R.drawable.shape_rect_f7b500_r3dp));
                viewHolder.tvDeviceType.setText(R.string.vcs_channel_conference_room);
            }else {
                // Hidden here because a reused holder may still show the badge from a
                // source_equipment room.
                viewHolder.tvDeviceType.setVisibility(View.GONE);
            }
        }else if (holder instanceof NodeViewHolder){
            NodeViewHolder nodeViewHolder = (NodeViewHolder) holder;
            nodeViewHolder.tvName.setText(item.name);
        }


    }


    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder{
        private TextView tvName;
        private TextView tvId;
        private TextView tvDeviceType;
        private TextView tvPay;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            tvId = itemView.findViewById(R.id.tv_id);
            tvDeviceType = itemView.findViewById(R.id.tv_device_type);
            tvPay = itemView.findViewById(R.id.tv_pay);
        }

    }

    public class NodeViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;

        public NodeViewHolder(View view) {
            super(view);

            // The inflated root is itself cast to TextView, so the node layout's top view must be
            // a TextView or this throws ClassCastException.
            tvName = (TextView) view ;
        }
    }
}
