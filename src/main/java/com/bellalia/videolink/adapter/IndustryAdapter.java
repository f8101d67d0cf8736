/*
 * Binds industry entries to tappable text tiles and lets the user select several of them. Each
 * tile shows the English name when the device locale starts with "en" and the default name
 * otherwise. A tap adds the entry to the shared selection list or removes it, rebinds that row,
 * and hands the list to the listener. The tile background is chosen from that same list on every
 * bind.
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.IndustryInfo;
import com.bellalia.videolink.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class IndustryAdapter extends BaseRecyclerAdapter<IndustryAdapter.ViewHolder, IndustryInfo> {

    /**
     * Entries the user has selected. Lookups go through contains/remove, so matching depends on
     * how IndustryInfo compares for equality.
     */
    private ArrayList<IndustryInfo> checks;
    public OnIndustryChangeListener onIndustryChangeListener;

    public IndustryAdapter() {
        checks = new ArrayList<>();
    }

    public void setOnIndustryChangeListener(OnIndustryChangeListener onIndustryChangeListener) {
        this.onIndustryChangeListener = onIndustryChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_industy));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, final IndustryInfo data) {
        String name ;
        Locale locale = Utils.getResources().getConfiguration().locale;
        // A locale such as "en_US" starts with "en" and selects the English name; any other
        // locale, such as "zh_CN", uses the default name.
        if (locale.toString().startsWith("en")) {
            name = data.getEname();
        } else {
            name = data.getName();
        }
        holder.textView.setText(name);
        holder.textView.setOnClickListener(v -> {
            if (checks.contains(data)) {
                checks.remove(data);
            } else {
                checks.add(data);
            }
            // Rebinding the row is what repaints its background to match the new selection.
            notifyItemChanged(position);
            if (position >= 0 && onIndustryChangeListener != null) {
                // The listener receives the adapter's own list rather than a snapshot, so later
                // taps keep changing what it holds.
                onIndustryChangeListener.onIndustryChange(checks);
            }
        });
        // The background is set in both branches because recycled holders keep the last background
        // they were given.
        if (checks.contains(data)) {
            holder.textView.setBackgroundResource(R.drawable.shape_industry_checked);
        } else {
            holder.textView.setBackgroundResource(R.drawable.shape_industry_unchecked);
        }
    }

    public interface OnIndustryChangeListener {
        void onIndustryChange(ArrayList<IndustryInfo> checks);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }
}
