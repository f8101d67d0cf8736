/*
 * Custom LinearLayout that inflates horizonmultitextviewa into itself and fills its ll_add
 * container with one TextView per string, in list order.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.dcenterpriseorg.R;

import java.util.ArrayList;

public class HorizonLView extends LinearLayout  {
	Context mContext;
	LinearLayout mRootView;
    private View mView;

    private void assignViews() {
        mRootView = (LinearLayout) findViewById(R.id.ll_add);
    }

    public HorizonLView(Context context) {
        this(context, null);
    }

    public HorizonLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonLView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mView = View.inflate(context, R.layout.horizonmultitextviewa, this);
        assignViews();
    }
    /**
     * A null list just clears the container.
     */
    public void setTexts(ArrayList<String> departName) {

        mRootView.removeAllViews();
        if (departName!=null){
        	for (int i=0;i<departName.size();i++){
				// attachToRoot is false, so the wrapper layout is not added to this view.
				LinearLayout viewText = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.text_item, this, false);
				TextView textView = (TextView) viewText.findViewById(R.id.tv_addtext);
				// The TextView is detached from its wrapper because a view with a parent cannot be
				// added elsewhere; addView would throw IllegalStateException.
				viewText.removeView(textView);
				textView.setText(departName.get(i));
				// Adding at index i keeps the views in the same order as the list.
				mRootView.addView(textView,i);
        	}
        }

    }


}
