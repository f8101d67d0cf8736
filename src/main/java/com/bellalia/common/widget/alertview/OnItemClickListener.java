package com.bellalia.common.widget.alertview;

/**
 * Told which AlertView button was tapped: the index in the "others" array, or -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
