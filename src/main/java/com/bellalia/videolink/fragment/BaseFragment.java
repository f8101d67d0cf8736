/*
 * Fragment base that stores its host activity and builds a progress dialog in onCreate. Subclasses
 * can use act and mDialog only after super.onCreate has run.
 */
package com.bellalia.videolink.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

public class BaseFragment extends Fragment {
    public Activity  act;
    public Dialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
        mDialog = new BellaliaProgressDialog(act);

    }
}
