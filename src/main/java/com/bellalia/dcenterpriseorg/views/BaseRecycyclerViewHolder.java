/*
 * A RecyclerView holder for one contact row that looks up each child view once by id, so an
 * adapter can bind data without repeated findViewById calls.
 */
package com.bellalia.dcenterpriseorg.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dcenterpriseorg.R;

public class BaseRecycyclerViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_head_icon;
    public RelativeLayout rl_doctor_friend;
    /**
     * 姓名
     */
    public TextView tv_name;
    /**
     * 是否是好友
     */
    public TextView tv_friend_state;
    /**
     * 医院名字
     */
    public TextView tv_hospital;
    /**
     * 是否选择ui
     */
    public RelativeLayout yyr_pl_rl_button;
    public TextView btn_radio;
    /**
     * 职位名字
     */
    public TextView tv_titles;

    /**
     * findViewById returns null for any id the inflated row layout lacks, so a layout that omits a
     * view leaves the matching field null.
     */
    public BaseRecycyclerViewHolder(View itemView) {
        super(itemView);
        iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_friend_state = (TextView) itemView.findViewById(R.id.tv_friend_state);
        rl_doctor_friend = (RelativeLayout) itemView.findViewById(R.id.rl_doctor_friend);
        tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
        yyr_pl_rl_button = (RelativeLayout) itemView.findViewById(R.id.yyr_pl_rl_button);
        btn_radio = (TextView) itemView.findViewById(R.id.btn_radio);
        tv_titles = (TextView) itemView.findViewById(R.id.tv_titles);

    }

}
