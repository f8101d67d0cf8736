/*
 * Lists teams, each row showing its name, a logo loaded with rounded top corners, and a red dot
 * when waitVerifyCount is above zero. Tapping a row opens the department detail screen and passes
 * the whole TeamHomePageResponse as the "pageInfo" extra. The list is used as passed in, so its
 * size drives getItemCount.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlDepartmentDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

import java.util.List;

public class YyrPlContactAdapter extends RecyclerView.Adapter {

    List<TeamHomePageResponse> deviceList;
    Context context;

    public YyrPlContactAdapter(Context context, List<TeamHomePageResponse> deviceList){
        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_ attributes on the item's root view are
        // ignored.
        View view = View.inflate(context, R.layout.yyr_pl_text_list_red_layout, null);
        return new DeviceViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder)holder;
        final TeamHomePageResponse depInfo = deviceList.get(position);
        deviceViewHolder.yyr_pl_tv_devicename.setText(depInfo.name);
        // Hidden first because holders are recycled; for example, a count of 0 leaves the dot
        // hidden and a count of 3 shows it.
        deviceViewHolder.yyr_pl_iv_redcircle.setVisibility(View.GONE);
        if(depInfo.waitVerifyCount > 0){
            deviceViewHolder.yyr_pl_iv_redcircle.setVisibility(View.VISIBLE);
        }
        // The logo image load is handed to ImageUtils together with the target view and context.
        ImageUtils.loadCornerTopPic(deviceViewHolder.yyr_pl_iv,depInfo.logoImage,context);
        deviceViewHolder.yyr_pl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YyrPlDepartmentDetailActivity.class);
                // This putExtra call compiles only if TeamHomePageResponse is Serializable or
                // Parcelable.
                intent.putExtra("pageInfo",depInfo);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list would throw here.
        return deviceList.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder{
        TextView yyr_pl_tv_devicename;
        ImageView yyr_pl_iv;
        ImageView yyr_pl_iv_redcircle;
        RelativeLayout yyr_pl_item;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            yyr_pl_tv_devicename = (TextView)itemView.findViewById(R.id.yyr_pl_tv_devicename);
            yyr_pl_iv = (ImageView)itemView.findViewById(R.id.yyr_pl_iv);
            yyr_pl_iv_redcircle = (ImageView)itemView.findViewById(R.id.yyr_pl_iv_redcircle);
            yyr_pl_item = (RelativeLayout)itemView.findViewById(R.id.yyr_pl_item);


        }
    }
}
