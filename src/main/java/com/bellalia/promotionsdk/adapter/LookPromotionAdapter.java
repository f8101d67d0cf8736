/*
 * Binds promotions to list rows, each showing the promotion title over one of three card
 * backgrounds that repeat down the list.
 */
package com.bellalia.promotionsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.utils.DensityUtil;

/**
 * 查看当前的活动
 */
public class LookPromotionAdapter extends BaseAdapter<PromotionInfo> {
    private int height;

    public LookPromotionAdapter(Context context) {
        super(context);

        // c is the getScreenW result minus dip2px(context, 30), and the height keeps the first
        // card background's aspect ratio at width c. With c = 990 and a 660 by 330 bitmap, height
        // = 990*330/660 = 495; multiplying before dividing keeps integer precision.
        int c =DensityUtil.getScreenW(context) -DensityUtil.dip2px(context,30);
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.promotion_bg_card01);
        height = c * bit.getHeight()/bit.getWidth();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only when it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_promotion, null);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tv_promotion_title = (TextView) convertView.findViewById(R.id.tv_promotion_title);
            convertView.setTag(holder);
        }
        // Positions 0, 3 and 6 get card 01, positions 1, 4 and 7 get card 02, and positions 2, 5
        // and 8 get card 03.
        switch (position % 3) {
            case 0:
                holder.iv_bg.setImageResource(R.drawable.promotion_bg_card01);
                break;
            case 1:
                holder.iv_bg.setImageResource(R.drawable.promotion_bg_card02);
                break;
            case 2:
                holder.iv_bg.setImageResource(R.drawable.promotion_bg_card03);
                break;
        }
        holder.tv_promotion_title.setText(dataSet.get(position).getTitle());


        return convertView;
    }

    protected static class ViewHolder {
        ImageView iv_bg;
        TextView tv_promotion_title;
    }
}
