/*
 * Shows a list of reward amounts as clickable grid items and reports the chosen amount to one
 * listener. Each bound item carries its amount as its view tag and uses this adapter as its click
 * handler, so onClick reads the amount back from the tag rather than from an adapter position.
 */
package com.bellalia.microschool.ui.classroom.reward;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardHolder> implements View.OnClickListener {

    /**
     * Starts empty so getItemCount is zero before setRewardOptions is called; a null array set
     * later also yields zero items.
     */
    private int[] rewardOptions = new int[0];
    private OnRewardClick onRewardClick;

    public void setRewardOptions(int[] rewardOptions) {
        this.rewardOptions = rewardOptions;
        notifyDataSetChanged();
    }

    public void setOnRewardClick(OnRewardClick onRewardClick) {
        this.onRewardClick = onRewardClick;
    }

    @NonNull
    @Override
    public RewardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_reward_options, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RewardHolder holder, int position) {
        holder.bindRewardCount(rewardOptions[position]);
        // The int is autoboxed to Integer, which is what the instanceof check in onClick expects.
        holder.itemView.setTag(rewardOptions[position]);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return rewardOptions == null ? 0 : rewardOptions.length;
    }

    @Override
    public void onClick(View v) {
        // The item's tag holds the reward amount set in onBindViewHolder
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int count = (int) tag;
            // With no listener set, clicks are read but dropped.
            if (onRewardClick != null) {
                onRewardClick.onReward(count);
            }
        }

    }

    class RewardHolder extends RecyclerView.ViewHolder {

        public RewardHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindRewardCount(int count) {
            ((TextView) itemView.findViewById(R.id.reward_number)).setText(String.valueOf(count));
        }

    }

    public interface OnRewardClick {

        void onReward(int count);

    }

}
