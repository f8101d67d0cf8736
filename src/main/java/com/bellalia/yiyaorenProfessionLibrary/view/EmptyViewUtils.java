/*
 * Finds or builds the empty view of an activity and fills its text and image from an EmptyViewDes.
 * It returns the view so the caller can attach it to its list.
 */
package com.bellalia.yiyaorenProfessionLibrary.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.EmptyViewDes;

/**
 * The empty view of a list screen: the screen's own yyr_pl_empty_view container when its layout
 * has one, else a listview_empty layered over the screen's content.
 */
public class EmptyViewUtils {

    public static View setEmptyViewTextImage(Activity activity, EmptyViewDes des) {
        View emptyView = activity.findViewById(R.id.yyr_pl_empty_view);
        // The layout has no own empty container, so a listview_empty is inflated into
        // android.R.id.content.
        if (emptyView == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            emptyView = LayoutInflater.from(activity).inflate(R.layout.listview_empty, content, false);
            // addView stacks the view over the activity's content. A later call finds it again
            // only if listview_empty carries the yyr_pl_empty_view id; otherwise another copy is
            // added.
            content.addView(emptyView);
        }
        TextView textView = (TextView) emptyView.findViewById(R.id.yyr_pl_tv_empty);
        // textDes 0 keeps whatever text the layout already shows.
        if (textView != null && des.textDes != 0) {
            textView.setText(des.textDes);
        }
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.yyr_pl_iv_empty);
        if (imageView != null) {
            // resourceImage 0 hides the image entirely instead of leaving an old picture.
            if (des.resourceImage != 0) {
                imageView.setImageResource(des.resourceImage);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        return emptyView;
    }
}
