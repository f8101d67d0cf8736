/*
 * Binds orders to list rows. At bind time only the title and the order number are written.
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.OrderInfo;

public class OrderAdapter extends BaseRecyclerAdapter<OrderAdapter.ViewHolder,OrderInfo>{


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_label_group));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, OrderInfo data) {
        // The title goes into tvName and the order number into tvId.
        holder.tvName.setText(data.getOrderTitle());
        holder.tvId.setText(data.getOrderNumber());
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvName;
        private TextView tvTime;
        private TextView tvId;
        private TextView tvDuration;
        private TextView tvArea;
        private TextView tvMoeny;

        public ViewHolder(View itemView) {
            super(itemView);
            // The IDs come from several resource packages, and each is looked up in the inflated
            // row. findViewById returns null for any ID the layout lacks.
            tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvId = itemView.findViewById(R.id.tv_id);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvArea = itemView.findViewById(com.chinamediportal.videolink.R.id.tv_area);
            tvMoeny = itemView.findViewById(R.id.tv_moeny);
        }
    }
}
