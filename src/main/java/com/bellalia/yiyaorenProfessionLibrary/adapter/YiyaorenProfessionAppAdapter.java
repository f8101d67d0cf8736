/*
 * RecyclerView adapter for group members and group apps, held in one list of YyrPlBasePersonData.
 * getItemViewType maps each item's type to a tile layout (1) or a plain text row (2), and
 * onBindViewHolder branches on the same value. Tiles show a role or verify badge, a VIP mark and a
 * picture, and a click opens a contact, a doctor's detail screen or the meeting screen. addData
 * replaces the whole list.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.agoravideo.activity.VMeetingMainActivity;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.YiYaoRenAppInfoListResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlDoctorDetailInfoActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YiYaoRenPlMainBaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.utils.DeviceUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

import java.util.List;

/**
 * 群应用管理适配器
 */
public class YiyaorenProfessionAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference: addData clears and refills this same list, so the caller's list changes
     * with it.
     */
    List<YyrPlBasePersonData> peopleList;
     Context context;
     YiYaoRenPlMainBaseFragment fragment;


    public YiyaorenProfessionAppAdapter(Context context, List<YyrPlBasePersonData> peopleList) {
        this.peopleList = peopleList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFragment(YiYaoRenPlMainBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts share one ViewHolder, so views a layout lacks stay null in it; each bind
        // branch touches only the views of its own layout.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.yiyaoren_pl_app_manager_layout_item, parent, false);

        } else {
            view = inflater.inflate(R.layout.yyr_pl_iv_item, parent, false);
        }
        return new ViewHolder(view);
    }

    public void addData(List<YiYaoRenAppInfoListResponse.Data> datas) {
        // Null or empty input keeps the current rows rather than clearing them. addAll compiles
        // only because Data is a subtype of YyrPlBasePersonData.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        peopleList.clear();
        peopleList.addAll(datas);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final YyrPlBasePersonData data = peopleList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Recomputed with the same rule that chose the layout in onCreateViewHolder, so the branch
        // matches the views the holder has.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                // Hidden first so a recycled tile loses the previous item's badge; only the
                // userType checks below show it again.
                viewHolder.yyr_pl_iv_team_leader_icon.setVisibility(View.GONE);
                viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.color_030303));
                viewHolder.item_name.setTextSize(12);
                viewHolder.item_name.setText(data.name);
                // For userType "16", roleType 1 shows the creator badge at the width for 30 and
                // roleType 2 the manager badge at the width for 40; other roles stay hidden. The
                // casts require the badge's parent to be a LinearLayout.
                if (TextUtils.equals(data.userType, "16")) {
                    if (data.roleType == 1) {
                        viewHolder.yyr_pl_iv_team_leader_icon.setVisibility(View.VISIBLE);
                        viewHolder.yyr_pl_iv_team_leader_icon.setBackgroundResource(R.drawable.yyr_pl_team_creater_icon);
                        ((LinearLayout.LayoutParams)viewHolder.yyr_pl_iv_team_leader_icon.getLayoutParams()).width= DeviceUtils.dip2px(context,30);
                    } else if (data.roleType == 2) {
                        ((LinearLayout.LayoutParams)viewHolder.yyr_pl_iv_team_leader_icon.getLayoutParams()).width= DeviceUtils.dip2px(context,40);
                        viewHolder.yyr_pl_iv_team_leader_icon.setVisibility(View.VISIBLE);
                        viewHolder.yyr_pl_iv_team_leader_icon.setBackgroundResource(R.drawable.yyr_pl_team_manager_icon_icon);
                    }
                }
                // userType cannot equal both "16" and "3", so at most one of these two blocks sets
                // the badge for a given item.
                if (TextUtils.equals(data.status, "1") && TextUtils.equals(data.userType, "3")) {
                    ((LinearLayout.LayoutParams)viewHolder.yyr_pl_iv_team_leader_icon.getLayoutParams()).width= DeviceUtils.dip2px(context,40);
                    viewHolder.yyr_pl_iv_team_leader_icon.setVisibility(View.VISIBLE);
                    viewHolder.yyr_pl_iv_team_leader_icon.setBackgroundResource(R.drawable.yyr_pl_doctor_virify_icon2);
                }
                // INVISIBLE keeps the icon's space, unlike GONE. The name color is reset too, so
                // only items with a non-empty vipLevel get the orange name and the VIP icon.
                viewHolder.yyr_pl_iv_vip.setVisibility(View.INVISIBLE);
                viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.color_030303));
                if (!TextUtils.isEmpty(data.vipLevel)) {//tyoe=1时如果有vip显示
                    viewHolder.yyr_pl_iv_vip.setVisibility(View.VISIBLE);
                    viewHolder.item_name.setTextColor(context.getResources().getColor(R.color.yyr_pl__orange_ffa200));
                }
                // Type 3 marks an app: appId "1" gets the fixed meeting icon and any other app a
                // picture from loadCornerTopPic. Every other type loads a head picture.
                if (data.type == 3) {
                    if (data.appId != null && TextUtils.equals(data.appId, "1")) {
                        viewHolder.item_img.setBackgroundResource(R.drawable.yyr_pl_meetingicon);
                    } else {
                        ImageUtils.loadCornerTopPic(viewHolder.item_img, data.headPicFileName, context);
                    }
                } else {
                    ImageUtils.showHeadPic(viewHolder.item_img, data.headPicFileName, context);
                    if (TextUtils.equals(data.status, "1")) {//个人待认证就不显示
                    }
                }
                // A new listener replaces the old one on each bind and captures this item, so a
                // recycled tile never opens the previous item.
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked in order: a userId with userType "16" opens the contact screen,
                        // a userId with userType "3" opens the doctor detail screen, and anything
                        // else counts as an app.
                        if (!TextUtils.isEmpty(data.userId) && (TextUtils.equals(data.userType, "16"))) {//圈成员里面的个人医药人（联系人）
                            ContactDetailActivity.startContactDetailActivity(context, data.userId);
                        } else if (!TextUtils.isEmpty(data.userId)&& TextUtils.equals(data.userType, "3")) {//群成员里面的医师
                            Intent in = new Intent(context, YyrPlDoctorDetailInfoActivity.class);
                            // The whole item goes into the extra, so YyrPlBasePersonData must be
                            // Serializable or Parcelable for this putExtra to compile.
                            in.putExtra("data", data);
                            context.startActivity(in);
                        } else {//群应用
                            if(data.appId!=null) {
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity. Any non-null appId reaches this screen.
                                context.startActivity(new Intent(context, VMeetingMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    }
                });
                break;
            case 2:
                viewHolder.lv_item.setTextColor(context.getResources().getColor(R.color.color_030303));
                viewHolder.lv_item.setText(data.name);

                // Plain rows use text size 18, against 12 on tiles.
                viewHolder.lv_item.setTextSize(18);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // A negative type selects the text row. Anything else, or any exception while reading the
        // item such as an out-of-range position or a null element, falls back to the tile.
        try {
            if (peopleList.get(position).type < 0) {
                type = 2;
            } else {
                type = 1;
            }
        } catch (Exception e) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return peopleList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_img;
        TextView item_name;
        TextView lv_item;
        LinearLayout item_layout;

        ImageView yyr_pl_iv_team_leader_icon;
        ImageView yyr_pl_iv_vip;


        public ViewHolder(View itemView) {
            super(itemView);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            lv_item = (TextView) itemView.findViewById(R.id.lv_item);
            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            yyr_pl_iv_team_leader_icon=itemView.findViewById(R.id.yyr_pl_iv_team_leader_icon);
            yyr_pl_iv_vip=itemView.findViewById(R.id.yyr_pl_iv_vip_icon);

        }
    }

}
