/*
 * Popup that shows titled items, with optional icons, as rows in a LinearLayout built once at
 * construction. Tapping a row passes its index and item to the listener and closes the popup.
 * Showing through either overridden show method dims the host activity window to 0.7 alpha, and
 * the popup's own dismiss listener restores 1.0.
 */
package com.bellalia.yiyaorenProfessionLibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;

import bellalia.aspectjx.track.ViewTrack;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class YyrPlRightPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;
    protected ListView listview;
    private List<Item> itemList;
    private Context selfContext;
    private OnItemClickListener listener;

    static {
        Factory factory = new Factory("YyrPlRightPopWindow.java", YyrPlRightPopWindow.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow$1", "android.view.View", "v", "", "void"), 96);
    }

    /**
     * A row's data; an iconRes of 0 hides the icon, and position is overwritten with the row index
     * when the row view is built.
     */
    public static class Item {
        public String title;
        public int iconRes;
        public int position;
        public long id;

        public Item(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    /**
     * Returns this for chaining; rows read the field at click time, so the listener can be set
     * after construction.
     */
    public YyrPlRightPopWindow setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Item item);
    }

    public YyrPlRightPopWindow(Context context, List<Item> itemList) {
        // Both dimensions default to WRAP_CONTENT, so the popup sizes itself to its rows.
        this(context, itemList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public YyrPlRightPopWindow(Context context, List<Item> itemList, int width, int height) {
        super(width, height);
        this.selfContext = context;
        this.itemList = itemList;
        // Dimming is applied each time the popup is shown, not at construction.
        initList();
        setFocusable(true);
        // The background is fully transparent, so only the inflated content is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The popup listens to its own dismissal, so onDismiss can undo the dimming.
        setOnDismissListener(this);
    }

    /**
     * Sets the alpha of the whole host window; exactly 1 clears FLAG_DIM_BEHIND and any other
     * value adds it. A context that is not an Activity has no window to change, so nothing
     * happens.
     */
    public void darkenBackground(Float bgcolor) {
        if (!(selfContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) (selfContext);

        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgcolor;
        if (bgcolor == 1) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    private void initList() {
        View contentView = View
                .inflate(selfContext, R.layout.yyr_pl_right_popwidow, null);
        LinearLayout llContent = contentView.findViewById(R.id.list_content);
        addItems(llContent);
        setContentView(contentView);
    }

    private void addItems(LinearLayout llContent) {
        // A null list leaves the popup with no rows.
        if (itemList == null) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            llContent.addView(getView(i, itemList.get(i)));
        }
    }

    /**
     * Builds one row and, as a side effect, records its index in item.position. The divider is
     * hidden for row 0, so with three items dividers appear only above rows 1 and 2.
     */
    public View getView(int position, Item item) {
        View itemView = View.inflate(selfContext, R.layout.yyr_pl_right_pop_item, null);
        item.position = position;
        if (item.iconRes == 0) {
            itemView.findViewById(R.id.icon).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(item.iconRes);
        }
        ((TextView) itemView.findViewById(R.id.name)).setText(item.title);
        itemView.findViewById(R.id.line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The listener runs before dismiss, while the popup is still showing;
                    // dismissing then triggers onDismiss, which restores the window alpha.
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                } finally {
                    ViewTrack.aspectOf().onClick(Factory.makeJP(ajc$tjp_0, this, this, v));
                }
            }

        });
        return itemView;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Dimming is applied after the popup is placed, each time it is shown.
        darkenBackground(0.7f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        darkenBackground(0.7f);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether from a row tap or otherwise, restoring full opacity and
        // clearing the dim flag.
        darkenBackground(1.0f);
    }
}
