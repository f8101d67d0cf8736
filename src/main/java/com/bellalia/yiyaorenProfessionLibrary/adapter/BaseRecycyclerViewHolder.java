/*
 * Caches the views of one person row and binds a YyrPlBasePersonData into them. The constructor
 * looks each view up by id once, so setView can run many times as RecyclerView reuses the holder.
 * setView picks a role badge and its size from roleType, sets the name and head picture, and shows
 * the organisation line only when orgName has text.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.utils.DeviceUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

public class BaseRecycyclerViewHolder extends RecyclerView.ViewHolder {
    ImageView custom_ysq_image_view;
    ImageView iv_head_icon;
    TextView tv_name;
    TextView invite_text_view;
    TextView tv_add_friend;
    TextView wait_verify_text_view;
    ImageView yyr_pl_iv_vip_icon;
    TextView tv_hospital;
    TextView btn_radio;
    TextView tv_titles;

    RelativeLayout rl_doctor_friend;
    RelativeLayout yyr_pl_rl_button;

    /**
     * Each lookup returns null when the inflated layout lacks that id. A layout used with this
     * holder must therefore contain every view setView touches: the badge, head icon, name, VIP
     * icon, verify text and titles.
     */
    public BaseRecycyclerViewHolder(View itemView) {
        super(itemView);
        custom_ysq_image_view=itemView.findViewById(R.id.custom_ysq_image_view);
        iv_head_icon=itemView.findViewById(R.id.iv_head_icon);
        tv_name=itemView.findViewById(R.id.tv_name);
        invite_text_view=itemView.findViewById(R.id.invite_text_view);
        tv_add_friend=itemView.findViewById(R.id.tv_add_friend);
        rl_doctor_friend=itemView.findViewById(R.id.rl_doctor_friend);
        wait_verify_text_view=itemView.findViewById(R.id.wait_verify_text_view);
        yyr_pl_iv_vip_icon=itemView.findViewById(R.id.yyr_pl_iv_vip_icon);
        tv_hospital=itemView.findViewById(R.id.tv_hospital);
        yyr_pl_rl_button=itemView.findViewById(R.id.yyr_pl_rl_button);
        btn_radio=itemView.findViewById(R.id.btn_radio);
        tv_titles=itemView.findViewById(R.id.tv_titles);

    }

    /**
     * Binds one person. Only roleType 1 and 2 show a badge. The name color and the VIP, verify
     * and title views are set on every call, so a reused holder does not keep the last row's
     * state.
     */
    public void setView(YyrPlBasePersonData onBoundData){
        // The values dip2px returns for 16 and 40 become the badge height and width. roleType 1
        // replaces the width below, so a leader badge gets the value for 30 while a manager badge
        // keeps the one for 40.
        int dx16 = DeviceUtils.dip2px(custom_ysq_image_view.getContext(), 16);
        int dx40= DeviceUtils.dip2px(wait_verify_text_view.getContext(), 40);
        if (onBoundData.roleType==1){
            custom_ysq_image_view.setVisibility(View.VISIBLE);
            custom_ysq_image_view.setBackgroundResource(R.drawable.yyr_pl_team_leader);
            dx40= DeviceUtils.dip2px(custom_ysq_image_view.getContext(), 30);
            // The size is changed only when the badge sits in a LinearLayout; under any other
            // parent it keeps the size from its layout file.
            if (custom_ysq_image_view.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) custom_ysq_image_view.getLayoutParams();
                layoutParams.width=dx40;
                layoutParams.height=dx16;
                // Setting the params back on the view requests a layout pass, so the new width and
                // height take effect.
                custom_ysq_image_view.setLayoutParams(layoutParams);
            }

        }
        if (onBoundData.roleType==2){
            custom_ysq_image_view.setVisibility(View.VISIBLE);
            custom_ysq_image_view.setBackgroundResource(R.drawable.yyr_pl_team_manager_icon);
            if (custom_ysq_image_view.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) custom_ysq_image_view.getLayoutParams();
                layoutParams.width=dx40;
                layoutParams.height=dx16;
                custom_ysq_image_view.setLayoutParams(layoutParams);
            }
        }
        // Any other roleType, including 0, hides the badge, so a recycled holder does not show the
        // previous row's badge.
        if (onBoundData.roleType!=1 && onBoundData.roleType!=2){
            custom_ysq_image_view.setVisibility(View.GONE);
        }
        tv_name.setText(onBoundData.name);
        yyr_pl_iv_vip_icon.setVisibility(View.GONE);
        ImageUtils.showHeadPic(iv_head_icon, onBoundData.headPicFileName,iv_head_icon.getContext());
        wait_verify_text_view.setVisibility(View.GONE);
        yyr_pl_iv_vip_icon.setVisibility(View.GONE);
        tv_name.setTextColor(tv_name.getResources().getColor(R.color.color_030303));
        // TextUtils.isEmpty is true for both null and "", so either value hides the title line
        // instead of showing blank text.
        if (!TextUtils.isEmpty(onBoundData.orgName)){
            tv_titles.setText(onBoundData.orgName);
            tv_titles.setVisibility(View.VISIBLE);
        }else {
            tv_titles.setVisibility(View.GONE);
        }
    }

}
