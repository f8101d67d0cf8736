/*
 * Base class for fragments that list people inside a selection activity and keep each listed
 * Doctor or CompanyContactListEntity's selection flags in line with the activity's selected list.
 * The host activity passes its callback in through setSelectPeopleActivityInterface. Subclasses
 * fill mPeoples and supply getPeopleData. upDataChange copies selection state from
 * ChoicePeopleInCompanyActivity.mAddListData onto those items. Each time the fragment is shown
 * again, onHiddenChanged runs that refresh again and then reports the call to the tracking aspect.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;

import bellalia.aspectjx.track.FragmentTack;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseSelectFragment extends BaseFragment {

    /**
     * Static join point describing onHiddenChanged, built once in the static initializer and
     * handed to the tracking aspect on every call.
     */
    private static JoinPoint.StaticPart onHiddenChangedPart = null;

    public String companyId;

    /**
     * Callback into the host activity; it stays null until setSelectPeopleActivityInterface is
     * called, and ColleagueAndDepartmentSelectFragment.initData uses it without a null check.
     */
    protected ChoicePeopleInCompanyActivity.MySelectPeopleActivityInterface mSelectPeopleActivityInterface;

    static {
        initJoinPoints();
    }

    // 埋点切面使用的静态连接点
    private static void initJoinPoints() {
        Factory factory;
        onHiddenChangedPart = (factory = new Factory("BaseSelectFragment.java", BaseSelectFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onHiddenChanged", "com.bellalia.dcenterpriseorg.fragment.BaseSelectFragment",
                "boolean", "hidden", "", "void"), 88);
    }

    public void setSelectPeopleActivityInterface(ChoicePeopleInCompanyActivity.MySelectPeopleActivityInterface selectPeopleActivityInterface) {
        this.mSelectPeopleActivityInterface = selectPeopleActivityInterface;
    }


    /**
     * Items this fragment lists; upDataChange rewrites their haveSelect and defaultSelect flags in
     * place.
     */
    public List<BaseSearch> mPeoples = new ArrayList<>();

    /**
     * 是否显示搜索
     */
    public boolean showSearch;


    /**
     * 获取人员数据
     *
     * @return
     */
    public abstract List<BaseSearch> getPeopleData();

    public boolean backViewClick() {
        return true;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /*根据已选列表刷新人员的选中状态*/
    public void upDataChange() {
        // When the host is any other activity nothing happens, so the flags keep their previous
        // values.
        if (mActivity instanceof ChoicePeopleInCompanyActivity) {
            ChoicePeopleInCompanyActivity activity = (ChoicePeopleInCompanyActivity) mActivity;
            //被选择的集合
            ArrayList<BaseSearch> mAddListData = activity.mAddListData;
            //将同事model是否被选择重新标记
            for (BaseSearch data : mPeoples) {
                if (data instanceof Doctor) {
                    Doctor collect = (Doctor) data;
                    // contains and indexOf go by equals, so the matching entry may be a different
                    // instance from collect; for example a selected entry with defaultSelect true
                    // leaves this listed item with haveSelect true and defaultSelect true.
                    if (mAddListData.contains(collect)) {
                        Doctor mCheckSource = (Doctor) mAddListData.get(mAddListData.indexOf(collect));
                        collect.haveSelect = true;
                        collect.defaultSelect = mCheckSource.defaultSelect;
                    } else {
                        // defaultSelect is left as it was when the item is not in the selected
                        // list.
                        collect.haveSelect = false;
                    }

                } else if (data instanceof CompanyContactListEntity) {
                    CompanyContactListEntity collect = (CompanyContactListEntity) data;
                    if (mAddListData.contains(collect)) {
                        CompanyContactListEntity mCheckSource = (CompanyContactListEntity) mAddListData.get(mAddListData.indexOf(collect));
                        collect.haveSelect = true;
                        collect.defaultSelect = mCheckSource.defaultSelect;
                    } else {
                        collect.haveSelect = false;
                    }
                }
            }

            //将model已选状态重置
            for (BaseSearch data : mAddListData) {
                // Every Doctor or CompanyContactListEntity in the selected list ends with
                // haveSelect true; entries of other types are skipped.
                if (data instanceof Doctor) {
                    Doctor collect = (Doctor) data;
                    if (mAddListData.contains(collect)) {
                        collect.haveSelect = true;
                    }
                } else if (data instanceof CompanyContactListEntity) {
                    CompanyContactListEntity collect = (CompanyContactListEntity) data;
                    if (mAddListData.contains(collect)) {
                        collect.haveSelect = true;
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The join point is built before the body runs and carries the hidden argument boxed for
        // the aspect.
        JoinPoint point = Factory.makeJP(onHiddenChangedPart, this, this, Conversions.booleanObject(hidden));
        try {
            // Only a reveal (hidden false) refreshes the flags, so changes made to the selected
            // list while this fragment was hidden are applied before it is shown.
            if (!hidden) {
                upDataChange();
            }
            super.onHiddenChanged(hidden);
        } finally {
            // Runs even if the refresh or the super call throws, so every call is reported.
            FragmentTack.aspectOf().onHiddenChanged(point);
        }
    }

}
