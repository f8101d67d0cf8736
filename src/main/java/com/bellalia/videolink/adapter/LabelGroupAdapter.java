/*
 * Lists label groups. Each row has a heading formatted from the group name and member count, and a
 * line of member names joined with "、".
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.entity.LableGroupInfo;
import com.bellalia.videolink.utils.Utils;

public class LabelGroupAdapter extends BaseRecyclerAdapter<LabelGroupAdapter.ViewHolder,LableGroupInfo>{


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_label_group));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position,LableGroupInfo data) {
        holder.tvLable.setText(Utils.getString(R.string.labe_count,data.getTagName(),data.getMemberCount()));
        StringBuilder builder = new StringBuilder();
        // With a member count of zero the builder stays empty, which clears the member line left
        // by a recycled row.
        if (data.getMemberCount() != 0) {
            for (ContactInfo conteactInfo : data.getTagMembers()) {
                builder.append(conteactInfo.getName());
                builder.append("、");
            }
            // Drops the trailing separator, so names A and B produce "A、B" instead of "A、B、".
            builder.delete(builder.length()-1,builder.length());
        }
        holder.tvMember.setText(builder.toString());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder,ILongClickViewHolder{

        TextView tvLable;
        TextView tvMember;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLable = itemView.findViewById(R.id.tv_lable);
            tvMember = itemView.findViewById(R.id.tv_member);
        }
    }
}
