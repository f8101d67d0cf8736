/*
 * Wraps a full-width PopupWindow that shows SimpleSelectInfo options as a five-column grid of
 * icon-over-text cells, placed under an anchor view. The popup content is the inflated fl_content
 * frame, and tapping the frame outside the grid closes the popup. Tapping a cell closes the popup
 * and reports that cell's type to the listener. The one-argument showAsDropDown positions the
 * popup and then stretches the frame down to the bottom of the screen, so the area below the grid
 * acts as a dismiss region.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.BaseRecyclerAdapter;
import com.bellalia.mobileclouddisk.clouddisk.adapter.IClickViewHolder;
import com.bellalia.mobileclouddisk.clouddisk.entity.SimpleSelectInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.List;

/**
 * 简单选择弹窗
 */
public class SimpleSelectPop {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private List<SimpleSelectInfo> mData;
    /**
     * Receives the tapped option's type value; may be null, in which case taps only close the
     * popup.
     */
    private SimplePopItemClickListener mItemClickListener;

    SimplePopAdapter adapter = new SimplePopAdapter();
    private RecyclerView rvSimple;
    private FrameLayout flContent;

    public void setOnItemClickListener(SimplePopItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public SimpleSelectPop(Context context, List<SimpleSelectInfo> list) {
        this.mContext = context;
        this.mData = list;
        init();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.pop_simple_select, null);
        flContent = view.findViewById(R.id.fl_content);
        rvSimple = view.findViewById(R.id.rv_select);
        // Only the fl_content frame becomes the popup content, at full screen width with wrapped
        // height until showAsDropDown resizes it.
        mPopupWindow = new PopupWindow(flContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);

        rvSimple.setAdapter(adapter);
        rvSimple.setPadding(0, Util.dipToPx(10), 0, Util.dipToPx(15));
        rvSimple.setBackgroundColor(Color.WHITE);
        // Five options fit in each grid row; for example, 7 options fill two rows of 5 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        rvSimple.setLayoutManager(layoutManager);
        adapter.setData(mData);
        adapter.setOnItemClickListener((holder, position, info) -> {
            mPopupWindow.dismiss();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(info.getType());
            }
        });
        // Taps that land on the frame rather than on the grid close the popup.
        flContent.setOnClickListener(v -> mPopupWindow.dismiss());
        // Making the list clickable lets it consume taps on its own padding and empty cells, so
        // those taps do not reach the frame's dismiss listener.
        rvSimple.setClickable(true);
    }

    public int itemCount() {
        return adapter.getItemCount();
    }

    public void remove(int position) {
        adapter.remove(position);
    }

    public void insert(int position, SimpleSelectInfo info) {
        adapter.insert(position, info);
    }

    public void showAsDropDown(View view, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(view, xOff, yOff);
    }

    public void showAsDropDown(View view) {
        // The height is estimated as 40 dp per data item plus 10 dp. At a density of 2 with 3
        // items that is 260 px; an anchor ending at 1800 on a 1920 px screen gives 2060 > 1920, so
        // yOff = 1920 − 1800 − 260 = −140.
        int popupHeight = mData.size() * Util.dipToPx(40) + Util.dipToPx(10);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int finalY = location[1] + view.getMeasuredHeight();
        if (finalY + popupHeight > Util.getHeightPixels()) {
            mPopupWindow.showAsDropDown(view, 0, Util.getHeightPixels() - finalY - popupHeight);
        } else {
            mPopupWindow.showAsDropDown(view);
        }

        // flContent's height is recomputed after showing as screen height − anchor
        // bottom. Example: screen 1920 px, anchor ending at 300 gives 1620 px.
        // requestLayout applies the new height.
        int flHeight = Util.getHeightPixels() - finalY;
        // Once the frame reaches the screen bottom, the whole area below the anchor outside the
        // grid becomes a tap target that closes the popup.
        flContent.getLayoutParams().height = flHeight;
        flContent.requestLayout();

    }

    private class SimplePopAdapter extends BaseRecyclerAdapter<SimplePopAdapter.ViewHolder, SimpleSelectInfo> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a TextView built in code: 12 sp grey text centered horizontally,
            // filling the cell width, with 15 dp of vertical padding.
            TextView tvItem = new TextView(parent.getContext());
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvItem.setTextColor(Util.getColor(R.color.color_666666));
            tvItem.setPadding(0, Util.dipToPx(15), 0, Util.dipToPx(15));
            tvItem.setCompoundDrawablePadding(Util.dipToPx(10));
            tvItem.setGravity(Gravity.CENTER_HORIZONTAL);
            tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(tvItem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, SimpleSelectInfo info) {
            holder.tvItem.setText(info.getName());
            holder.tvItem.setTextColor(info.getTextColor());
            // The option's icon is placed above its text as a top compound drawable, 10 dp from
            // the label.
            holder.tvItem.setCompoundDrawables(null, Util.getDrawable(info.getIcon()), null, null);

            // Disabled options are marked not enabled and drawn at 0.8 alpha; enabled ones get
            // both values reset, because the TextViews are reused across options.
            if (info.isEnabled()) {
                holder.tvItem.setEnabled(true);
                holder.tvItem.setAlpha(1);
            } else {
                holder.tvItem.setEnabled(false);
                holder.tvItem.setAlpha(0.8f);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {

            private TextView tvItem;

            public ViewHolder(TextView view) {
                super(view);
                this.tvItem = view;
            }

        }
    }

    public interface SimplePopItemClickListener {
        void onItemClick(int type);
    }

}
