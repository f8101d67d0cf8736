/*
 * Fills a PeopleSelectView with people supplied by the host screen, which it reaches through the
 * base class's mSelectPeopleActivityInterface. On view creation it copies the host's people into
 * the shared mPeoples list and gives that list to the view, or an empty list for the SHIXUNTONG
 * user type. The view's checkbox and navigation callbacks are forwarded back to the host, and the
 * host's selection-mode flags are copied onto the view. Later refreshes go through getPeopleData
 * or upDataChange, and both redraw the view when it exists.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.views.PeopleSelectView;

import java.util.ArrayList;
import java.util.List;

public class DoctorAndColleagueSelectFragment extends BaseSelectFragment {
    private View mView;
    private PeopleSelectView mPeopleSelectView;
    private DoctorDao mDoctorDao;

    private void assignViews(View v) {
        mPeopleSelectView = (PeopleSelectView) v.findViewById(R.id.people_select_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.fragment_doctor_and_colleague_select_lib, null);
        // Must run before initData, which configures mPeopleSelectView without a null check.
        assignViews(mView);
        initData();
        return mView;
    }

    private void initData() {
        if (mDoctorDao == null)
            mDoctorDao = new DoctorDao(mActivity);
        getPeopleData();
        // For the SHIXUNTONG type the view gets a new empty list instead of mPeoples, so the
        // people loaded just above are not shown.
        if (UserInfoUtils.getUserTypeInt() != UserInfoUtils.UserType.SHIXUNTONG.getType()) {
            mPeopleSelectView.setDoctors(mPeoples);
        } else {
            mPeopleSelectView.setDoctors(new ArrayList<BaseSearch>());
        }

        // Each callback only forwards to the host. checkBoxChanger returns the same object it
        // received, unchanged.
        mPeopleSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch data) {
                mSelectPeopleActivityInterface.checkBoxChanger(data);
                return data;
            }

            @Override
            public void toSelectDoctor() {
                mSelectPeopleActivityInterface.toSelectDoctor();
            }

            @Override
            public void toSelectColleague() {
                mSelectPeopleActivityInterface.toSelectColleague();
            }

            @Override
            public void toSelectFriend() {
                mSelectPeopleActivityInterface.toSelectFriend();
            }
        });
        // Without a host, the view keeps its default selection modes.
        if (mSelectPeopleActivityInterface != null) {
            boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
            boolean singleList = mSelectPeopleActivityInterface.isSingleList();
            boolean isDoctorSingleSelect = mSelectPeopleActivityInterface.isDoctorSingleSelect();
            boolean isColleagueSingleSelect = mSelectPeopleActivityInterface.isColleagueSingleSelect();
            boolean isOnlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
            int mSelectKind = mSelectPeopleActivityInterface.selectMod();

            mPeopleSelectView.setSelectMod(singleSelect);
            mPeopleSelectView.setDoctorSelectMod(isDoctorSingleSelect);
            mPeopleSelectView.setColleagueSelectMod(isColleagueSingleSelect);
            mPeopleSelectView.setSingleList(singleList);
            mPeopleSelectView.setOnlySingleList(isOnlySingleList);
            mPeopleSelectView.setSelectKind(mSelectKind);
        }
    }

    @Override
    public List<BaseSearch> getPeopleData() {
        if (mSelectPeopleActivityInterface != null) {
            mPeoples.clear();
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
        }
        if (mPeopleSelectView != null)
            mPeopleSelectView.upDataChange();
        return mPeoples;
    }

    @Override
    public void upDataChange() {
        super.upDataChange();
        if (mPeopleSelectView != null)
            mPeopleSelectView.upDataChange();
    }


}
