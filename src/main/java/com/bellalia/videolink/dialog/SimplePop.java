/*
 * Drop-down menu 136dp wide that lists SimplePopItemInfo rows in a RecyclerView with dividers.
 * Tapping a row closes the window and passes the item's type to the listener. The list given to
 * the constructor is bound once, and remove, insert and setMarkNum then change rows through the
 * adapter. Both show methods estimate the popup height from that constructor list and move the
 * popup up when it would run past the bottom of the screen.
 */
package com.bellalia.videolink.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.adapter.BaseRecyclerAdapter;
import com.bellalia.videolink.adapter.IClickViewHolder;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.entity.SimplePopItemInfo;
import com.bellalia.videolink.utils.Utils;

import java.util.List;

public class SimplePop {
    private Context mContext;

    private List<SimplePopItemInfo> mData;
    private PopupWindow mPopupWindow;
    private RecyclerView rvSimple;

    /**
     * Created with the field so init can attach it before any list operation; every row change
     * goes through it.
     */
    SimplePopAdapter adapter = new SimplePopAdapter();
    private SimplePopItemClickListener mItemClickListener;

    public void setOnItemClickListener(SimplePopItemClickListener simplePopItemClickListener) {
        mItemClickListener = simplePopItemClickListener;
    }

    public SimplePop(Context context, List<SimplePopItemInfo> data) {
        mContext = context;
        this.mData = data;
        init();
    }

    private void init() {
        View popView = View.inflate(mContext, R.layout.pop_simple, null);
        mPopupWindow = new PopupWindow(popView, Utils.dipToPx(136), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        rvSimple = popView.findViewById(R.id.rv_simple);

        rvSimple.setAdapter(adapter);
        rvSimple.addItemDecoration(new RecyclerSpace(1, Utils.getColor(R.color.color_f7f7f7)));
        rvSimple.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setData(mData);
        // The window closes before the listener runs, and it closes even when no listener is set.
        adapter.setOnItemClickListener((holder, position, item) -> {
            mPopupWindow.dismiss();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(item.getType());
            }
        });
    }

    /**
     * 子项数量
     */
    public int itemCount() {
        return adapter.getItemCount();
    }

    /**
     * 移除一个
     */
    public void remove(int position) {
        adapter.remove(position);
    }

    /**
     * 添加一个
     */
    public void insert(int insertPosition, SimplePopItemInfo data) {
        adapter.insert(insertPosition, data);
    }

    /**
     * 设置未读数量
     * @param position 位置
     * @param markNum 数量
     */
    public void setMarkNum(int position, int markNum) {
        // The item is changed in place, and then update rebinds that row so its badge redraws.
        adapter.getItem(position).setMarkNum(markNum);
        adapter.update(position);
    }

    public void showAsDropDown(View anchor,int offsetX,int offsetY){
        // 计算Pop高度
        int mPopHeight = mData.size() * Utils.dipToPx(40) + Utils.dipToPx(10);
        int[] location = new int[2] ;
        anchor.getLocationOnScreen(location);
        int yMax = location[1] + anchor.getMeasuredHeight();

        // If the popup would pass the screen bottom, the vertical offset is replaced so that its
        // bottom meets the screen edge. For example, a 2000 screen, an anchor bottom at 1800 and a
        // height of 630 give an offset of 2000-1800-630 = -430. In that case the caller's offsetY
        // is dropped, not added.
        if(yMax + mPopHeight + offsetY > Utils.getHeightPixels()){

            mPopupWindow.showAsDropDown(anchor, offsetX, Utils.getHeightPixels() - yMax - mPopHeight);

        }else{
            mPopupWindow.showAsDropDown(anchor ,offsetX ,offsetY );
        }

    }
    public void showAsDropDown(View anchor) {

        int mPopHeight = mData.size() * Utils.dipToPx(40) + Utils.dipToPx(10);
        int[] location = new int[2] ;
        anchor.getLocationOnScreen(location);
        int yMax = location[1] + anchor.getMeasuredHeight();

        // Same estimate and upward shift as above, without caller offsets; the x offset is 0 when
        // shifting.
        if(yMax + mPopHeight > Utils.getHeightPixels()){

            mPopupWindow.showAsDropDown(anchor, 0, Utils.getHeightPixels() - yMax - mPopHeight);

        }else{
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public interface SimplePopItemClickListener {
        void onItemClick(int type);
    }

    private class SimplePopAdapter extends BaseRecyclerAdapter<SimplePopAdapter.ViewHolder, SimplePopItemInfo> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.item_simple_pop));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, SimplePopItemInfo item) {
            holder.tvName.setText(item.getName());
            holder.tvName.setTextColor(item.getTextColor());
            holder.ivIcon.setImageResource(item.getIconRes());
            // Zero hides the badge and clears its text, and any other value, negative included, is
            // shown as a number.
            if (item.getMarkNum() == 0) {
                holder.tvMark.setVisibility(View.GONE);
                holder.tvMark.setText("");
            } else {
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvMark.setText(String.valueOf(item.getMarkNum()));
            }

            // Disabled rows are marked disabled and drawn at 80% opacity. Enabled rows are
            // restored to full opacity because holders are reused between positions.
            if (item.isEnabled()) {
                holder.itemView.setEnabled(true);
                holder.itemView.setAlpha(1);
            } else {
                holder.itemView.setEnabled(false);
                holder.itemView.setAlpha(0.8f);
            }
        }

        /**
         * Looks up the icon, badge and name views once per holder, so binding only sets values.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {

            private ImageView ivIcon;
            private TextView tvName;
            private TextView tvMark;

            public ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvMark = itemView.findViewById(R.id.tv_mark);
                tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            }
        }
    }
}
