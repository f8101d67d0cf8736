/*
 * Shows contacts with a round avatar, a name and a checkbox for picking people. Picks are kept in
 * a SparseArray keyed by user id. A second SparseArray, also keyed by user id, marks contacts who
 * are dimmed and locked. For unlocked contacts, ticking the box or tapping the row updates the
 * picks, tells the listener and rebinds the row. The two setters only fill the maps and don't
 * refresh the list, so call them before the rows are bound.
 */
package com.bellalia.videolink.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.ContactInfo;

import java.util.ArrayList;

public class LableConteactAdapter extends BaseRecyclerAdapter<LableConteactAdapter.ViewHolder,ContactInfo>{

    private SparseArray<ContactInfo> chooseConteacts;//选中的
    private SparseArray<ContactInfo> presenceConteacts;//已经在群中的

    private OnChangeListener onChangeListener;

    public LableConteactAdapter() {
        chooseConteacts = new SparseArray<>();
        presenceConteacts = new SparseArray<>();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_lable_conteact));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position,ContactInfo data) {
        Glide.with(holder.ivIcon.getContext())
                .load(data.getHeadPicFileName())
                .transform(new CircleTransform())
                .into(holder.ivIcon);
        // The listener is detached before setChecked so that the previous contact's listener on
        // this recycled holder doesn't fire and change the picks.
        holder.cbCheck.setOnCheckedChangeListener(null);
        // The checked state is read back from the map by user id and never taken from the holder.
        holder.cbCheck.setChecked(chooseConteacts.get(data.getUserId()) != null);
        holder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                chooseConteacts.put(data.getUserId(), data);
            } else {
                chooseConteacts.remove(data.getUserId());
            }
            if (onChangeListener != null) {
                onChangeListener.onChange(isChecked,data);
            }
            notifyItemChanged(position);
        });
        holder.tvName.setText(data.getName());
        // Locked rows get a disabled box, half alpha and no row click, so they can't be toggled.
        if (presenceConteacts.get(data.getUserId()) != null) {
            //不可更改(在群中)
            holder.cbCheck.setEnabled(false);
            holder.ivIcon.setAlpha(0.5f);
            holder.tvName.setAlpha(0.5f);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.cbCheck.setEnabled(true);
            holder.ivIcon.setAlpha(1f);
            holder.tvName.setAlpha(1f);
            // A row tap flips the checkbox, and the flip runs the checkbox listener above, so both
            // entry points share one path.
            holder.itemView.setOnClickListener(v -> {holder.cbCheck.setChecked(!holder.cbCheck.isChecked());});
        }
    }

    /**
     * Adds to any existing picks without clearing them first; a repeated user id replaces the
     * earlier entry.
     */
    public void setChooseConteacts(ArrayList<ContactInfo> conteactInfos) {
        for (ContactInfo conteactInfo : conteactInfos) {
            chooseConteacts.put(conteactInfo.getUserId(),conteactInfo);
        }
    }

    /**
     * Accumulates like setChooseConteacts: entries are added by user id and never cleared here.
     */
    public void setPresenceConteacts(ArrayList<ContactInfo> conteactInfos) {
        for (ContactInfo conteactInfo : conteactInfos) {
            presenceConteacts.put(conteactInfo.getUserId(),conteactInfo);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        CheckBox cbCheck;
        ImageView ivIcon;
        TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);
            cbCheck = itemView.findViewById(R.id.cb_check);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        }
    }

    /**
     * Called once per toggle with the new state and the contact involved, not with the whole
     * selection.
     */
    public interface OnChangeListener {
        void onChange(boolean isChecked,ContactInfo conteactInfo);
    }
}
