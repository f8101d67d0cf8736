/*
 * Adapter for the speed list that keeps its own list of rows and draws each as a centred 16 sp
 * TextView, coloured by the row's selected flag.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed rows: the chosen speed in the accent colour, the others in white.
 */
public class SpeedAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SpeedModel> mData = new ArrayList<>();

    public SpeedAdapter(Context context) {
        mContext = context;
    }

    public void addData(List<SpeedModel> data) {
        // Appends to the rows already held and ignores null; it does not notify the list view
        // itself.
        if (data != null) mData.addAll(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SpeedModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // Fixed styling is applied only when a new view is made; a reused view keeps it.
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
        }
        SpeedModel model = getItem(position);
        tv.setText(model.getName());
        // Colour is set on every bind because a reused row may have shown a different speed.
        tv.setTextColor(model.isSelected() ? 0xFF1F6AFF : 0xFFFFFFFF);
        return tv;
    }
}
