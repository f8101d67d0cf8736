package com.bellalia.mobileclouddisk.clouddisk.fragment;

import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;

/**
 * A page of the transfer and translation lists that has an edit mode: rows can be checked, all
 * checked or cleared, and the checked rows removed by operation().
 */
public abstract class SelectFragment extends BaseFragment {
    private boolean isSelected;
    private OnSelectCountListener onSelectCountListener;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }

    public OnSelectCountListener getOnSelectCountListener() {
        return onSelectCountListener;
    }

    public abstract void selectAll();

    public abstract void clearSelect();

    public abstract int getSelectCount();

    public abstract int getCount();

    /**
     * Acts on the checked rows (removes them).
     */
    public abstract void operation();
}
