/*
 * Shows a list of DeviceInfo entries in a RecyclerView, one text row per entry, with the row text
 * taken from the entry's spliceInfo. The list given to the constructor is kept as is and read on
 * every count and bind, so edits to it appear only after the RecyclerView is notified.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.DeviceInfo;

import java.util.List;

public class YyrPlDeviceAdapter extends RecyclerView.Adapter {
    Context context;
    List<DeviceInfo> deviceList;

    public YyrPlDeviceAdapter(Context context, List<DeviceInfo> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    /**
     * Inflates without a parent, so layout params on the item's root in XML are not applied.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //通过Inflater获得View
        View view = View.inflate(context, R.layout.yyr_pl_deivce_item_adapter, null);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DeviceViewHolder) holder).yyr_pl_tv_devicename.setText(deviceList.get(position).spliceInfo);
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView yyr_pl_tv_devicename;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind only sets text.
            yyr_pl_tv_devicename = (TextView) itemView.findViewById(R.id.yyr_pl_tv_devicename);
        }
    }
}
