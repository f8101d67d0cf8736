package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dccommonlib.entity.BaseSearch;

import java.util.List;

/**
 * Receives the entries chosen on the search view when it returns.
 */
public interface OnSearchViewBackListener {
    void onSearchBack(List<BaseSearch> entities);

}
