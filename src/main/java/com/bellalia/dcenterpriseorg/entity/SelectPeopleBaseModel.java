/*
 * Configuration for a people picker: top-level flags decide whether doctors, colleagues and
 * departments are selectable, and one nested config per category sets choice mode, displayed ids
 * and required ids. Many flags are Strings rather than booleans, so an absent value stays null,
 * distinct from false. CompanyInfo carries one company's id and name.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.os.Parcel;

import java.util.HashMap;
import java.util.List;

public class SelectPeopleBaseModel {
    public String title;// 页面抬头显示
    public String selectAll;
    public String doctorSelectable;//选择医生 true 可选，false 禁用

    public String workmateSelectable;//选择我方同事true 可选，false 禁用
    public String departmentSelectable;//选择部门true 可选，false 禁用
    public DoctorConfigModle doctorConfig; //医生配置

    public WorkmateConfigModle workmateConfig;//同事配置

    public DepartmentConfigModle departmentConfig;//部门配置
    public boolean isShowSearch;//标题栏搜索
    /**
     * Defaults to true, while every other boolean flag in this class defaults to false.
     */
    public boolean isSelfShow = true;//自己不可见
    //已经选中的数据
    public HashMap selectedUserList;
    public int maxSelectNum;//最多选择个数
    public boolean isMeeting;//是否做参会人员
    public boolean isNative;//原生用户
    public boolean hideAddListView;//隐藏已架item
    public boolean hideDepartSelect;//隐藏部门选择
    public boolean hidePeopleSelect;//隐藏人选择
    public boolean friendSelectable=false;//选择我的好友true 可选，false 禁用
    public boolean showExitCompany=false;//显示离职人员

    public boolean recentChat=false;// 显示最近聊天
    public String allowEmptyResult;//不传不做限制 true不能选空，false可到选空

    public CompanyInfo companyInfo;

    /**
     * Only the doctor and workmate fields appear, each nested config through its own toString; the
     * other fields are left out.
     */
    @Override
    public String toString() {
        return "SelectPeopleBaseModel{" +
                "doctorSelectable='" + doctorSelectable + '\'' +
                ", doctorConfig=" + doctorConfig +
                ", workmateSelectable='" + workmateSelectable + '\'' +
                ", workmateConfig=" + workmateConfig +
                '}';
    }

    //医生配置
    public static class DoctorConfigModle{
        public String multipleChoice;//是否多选 true可以，false单选
        public String isOnlyDisplay;//全部显示 true可以，false单选
        public List<String> displayIdList;//全部显示某些医生显示
        public List<String> requiredIdList;//必须选择的某些医生
        public List<String> whiteList;//白名单的某些医生

        /**
         * whiteList is not part of the output.
         */
        @Override
        public String toString() {
            return "DoctorConfigModle{" +
                    "multipleChoice='" + multipleChoice + '\'' +
                    ", isOnlyDisplay='" + isOnlyDisplay + '\'' +
                    ", displayIdList=" + displayIdList +
                    ", requiredIdList=" + requiredIdList +
                    '}';
        }
    }

    //同事配置
    public static class WorkmateConfigModle{
        public String selectAll;//全部选择
        public String multipleChoice;//是否多选 true可以，false单选
        public String isOnlyDisplay;//全部显示 true可以，false单选
        public List<String> displayIdList;//全部显示某些同事显示
        public List<String> requiredIdList;//必须选择的某些同事
        public List<String> blackList;//黑名单的某些同事
        @Override
        public String toString() {
            return "WorkmateConfigModle{" +
                    "multipleChoice='" + multipleChoice + '\'' +
                    ", isOnlyDisplay='" + isOnlyDisplay + '\'' +
                    ", displayIdList=" + displayIdList +
                    ", requiredIdList=" + requiredIdList +
                    '}';
        }

        /**
         * Kept public alongside the Parcel constructor, since declaring any constructor removes
         * Java's implicit no-argument one.
         */
        public WorkmateConfigModle() {
        }

        /**
         * Reads multipleChoice, isOnlyDisplay, displayIdList and requiredIdList in that order, so
         * the writer must use the same order; selectAll and blackList are not read and stay null.
         */
        protected WorkmateConfigModle(Parcel in) {
            this.multipleChoice = in.readString();
            this.isOnlyDisplay = in.readString();
            this.displayIdList = in.createStringArrayList();
            this.requiredIdList = in.createStringArrayList();
        }
    }

    //部门配置
    public static class DepartmentConfigModle{
        public String includeSubDepartments;//选中部门的人是否包含子部门true 为包含
        public String multipleChoice;//是否多选 true可以，false单选
        public String isOnlyDisplay;//全部显示 true可以，false单选
        public List<String> displayIdList;//全部显示某些部门的id显示
        /**
         * Unlike displayIdList, required and selected departments are full OrgEntity.Data nodes,
         * so matching them against tree nodes uses that class's id-based equals.
         */
        public List<OrgEntity.Data> requiredIdList;//必须选择的某些部门
        public List<OrgEntity.Data> selectedIdList;//选中的呃某些部门
        public List<String> whiteList;//白名单的某些部门

        @Override
        public String toString() {
            return "WorkmateConfigModle{" +
                    "multipleChoice='" + multipleChoice + '\'' +
                    ", isOnlyDisplay='" + isOnlyDisplay + '\'' +
                    ", displayIdList=" + displayIdList +
                    ", requiredIdList=" + requiredIdList +
                    '}';
        }
    }


    public static class CompanyInfo {
        public String id;
        public String name;
    }
}
