/*
 * Listener contract for a contact-picking list: loading and empty-state signals, contact and
 * department checkbox changes, department clicks, and switching to the doctor, colleague or friend
 * picker.
 */
package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;

public  interface  OnCheckBoxChangedListener {
    public void showLoading(boolean flag);
    public void emptyView();
    /**
     * Returns a BaseSearch so the implementer can pass an entity back after the change.
     */
    public BaseSearch checkBoxChanger(BaseSearch contactListEntity);
    void onDepartmentcheckBoxChanger(boolean isChecked, CompanyDepment.Depaments entity);
    void onDepartmentClick(CompanyDepment.Depaments entity);
    void toSelectDoctor();
    void toSelectColleague();
    void toSelectFriend();
}
