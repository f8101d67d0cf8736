/*
 * Colleague-selection fragment that also lets departments be selected, connecting its department
 * view to the host activity. onCreateView notifies a start-time aspect, builds the view through
 * the parent, and then turns on department selection. initData takes single or multiple selection
 * from the activity interface and forwards person and department checkbox changes to that
 * interface. A department click sets the activity title and loads that department.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 企业选择同事和部门
 */
public class ColleagueAndDepartmentSelectFragment extends BaseColleagueSelectFragment {

    /**
     * Static join point for onCreateView, handed to the start-time aspect on every view creation.
     */
    private static JoinPoint.StaticPart onCreateViewPart = null;

    private View mView;

    static {
        initJoinPoints();
    }

    // 埋点切面使用的静态连接点
    private static void initJoinPoints() {
        Factory factory;
        onCreateViewPart = (factory = new Factory("ColleagueAndDepartmentSelectFragment.java",
                ColleagueAndDepartmentSelectFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.bellalia.dcenterpriseorg.fragment.ColleagueAndDepartmentSelectFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 24);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
        // The aspect is notified before the parent builds the view.
        FragmentStartTimeTack.aspectOf().onCreateView(point);
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // The inherited mDepartmentSelectView is used only after super.onCreateView has built the
        // view.
        mDepartmentSelectView.setSelectDepartment(true);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // setSelectPeopleActivityInterface must have run before this, otherwise
        // mSelectPeopleActivityInterface is null here and the call throws.
        mDepartmentSelectView.setSelectMod(mSelectPeopleActivityInterface.isDepartmentSingleSelect());
        mDepartmentSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch model) {
                mSelectPeopleActivityInterface.checkBoxChanger(model);
                // The activity is told about the change, and the same model instance is returned
                // unchanged.
                return model;
            }

            @Override
            public void onDepartmentcheckBoxChanger(boolean isCheck2, CompanyDepment.Depaments departments) {
                // isCheck2 is ignored; only the department is forwarded.
                mSelectPeopleActivityInterface.deepartmentCheckBoxChanger2(departments);
            }

            @Override
            public void onDepartmentClick(CompanyDepment.Depaments departments) {
                // getActivity returns null once the fragment is detached, and then instanceof
                // fails, so the title update is skipped but the rest of the click still runs.
                FragmentActivity activity = getActivity();
                if (activity instanceof ChoicePeopleInCompanyActivity) {
                    ChoicePeopleInCompanyActivity activity1 = (ChoicePeopleInCompanyActivity) activity;
                    if (!TextUtils.isEmpty(departments.name)) {
                        activity1.setTitles(departments.name);
                    }
                }
                // The guide view is set back to its own current position before getDepment loads
                // the clicked department.
                mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
                getDepment(departments, false);

            }

        });
    }

    @Override
    public void upDataChange() {
        super.upDataChange();
    }

}
