/*
 * Shows departments as a single-choice list with each row's name and logo, and highlights the row
 * whose check flag is 1 with blue text and a tick. Tapping a row sets check to 0 on every item,
 * sets it to 1 on the tapped one, redraws the list and then reports the position to the listener
 * given at construction. The check flags live in the caller's list, so the caller can read the
 * current choice from it.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

import java.util.List;

public class YyrPlChoiceDepAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller and changed in place by the click handler.
     */
    public List<YyrDepInfo> infos;
    public  Context context;
    OnclickListener onclickListener;
    public YyrPlChoiceDepAdapter(List<YyrDepInfo> infos, Context context, YyrPlChoiceDepAdapter.OnclickListener onclickListener) {
        this.infos = infos;
        this.context = context;
        this.onclickListener = onclickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item's root view are ignored.
        View itemview = LayoutInflater.from(context).inflate(R.layout.yyr_plchoicdep_adapter_item, null, false);
        return  new DepViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DepViewHolder depViewHolder = (DepViewHolder) holder;
        depViewHolder.rry_pl_depdes.setText(infos.get(position).name);
        // Resets colour and tick first because holders are recycled; only check == 1 turns them
        // on.
        depViewHolder.rry_pl_depdes.setTextColor(context.getResources().getColor(R.color.color_030303));
        depViewHolder.yyr_pl_iv_rightchoice.setVisibility(View.GONE);
        if(infos.get(position).check == 1){
            depViewHolder.rry_pl_depdes.setTextColor(context.getResources().getColor(R.color.yyr_pl__bluee_2594ff));
            depViewHolder.yyr_pl_iv_rightchoice.setVisibility(View.VISIBLE);
        }
        depViewHolder.yyr_pl_rl_choicedep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps exactly one item checked; for example, tapping position 2 while 0 was
                // checked leaves 0 at 0 and sets 2 to 1.
                for(int i = 0;i < infos.size();i++){
                    infos.get(i).check = 0;
                }
                infos.get(position).check = 1;
                notifyDataSetChanged();
                // Called after the redraw is requested; the listener must not be null or this
                // throws.
                onclickListener.setOnClickListener(position);
            }
        });
        ImageUtils.showHeadPic(depViewHolder.rry_pl_depiv,infos.get(position).logoImage,context);
    }
    @Override
    public int getItemCount() {
        return infos.size();
    }

    public class DepViewHolder extends RecyclerView.ViewHolder{
        public ImageView rry_pl_depiv;
        public TextView rry_pl_depdes;
        public RelativeLayout yyr_pl_rl_choicedep;
        public ImageView yyr_pl_iv_rightchoice;

        public DepViewHolder(View itemView) {
            super(itemView);
            rry_pl_depiv = (ImageView)itemView.findViewById(R.id.rry_pl_depiv);
            rry_pl_depdes = (TextView)itemView.findViewById(R.id.rry_pl_depdes);
            yyr_pl_rl_choicedep = (RelativeLayout)itemView.findViewById(R.id.yyr_pl_rl_choicedep);
            yyr_pl_iv_rightchoice = (ImageView)itemView.findViewById(R.id.yyr_pl_iv_rightchoice);

        }
    }

    /**
     * Receives the adapter position of the row the user chose.
     */
    public interface  OnclickListener{
        void setOnClickListener(int position);
    }

}
