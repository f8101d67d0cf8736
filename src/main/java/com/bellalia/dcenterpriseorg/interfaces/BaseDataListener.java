/*
 * Gives empty, do-nothing versions of every OnCheckBoxChangedListener callback and of two
 * organization-tree callbacks. A caller can subclass it and override only the events it handles.
 */
package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;

public class BaseDataListener implements OnCheckBoxChangedListener {
    @Override
    public void showLoading(boolean flag) {

    }

    @Override
    public void emptyView() {

    }

    @Override
    public BaseSearch checkBoxChanger(BaseSearch contactListEntity) {
        // Returns null unless a subclass overrides it, so a caller that reads the result gets no
        // entity from this base class.
        return null;
    }

    @Override
    public void onDepartmentcheckBoxChanger(boolean isChecked, CompanyDepment.Depaments entity) {

    }

    @Override
    public void onDepartmentClick(CompanyDepment.Depaments entity) {

    }

    @Override
    public void toSelectDoctor() {

    }

    @Override
    public void toSelectColleague() {

    }

    @Override
    public void toSelectFriend() {

    }

    /**
     * These two are not part of the interface, so they can only be reached through a
     * BaseDataListener-typed reference.
     */
    public void onOrgDepartmentcheckBoxChanger(boolean isChecked, OrgEntity.Data entity) {

    }

    public void onOrgDepartmentClick(OrgEntity.Data entity) {

    }
}
