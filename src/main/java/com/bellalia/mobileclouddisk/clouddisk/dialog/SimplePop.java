/*
 * Wraps a PopupWindow that holds a vertical RecyclerView list of SimplePopItemInfo rows, each with
 * a name, an optional icon and an optional count badge. Callers set or edit the rows through
 * methods that pass straight through to the adapter, then show the popup under an anchor view.
 * Tapping a row closes the popup and reports that row's type, not its position, to the registered
 * listener. The one-argument showAsDropDown estimates the popup height from the item count and
 * shifts the popup upward when it would run past the bottom of the screen.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.BaseRecyclerAdapter;
import com.bellalia.mobileclouddisk.clouddisk.adapter.IClickViewHolder;
import com.bellalia.mobileclouddisk.clouddisk.entity.SimplePopItemInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.List;

/**
 * 简单下拉弹窗
 */
public class SimplePop {

    private PopupWindow mPopupWindow;
    private Context mContext;
    private List<SimplePopItemInfo> mData;
    /**
     * Receives the tapped item's type value; may be null, in which case taps only close the popup.
     */
    private SimplePopItemClickListener mItemClickListener;

    SimplePopAdapter adapter = new SimplePopAdapter();
    private RecyclerView rvSimple;


    public void setOnItemClickListener(SimplePopItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Creates an empty popup; rows are supplied later through setData or insert.
     */
    public SimplePop(Context mContext) {
        this(mContext, null);
    }

    public SimplePop(Context mContext, List<SimplePopItemInfo> mData) {
        this.mContext = mContext;
        this.mData = mData;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.pop_simple, null);
        // The popup is 136 dp wide, wraps its height and is focusable; the transparent background
        // together with outside touch lets taps outside the popup dismiss it.
        mPopupWindow = new PopupWindow(view, Util.dipToPx(136), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);

        rvSimple = view.findViewById(R.id.rv_simple);
        rvSimple.setAdapter(adapter);
        rvSimple.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)));
        rvSimple.setLayoutManager(new LinearLayoutManager(mContext));
        if (mData != null) {
            adapter.setData(mData);
        }
        // The popup is dismissed before the listener runs, so a listener that opens another window
        // does not overlap this one.
        adapter.setOnItemClickListener((holder, position, info) -> {
            mPopupWindow.dismiss();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(info.getType());
            }
        });

    }

    public void setData(List<SimplePopItemInfo> data) {
        adapter.setData(data);
    }

    public int itemCount() {
        return adapter.getItemCount();
    }

    public void remove(int position) {
        adapter.remove(position);
    }

    public void insert(int position, SimplePopItemInfo info) {
        adapter.insert(position, info);
    }

    /**
     * The type argument is passed to getItem and update as a list position, so it must equal the
     * item's index in the adapter.
     */
    public void setMarkNum(int type, int num) {
        SimplePopItemInfo item = adapter.getItem(type);
        item.setMarkNum(num);
        adapter.update(type);
    }

    public void showAsDropDown(View view, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(view, xOff, yOff);
    }

    public void showAsDropDown(View view) {
        // The height is estimated as 40 dp per item plus 10 dp. At a density of 3 with 5 items
        // that is 630 px; an anchor ending at 1500 on a 1920 px screen gives 2130 > 1920, so yOff
        // = 1920 − 1500 − 630 = −210, which lifts the popup so its bottom meets the screen edge.
        int popupHeight = adapter.getItemCount() * Util.dipToPx(40) + Util.dipToPx(10);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int finalY = location[1] + view.getMeasuredHeight();
        if (finalY + popupHeight > Util.getHeightPixels()) {
            mPopupWindow.showAsDropDown(view, 0, Util.getHeightPixels() - finalY - popupHeight);
        } else {
            mPopupWindow.showAsDropDown(view);
        }
    }

    private class SimplePopAdapter extends BaseRecyclerAdapter<SimplePopAdapter.ViewHolder, SimplePopItemInfo> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflateView(parent, R.layout.item_simple_pop);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, SimplePopItemInfo info) {
            holder.tvName.setText(info.getName());
            holder.tvName.setTextColor(info.getTextColor());
            // An icon resource of 0 hides the icon view, so a row without an icon does not keep
            // empty space for one.
            if (info.getIconRes() != 0) {
                holder.ivIcon.setImageResource(info.getIconRes());
                holder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
            }
            holder.ivIcon.setImageResource(info.getIconRes());

            // A count of 0 hides the badge and clears its text, so a recycled row never shows a
            // count left over from an earlier item.
            if (info.getMarkNum() == 0) {
                holder.tvMark.setVisibility(View.GONE);
                holder.tvMark.setText("");
            } else {
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvMark.setBackground(Util.getDrawable(R.drawable.shape_num_corner_mark));
                holder.tvMark.setText(String.valueOf(info.getMarkNum()));
            }
            // Disabled rows are marked not enabled and drawn at 0.8 alpha; enabled rows get both
            // values reset, because views are reused across items.
            if (info.isEnabled()) {
                holder.itemView.setEnabled(true);
                holder.itemView.setAlpha(1);
            } else {
                holder.itemView.setEnabled(false);
                holder.itemView.setAlpha(0.8f);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {

            private ImageView ivIcon;
            private TextView tvMark;
            private TextView tvName;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.ivIcon = itemView.findViewById(R.id.iv_icon);
                this.tvMark = itemView.findViewById(R.id.tv_mark);
                this.tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    public interface SimplePopItemClickListener {
        void onItemClick(int type);
    }

}
