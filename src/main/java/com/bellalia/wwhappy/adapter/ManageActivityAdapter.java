/*
 * Feeds a RecyclerView with HappyItemModel rows, or with one full-size placeholder row when the
 * list is empty. setHappyItemModels swaps the list and refreshes. getItemCount and getItemViewType
 * both depend on whether the list is empty, which decides if onCreateViewHolder builds an
 * EmptyHolder or a ManageActivityHolder. Each bound row stores its model in its view tag and sends
 * taps to the adapter's own onClick, which passes the model on to the listener if one is set.
 */
package com.bellalia.wwhappy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One adapter instance serves as the click listener for every row, so no per-row listener objects
 * are created.
 */
public class ManageActivityAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    private OnItemClickListener onItemClickListener;

    private List<HappyItemModel> happyItemModels = new ArrayList<>();


    @Override
    public void onClick(View v) {
        // The model comes from the tag set in onBindViewHolder; a view with no HappyItemModel tag,
        // such as the placeholder, does nothing.
        Object tag = v.getTag();
        if (tag instanceof HappyItemModel) {
            HappyItemModel m = (HappyItemModel) tag;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(m);
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(HappyItemModel happyItemModel);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list appear only
     * after another notify call.
     */
    public void setHappyItemModels(List<HappyItemModel> happyItemModels) {
        this.happyItemModels = happyItemModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The placeholder is sized to the RecyclerView's current measured width and height so
            // it fills the list area instead of using the layout's own size.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.wwh_comm_listview_empty, viewGroup, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = viewGroup.getMeasuredWidth();
            layoutParams.height = viewGroup.getMeasuredHeight();
            view.setLayoutParams(layoutParams);
            return new EmptyHolder(view);
        }

        return new ManageActivityHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wwh_item_my_manage_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ManageActivityHolder) {
            ManageActivityHolder holder = (ManageActivityHolder) viewHolder;
            // The position can index the list directly because item holders exist only for a
            // non-empty list, where the count equals the list size.
            HappyItemModel model = happyItemModels.get(position);
            holder.bindItem(model);

            // Tag and listener are set again on every bind because a recycled holder may still
            // carry an earlier row's model.
            holder.itemView.setTag(model);
            holder.itemView.setOnClickListener(this);
        }

    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the placeholder: 0 models gives 1 and 3 models
        // gives 3.
        return CheckUtils.isEmpty(happyItemModels) ? 1 : happyItemModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position.
        if (CheckUtils.isEmpty(happyItemModels)) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);

        }
    }


    static class ManageActivityHolder extends RecyclerView.ViewHolder {

        private TextView tvStartTime;

        private TextView tvStatus;

        private TextView tvTotalIntegral;

        private TextView tvUnit;

        private ImageView ivLogo;

        private TextView tvHostName;


        ManageActivityHolder(@NonNull View itemView) {
            super(itemView);

            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvTotalIntegral = itemView.findViewById(R.id.total_integral);
            tvUnit = itemView.findViewById(R.id.tv_unit);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvHostName = itemView.findViewById(R.id.tv_host_name);
        }

        void bindItem(HappyItemModel model) {
            if (model == null) {
                return;
            }

            // Alternates the selected state by row: positions 0, 2 and 4 are selected, and 1 and 3
            // are not. With no adapter position (-1), -1 % 2 is -1, so the row is unselected.
            if (getAdapterPosition() % 2 == 0) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

            // A beginTime of 0 counts as unset. Any other value is read as epoch milliseconds and
            // shown as month.day hour:minute in the default locale and time zone.
            if (model.beginTime == 0) {
                tvStartTime.setText("未设置开始时间");
            } else {
                tvStartTime.setText(String.format(Locale.getDefault(), "开始时间：%1$s",
                        new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault()).format(new Date(model.beginTime))));
            }


            tvStatus.setText(model.getStatusStr());

            tvTotalIntegral.setText(model.totalIntegral);
            tvUnit.setText(model.unit);

            tvHostName.setText(model.name);

            Context context = itemView.getContext();
            // Visibility is set in both branches because a recycled holder may still show the
            // previous row's logo. A non-empty URL is loaded center-cropped and then passed
            // through CircleTransform.
            if (!TextUtils.isEmpty(model.sponsorLogo)) {
                ivLogo.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(model.sponsorLogo)
                        .transform(new CenterCrop(), new CircleTransform())
                        .into(ivLogo);
            } else {
                ivLogo.setVisibility(View.GONE);
            }


        }
    }


}
