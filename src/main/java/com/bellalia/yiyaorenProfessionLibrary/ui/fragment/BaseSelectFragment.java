/*
 * Abstract base for selection screens that holds a public, mutable list of chosen BaseSearch
 * entries for subclasses and callers to read and fill. Its onCreateFragmentView returns no view
 * unless a subclass overrides it, and onHiddenChanged only forwards to BaseFragment.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectFragment extends BaseFragment {
    public List<BaseSearch> mPeoples = new ArrayList<BaseSearch>();// 被选中的患者

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Always returns true at this level; subclasses may override it.
     */
    public boolean backViewClick() {
        return true;
    }
}
