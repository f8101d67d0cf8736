// Stand-in for LRecyclerView's LRecyclerViewAdapter (com.github.jdsjlzx, jitpack only, not on Maven Central).
// Wraps the list's own adapter and adds the load-more footer row after its rows; changes the inner
// adapter announces are passed on.
package com.github.jdsjlzx.recyclerview;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes positions to the inner adapter unchanged, with only the load-more footer after the inner
 * rows. The library's adapter also puts a refresh header and any added header views before the
 * inner rows.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private boolean footerShown;
    private CharSequence footerText = "";

    @SuppressWarnings("rawtypes")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    /** Shows the footer row with the given text, or hides it when text is null. */
    void setFooter(CharSequence text) {
        boolean shown = text != null && innerAdapter.getItemCount() > 0;
        footerText = text == null ? "" : text;
        if (shown != footerShown) {
            footerShown = shown;
            notifyDataSetChanged();
        } else if (shown) {
            notifyItemChanged(innerAdapter.getItemCount());
        }
    }

    private boolean isFooter(int position) {
        return footerShown && position == innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            ((TextView) holder.itemView).setText(footerText);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }
}
