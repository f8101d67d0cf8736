/*
 * Caches the row's child views, looked up once by resource id, so a RecyclerView adapter can fill
 * a recycled row without searching its view tree on every bind.
 */
package com.bellalia.yiyaorencommon.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;

public class CommonItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_head_icon;
    public TextView tv_name;
    public TextView tv_titles;
    public TextView tv_hospital;
    public RadioButton btn_radio;
    public TextView wait_verify_text_view;
    public TextView tv_friend_state;

    /**
     * findViewById returns null for any id the inflated row lacks, so an adapter that reuses this
     * holder with a different row layout must null-check the matching fields.
     */
    public CommonItemViewHolder(View itemView) {
        super(itemView);
        btn_radio = (RadioButton) itemView.findViewById(R.id.btn_radio);
        iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        wait_verify_text_view = (TextView) itemView.findViewById(R.id.wait_verify_text_view);
        tv_titles = (TextView) itemView.findViewById(R.id.tv_titles);
        tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
        tv_friend_state = (TextView) itemView.findViewById(R.id.tv_friend_state);

    }
}
