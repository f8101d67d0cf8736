/*
 * Lets the user pick people from their friend list, with a department guide bar, a stack of
 * visited departments and a search panel. onCreateView inflates the layout, assignViews wires the
 * views, and initData copies the host's settings and calls getOrganization, which fetches the list
 * asynchronously; its success callback updates the guide bar according to `from`, feeds the search
 * view and hands the list to addListContact. Callers set idDep, departName, `from` and
 * currentPosition before each fetch, and the response reads them, so these fields must be set
 * before getOrganization is called. Selection flags are kept in step with the host activity's
 * mAddListData by upDataChange and upDataSearchChange. The lifecycle and click methods build join
 * points and pass them to tracking aspects.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.interfaces.GetDoctorInterface;
import com.bellalia.dcenterpriseorg.interfaces.OnSearchViewBackListener;
import com.bellalia.dcenterpriseorg.utils.WeijieyaoDataUtils;
import com.bellalia.dcenterpriseorg.views.DepartmentSelectView;
import com.bellalia.dcenterpriseorg.views.GuiderHListView;
import com.bellalia.dcenterpriseorg.views.PeopleSelectView;
import com.bellalia.dcenterpriseorg.views.SearchView;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;

import bellalia.aspectjx.track.FragmentTack;
import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Receives guide bar clicks through onItemClick and search results through onSearchBack; the back
 * key reaches it through backViewClick.
 */
public class BaseFriendSelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener, OnSearchViewBackListener{
    /**
     * Static join point descriptors, one for each tracked method, created once in the static block
     * at the end of the class.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;
    private static final JoinPoint.StaticPart ajc$tjp_3;
    private static final JoinPoint.StaticPart ajc$tjp_4;
    public static int editColleageDep = 2;

    public View mView;
    public DepartmentSelectView mDepartmentSelectView;
    public SearchView mSearchView;//搜索的view
    public PeopleSelectView mPeopleSelectView;//被选择的人所在的view
    public PeopleSelectView mPeopleSelectSearchView;
    public GuiderHListView mDepartmentGuideView; //名称条view
    public String baseDepartName;
    public String departName;
    public String parentId;
    private ArrayList<CompanyDepment.Depaments> mDepartments;
    /**
     * Last non-empty list returned by the server, after self removal and blacklist marking;
     * getAllPeopleData refills mPeoples from it when a search is closed.
     */
    private List<CompanyContactListEntity> mBaseLists;
    public String mParentId;
    private boolean mParentCheck;
    /**
     * When false, the current user is removed from both server and search results by matching
     * userId.
     */
    private boolean mIsSelfShow;

    public String idDep;


    public int from;
    public int currentPosition;
    /**
     * Values for `from` that tell upDataGuiderList which guide bar change to apply; 0 means no
     * pending change, and `from` is reset to 0 after each update.
     */
    public final int LISTVIEWITEMCLICK = 1;
    public final int GUIDERITEMCLICK = 2;
    public final int BACKCLICK = 3;

    /**
     * Departments that have been entered, pushed by setDepartmen; the top entry is skipped only
     * when it repeats and the stack already holds more than one entry.
     */
    public Stack<CompanyDepment.Depaments> departmentId = new Stack<>();
    public boolean mSelectDepartment = false;
    /**
     * Maps each entered department id to whether that department was checked or default-checked
     * when it was opened.
     */
    private Map<String,Boolean> mParentCheckMap = new HashMap<>();
    /**
     * Search entries whose haveSelect and defaultSelect flags upDataSearchChange copies from the
     * host's selection list.
     */
    public List<BaseSearch> mSearchPeoples = new ArrayList<>();
    public String deptId = "";
    /**
     * User ids from the host that addListContact marks as already selected and default-selected;
     * they stay in the list rather than being removed.
     */
    public ArrayList<String> blackList = new ArrayList<>();


    public GetDoctorInterface mDoctorInterface; //用来传值用

