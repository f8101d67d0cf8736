/*
 * Builds and shows a new bottom dialog in code on each call to showShareDialog: a
 * sideways-scrolling row with one item per entry of mActions, then a cancel bar. Static tables map
 * each known action key to a label and a circle colour. makeItem falls back to the key itself as
 * the label and a grey circle for an unknown key. Tapping an item dismisses the dialog and then
 * passes the item's list index, not its key, to the CallBack.
 */
package com.bellalia.common.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom share / more-actions sheet. Each entry of the list is an action key (such as
 * "share_wechat_circle"), shown as an icon with its label in list order; a tap closes the sheet
 * and reports the entry's position to the CallBack. The cancel button only closes it.
 */
public class MoreActionManager {

    /**
     * Both maps use the same action keys and are filled once in the static block below.
     */
    private static final Map<String, String> LABELS = new HashMap<>();
    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        put("share_wechat_circle", "朋友圈", 0xFF2DB84D);
        put("share_wechat", "微信", 0xFF09BB07);
        put("action_share_wechat_friend", "微信好友", 0xFF09BB07);
        put("action_foward", "转发好友", 0xFF1F6AFF);
        put("action_forward_hall", "大厅", 0xFFFF8A00);
        put("action_forward_assistant", "分享给助理", 0xFF7B4DFF);
        // A separate key with the same label but a grey colour.
        put("action_forward_assistant_disable", "分享给助理", 0xFFBBBBBB);
        put("action_share_qr_code", "二维码", 0xFF333333);
        put("icon_share_qa_yqq", "邀请", 0xFFE64A19);
    }

    /**
     * Writes both maps together so each key has both a label and a colour.
     */
    private static void put(String key, String label, int color) {
        LABELS.put(key, label);
        COLORS.put(key, color);
    }

    private final Context mContext;
    private final List<String> mActions;
    private final CallBack mCallBack;

    public MoreActionManager(Context context, List<String> actions, CallBack callBack) {
        mContext = context;
        // The list is stored as given, not copied, and is read when showShareDialog runs.
        mActions = actions;
        mCallBack = callBack;
    }

    public void showShareDialog() {
        // A new Dialog is built on every call, so two calls show two sheets.
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(12);
        row.setPadding(pad, dp(20), pad, dp(20));
        for (int i = 0; i < mActions.size(); i++) {
            final int position = i;
            View item = makeItem(mActions.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mCallBack != null) {
                        mCallBack.onItemClick(position);
                    }
                }
            });
            row.addView(item);
        }
        // Wrapping the row lets many items scroll sideways instead of being squeezed into the
        // screen width.
        HorizontalScrollView scroll = new HorizontalScrollView(mContext);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(row);
        root.addView(scroll);

        TextView cancel = new TextView(mContext);
        cancel.setText(R.string.common_dialog_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xFF333333);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setBackgroundColor(0xFFF5F5F5);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Cancel spans the full width at a fixed 50dp height.
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private View makeItem(String action) {
        // An unknown key is shown as its own label text.
        String label = LABELS.containsKey(action) ? LABELS.get(action) : action;
        Integer color = COLORS.get(action);
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(dp(10), 0, dp(10), 0);
        View icon = new View(mContext);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Keys without a colour entry get a grey circle.
        circle.setColor(color == null ? 0xFF888888 : color);
        icon.setBackground(circle);
        item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView text = new TextView(mContext);
        text.setText(label);
        text.setTextColor(0xFF333333);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(0, dp(6), 0, 0);
        item.addView(text);
        return item;
    }

    private int dp(int dp) {
        // Converts dp to pixels and truncates, e.g. 48dp at density 3 is 144 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public interface CallBack {
        void onItemClick(int position);
    }
}
