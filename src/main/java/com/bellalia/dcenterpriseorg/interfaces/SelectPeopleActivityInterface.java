/*
 * Contract that a people-selection screen queries for its setup and uses to report events. It
 * supplies greyed-out, required and pre-selected lists, with plain string ids for people and
 * OrgEntity.Data for departments. Boolean switches choose single or multiple selection and which
 * pickers are offered: doctors, colleagues, friends and departments. An int gives the selection
 * mode. Callbacks receive checkbox changes and requests to switch picker.
 */
package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;

import java.util.List;

public interface SelectPeopleActivityInterface {
    /**
     * 发起用药消息的时候 置灰选项
     */
    List<String> getBlackList();

    /**
     * 在外部消息的时候，在会话中@的时候要选中项,部分置灰部分可编辑
     * 必填集合
     */
    List<String> getWhiteList();

    /**
     * 在外部消息的时候，在会话中@的时候要选中项,部分置灰部分可编辑
     * 必填集合
     */
    List<OrgEntity.Data> getDepartRequiredIdList();

    /**
     * 在搜索的时候 选中的内容 可以为空
     */
    List<BaseSearch> getPeoples();


    /**
     * 在外部消息的时候，在会话中@的时候要选中项,部分置灰部分可编辑
     * 已选中集合
     */
    List<OrgEntity.Data> getDepartSelectedIdListt();


    /**
     * 在发起会话或者会议的时候调用，选中的时候，只能选中一个人或者一个群
     * 已选中集合
     */
    List<String> getRequiredIdList();

    /**
     * 在发起会话或者会议的时候调用，选中的时候，只能选中一个人或者一个群
     * 已选中集合
     */
    List<BaseSearch> getSelected();

    boolean showFriend();


    /**
     * 是否在有多人的情况下还在单选
     */
    boolean isOnlySingleList();

    boolean isSingleList();

    boolean isSelectAll();

    /**
     * 是否在只能选中一次
     */
    boolean isSingleSelect();

    /**
     * 重新设置集合
     */
    void setAllDepartMent(List<OrgEntity.Data> list);

    /**
     * 单选联系人后的响应事件
     */
    BaseSearch checkBoxChanger(BaseSearch contactListEntity);

    /**
     * Department checkbox callback for the CompanyDepment tree; the method below does the same for
     * an OrgEntity.Data entry, so both department models can be handled.
     */
    BaseSearch deepartmentCheckBoxChanger2(CompanyDepment.Depaments entity);

    BaseSearch deepartmentCheckBoxChanger(OrgEntity.Data entity);


    /**
     * 选人的环境
     */
    int selectMod();

    /**
     * 是否隐藏科室选人界面
     */
    boolean hideDepartSelect();


    /**
     * 是否包含子部门
     */
    boolean isIncludeSubDepartments();

    /**
     * 是否使用医生
     */
    boolean isDoctorSingleSelect();

    /**
     * 只使用使用医生 ,要隐藏联系人界面
     */
    boolean isOnlyDoctorSingleSelect();

    /**
     * 只能选联系人
     */
    boolean isOnlyColleagueSingleSelect();

    /**
     * 只是同事 ,要隐藏医生，和患者界面
     */
    boolean isColleagueSingleSelect();

    /**
     * 是否选择部门
     */
    boolean isDepartmentSingleSelect();

    /**
     * A separate string-id list used for doctors, distinct from getWhiteList.
     */
    List<String> getDoctorWhiteList();

    /**
     * 是否显示未分配科室
     */
    boolean isHidNotAllocation();
    /**
     * 是否隐藏人员选择界面
     */
    boolean hidePeopleSelect();

    /**
     * 联系人模块是否为空
     */
    boolean emptyView(boolean visibility);
    /**
     * 选择医生分页
     */
    void toSelectDoctor();

    /**
     * 选择同事分页
     */
    void toSelectColleague();

    void toSelectFriend();
}