    /**
     * Must run before initData, which uses every view set here. The department view is created in
     * code and added as a header of the people list, so departments are listed above people; it
     * receives companyId, which setDefaultValue fills in.
     */
    private void assignViews(View view) {
        this.mSearchView = ((SearchView) view.findViewById(R.id.search_view));
        mDepartmentGuideView = (GuiderHListView) view.findViewById(R.id.department_guide_view);
        mDepartmentSelectView = new DepartmentSelectView(mActivity);
        mDepartmentSelectView.setVisibilityRadio(false);
        mDepartmentSelectView.setCompanyId(companyId);
        this.mPeopleSelectView = ((PeopleSelectView) view.findViewById(R.id.people_select_view));
        this.mPeopleSelectSearchView = ((PeopleSelectView) view.findViewById(R.id.people_select_search_view));
        this.mPeopleSelectView.addHeadView(mDepartmentSelectView);
        this.mPeopleSelectView.setShowPinyin(true);
        // The guide bar is hidden but is still updated on every fetch, so backtofront and
        // onItemClick can read its positions.
        mDepartmentGuideView.setVisibility(View.GONE);
        this.mSearchView.setOnSearchBackListener(this);
        this.mSearchView.setSearchMod("search_colleague");
        this.mSearchView.setHintText("搜索");
        this.mSearchView.clearFocus();
        this.mSearchView.setVisibility(View.VISIBLE);
        this.mSearchView.setSearchType(1);
    }

