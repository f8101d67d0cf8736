/*
 * Shows courses in a swipe item layout whose right-hand view calls the listener's onWithdraw for
 * that card's course. The source tip is always off: the constructor turns off the adapter flag,
 * and every holder is created with false.
 */
package com.bellalia.microschool.adapter;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.microschool.R;

/**
 * Uses the swipe layout. The source tip is off, whatever circleId is: the constructor turns off
 * the flag that each bind copies into the holder.
 */
public class MainCourseSwipeAdapter extends MainCourseAdapter {

    public MainCourseSwipeAdapter(String circleId) {
        super(circleId);
        setShouldShowFromTip(false);
    }

    @Override
    public WXTMainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Does not use useCourseStatus, so every holder shows user-status tags.
            return new WXTMainHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wxt_main_item_course_swipe, parent, false),false);
    }

    @Override
    public void onBindViewHolder(WXTMainHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The discard label is drawn in bold on every bind.
        TextPaint tp = ((TextView) holder.itemView.findViewById(R.id.right_view_discard)).getPaint();
        if (tp != null)
            tp.setFakeBoldText(true);
        // The click handler captures the position given at bind time and looks the model up in the
        // list only when the view is clicked.
        holder.itemView.findViewById(R.id.right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onWithdraw(wxtCourseItemModels.get(position));
                }
            }
        });
    }
}
