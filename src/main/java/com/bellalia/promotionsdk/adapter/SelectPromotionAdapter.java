/*
 * Lists promotions as cards whose background cycles through three drawables, with the promotion
 * title shown over it. The constructor works out a single card height from the screen width and
 * the first card drawable's proportions, and convert applies that height to every row so all cards
 * share one size.
 */
package com.bellalia.promotionsdk.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.SelectPromotionInfo;
import com.bellalia.promotionsdk.utils.DensityUtil;

import java.util.Collection;

public class SelectPromotionAdapter extends BaseRecyclerAdapter<SelectPromotionInfo> {


    /**
     * Fixed card height in pixels, computed once in the constructor and shared by all rows.
     */
    private int height;

    public SelectPromotionAdapter(RecyclerView recyclerView, Collection<SelectPromotionInfo> data, int layoutId) {
        super(recyclerView, data, layoutId);
        // The card width is the screen width minus a 30dp margin converted through DensityUtil.
        int width = DensityUtil.getScreenW(recyclerView.getContext()) - DensityUtil.dip2px(recyclerView.getContext(), 30.0F);
        Bitmap bgBitmap = BitmapFactory.decodeResource(recyclerView.getResources(), R.drawable.promotion_bg_card01);
        // Keeps the first drawable's aspect ratio; multiplying before dividing preserves precision
        // in integer math, so a 990 width with a 660x330 bitmap gives 990 * 330 / 660 = 495.
        height = width * bgBitmap.getHeight() / bgBitmap.getWidth();
    }

    @Override
    public void convert(RecyclerHolder holder, SelectPromotionInfo mData, int position, boolean isScrolling) {
        // The height is set on every bind because recycled views may carry other layout params.
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.iv_bg).getLayoutParams();
        layoutParams.height = height;
        holder.getView(R.id.iv_bg).setLayoutParams(layoutParams);
        // Positions 0, 3, 6 use card01, 1, 4, 7 use card02 and 2, 5, 8 use card03.
        int i = position % 3;
        if (i == 0) {
            holder.setImageResource(R.id.iv_bg, R.drawable.promotion_bg_card01);
        } else if (i == 1) {
            holder.setImageResource(R.id.iv_bg, R.drawable.promotion_bg_card02);
        } else if (i == 2) {
            holder.setImageResource(R.id.iv_bg, R.drawable.promotion_bg_card03);
        }
        holder.setText(R.id.tv_promotion_title, mData.getTitle());
    }

}
