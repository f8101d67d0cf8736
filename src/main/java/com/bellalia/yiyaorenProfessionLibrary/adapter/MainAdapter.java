/*
 * RecyclerView adapter that hands every per-type decision to a TypeFactory. Each Visitable reports
 * its view type through type(factory). That value is inflated as a layout, the factory builds the
 * holder for it, and the holder binds its own item.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaorenProfessionLibrary.entity.TypeFactory;
import com.bellalia.yiyaorenProfessionLibrary.entity.Visitable;
import com.bellalia.yiyaorenProfessionLibrary.view.BetterViewHolder;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<BetterViewHolder> {

    private TypeFactory mTypeFactory;
    private List<Visitable> mVisitables;

    public MainAdapter(TypeFactory typeFactory, List<Visitable> visitables) {
        mTypeFactory = typeFactory;
        mVisitables = visitables;
    }

/**
 *
 *  itemview 的样式和item中的button监听不应被写在这里
 */

    @Override
    public int getItemViewType(int position) {
        return mVisitables.get(position).type(mTypeFactory);
    }

    @Override
    public BetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed to inflate as a layout resource id, so type() must return a layout
        // id, not a small index.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return mTypeFactory.onCreateViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(BetterViewHolder holder, int position) {
        // Binding is left to the holder; the adapter only picks the item at this position.
        holder.bindItem(mVisitables.get(position));
    }

    @Override
    public int getItemCount() {
        return mVisitables.size();
    }
}
