/*
 * Shows one question's options as a single-choice list. A tap clears every option's selected flag,
 * marks the tapped one, restyles its row directly, and posts a NextQuestionEvent on the default
 * EventBus. That event carries the question seq last given to setQuestionSeq and the option's seq.
 * Binding always draws the unselected look, so a selected style lasts only until that row is
 * rebound.
 */
package com.bellalia.wwhappy.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActQuestionModel;
import com.bellalia.wwhappy.data.HappyActQuestionModel.Options;
import com.bellalia.wwhappy.data.NextQuestionEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HappyOptionAdapter extends RecyclerView.Adapter<HappyOptionAdapter.ViewHolder> {
    /**
     * The adapter owns this list. setData copies entries into it rather than keeping the caller's
     * list.
     */
    private List<Options> mData = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    private int mQuestionSeq;

    public HappyOptionAdapter() {
    }

    public void setQuestionSeq(int questionSeq) {
        mQuestionSeq = questionSeq;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void addData(Options options) {
        // A null option is ignored and does not trigger a refresh.
        if (options == null) return;
        mData.add(options);
        notifyDataSetChanged();
    }

    public List<Options> getData() {
        return mData;
    }

    public void setData(List<HappyActQuestionModel.Options> data) {
        mData.clear();
        // A null list leaves the adapter empty.
        mData.addAll(data == null ? new ArrayList<HappyActQuestionModel.Options>() : data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside mData.
     */
    public Options getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wwh_item_option, parent,false));
    }

    @Override
    public void onBindViewHolder(final HappyOptionAdapter.ViewHolder holder, final int position) {
        final Options item = getItem(position);
        // Reset on every bind because holders are reused, whatever item.selected holds.
        holder.tvName.setBackgroundResource(R.drawable.wwh_option_round_unselected);
        holder.tvName.setTextColor(Color.parseColor("#7439AD"));
        holder.tvName.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: clear all (rebinding the one chosen before to the unselected
                // look), mark this one, then move on to the next question
                for (int i=0;i<getItemCount();i++){
                    // The tapped item is left out so its fresh selected look is not redrawn as
                    // unselected. Tapping an already selected option keeps it selected and posts
                    // the event again.
                    if (getItem(i).selected && getItem(i) != item) notifyItemChanged(i);
                    getItem(i).selected = false;
                }
                item.selected = true;
                holder.tvName.setBackgroundResource(R.drawable.wwh_option_round_selected);
                holder.tvName.setTextColor(Color.parseColor("#ffffff"));
                // mQuestionSeq is read at tap time, so the event reports whichever question this
                // adapter was last set to.
                EventBus.getDefault().post(new NextQuestionEvent(mQuestionSeq,item.seq));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
