/*
 * Shows a full-screen share popup and keeps it and its option rows in static fields, so there is
 * one popup at a time, reachable from anywhere through isShowing and dismissPopWindow.
 * showPopwindowFullScreen inflates the layout from the current activity, wires every option,
 * including cancel, to the one listener the caller supplies, and centres the popup over itemView.
 * When the popup's content view leaves the window, the static references are cleared, and after
 * that dismissPopWindow does nothing.
 */
package com.bellalia.yiyaorencommon.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalia.common.AppManager;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;

public class PopWechatUtils {
    public static PopupWindow PopwindowShare;
    Context context;
    private static LinearLayout linearLayout, linearLayoutPopContent, linearLayoutPic, linearLayoutQQ, linearLayoutWechat, linearLayoutFriendCircle, linearLayoutSina, linearLayoutCopy;
    private static TextView textViewCancel;

    /**
     * Inflation uses the activity that AppManager reports as current. Every option shares the
     * caller's listener, so that listener must tell the options apart by view id.
     */
    public static void showPopwindowFullScreen(View itemView, Context context, View.OnClickListener onClickListener,boolean isMine) {
        View view = LinearLayout.inflate(AppManager.getAppManager().currentActivity(), R.layout.sharelayout, null);
        // Using MATCH_PARENT in both directions sizes the popup to fill the window, and passing
        // false leaves it non-focusable.
        PopwindowShare = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        PopwindowShare.setOutsideTouchable(true);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Checks that the detached view is still the content of the popup held in the
                // static field. Without this check, an older popup detaching after a newer one
                // replaced it would wipe the newer popup's references.
                if (PopwindowShare != null && PopwindowShare.getContentView() == v) {
                    clearReferences();
                }
            }
        });

        linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share);
        linearLayoutPopContent = (LinearLayout) view.findViewById(R.id.linearlayout_pop_content);
        linearLayoutPic = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share_pic);
        linearLayoutQQ = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share_qq);
        linearLayoutWechat = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share_wechat);
        linearLayoutFriendCircle = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share_friend_circle);
        linearLayoutSina = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share_sina);
        linearLayoutCopy = (LinearLayout) view.findViewById(R.id.linearlayout_pop_share_copy);
        textViewCancel = (TextView) view.findViewById(R.id.textview_pop_share_cancel);

        view.findViewById(R.id.tv_invatefriend).setOnClickListener(onClickListener);
        view.findViewById(R.id.layout_msg_invite).setOnClickListener(onClickListener);
        //二维码
        view.findViewById(R.id.layout_qr_code_invite).setOnClickListener(onClickListener);


        linearLayout.setOnClickListener(onClickListener);
        linearLayoutPic.setOnClickListener(onClickListener);
        linearLayoutFriendCircle.setOnClickListener(onClickListener);
        linearLayoutQQ.setOnClickListener(onClickListener);
        linearLayoutWechat.setOnClickListener(onClickListener);
        linearLayoutCopy.setOnClickListener(onClickListener);
        linearLayoutSina.setOnClickListener(onClickListener);
        PopwindowShare.setAnimationStyle(R.style.AnimationFade);

        PopwindowShare.showAtLocation(itemView, Gravity.CENTER, 0, 0);

        textViewCancel.setOnClickListener(onClickListener);
    }

    /**
     * Called only from the detach listener. Afterwards isShowing returns false and
     * dismissPopWindow returns early until the next show.
     */
    private static void clearReferences() {
        PopwindowShare = null;
        linearLayout = linearLayoutPopContent = linearLayoutPic = linearLayoutQQ = linearLayoutWechat = null;
        linearLayoutFriendCircle = linearLayoutSina = linearLayoutCopy = null;
        textViewCancel = null;
    }

    public static boolean isShowing() {
        if (PopwindowShare != null) {
            return PopwindowShare.isShowing();
        }
        return false;
    }

    public static void dismissPopWindow() {
        // A null linearLayout means the popup was never shown, or its view has already detached
        // and the references were cleared, so there is nothing to dismiss.
        if (linearLayout == null) {
            return;
        }
        if (PopwindowShare != null) {
            PopwindowShare.dismiss();
        }
    }
}
