/*
 * Binds HappyItemModel entries into activity rows, and appType 3 switches which fields fill the
 * title, sponsor name and image. The constructor keeps the caller's list itself, not a copy, so
 * changes to it show once the adapter is notified. Each row alternates purple and orange
 * backgrounds by position. Taps are forwarded to the base adapter's mOnItemClickListener with the
 * model and bind position.
 */
package com.bellalia.wwhappy.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.glide.GlideCropRoundTransform;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.data.HappyItemModel;

import java.util.ArrayList;

public class HappyMainAdapter extends  BaseRecyclerAdapter {


    /**
     * The constructor replaces this empty list with the caller's list, so a null argument would
     * make getItemCount throw.
     */
    private ArrayList<HappyItemModel> mAdapterList = new ArrayList<>();
    private Activity mContext;
    /**
     * Defaults to 0, which takes the non-3 branches until setAppType is called. A change only
     * affects rows bound afterwards.
     */
    private int appType;

    public HappyMainAdapter(Activity context, ArrayList<HappyItemModel> meetings) {
        this.mContext = context;
        this.mAdapterList = meetings;
    }


    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wwh_activity_happy_main_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        ((ItemHolder) viewHolder).setData(mAdapterList.get(position), position);
    }

    /**
     * Non-static so it can read the adapter's appType, mContext and mOnItemClickListener.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        View sponsorLayout;
        TextView timeText;
        TextView integralText;
        ImageView sponsorImage;
        TextView sponsorText;
        TextView statusText;

        public ItemHolder(View itemView) {
            super(itemView);
            sponsorLayout = itemView.findViewById(R.id.sponsorLayout);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            integralText = (TextView) itemView.findViewById(R.id.integralText);
            sponsorImage = (ImageView) itemView.findViewById(R.id.sponsorImage);
            sponsorText = (TextView) itemView.findViewById(R.id.sponsorText);
            statusText = (TextView) itemView.findViewById(R.id.statusText);
        }


        public void setData(HappyItemModel model, int position) {
            // With appType 3 the title is the name cut to 10 characters, so a 12-character name
            // shows its first 10. model.name must be non-null on this path.
            if (appType == 3) {
                if(model.name.length()>10) {
                    integralText.setText(model.name.substring(0,10));
                }else {
                    integralText.setText(model.name);
                }
            } else {
                // Otherwise the title is totalIntegral joined directly, with no separator, to the
                // business type from the entry bridge.
                integralText.setText(model.totalIntegral + StartupBridge.getInstance().getWWHappyEntry().getBusinessType());
            }
            // The sponsor label comes from the user's name for appType 3 and from model.name
            // otherwise. It is hidden when that source is missing, and visibility is set on every
            // bind because holders are reused.
            if (appType == 3) {
                if (model.user != null) {
                    sponsorText.setText(model.user.getName());
                    sponsorText.setVisibility(View.VISIBLE);
                }else{
                    sponsorText.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(model.name)) {
                    sponsorText.setText(model.name);
                    sponsorText.setVisibility(View.VISIBLE);
                }else{
                    sponsorText.setVisibility(View.GONE);
                }
            }

            // A beginTime of 0 means no start time is known. Any other value is formatted by
            // TimeUtils and suffixed with "开始".
            if(model.beginTime==0){
                timeText.setText("活动暂未开始");
            }else {
                timeText.setText(TimeUtils.md_long_2_str(model.beginTime) + "开始");
            }
            timeText.setVisibility(View.VISIBLE);
            // "1" and "2" both read as started. Any other status clears the label.
            if ("0".equals(model.status)) {
                statusText.setText("未开始");
            } else if ("1".equals(model.status)) {
                statusText.setText("已开始");
            } else if ("2".equals(model.status)) {
                statusText.setText("已开始");
            } else {
                statusText.setText("");
            }

            // Alternate purple and orange backgrounds per row
            if (position % 2 == 0) {
                sponsorLayout.setBackgroundResource(R.drawable.wwh_purple_big_bg);
                timeText.setBackgroundResource(R.drawable.wwh_purple_small_bg);
            } else{
                sponsorLayout.setBackgroundResource(R.drawable.wwh_orange_big_bg);
                timeText.setBackgroundResource(R.drawable.wwh_orange_small_bg);
            }
            // For appType 3 the user's head picture is loaded as a circle through the application
            // context. Otherwise the sponsor logo is center-cropped and rounded through Glide
            // bound to the activity. Either way, the image is hidden when the URL is empty.
            if (appType == 3) {
                if (model.user != null && !TextUtils.isEmpty(model.user.getHeadPic())) {
                    sponsorImage.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext.getApplicationContext(),model.user.getHeadPic(),sponsorImage );
                } else {
                    sponsorImage.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(model.sponsorLogo)) {
                    sponsorImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(model.sponsorLogo).transform(new CenterCrop(), new GlideCropRoundTransform(mContext)).into(sponsorImage);
                }else{
                    sponsorImage.setVisibility(View.GONE);
                }
            }
            // The listener is set again on each bind so it captures this row's model and the
            // position at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(model, v, position);
                    }
                }
            });
        }
    }
}