    @Override
    public void onDestroyView() {
        // The join point is built and reported before super runs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        FragmentStartTimeTack.aspectOf().onDestroyView(point);
        super.onDestroyView();
        if (this.mSearchView != null) {
            // Hides the soft keyboard when the view is torn down, so it does not stay open after
            // the fragment is gone.
            this.mSearchView.hideSoft();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(point);
        // Inflated without a parent, so any layout params from a container are not applied to the
        // root view.
        this.mView = View.inflate(getContext(), R.layout.fragment_colleague_select_lib, null);
        assignViews(mView);
        initData();
        return mView;
    }

    /**
     * getPeopleData runs first to seed mPeoples from the host. Both people views are given that
     * same list object, so clearing or refilling mPeoples later changes what both show. The three
     * listeners forward checkbox changes to the host interface without a null check.
     */
    protected void initData() {
        getPeopleData();
        mPeopleSelectView.setDoctors(mPeoples);
        mPeopleSelectView.setCompanyId(companyId);
        mPeopleSelectSearchView.setDoctors(mPeoples);
        mPeopleSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch base) {
                mSelectPeopleActivityInterface.checkBoxChanger(base);
                return base;
            }
        });
        mPeopleSelectSearchView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch base) {
                mSelectPeopleActivityInterface.checkBoxChanger(base);
                return base;
            }
        });
        mDepartmentSelectView.setChangedListener(new BaseDataListener() {
            @Override
            public BaseSearch checkBoxChanger(BaseSearch base) {
                mSelectPeopleActivityInterface.checkBoxChanger(base);
                return base;
            }

            @Override
            public void onDepartmentClick(CompanyDepment.Depaments departments) {
                // Clicking a department row opens that department instead of toggling it.
                getDepment(departments,false);
            }

            @Override
            public void onDepartmentcheckBoxChanger(boolean check, CompanyDepment.Depaments departments) {

            }
        });

        mDepartmentSelectView.initData();
        // Host options are read only when a host interface is attached; without it, the views keep
        // their defaults.
        if (mSelectPeopleActivityInterface != null) {
            boolean isSingleDepament = mSelectPeopleActivityInterface.isColleagueSingleSelect();
            boolean isSingleList = mSelectPeopleActivityInterface.isSingleList();
            boolean isOnlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
            mIsSelfShow = mSelectPeopleActivityInterface.isSelfShow();
            if (mSelectPeopleActivityInterface.getBlackList() != null) {
                // Entries are appended, so a second call to initData adds the host's blacklist
                // again.
                blackList.addAll(mSelectPeopleActivityInterface.getBlackList());//联系人删除名单
            }
            mPeopleSelectView.setColleagueSelectMod(isSingleDepament);
            mPeopleSelectSearchView.setColleagueSelectMod(isSingleDepament);
            // Single-list mode is set to false on both views whatever isSingleList returns.
            mPeopleSelectView.setSingleList(false);
            mPeopleSelectSearchView.setSingleList(false);
            mPeopleSelectView.setOnlySingleList(isOnlySingleList);
            mPeopleSelectSearchView.setOnlySingleList(isOnlySingleList);
            boolean selectAll = mSelectPeopleActivityInterface.isSelectAll();
            if (mSelectPeopleActivityInterface.hideDepartSelect()) {
                mDepartmentSelectView.setVisibilityRadio(false);
                mPeopleSelectSearchView.setVisibilityRadio(false);
            }
            if (mSelectPeopleActivityInterface.hidePeopleSelect()) {
                mPeopleSelectView.setHidePeopleSelect();
                mPeopleSelectSearchView.setHidePeopleSelect();
            }
        }
        // Keeps addListContact on the people branch instead of the department-selection branch.
        mSelectDepartment = false;
        mDepartmentSelectView.setSelectDepartment(mSelectDepartment);
        TextUtils.isEmpty("deptId");
        // First fetch, using deptId from setDefaultValue. `from` is still 0 here, so the response
        // adds nothing to the guide bar; the root entry is added directly below.
        getOrganization(deptId);
        // Keeps the root department name while departName changes during navigation.
        baseDepartName = departName;
        setDepartmen(baseDepartName, idDep);
        mDepartmentGuideView.addTask(departName, idDep);
        mDepartmentGuideView.setAdapter();
    }

    /**
     * 进入部门
     * @param departments 被点击的部门
     * @param isPeople
     */
    public void getDepment(BaseSearch departments,boolean isPeople){
        CompanyDepment.Depaments departmentModel = (CompanyDepment.Depaments) departments;
        from = LISTVIEWITEMCLICK;
        departName = departmentModel.name;
        parentId = departmentModel.parentId;
        setDepartmen(departmentModel.name, departmentModel.id);
        idDep = departmentModel.id;
        // The department counts as checked if the user ticked it or it was checked by default.
        mParentCheck = departmentModel.check || departmentModel.defaultCheck;
        mParentCheckMap.put(idDep,mParentCheck);
        getOrganization(idDep); //重新请求数据
    }

    /**根据参数 设置默认值*/
    public void setDefaultValue(String departName,String deptId){
        this.deptId = deptId;
        this.departName = departName;
        this.idDep = deptId;
        this.companyId = deptId;
    }

    /**记录部门导航，与栈顶相同时不重复添加*/
    public void setDepartmen(String departName, String Id){
        new CompanyDepment();
        CompanyDepment.Depaments departs= new CompanyDepment.Depaments();
        departs.id = Id;
        departs.name = departName;
        if(departmentId.size() >1 && TextUtils.equals(departmentId.get(departmentId.size()-1).id,Id)){
            return;
        }
        departmentId.add(departs);
    }

    public BaseFriendSelectFragment() {
    }

    @Override
    public boolean backViewClick() {
        return backtofront();
    }


    /**
     * 根据点击来源更新名称条
     */
    void upDataGuiderList() {
        switch (from) {
            case LISTVIEWITEMCLICK:
                mDepartmentGuideView.addTask(departName, idDep);
                break;
            case GUIDERITEMCLICK:
                mDepartmentGuideView.addBackTask(currentPosition);
                departName = mDepartmentGuideView.getLastDerpartName(0);
                break;
            case BACKCLICK:  //返回
                mDepartmentGuideView.reMoveTask();
                departName = mDepartmentGuideView.getLastDerpartName(0);
                break;
            default:
                break;

        }
        // Resetting `from` stops a later refresh with no navigation from changing the guide bar
        // again.
        from = 0;
        mDepartmentGuideView.setOldPosition();
        mDepartmentGuideView.notifyDataSetChanged();
    }


    /**
     * 请求好友列表
     */
    public void getOrganization(String organizationId) {
        showLoadingDialog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token is sent under both spellings of the parameter name.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("pageIndex", "0");
        builder.putParam("pageSize", "999");
        // The friendType filter is added only for the SHIXUNTONG user type.
        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
            builder.putParam("friendType", 17);
        }
        RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("GET")
                .setParams(builder).setUrl("/health/user/common/friends");
        DcNet.with(mActivity).doAsynRequest(requestBuilder, new NormalResponseCallback<List<CompanyContactListEntity>>() {
            @Override
            public void onSuccessful(String msg, List<CompanyContactListEntity> list) {
                // Applies the pending guide bar change before the list is processed, so the bar
                // moves even when the list comes back empty.
                upDataGuiderList();
                if(mSearchView !=null) {
                    mSearchView.setAllList(list);
                    mSearchView.setVisibility(View.VISIBLE);
                }
                // An empty or null result hides the search view that was just shown.
                if(list == null || list.size() == 0){
                    mSearchView.setVisibility(View.GONE);
                }
                addListContact(list);
            }
            @Override
            public void onFailure(int code, String msg, String reason, ResponseBean<List<CompanyContactListEntity>> bean) {
                // On failure only the dialog is closed; `from` stays set, so the next successful
                // fetch still applies that guide bar change.
                dismissDialog();
            }
        });
    }

    /**
     * 返回到上一个页面
     */
    public boolean backtofront() {
        int backNums = this.mDepartmentGuideView.getCurrentPosition() - 1;
        if (backNums == 0) {
            return true;
        }
        if (backNums == 1) {
            idDep = this.mDepartmentGuideView.reMoveTaskId();
        } else {
            idDep = mDepartmentGuideView.reMoveTaskId();
        }
        from = BACKCLICK;
        getOrganization(idDep);
        return false;

    }

  /**
   * Fills mPeoples from the server list, or clears it and shows the host's empty view when the
   * list is null or empty. Each path ends by closing the dialog and calling upDataChange.
   */
  public void addListContact(List<CompanyContactListEntity> companyContactLists) {
        // Each call replaces the shared static dao on WeijieyaoDataUtils.
        WeijieyaoDataUtils.companyContactDao = new CompanyContactDao();
        if (companyContactLists != null && companyContactLists.size() > 0) {
            // In department-selection mode the contacts are ignored and only the selection state
            // is refreshed.
            if (mSelectDepartment) { //部门选择界面

                dismissDialog();
                upDataChange();
                return;
            }
            mBaseLists = companyContactLists;//联系人列表
            if (mBaseLists == null) {
                mBaseLists = new ArrayList<>();
            }
            if(!mIsSelfShow){//去除自己
                CompanyContactListEntity self = new CompanyContactListEntity();
                self.userId = UserInfo.getInstance(getContext()).getId();
                // A probe entity holding only userId is used, so remove, contains and indexOf
                // depend on the entity's equals to find the real entry.
                mBaseLists.remove(self);
            }
            mPeoples.clear();
            if (blackList != null) {
                for (int i = 0; i < blackList.size(); i++) {
                    CompanyContactListEntity black = new CompanyContactListEntity();
                    black.userId = blackList.get(i);
                    if (mBaseLists.contains(black)) {
                        int blackIndex = mBaseLists.indexOf(black);
                        CompanyContactListEntity temp = mBaseLists.get(blackIndex);
                        temp.haveSelect = true;
                        temp.defaultSelect = true;
                    }
                }
            }
            // Refills the list object shared by both people views, then the department list and
            // the selection state are pushed to the main view.
            mPeoples.addAll(mBaseLists);
            mPeopleSelectView.setDept(mDepartments);
            mPeopleSelectView.upDataChange();
            mPeopleSelectView.changeDept();
            mSelectPeopleActivityInterface.emptyView(false);
        } else {
            // The empty result still clears mPeoples and refreshes the view, so earlier contacts
            // do not stay on screen.
            mPeoples.clear();
            mPeopleSelectView.setDept(mDepartments);
            mPeopleSelectView.upDataChange();
            mPeopleSelectView.changeDept();
            mSelectPeopleActivityInterface.emptyView(true);
        }
        dismissDialog();
        upDataChange();
    }

    @Override
    public void upDataChange() {
        super.upDataChange();
        if (mActivity instanceof ChoicePeopleInCompanyActivity) {
            ChoicePeopleInCompanyActivity activity = (ChoicePeopleInCompanyActivity) mActivity;
            if (!TextUtils.isEmpty(this.departName)) { //列出部门名称
                activity.setTitle(this.departName + "");
            }
            ArrayList<BaseSearch> mAddListData = activity.mAddListData; //选择列表
            if (mDepartments != null) {
                for (CompanyDepment.Depaments depart : mDepartments) {  //自己选进去的 check为true
                    // Assigning the contains result also clears check on departments removed from
                    // the selection since the last refresh.
                    depart.check = mAddListData.contains(depart);
                }
            }
            if (mDepartments != null) {
                mDepartmentSelectView.setDepartments(mDepartments);
            }
        }
        if (mPeopleSelectView != null) {
            mPeopleSelectView.upDataChange();
        }
    }

    /**
     * Two passes over the host's selection list. The first sets haveSelect on each search entry by
     * membership and copies defaultSelect from the matching selected entry; the second sets
     * haveSelect on every entry of the selection list itself.
     */
    public void upDataSearchChange() {
        if (mActivity instanceof ChoicePeopleInCompanyActivity) {
            ChoicePeopleInCompanyActivity activity = (ChoicePeopleInCompanyActivity) mActivity;
            ArrayList<BaseSearch> list = activity.mAddListData;
            for(BaseSearch base : mSearchPeoples){  //搜索得到的
                if(base instanceof Doctor){
                    Doctor doctor = (Doctor)base;
                    if(list.contains(doctor)){
                        Doctor temp = (Doctor) list.get(list.indexOf(doctor));
                        doctor.haveSelect = true;
                        // defaultSelect is taken from the host's copy, so default picks stay
                        // marked in search results.
                        doctor.defaultSelect = temp.defaultSelect;
                    }else{
                        doctor.haveSelect = false;
                    }
                }else if(base instanceof  CompanyContactListEntity){
                    CompanyContactListEntity doctor = (CompanyContactListEntity)base;
                    if(list.contains(doctor)){
                        CompanyContactListEntity temp = (CompanyContactListEntity) list.get(list.indexOf(doctor));
                        doctor.haveSelect = true;
                        doctor.defaultSelect = temp.defaultSelect;
                    }else{
                        doctor.haveSelect = false;
                    }
                }
            }

            for(BaseSearch base :list){
                if(base instanceof Doctor){
                    Doctor doctor = (Doctor)base;
                    if(list.contains(doctor)){
                        doctor.haveSelect = true;
                    }
                }else if(base instanceof  CompanyContactListEntity){
                    CompanyContactListEntity doctor = (CompanyContactListEntity)base;
                    if(list.contains(doctor)){
                        doctor.haveSelect = true;
                    }
                }
            }


        }
    }


    @Override
    public List<BaseSearch> getPeopleData() {
        if (mSelectPeopleActivityInterface != null) {
            if (mPeoples == null) {
                mPeoples = new ArrayList<>();
            }
            mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
            upDataChange();
        }
        return mPeoples;
    }


    /**
     * Used when a search is closed to show the last server list again; mPeoples stays empty if no
     * fetch has succeeded yet.
     */
    public void getAllPeopleData() {
        if (mPeoples != null) {
            mPeoples.clear();
            if (mBaseLists != null) {
                mPeoples.addAll(mBaseLists);
            }
        }
        mPeopleSelectView.upDataChange();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{parent, view,
                Conversions.intObject(position), Conversions.longObject(id)});
        try {
            if (position != this.mDepartmentGuideView.getAdapter().getCount() - 1) {  //点击的不是最后一项
                currentPosition = position;
                from = GUIDERITEMCLICK;
                idDep = mDepartmentGuideView.getBackTaskId(position);
                getOrganization(idDep);
            }
        } finally {
            ViewTrack.aspectOf().onItemClick(point);
        }
    }

    @Override
    public void onSearchBack(List<BaseSearch> lists) {
        if (lists == null) {
            this.mPeopleSelectSearchView.setVisibility(View.GONE);
            getAllPeopleData();
        } else if (lists.size() >= 0) {
            if(!mIsSelfShow){//去除自己
                CompanyContactListEntity self = new CompanyContactListEntity();
                self.userId = UserInfo.getInstance(getContext()).getId();
                lists.remove(self);
            }
            mPeoples.clear();
            mPeoples.addAll(lists);
            mPeopleSelectSearchView.setVisibility(View.VISIBLE);
            this.mPeopleSelectSearchView.upDataChange();
            upDataSearchChange();
        }
        upDataChange();
    }
    @Override
    public void onDestroy() {
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this);
        FragmentStartTimeTack.aspectOf().onDestroy(point);
        // Guide bar data is cleared before super.onDestroy, so the next view of this fragment
        // starts with an empty bar.
        mDepartmentGuideView.clearData();
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, Conversions.booleanObject(hidden));
        try {
            super.onHiddenChanged(hidden);
            mPeopleSelectView.upDataChange();
        } finally {
            FragmentTack.aspectOf().onHiddenChanged(point);
        }

    }

    static {
        // Built once when the class loads; each entry gives the signature and parameter names of
        // one tracked method for the join points made at run time.
        Factory factory = new Factory("BaseFriendSelectFragment.java", BaseFriendSelectFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroyView", "com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment", "", "", "", "void"), 111);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 127);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 518);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment", "", "", "", "void"), 551);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment", "boolean", "hidden", "", "void"), 557);
    }

}
