/*
 * Callback contract for search and selection screens. It reports checkbox changes (which return an
 * updated BaseSearch), department clicks and checkbox toggles, and the loading indicator state,
 * and it opens colleague or doctor selection.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;

public interface OnCheckBoxChangedListener {
    BaseSearch checkBoxChanger(BaseSearch baseSearch);

    void onDepartmentClick(DepartMentInfo item);
    void showLoading(boolean show);
    void onDepartmentcheckBoxChanger(boolean checked,DepartMentInfo item);
    void toSelectColleague();
    void toSelectDoctor();
}
