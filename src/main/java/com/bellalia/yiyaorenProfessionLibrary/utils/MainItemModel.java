/*
 * Holds one tab entry: its fragment, icon, label and item layout. After generatorView runs, it
 * also holds the inflated views and switches their look between selected and unselected.
 * generatorView has to run before select, because select dereferences the name, icon and line
 * views it fills in. Styling comes from an optional FragmentTextSelectState, with fixed sizes and
 * colours used when none is set.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.FragmentTextSelectState;

public class MainItemModel {
    public final String tag;
    public int iconRes;
    public CharSequence name;
    public int layoutRes;
    public Fragment mFragment;
    public Bundle arguments;
    private boolean select;
    public TextView tabItemName;
    public View itemView;
    public ImageView tabItemIcon;
    public TextView tabItemNum;
    public ImageView tabItemSmall;
    View iv_line;
    int type;
    public FragmentTextSelectState state;

    public MainItemModel(Fragment fragment, int iconRes, CharSequence name) {
        this(R.layout.yiyaoren_pl_fragmentmanager, fragment, iconRes, name);
    }

    public MainItemModel(int layoutRes, Fragment fragment, int iconRes, CharSequence name) {
        this.layoutRes = layoutRes;
        this.mFragment = fragment;
        this.arguments = arguments;
        this.iconRes = iconRes;
        this.name = name;
        // The tag is the fragment's simple class name, so the fragment must not be null, and two
        // tabs with the same fragment class share a tag.
        tag = fragment.getClass().getSimpleName();
    }

    public void setTextState(FragmentTextSelectState state) {
        this.state = state;
    }

    public void select(boolean select) {
        // The select flag starts as false, so calling select(false) on a fresh item returns here
        // and leaves the views as the layout inflated them.
        if (this.select == select) return;
        this.select = select;
        // The selected style is applied first: 18sp by default or the state's selected size, then
        // the selected colour, with the line shown.
        if(state == null){
            tabItemName.setTextSize(18);
        }else{
            tabItemName.setTextSize(state.selectTextSize);
        }
        tabItemIcon.setSelected(select);
        tabItemName.setSelected(select);

        if (state == null) {
            tabItemName.setTextColor(tabItemName.getContext().getResources().getColor(R.color.yyr_pl__black_030303));
        } else {
            tabItemName.setTextColor(state.selectTextColor);
        }
        iv_line.setVisibility(View.VISIBLE);
        // Deselecting then overrides that with the unselected size (14sp by default), the
        // unselected colour, and a hidden line.
        if(!select){
            if(state == null){
                tabItemName.setTextSize(14);
            }else{
                tabItemName.setTextSize(state.notSelectTextSize);
            }
            if (state != null) {
                tabItemName.setTextColor(state.notSelectTextColor);
            } else {
                tabItemName.setTextColor(tabItemName.getContext().getResources().getColor(R.color.yyr_pl__black_999999));
            }
            iv_line.setVisibility(View.GONE);
        }
    }

    public View generatorView(ViewGroup parent, boolean attachToRoot) {
        // Inflates without attaching so the parent supplies the layout params, and adds the view
        // itself only when attachToRoot is true.
        itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        tabItemIcon = (ImageView) itemView.findViewById(R.id.tab_item_icon);
        tabItemNum = (TextView) itemView.findViewById(R.id.tab_item_num);
        tabItemName = (TextView) itemView.findViewById(R.id.tab_item_name);
        tabItemSmall = (ImageView) itemView.findViewById(R.id.iv_small_unread);
        iv_line = itemView.findViewById(R.id.iv_line);
        tabItemName.setText(name);
        // An iconRes of 0 means no icon, so the layout's own image stays.
        if (iconRes != 0) tabItemIcon.setImageResource(iconRes);
        if (attachToRoot) parent.addView(itemView);
        return itemView;
    }
}
