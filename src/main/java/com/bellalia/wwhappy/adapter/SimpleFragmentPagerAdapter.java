package com.bellalia.wwhappy.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * The quiz tabs' pager: the app's fragment pager (fragments and titles by index).
 */
public class SimpleFragmentPagerAdapter extends com.bellalia.mobileclouddisk.clouddisk.adapter.SimpleFragmentPagerAdapter {

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }
}
