/*
 * Shows each string of the data set as the text of a single TextView in a row from
 * item_im_shortcut_entry. The inflater is built once, and the holder caches the TextView, so
 * binding is just a setText.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.imsdk.R;

public class GroupShortcutEntryAdapter extends XBaseRecyclerViewAdapter<String, GroupShortcutEntryAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public GroupShortcutEntryAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public void onBindViewHolderProxy(ViewHolder holder, int position) {
        String item = getItem(position);

        // A null entry leaves the row blank, since TextView shows null text as empty.
        holder.tv_entry.setText(item);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_im_shortcut_entry, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_entry;

        ViewHolder(View view) {
            super(view);
            tv_entry=view.findViewById(R.id.tv_entry);

        }
    }

}
