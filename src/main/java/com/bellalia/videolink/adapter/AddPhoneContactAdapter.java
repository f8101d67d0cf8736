/*
 * Lists phone contacts with name, number and an action label whose text, look and click behaviour
 * depend on the contact's friend state. Only contacts that are neither friends nor already
 * requested get an active add button. That button reports the item and its current adapter
 * position to an optional OnApplyContactListener.
 */
package com.bellalia.videolink.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.PhoneContactInfo;
import com.bellalia.videolink.utils.Utils;

public class AddPhoneContactAdapter extends BaseRecyclerAdapter<AddPhoneContactAdapter.ViewHolder,
        PhoneContactInfo> {

    /**
     * Optional: when it is unset, taps on the add button do nothing.
     */
    private OnApplyContactListener onApplyContactListener;

    public void setOnApplyContactListener(OnApplyContactListener l) {
        onApplyContactListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_search_platform_user));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, PhoneContactInfo item) {
        holder.tvName.setText(item.getName());
        holder.tvPhone.setText(item.getPhone());
        // Being a friend takes priority over a pending request when both flags are set.
        if (item.isExistFriend()) {
            holder.tvApply.setText(R.string.added);
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_999999));
            // Background and listener are cleared because holders are reused; otherwise a row that
            // once showed the add button would keep its look and stay clickable.
            holder.tvApply.setBackground(null);
            holder.tvApply.setOnClickListener(null);
        } else if (item.isExistFriendApply()) {
            holder.tvApply.setText(R.string.requested);
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_999999));
            holder.tvApply.setBackground(null);
            holder.tvApply.setOnClickListener(null);
        } else {
            holder.tvApply.setText(R.string.add);
            holder.tvApply.setTextColor(Color.WHITE);
            holder.tvApply.setBackgroundResource(R.drawable.shape_tourist_login_bg);
            holder.tvApply.setOnClickListener(v -> {
                if (onApplyContactListener != null) {
                    // The position is read at click time, so it reflects moves since binding,
                    // while the item is the one captured when the row was bound.
                    onApplyContactListener.onApply(item, holder.getAdapterPosition());
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName, tvPhone, tvApply;

        public ViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvApply = (TextView) itemView.findViewById(R.id.tv_apply);

        }
    }

    public interface OnApplyContactListener {

        void onApply(PhoneContactInfo item, int position);

    }

}
