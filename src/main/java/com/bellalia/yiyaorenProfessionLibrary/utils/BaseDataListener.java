/*
 * Gives empty default bodies for the OnCheckBoxChangedListener callbacks and two org-department
 * callbacks, so a caller can subclass it and override only the events it needs.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;

public class BaseDataListener implements OnCheckBoxChangedListener {
    @Override
    public void onDepartmentClick(DepartMentInfo department) {

    }

    @Override
    public void onDepartmentcheckBoxChanger(boolean isChecked, DepartMentInfo info) {

    }

    @Override
    public BaseSearch checkBoxChanger(BaseSearch BaseSearch) {
        // The default gives back null, so a subclass that must supply a search result has to
        // override this.
        return null;
    }

    @Override
    public void toSelectDoctor() {

    }

    @Override
    public void toSelectColleague() {

    }

    @Override
    public void showLoading(final boolean isLoading) {

    }

    /**
     * Declared here rather than in the interface, for listeners that handle organisation
     * department entries.
     */
    public void onOrgDepartmentClick(OrgEntity.Data department) {

    }
    public void onOrgDepartmentcheckBoxChanger(boolean isChecked, OrgEntity.Data info) {
    }
}
