/*
 * Lists questions, each row holding its own nested RecyclerView and HappyOptionAdapter created
 * once per ViewHolder. Binding titles the row as "seq.name" and reloads the nested adapter with
 * that question's options and seq. A recycled holder therefore shows, and reports taps for, the
 * question it was last bound to.
 */
package com.bellalia.wwhappy.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class HappyQuestionAdapter extends RecyclerView.Adapter<HappyQuestionAdapter.ViewHolder> {
    private List<HappyActQuestionModel> mData = new ArrayList<>();

    public HappyQuestionAdapter() {
    }

    public void addData(HappyActQuestionModel question) {
        // A null question is ignored.
        if (question == null) return;
        mData.add(question);
        notifyDataSetChanged();
    }

    public List<HappyActQuestionModel> getData() {
        return mData;
    }

    public void setData(List<HappyActQuestionModel> data) {
        mData.clear();
        // Entries are copied in, so later changes to the caller's list are not seen. null clears
        // the list.
        mData.addAll(data == null ? new ArrayList<HappyActQuestionModel>() : data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public HappyActQuestionModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wwh_item_question, parent,false));
    }

    @Override
    public void onBindViewHolder(HappyQuestionAdapter.ViewHolder holder, int position) {
        HappyActQuestionModel item = getItem(position);
        // A question with seq 3 and name "Q" shows as "3.Q".
        holder.tvName.setText(item.seq + "." + item.name);
        // The options are reloaded before the seq is set. Both happen during binding, before any
        // tap on these rows can read them.
        holder.adapter.setData(item.options);
        holder.adapter.setQuestionSeq(item.seq);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        RecyclerView rv;
        HappyOptionAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            rv = itemView.findViewById(R.id.rv);
            // The layout manager, adapter and decoration are attached once here, so rebinding
            // never stacks extra decorations.
            rv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new HappyOptionAdapter();
            rv.setAdapter(adapter);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Spacing below every option except the last
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() -1) {
                        // Adds 20 pixels of space below the item.
                        outRect.set(0, 0, 0, 20);
                    }

                }
            });
        }
    }
}
