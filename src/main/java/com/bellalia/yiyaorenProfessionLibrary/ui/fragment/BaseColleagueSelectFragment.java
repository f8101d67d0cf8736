/*
 * Combines the selection-fragment base with list item-click and search-back callback interfaces,
 * so one fragment object can be registered for both kinds of event.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.view.OnSearchViewBackListener;

import java.util.List;

public class BaseColleagueSelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener, OnSearchViewBackListener {
    @Override
    public void onSearchBack(List<BaseSearch> selectedSearch) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }
}
