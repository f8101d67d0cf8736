/*
 * Lists DeviceInfo entries as single text rows, each showing the entry's spliceInfo string.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.DeviceInfo;

import java.util.List;

public class YyrPlColleagueMemberAdapter extends RecyclerView.Adapter {

    List<DeviceInfo> deviceList;
    Context context;

    public YyrPlColleagueMemberAdapter(Context context, List<DeviceInfo> deviceList){
        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_ attributes on the item's root view are
        // ignored.
        View view = View.inflate(context, R.layout.yyr_pl_deivce_item_adapter, null);
        return new DeviceViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
        // Sets only the text, so nothing else needs resetting when holders are recycled.
        deviceViewHolder.yyr_pl_tv_devicename.setText(deviceList.get(position).spliceInfo);

    }

    @Override
    public int getItemCount() {
        // Reads the list as passed; a null list would throw here.
        return deviceList.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder{
        TextView yyr_pl_tv_devicename;
        public DeviceViewHolder(View itemView) {
            super(itemView);
            yyr_pl_tv_devicename = (TextView)itemView.findViewById(R.id.yyr_pl_tv_devicename);
        }
    }
}
