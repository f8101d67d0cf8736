/*
 * Fills a PeopleSelectView with people from the host screen and adds a search header that can
 * narrow the list. initData loads the host's people into the shared mPeoples list, attaches the
 * search callback, gives the list to the view and forwards the view's callbacks to the host. It
 * also copies the host's selection options, company id included, onto the view. A search result
 * replaces mPeoples; an empty result reloads every person from DoctorDao, and either way the view
 * is redrawn. Every refresh path first pushes the current companyId to the view, so a value set
 * through setDefaultValue before the view exists still reaches it.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.interfaces.GetDoctorInterface;
import com.bellalia.dcenterpriseorg.interfaces.OnSearchViewBackListener;
import com.bellalia.dcenterpriseorg.views.PeopleSelectView;
import com.bellalia.dcenterpriseorg.views.SearchView;

import java.util.List;

public class PeopleSelectFragment extends BaseSelectFragment {
    private View mView;
    private GetDoctorInterface mDoctorInterface;
    private PeopleSelectView mPeopleSelectView;
    private DoctorDao mDoctorDao;
    private SearchView mSearchView;

    private void assignViews(View v) {
        mPeopleSelectView = (PeopleSelectView) v.findViewById(R.id.people_select_view);
        // The search view is created in code, not found in the layout; initData adds it as a
        // header or hides it.
        mSearchView = new SearchView(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.fragment_doctor_select_lib, null);
        assignViews(mView);
        initData();
        return mView;
    }

    private void initData() {
        if (mDoctorDao == null)
            mDoctorDao = new DoctorDao(mActivity);
        // Fills mPeoples before the list is handed to the view; the view is still null at this
        // point, so only the copy happens.
        getPeopleData();
        // Creates the search callback early; it has effect only if the header is added below.
        setSearchViewListener();

        mPeopleSelectView.setDoctors(mPeoples);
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
        });
        if (mSelectPeopleActivityInterface != null) {
            boolean singleSelect = mSelectPeopleActivityInterface.isSingleSelect();
            boolean singleList = mSelectPeopleActivityInterface.isSingleList();
            boolean isOnlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
            int mSelectKind = mSelectPeopleActivityInterface.selectMod();

            // The company id pushed here can come from an earlier setDefaultValue call.
            if (mPeopleSelectView != null)
                mPeopleSelectView.setCompanyId(companyId);
            mPeopleSelectView.setSelectMod(singleSelect);

            mPeopleSelectView.setColleagueSelectMod(mSelectPeopleActivityInterface.isColleagueSingleSelect());
            mPeopleSelectView.setDoctorSelectMod(mSelectPeopleActivityInterface.isDoctorSingleSelect());

            mPeopleSelectView.setSingleList(singleList);
            mPeopleSelectView.setOnlySingleList(isOnlySingleList);
            mPeopleSelectView.setDoctorOnlySingleList(mSelectPeopleActivityInterface.isOnlyDoctorSingleSelect());
            mPeopleSelectView.setColleagueOnlySingleList(mSelectPeopleActivityInterface.isOnlyColleagueSingleSelect());

            // Select-all is applied only when the host asks for it; otherwise the view keeps its
            // own default.
            if (mSelectPeopleActivityInterface.isSelectAll()) {
                mPeopleSelectView.setSelectAll();
            }

            mPeopleSelectView.setSelectKind(mSelectKind);
            // The search header appears only when both singleList and isOnlySingleList are false;
            // in any other combination the search view stays hidden.
            if (!singleList && !isOnlySingleList) {
                mPeopleSelectView.addHeadView(mSearchView);
                mSearchView.setSearchMod("search_doctor");
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }
    }

    public String departName;

    /**
     * Stores the values, which can arrive before onCreateView. Without a view, the companyId is
     * applied later by initData, getPeopleData or upDataChange.
     */
    public void setDefaultValue(String departName, String companyId) {
        this.departName = departName;
        this.companyId = companyId;
        if (mPeopleSelectView != null) {
            mPeopleSelectView.setCompanyId(this.companyId);
        }
    }

    private void setSearchViewListener() {
        mSearchView.setOnSearchBackListener(new OnSearchViewBackListener() {
            @Override
            public void onSearchBack(List<BaseSearch> data) {
                // A non-empty result replaces the list; null or empty means the search was
                // cleared, so every stored person is reloaded.
                if (data != null && data.size() > 0) {
                    mPeoples.clear();
                    mPeoples.addAll(data);
                } else {
                    getAllPeopleData();
                }
                upDataChange();
            }
        });
    }

    @Override
    public List<BaseSearch> getPeopleData() {
        if (mSelectPeopleActivityInterface != null) {
            mPeoples.clear();
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
        }
        if (mPeopleSelectView != null) {
            mPeopleSelectView.setCompanyId(companyId);
            mPeopleSelectView.upDataChange();
        }
        return mPeoples;
    }

    /**
     * Needs mDoctorDao, which initData creates, so it must only run after the view has been
     * created.
     */
    public void getAllPeopleData() {
        mPeoples.clear();
        mPeoples.addAll(mDoctorDao.queryAllByUserid());
    }

    @Override
    public void upDataChange() {
        super.upDataChange();
        if (mPeopleSelectView != null) {
            mPeopleSelectView.setCompanyId(companyId);
            mPeopleSelectView.upDataChange();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        upDataChange();
    }
}
