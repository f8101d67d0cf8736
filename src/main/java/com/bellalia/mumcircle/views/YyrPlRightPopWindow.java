/*
 * Popup menu whose rows are inflated once from a list of items in the constructor; each row calls
 * the item-click listener with its index and item, then closes the popup. Showing through either
 * overridden show method dims the host activity to 0.7 alpha, and the popup registers itself as
 * its own dismiss listener to restore full alpha. Dimming only takes effect when the context is an
 * Activity.
 */
package com.bellalia.mumcircle.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalia.yiyaorenim.R;

import java.util.List;

/**
 * Popup that lists items as rows built up front. The host activity stays dimmed from each showing
 * until dismissal.
 */
public class YyrPlRightPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Used both to inflate the rows and, when it is an Activity, to dim that activity's window.
     */
    private Context selfContext;
    private OnItemClickListener listener;
    protected ListView listview;

    public static class Item {
        public String title;
        public int iconRes;
        public long id;
        /**
         * Overwritten with the row index when the row is built, so callers need not set it; id is
         * never set by this class.
         */
        public int position;

        public Item(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    /**
     * Read only during construction; later changes to the list add or remove no rows.
     */
    private List<Item> itemList = null;

    public YyrPlRightPopWindow(Context context, List<Item> list) {
        this(context, list, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public YyrPlRightPopWindow(Context context, List<Item> list, int width, int height) {
        super(width, height);
        this.selfContext = context;
        this.itemList = list;
        // Dimming starts each time the window is shown, not when it is built. Only onDismiss
        // restores full alpha.
        initList();
        // Focusable with a non-null background, so outside touches and the back key dismiss the
        // popup, which reaches onDismiss and undims the activity.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Registering itself is what restores the activity; a caller that replaces this listener
        // would leave the activity dimmed.
        setOnDismissListener(this);
    }

    /**
     * Returns this for chaining, and may be called after construction because rows read the field
     * only when clicked.
     */
    public YyrPlRightPopWindow setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
        return this;
    }

    /**
     * 设置添加屏幕的背景透明度0.01f-1f;
     */
    public void darkenBackground(Float bgcolor) {
        // A non-activity context has no window to dim, so the call does nothing.
        if (!(selfContext instanceof Activity)) {
            return;
        }
        Activity mActivity = (Activity) selfContext;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgcolor;
        // The Float is unboxed and compared with 1; only exactly 1 clears the dim flag, and any
        // other value adds it.
        if (bgcolor == 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The attributes have to be written back for the alpha change to take effect.
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, Item item);
    }

    private void initList() {
        View view = View.inflate(selfContext, R.layout.circle_pl_right_popwidow, null);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.list_content);
        addItems(content);
        setContentView(view);
    }

    private void addItems(LinearLayout content) {
        if (null == itemList) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            View view = getView(i, itemList.get(i));
            content.addView(view);
        }
    }

    /**
     * Also writes the row index into item.position; the row's click handler holds on to this item
     * and index.
     */
    public View getView(int position, Item item) {
        final Item t = item;
        final int p = position;
        View view = View.inflate(selfContext, R.layout.yyr_pl_right_pop_item, null);
        t.position = position;
        // An iconRes of 0 means no icon, so the image is removed from the row layout.
        if (0 == t.iconRes) {
            view.findViewById(R.id.icon).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(t.iconRes);
        }
        ((TextView) view.findViewById(R.id.name)).setText(t.title);
        // The first row gets no divider line, and every later row shows one.
        if (0 == p) {
            view.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so the activity is still dimmed while it
                // runs.
                if (null != listener) {
                    listener.onItemClick(p, t);
                }
                if (YyrPlRightPopWindow.this.isShowing()) {
                    YyrPlRightPopWindow.this.dismiss();
                }
            }
        });
        return view;
    }

    /**
     * PopupWindow's shorter showAsDropDown overloads route through this four-argument form, so
     * they dim as well.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        darkenBackground(0.7f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        darkenBackground(0.7f);
    }

    @Override
    public void onDismiss() {
        darkenBackground(1f);
    }
}
