/*
 * Shows the current user's doctors from the local DoctorDao in a PeopleSelectView, with a
 * SearchView added as its header, and sends checkbox changes to the host interface. onCreateView
 * inflates the layout, assignViews builds the views, and initData loads the list, wires the search
 * and selection callbacks and applies the host's selection modes. The shared mPeoples list is what
 * the view displays, and every path clears and refills it. Later, setWhiteDataList supplies
 * userId/openId pairs: it fills in missing openIds, filters mPeoples to the white list and saves
 * the result in mBasePeople. Search results go through the same openId fill and filtering, and a
 * null search result restores that saved list.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.OpenIds;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.interfaces.GetDoctorInterface;
import com.bellalia.dcenterpriseorg.interfaces.OnSearchViewBackListener;
import com.bellalia.dcenterpriseorg.views.PeopleSelectView;
import com.bellalia.dcenterpriseorg.views.SearchView;

import java.util.ArrayList;
import java.util.List;

public class BaseDoctorSelectFragment extends BaseSelectFragment {

    //医生选择
    private PeopleSelectView mPeopleSelectView;
    //搜索相关view
    private SearchView mSearchView;
    private View mView;
    //设置白名单
    private List<String> mWhiteList;
    private List<BaseSearch> mBasePeople;
    private ArrayList<OpenIds.Data> mDatas;
    private ArrayList<OpenIds.Data> mWhiteDataList;
    //无认证名单
    private List<BaseSearch> mNoVDoctors = new ArrayList<>();
    private GetDoctorInterface mDoctorInterface;

    private Object mAllOpenId;
    private DoctorDao mDoctorDao;


    /**
     * The SearchView is built in code, not inflated, and the views must exist before initData,
     * which registers listeners on them.
     */
    private void assignViews(View content) {
        mPeopleSelectView = content.findViewById(R.id.people_select_view);
        mSearchView = new SearchView(getContext());
        mSearchView.setSearchMod("search_doctor");
        mPeopleSelectView.addHeadView(mSearchView);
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


    /**
     * The DAO must be created before getPeopleData queries it. The mode setters only run when a
     * host interface is present; otherwise the view keeps its own defaults.
     */
    private void initData() {
        if (mDoctorDao == null) {
            mDoctorDao = new DoctorDao(mActivity);
        }
        if (mSelectPeopleActivityInterface != null) {
            mWhiteList = mSelectPeopleActivityInterface.getDoctorWhiteList();
        }
        getPeopleData();
        setSearchViewListener();
        mPeopleSelectView.setDoctors(mPeoples);
        // Each checkbox change is passed to the host and the same object is returned unchanged;
        // toSelectDoctor reloads the full doctor list.
        mPeopleSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch search) {
                if (mSelectPeopleActivityInterface != null)
                    mSelectPeopleActivityInterface.checkBoxChanger(search);
                return search;
            }

            @Override
            public void toSelectDoctor() {
                toSelectDoctorView();
            }
        });
        if (mSelectPeopleActivityInterface != null) {
            boolean mIsDoctorSingleSelect = mSelectPeopleActivityInterface.isDoctorSingleSelect();
            mSelectPeopleActivityInterface.isSingleList();
            mWhiteList = mSelectPeopleActivityInterface.getDoctorWhiteList();
            boolean onlyDoctorSingleSelect = mSelectPeopleActivityInterface.isOnlyDoctorSingleSelect();
            mPeopleSelectView.setDoctorSelectMod(mIsDoctorSingleSelect);
            mPeopleSelectView.setSingleList(false);
            mPeopleSelectView.setOnlySingleList(onlyDoctorSingleSelect);
            mPeopleSelectView.setSelectKind(2);

            if (mSelectPeopleActivityInterface.isSelectAll()) {
                mPeopleSelectView.setSelectAll();
            }
        }


    }

    /**
     * Replaces the list with every doctor from the DAO in query order, without the status ordering
     * or white-list filtering used on the other paths.
     */
    private void toSelectDoctorView() {
        mSearchView.setVisibility(View.VISIBLE);
        mPeopleSelectView.setSingleList(false);
        mPeoples.clear();
        List<Doctor> doctors = mDoctorDao.queryAllByUserid();
        mPeoples.addAll(doctors);
        upDataChange();
    }


    /**
     * Keeps the doctors whose openId matches a white-list entry, in white-list order, and returns
     * an empty list when either input is null.
     */
    private List<Doctor> setWhiteList(List<Doctor> doctors) {
        List<Doctor> data = new ArrayList<>();
        if (doctors != null && mWhiteList != null) {
            for (String whiteUserId : mWhiteList) {
                for (Doctor search : doctors) {
                    if (TextUtils.equals(search.openId, whiteUserId)) {
                        data.add(search);
                    }
                }
            }
        }
        return data;
    }

    private void setSearchViewListener() {
        mSearchView.setOnSearchBackListener(new OnSearchViewBackListener() {
            @Override
            public void onSearchBack(List<BaseSearch> list) {
                // A non-null result replaces the list, gets openIds from the last pairs given to
                // setWhiteDataList, then is cut down to the white list. A null result restores
                // mBasePeople, or reloads every doctor if no white data has arrived yet.
                if (list != null) {
                    if (list.size() >= 0) {
                        mPeoples.clear();
                        mPeoples.addAll(list);
                        peopleSetOpenId(mDatas);
                        List<BaseSearch> baseSearches = setWhiteBaseList(mPeoples);
                        mPeoples.clear();
                        mPeoples.addAll(baseSearches);
                        mPeopleSelectView.upDataChange();
                    }
                } else {
                    if (mBasePeople != null) {
                        mPeoples.clear();
                        mPeoples.addAll(mBasePeople);
                        mPeopleSelectView.upDataChange();
                    } else {
                        getAllPeopleData();
                    }
                }
                upDataChange();
            }
        });
    }

    @Override
    public List<BaseSearch> getPeopleData() {
        if (mPeoples == null) {
            mPeoples = new ArrayList<>();
        }
        mPeoples.clear();
        List<Doctor> doctors = mDoctorDao.queryAllByUserid();
        sortDoctor(doctors);
        getAllOpenId(doctors);
        upDataChange();
        return mPeoples;
    }

    //对数据进行分类处理
    private void sortDoctor(List<Doctor> doctors) {
        mNoVDoctors.clear();
        for (Doctor doctor : doctors) {
            if (doctor.status == 1) {
                mPeoples.add(doctor);
            } else {
                mNoVDoctors.add(doctor);
            }
        }
        mPeoples.addAll(mNoVDoctors);
    }

    /**
     * Collects every doctor's userId into a JSON body {"userIdList":[...]}, shows the loading
     * dialog, logs the body and returns null.
     */
    public Object getAllOpenId(List<Doctor> doctors) {
        List<String> userIds = new ArrayList<>();
        for (Doctor doctor : doctors) {
            userIds.add(doctor.userId);
        }
        mDialog.show();
        JSONObject params = new JSONObject();
        params.put("userIdList", userIds);
        Log.e("zxy :", "133 : " + "PeopleSelectLibActivity : " + "getUserId : " + params.toString());
        return null;
    }


    public void getAllPeopleData() {
        mPeoples.clear();
        List<Doctor> doctors = mDoctorDao.queryAllByUserid();
        mPeoples.addAll(doctors);
    }

    /**
     * Refreshes the superclass state first, then redraws the list view.
     */
    @Override
    public void upDataChange() {
        super.upDataChange();
        mPeopleSelectView.upDataChange();
    }

    /**
     * Runs on both hide and show, so the list is redrawn whenever visibility changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mPeopleSelectView.upDataChange();
    }

    /**
     * The order matters: openIds must be filled before filtering, because the white list holds
     * openIds. The filtered list is then copied into mBasePeople, the snapshot that a cleared
     * search restores. mDatas is kept so later search results can be filled the same way.
     */
    public List<OpenIds.Data> setWhiteDataList(ArrayList<OpenIds.Data> datas) {
        mDatas = datas;
        peopleSetOpenId(datas);
        List<BaseSearch> baseSearches = setWhiteBaseList(mPeoples);
        mPeoples.clear();
        mPeoples.addAll(baseSearches);
        mBasePeople = new ArrayList<>();
        mBasePeople.addAll(mPeoples);
        return datas;
    }

    //设置openId
    private void peopleSetOpenId(ArrayList<OpenIds.Data> datas) {
        if (datas != null) {
            for (OpenIds.Data data : datas) {
                for (BaseSearch search : mPeoples) {
                    if (search instanceof Doctor) {
                        Doctor doctor = (Doctor) search;
                        if (TextUtils.isEmpty(doctor.openId) && TextUtils.equals(doctor.userId, data.userId)) {
                            doctor.openId = data.openId;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * With a null or empty white list, all entries are copied. Otherwise the output follows
     * white-list order, non-Doctor entries are dropped, and a doctor matching two entries appears
     * twice. For example, white list [b,a] with openIds a,b,c gives [b,a].
     */
    public List<BaseSearch> setWhiteBaseList(List<BaseSearch> peoples) {
        List<BaseSearch> data = new ArrayList<>();
        if (mWhiteList != null && mWhiteList.size() > 0) {
            if (peoples != null) {
                for (String whiteUserId : mWhiteList) {
                    for (BaseSearch search : peoples) {
                        if (search instanceof Doctor) {
                            Doctor doctor = (Doctor) search;
                            if (TextUtils.equals(doctor.openId, whiteUserId)) {
                                data.add(doctor);
                            }
                        }
                    }
                }
            }
        } else {
            data.addAll(peoples);
        }
        return data;
    }
}
