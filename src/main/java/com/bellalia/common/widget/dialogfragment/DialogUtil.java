/*
 * Creates a bottom list fragment, attaches the listener and shows it under a fixed tag.
 */
package com.bellalia.common.widget.dialogfragment;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Shows the shared dialog fragments.
 */
public class DialogUtil {

    public static BottomListDialogFragment showBottomListDialog(FragmentActivity activity, List<ListItem> items,
                                                                BottomListDialogFragment.OnListItemClickListener listener) {
        BottomListDialogFragment fragment = BottomListDialogFragment.newInstance(items);
        // The listener is set before show so the fragment already has it when onCreate runs.
        fragment.setOnListItemClickListener(listener);
        fragment.show(activity.getSupportFragmentManager(), "BottomListDialogFragment");
        return fragment;
    }
}
