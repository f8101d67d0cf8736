/*
 * Shows a long-press menu's labels, one plain TextView per item built in code with no layout file;
 * the caller's list of strings is the whole model, and a click position indexes into it.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The actions of a conversation's long-press menu (top, delete...). */
public class ChatGroupMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;

    public ChatGroupMenuAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is made.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 14 dp converted to pixels: at density 2.0 this gives 28 px of padding on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Opaque dark gray text, with alpha FF in the top byte.
        tv.setTextColor(0xFF333333);
        tv.setText(getItem(position));
        return tv;
    }
}
