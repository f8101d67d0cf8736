/*
 * Builds and shows a new bottom sheet of action cells in a GridLayout on each showShareDialog
 * call. Each action key is looked up in two static tables for its label and circle colour; an
 * unknown key shows the key itself over a fallback colour. Columns and title set beforehand apply
 * to the next sheet built. The callback receives the index of the tapped key in the list given to
 * the constructor.
 */
package com.bellalia.commonshare.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.commonshare.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share sheet at the bottom: one icon with its label per action key, in rows of a given number
 * of columns (4 unless set), under an optional title; a tap closes the sheet and reports the
 * action's position.
 */
public class CommonMoreActionManager {
    /**
     * Labels and colours share their keys and are filled only through put in the static block.
     */
    private static final Map<String, String> LABELS = new HashMap<>();
    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        put("action_forward_friend", "好友", 0xFF1F6AFF);
        put("share_wechat", "微信", 0xFF09BB07);
        put("share_wechat_circle", "朋友圈", 0xFF2DB84D);
        put("action_share_new_qq", "QQ好友", 0xFF12B7F5);
        put("action_share_sina_wjy", "新浪微博", 0xFFE6162D);
        put("action_restore_cancel", "收藏", 0xFFFF960E);
        put("action_restore", "取消收藏", 0xFFBBBBBB);
        put("action_share_copy_link_wjy", "复制链接", 0xFF666666);
        put("action_jvbao", "举报", 0xFFFF4949);
        put("action_edit", "编辑", 0xFF333333);
        put("action_delete", "删除", 0xFFFF1E00);
    }

    private static void put(String key, String label, int color) {
        LABELS.put(key, label);
        COLORS.put(key, color);
    }

    private final Activity activity;
    private final List<String> actions;
    private final CallBack callBack;
    /**
     * Also divides the screen width to size the cells, and is read only when a sheet is built.
     */
    private int columns = 4;
    private boolean showTitle;
    private String title;

    /**
     * The actions list is read when the sheet is built, not copied here, so changes made before
     * showShareDialog show up.
     */
    public CommonMoreActionManager(Activity activity, List<String> actions, CallBack callBack) {
        this.activity = activity;
        this.actions = actions;
        this.callBack = callBack;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setTitleShowState(boolean show, String title) {
        this.showTitle = show;
        this.title = title;
    }

    public void showShareDialog() {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // The title row appears only when enabled; a null title leaves it blank.
        if (showTitle) {
            TextView tvTitle = new TextView(activity);
            tvTitle.setText(title);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextColor(0xFF333333);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvTitle.setPadding(0, dp(14), 0, 0);
            root.addView(tvTitle);
        }
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        grid.setPadding(dp(8), dp(16), dp(8), dp(16));
        // Each cell gets an equal share of the screen width less 4 dp; a 1080 px screen with 4
        // columns at density 3 gives 270 − 12 = 258 px.
        int cell = activity.getResources().getDisplayMetrics().widthPixels / columns - dp(4);
        for (int i = 0; i < actions.size(); i++) {
            // The index is copied into a final local so each click lambda keeps its own position.
            final int position = i;
            View item = makeItem(actions.get(i));
            item.setOnClickListener(v -> {
                // The sheet closes before the callback runs.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onItemClick(position);
                }
            });
            grid.addView(item, new ViewGroup.LayoutParams(cell, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(grid);
        TextView cancel = new TextView(activity);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xFF333333);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setBackgroundColor(0xFFF5F5F5);
        // Cancel only closes the sheet; the callback is not told.
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and full width place the sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private View makeItem(String action) {
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(6), 0, dp(6));
        // The icon is a plain 48 dp view whose only content is a filled oval background.
        View icon = new View(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        Integer color = COLORS.get(action);
        circle.setColor(color == null ? 0xFF888888 : color);
        icon.setBackground(circle);
        item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView text = new TextView(activity);
        text.setText(LABELS.containsKey(action) ? LABELS.get(action) : action);
        text.setTextColor(0xFF333333);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(0, dp(6), 0, 0);
        item.addView(text);
        return item;
    }

    private int dp(int dp) {
        // Converts dp to pixels and truncates, e.g. 14 dp at density 2.5 is 35 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    public interface CallBack {
        void onItemClick(int position);
    }
}
