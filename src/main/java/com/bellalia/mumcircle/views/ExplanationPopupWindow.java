/*
 * Popup that shows explanation text as wide as the screen, just above an anchor view. A small
 * marker view in it is shifted sideways to point at the anchor. The text is set once in the
 * constructor. showAsDropDown measures the content, moves the marker and then shows the popup.
 */
package com.bellalia.mumcircle.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaorenim.R;

/**
 * 说明提示
 */

public class ExplanationPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private String content;
    private TextView tvContent;
    private View viewMark;

    public ExplanationPopupWindow(Context context, String content) {
        this.mContext = context;
        this.content = content;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.popup_window_explanation, null);
        // The last argument makes the popup focusable, so it takes touch and key input while open.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent background, so only the inflated layout's own drawing shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        viewMark = view.findViewById(R.id.view_mark);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);
    }

    public void showAsDropDown(View anchor) {
        int maxWith = Utils.dipToPx(340);
        int screenWidth = Utils.getWigthPixels();
        int margin = (screenWidth - maxWith) / 2;
        // Measured with unspecified specs because the popup is not laid out yet, and its measured
        // height is needed for the offset.
        mPopupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewMark.measure(0, 0);


        int[] viewLocation = new int[2];
        anchor.getLocationOnScreen(viewLocation);
        int[] popupLocation = new int[2];
        viewMark.getLocationOnScreen(popupLocation);
        // The marker starts centred on screen. Adding the anchor's left x minus half the screen
        // width plus its pivot x moves it to the anchor's centre. For example, a 1080 px screen
        // with an anchor at x 700 whose pivot is 100 gives 700 − 540 + 100 = 260 px.
        viewMark.setTranslationX(viewLocation[0] - (Utils.getWigthPixels() / 2) + anchor.getPivotX());

        // showAsDropDown places the popup under the anchor. Moving up by the anchor height plus
        // the content height puts it above. For example, a 100 px anchor and 300 px content give
        // −400.
        int offest = - mPopupWindow.getContentView().getMeasuredHeight() - anchor.getHeight();
        mPopupWindow.showAsDropDown(anchor, 0, offest);
    }

}
