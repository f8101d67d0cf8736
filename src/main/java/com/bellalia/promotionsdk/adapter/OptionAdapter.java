/*
 * Shows the answer options of one survey question as rows of a sequence letter, name, check icon
 * and an optional thumbnail. The options live in mData, which setData, addData and clear replace
 * or extend, each followed by a full refresh. Clicking a row only reports its position to the
 * registered OnItemClickListener, so changing selection is left to the listener. Clicking a
 * thumbnail opens MultiImageViewerActivity with the pictures of every option flattened into one
 * list, and getPicIndex supplies the offset of the clicked option's first picture within that
 * list.
 */
package com.bellalia.promotionsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.promotionsdk.R;
import com.bellalia.surveylibrary.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.model.Option;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {

    /**
     * Sequence labels by one-based number: seq "1" maps to "A" and "15" maps to "O"; getSeq
     * returns an empty label outside that range.
     */
    private static final String[] SEQ = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O"};
    /**
     * Holds the adapter's own list: setData and addData copy references into it, so the Option
     * objects stay shared with the caller and changes made through getItem reach them.
     */
    private List<Option> mData = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Builds a fresh ArrayList on each call, in row order, skipping options whose picture list is
     * null or empty; onBindViewHolder relies on the result being an ArrayList when it casts it for
     * the intent extra.
     */
    public List<String> getPicUrl() {
        List<String> urls = new ArrayList<>();
        for (Option option : mData) {
            if (option.getPicUrls() != null && !option.getPicUrls().isEmpty()) {
                urls.addAll(option.getPicUrls());
            }
        }
        return urls;
    }

    /**
     * Returns the index in getPicUrl of the first picture of the option at the given position.
     */
    private int getPicIndex(int position) {
        int index = 0;
        // Adds up the picture counts of the options before position: for options with 2, 0 and 3
        // pictures, position 2 gives 2 + 0 = 2, the slot of its first URL in getPicUrl. Null lists
        // count as 0, which matches getPicUrl skipping them.
        for (int i = 0; i < position && i < mData.size(); i++) {
            List<String> urls = mData.get(i).getPicUrls();
            if (urls != null) {
                index += urls.size();
            }
        }
        return index;
    }

    /**
     * Null input is ignored, so no null row can reach onBindViewHolder.
     */
    public void addData(Option data) {
        if (data == null) {
            return;
        }
        mData.add(data);
        notifyDataSetChanged();
    }

    public List<Option> getData() {
        return mData;
    }

    /**
     * A null list empties the adapter, the same as clear.
     */
    public void setData(List<Option> data) {
        mData.clear();
        mData.addAll(data == null ? new ArrayList<Option>() : data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public Option getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_item_option, parent, false));
    }

    /**
     * Both listeners capture the position at bind time; the full refreshes in this class rebind
     * every row, so that value is refreshed whenever the data changes.
     */
    @Override
    public void onBindViewHolder(OptionAdapter.ViewHolder holder, final int position) {
        Option option = getItem(position);
        if (option.getPicUrls() != null && !option.getPicUrls().isEmpty()) {
            Context context = holder.itemView.getContext();
            holder.ivOption.setVisibility(View.VISIBLE);
            // Only the first picture is shown as the thumbnail, but the viewer gets all pictures
            // of all options.
            Glide.with(context).load(option.getPicUrls().get(0)).into(holder.ivOption);
            holder.ivOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 放大查看图片
                    Intent intent = new Intent(context, MultiImageViewerActivity.class);
                    // With the example above, tapping the third option's thumbnail opens the
                    // viewer at index 2 of the flattened list.
                    intent.putExtra("position", getPicIndex(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) getPicUrl());
                    intent.putExtra("isLandScape", true);
                    context.startActivity(intent);
                }
            });
        } else {
            // Holders are recycled, so the image, visibility and click listener of a row that had
            // a picture must be reset here or they would show on a row without one.
            holder.ivOption.setImageBitmap(null);
            holder.ivOption.setVisibility(View.GONE);
            holder.ivOption.setOnClickListener(null);
        }
        // The label comes before the name with no separator added beyond the dot, so seq "2" and
        // name "Red" give "B.Red"; an unmatched seq shows just the name.
        holder.tvOption.setText(getSeq(option.getSeq()) + option.getName());
        holder.ivCheck.setImageResource(option.isSelect() ? R.drawable.survey_icon_check : R.drawable.survey_icon_uncheck);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOption;
        ImageView ivCheck;
        ImageView ivOption;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOption = (TextView) itemView.findViewById(R.id.tv_option);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
        }
    }

    private String getSeq(String seq) {
        // Starts at -1 so that a seq that fails to parse (including null, which parseInt also
        // rejects) ends up at -2 after the decrement and falls outside the range, giving "".
        int index = -1;
        try {
            index = Integer.parseInt(seq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Converts the one-based seq to an index into SEQ.
        --index;
        if (index >= 0 && index < SEQ.length) {
            return SEQ[index] + ".";
        }
        return "";
    }
}
