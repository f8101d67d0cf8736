package com.bellalia.yiyaorenProfessionLibrary.view;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;

import java.util.List;

/**
 * Callback that receives the people a search matched.
 */
public interface OnSearchViewBackListener {
	public void onSearchBack(List<BaseSearch> persons);
}
