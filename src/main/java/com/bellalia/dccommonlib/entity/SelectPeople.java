/*
 * Configuration for a people picker, with each switch held as a "1" or "0" string as the comment
 * below describes, plus a nested workmate configuration.
 */
package com.bellalia.dccommonlib.entity;

import java.util.List;

public class SelectPeople {

    /**
     * isOnlyDisplay : 0,仅显示配置的人员[1(开启)|0(关闭)]
     * isNative : 0, 是否只显示招商-1(开启)|0(关闭)
     * departmentSelectable : 0,机构选择[1(可选)|0(不可选)]
     * workmateSelectable : 1,人员选择[1(可选)|0(不可选)]
     * isSelfShow : 1,是否显示自己[1(显示)|0(不显示)]
     */

    public String isOnlyDisplay;
    public String isNative;
    public String departmentSelectable;
    public String workmateSelectable;
    public String isSelfShow;

    public WorkMate workmateConfig;

    /**
     * Workmate list settings: select-all and multiple-choice flags, the ids to display, the ids
     * that are required, and an isOnlyDisplay switch separate from the outer one.
     */
    public static class WorkMate {
        public String selectAll;
        public String multipleChoice;
        public List<String> displayIdList;
        public List<String> requiredIdList;
        public String isOnlyDisplay;
    }
}
