/*
 * Lists RoomInfo entries as hardware box rows showing the room name, the room number and an action
 * label. The holder implements IClickViewHolder, so the base adapter routes a tap on the whole row
 * to its item click listener. A tap on the label goes separately to OnMeetingListener, with the
 * room captured when the row was bound.
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo;
import com.bellalia.videolink.R;

public class HardwareBoxAdapter extends BaseRecyclerAdapter<HardwareBoxAdapter.ViewHolder, RoomInfo> {

    private OnMeetingListener listener;

    public void setListener(OnMeetingListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_hardware_box));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, RoomInfo item) {
        holder.tvBoxName.setText(item.getRoomName());
        holder.tvMeetingNumber.setText(item.getRoomNumber());
        holder.tvReservation.setText(R.string.initiate);
        // The label's listener is replaced on every bind, so a reused row never reports the room
        // it showed before.
        holder.tvReservation.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMeeting(item);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder{

        private TextView tvBoxName, tvMeetingNumber, tvReservation;

        public ViewHolder(View itemView) {
            super(itemView);

            tvBoxName = (TextView) itemView.findViewById(R.id.tv_box_name);
            tvMeetingNumber = (TextView) itemView.findViewById(R.id.tv_meeting_number);
            tvReservation = (TextView) itemView.findViewById(R.id.tv_reservation);

        }
    }

    public interface OnMeetingListener {

        void onMeeting(RoomInfo roomInfo);

    }
}
