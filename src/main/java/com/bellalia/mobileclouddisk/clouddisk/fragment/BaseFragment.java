/*
 * Base fragment that tracks whether it is really on screen by combining three parts: its parent's
 * visibility, its own hidden or user-visible-hint state, and whether it is resumed. A nested
 * BaseFragment registers itself with a parent BaseFragment on attach and removes itself on detach.
 * When the parent's hidden state or hint changes, the parent forwards the new value to those
 * children, and each child recomputes its own result. Every change ends in onFragmentVisibility,
 * which subclasses can override; the default only logs. Subclasses supply the layout id that
 * onCreateView inflates.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnFragmentVisibilityChangedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends BellaliaBaseFragment implements OnFragmentVisibilityChangedListener {
    /**
     * The parent's part of the visibility; it stays true for a fragment whose parent is not a
     * BaseFragment.
     */
    private boolean parentVisible = true;
    /**
     * This fragment's own part, set by onHiddenChanged or setUserVisibleHint.
     */
    private boolean thisVisible = true;

    /**
     * Children registered in onAttach. Because this is an ArrayList, a listener added twice gets
     * each call twice.
     */
    private List<OnFragmentVisibilityChangedListener> listeners = new ArrayList<>();

    public void addOnFragmentVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        listeners.add(listener);
    }

    protected ProgressDialog mDialog;

    @Override
    public void onDetach() {
        Fragment parentFragment = getParentFragment();
        // Removing itself from the parent's list stops a detached child from getting further
        // visibility callbacks.
        if (parentFragment instanceof BaseFragment) {
            ((BaseFragment) parentFragment).listeners.remove(this);
        }
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) parentFragment;
            fragment.addOnFragmentVisibilityChangedListener(this);
            // The child starts from the parent's own hide or hint flag, not from the parent's full
            // combined visibility.
            parentVisible = fragment.isVisibility();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the host's dialog; the host activity must be a BellaLiaBaseActivity or this cast
        // throws.
        if (mDialog == null)
            mDialog = ((BellaLiaBaseActivity) getActivity()).mDialog;
        return inflater.inflate(getLayoutResource(), container, false);
    }

    /**
     * @return 资源文件
     */
    protected abstract int getLayoutResource();

    @Override
    public void onResume() {
        super.onResume();
        onFragmentVisibility(parentVisible && thisVisible && isResumed());
    }

    @Override
    public void onPause() {
        super.onPause();
        // thisVisible is left out here, so the result depends only on the parent flag and
        // isResumed().
        onFragmentVisibility(parentVisible && isResumed());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        thisVisible = !hidden;
        // Children receive only this fragment's own flag and combine it with their own state
        // themselves.
        for (OnFragmentVisibilityChangedListener listener : listeners) {
            listener.onFragmentVisibilityChanged(!hidden);
        }
        onFragmentVisibility(parentVisible && !hidden && isResumed());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The same flow as onHiddenChanged, driven by the user-visible hint instead of the hidden
        // flag.
        thisVisible = isVisibleToUser;
        for (OnFragmentVisibilityChangedListener listener : listeners) {
            listener.onFragmentVisibilityChanged(isVisibleToUser);
        }
        onFragmentVisibility(parentVisible && isVisibleToUser && isResumed());
    }

    /**
     * Called by the parent; this fragment's own part comes from its last hide/hint state.
     */
    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        parentVisible = visible;
        onFragmentVisibility(parentVisible && thisVisible && isResumed());
    }

    protected void onFragmentVisibility(boolean visible) {
        Log.i("TAG", getClass().getName() + (visible ? "处于前台" : "处于后台"));
    }

    /**
     * Returns only this fragment's own part, not the combined result passed to
     * onFragmentVisibility.
     */
    public boolean isVisibility() {
        return thisVisible;
    }

    /**
     * No-op hook for subclasses.
     */
    public void refresh() {

    }

    /**
     * By default the key is reported as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
