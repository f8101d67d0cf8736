/*
 * Runs a colleague picker that walks a company's department tree. Opening a department fetches its
 * child departments through getTeamAll and reads its members from the local contact DAO.
 * addListContact then pushes both into the people list and its department header view. The fields
 * idDep, departName and from hold the navigation state, and from tells upDataGuiderList whether
 * the breadcrumb view must grow, jump back or pop once the data arrives. The host activity owns
 * the selection: checkbox changes are forwarded to mSelectPeopleActivityInterface, and
 * upDataChange and upDataSearchChange copy its selection list back onto the shown items. Lifecycle
 * and click callbacks also build AspectJ join points and pass them to tracking aspects.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.interfaces.GetDoctorInterface;
import com.bellalia.dcenterpriseorg.interfaces.OnSearchViewBackListener;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.WeijieyaoDataUtils;
import com.bellalia.dcenterpriseorg.views.DepartmentSelectView;
import com.bellalia.dcenterpriseorg.views.GuiderHListView;
import com.bellalia.dcenterpriseorg.views.PeopleSelectView;
import com.bellalia.dcenterpriseorg.views.SearchView;
import com.bellalia.dcuser.model.data.DcUserDB;

import bellalia.aspectjx.track.FragmentTack;
import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BaseColleagueSelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener, OnSearchViewBackListener {


	/**
	 * Codes for from, set just before a department load so that upDataGuiderList changes the
	 * breadcrumb the right way when the data arrives; 0 means no pending change.
	 */
	public final  int LISTVIEWITEMCLICK = 1;
	public final  int GUIDERITEMCLICK = 2;
	public final  int BACKCLICK = 3;
	public String departName;
	public    String parentId;
	public    int from;
	public    int currentPosition;
	/**
	 * Filled by setDepartmen, which only checks for a repeated id once the stack holds more than
	 * one entry.
	 */
	public Stack<CompanyDepment.Depaments> departmentId = new Stack<>();
	public String baseDepartName;
	public boolean mSelectDepartment = false;
	/**
	 * Contacts of the department last loaded, kept so getAllPeopleData can restore the full list
	 * after a search is closed.
	 */
	private List<CompanyContactListEntity> mBaseLists;

	//选人 view
	public  View  mView;
	public GuiderHListView mDepartmentGuideView;
	//科室 view
	public DepartmentSelectView mDepartmentSelectView;
	public PeopleSelectView mPeopleSelectView;
	public PeopleSelectView mPeopleSelectSearchView;
	public SearchView mSearchView;
	public String mParentId;
	public GetDoctorInterface mDoctorInterface;

	/**
	 * 是否包含子部门
	 */
	private boolean mParentCheck;

	/**
	 * Remembers, per department id, whether that department was checked when it was opened, so
	 * addListContact can preset defaultCheck on its children.
	 */
	private Map<String,Boolean> mParentCheckMap = new HashMap<String,Boolean>();

	/**
	 * When false, the current user is removed from department and search results by removing an
	 * entity that carries only DcUserDB.getUserId().
	 */
	private boolean mIsSelfShow;

	/**
	 * The department header view is built in code and added as a head view of mPeopleSelectView,
	 * so departments appear above people in one list; companyId should already be set, as
	 * setDefaultValue does.
	 */
	private void assignViews(View view) {
		mSearchView = (SearchView) view.findViewById(R.id.search_view);
		mDepartmentGuideView = (GuiderHListView) view.findViewById(R.id.department_guide_view);

		mDepartmentSelectView = new DepartmentSelectView(mActivity);
		mDepartmentSelectView.setVisibilityRadio(false);
		mDepartmentSelectView.setCompanyId(companyId);

		mPeopleSelectView = (PeopleSelectView) view.findViewById(R.id.people_select_view);
		mPeopleSelectSearchView = (PeopleSelectView) view.findViewById(R.id.people_select_search_view);
		mPeopleSelectView.addHeadView(mDepartmentSelectView);
		mDepartmentGuideView.setOnItemClickListener(this);
		mSearchView.setOnSearchBackListener(this);

		mSearchView.setSearchMod("search_colleague");
		mSearchView.setHintText(getResources().getString(R.string.searchname_simplepinyin_str));
		mSearchView.clearFocus();
		if (showSearch) {
			mSearchView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Static parts are built once by initJoinPoints from the static initializer and reused for
	 * every call.
	 */
	private static JoinPoint.StaticPart jpDestroyView;

	static{
		initJoinPoints();
	}

	@Override
	public void onDestroyView() {
		// The timing aspect is told about the destroy before the superclass tears the view down.
		JoinPoint point = Factory.makeJP(jpDestroyView,this,this);
		FragmentStartTimeTack.aspectOf().onDestroyView(point);
		super.onDestroyView();
		if (mSearchView != null) {
			mSearchView.hideSoft();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 编辑同事时 处于哪个fragment
	 */
	public static int editColleageDep = 2;


	private static JoinPoint.StaticPart jpCreateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(jpCreateView,this,this,new Object[]{inflater,container,savedInstanceState});
		FragmentStartTimeTack.aspectOf().onCreateView(point);
		// Views must be bound before initData runs, because initData configures them and starts
		// the first load.
		mView = View.inflate(getContext(), R.layout.fragment_colleague_select_lib, null);
		assignViews(mView);
		initData();
		return mView;
	}

	/**
	 * Order matters: the people list is seeded from the host, listeners and host flags are
	 * applied, and only then is the root department loaded and added as the first breadcrumb
	 * entry.
	 */
	protected void initData() {
		getPeopleData();
		mPeopleSelectView.setDoctors(mPeoples);
		mPeopleSelectView.setCompanyId(companyId);
		mPeopleSelectSearchView.setDoctors(mPeoples);


		// Both people views forward each checkbox change straight to the host, which keeps the
		// single selection list.
		mPeopleSelectView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
				mSelectPeopleActivityInterface.checkBoxChanger(baseSearch);
				return baseSearch;
			}

		});
		mPeopleSelectSearchView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
				mSelectPeopleActivityInterface.checkBoxChanger(baseSearch);
				return baseSearch;
			}
		});

		mDepartmentSelectView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
				mSelectPeopleActivityInterface.checkBoxChanger(baseSearch);
				return baseSearch;
			}

			@Override
			public void onDepartmentClick(CompanyDepment.Depaments depment) {
				// Tapping a department in the header opens it by way of getDepment.
				getDepment(depment, false);
			}

			@Override
			public void onDepartmentcheckBoxChanger(boolean check, CompanyDepment.Depaments depment) {

			}
		});

		mDepartmentSelectView.initData();


		final boolean isColleagueSingleSelect;
		final boolean isSingle;
		final boolean isOnlySingleList;
		// Host flags are read only when the interface is present; otherwise the views keep their
		// own defaults.
		if (mSelectPeopleActivityInterface != null) {
			isColleagueSingleSelect = mSelectPeopleActivityInterface.isColleagueSingleSelect();
			isSingle = mSelectPeopleActivityInterface.isSingleList();
			isOnlySingleList = mSelectPeopleActivityInterface.isOnlySingleList();
			mIsSelfShow = mSelectPeopleActivityInterface.isSelfShow();



			if (mSelectPeopleActivityInterface.getBlackList() != null) {
				// blackList is passed to every DAO query in addListContact, so its entries are
				// left out of both contact lists and department head counts.
				blackList.addAll(mSelectPeopleActivityInterface.getBlackList());
			}


			mPeopleSelectView.setColleagueSelectMod(isColleagueSingleSelect);
			mPeopleSelectSearchView.setColleagueSelectMod(isColleagueSingleSelect);

			mPeopleSelectView.setSingleList(false);
			mPeopleSelectSearchView.setSingleList(false);

			mPeopleSelectView.setOnlySingleList(isOnlySingleList);
			mPeopleSelectSearchView.setOnlySingleList(isOnlySingleList);



			mPeopleSelectView.setSelectKind(1);
			mPeopleSelectSearchView.setSelectKind(1);

			if(mSelectPeopleActivityInterface.isSelectAll()) {
				mPeopleSelectView.setSelectAll();
			}

			if (mSelectPeopleActivityInterface.hideDepartSelect()) {
				mDepartmentSelectView.setVisibilityRadio(false);
				mPeopleSelectSearchView.setVisibilityRadio(false);
			}
			if (mSelectPeopleActivityInterface.hidePeopleSelect()) {
				mPeopleSelectView.setHidePeopleSelect();
				mPeopleSelectSearchView.setHidePeopleSelect();
			}

		}


		// With department-selection mode off, addListContact goes on to fill the people list
		// instead of returning early.
		mSelectDepartment = false;
		mDepartmentSelectView.setSelectDepartment(mSelectDepartment);

		TextUtils.isEmpty("deptId");
		// deptId comes from setDefaultValue; if it is empty, getOrganization skips the network
		// call and lists members with no department.
		getOrganization(deptId);
		baseDepartName = departName;
		setDepartmen(baseDepartName, idDep);
		mDepartmentGuideView.addTask(departName, idDep);
		mDepartmentGuideView.setAdapter();
	}

	public String idDep;         //当前科室id

	/**
	 * 当点击科室item时，预先设置科室身份
	 *
	 * @param search 被点击的科室
	 */
	public void getDepment(BaseSearch search, boolean isAllDepartChange) {
		// Callers must pass a CompanyDepment.Depaments, or the cast throws ClassCastException.
		CompanyDepment.Depaments depment = (CompanyDepment.Depaments) search;
		// Set before the load so the breadcrumb gets this department appended when its data
		// arrives.
		from = LISTVIEWITEMCLICK;
		departName = depment.name;
		parentId = depment.parentId;
		setDepartmen(depment.name, depment.id);
		idDep = depment.id;



		// For example, opening department "d5" while it is checked stores d5 → true, and its
		// children are then shown with defaultCheck true when sub-departments are included.
		mParentCheck = depment.check || depment.defaultCheck;
		mParentCheckMap.put(idDep,mParentCheck);

		getOrganization(idDep);
	}

	public String deptId = "";
	/**
	 * The same id becomes the root department, the current department and the company id, so the
	 * tree starts at the company itself; this must be called before onCreateView for initData to
	 * load it.
	 */
	public void setDefaultValue(String result, String dept_id) {
		deptId = dept_id;
		departName = result;
		idDep = dept_id;
		companyId=dept_id;
	}

	/**
	 * 设置当前科室 身份
	 */
	public void setDepartmen(String name, String id) {
		CompanyDepment depment = new CompanyDepment();
		CompanyDepment.Depaments departments = new CompanyDepment.Depaments();
		departments.id = id;
		departments.name = name;
		// Example: with two entries whose top id is "d2", setDepartmen(name, "d2") adds nothing;
		// with a single entry "d1", passing "d1" still pushes a second copy.
		if (departmentId.size() > 1) {
			if (departmentId.get(departmentId.size() - 1).id.equals(id)) {
				return;
			}
		}

		departmentId.add(departments);
	}

	/**
	 * Returns true when the breadcrumb's current position is 1, meaning only the root is open and
	 * the caller may leave; otherwise it takes the id from reMoveTaskId, reloads that department
	 * and returns false. With from set to BACKCLICK, upDataGuiderList pops the breadcrumb once the
	 * load finishes.
	 */
	public boolean backtofront() {
		int position = mDepartmentGuideView.getCurrentPosition();
		int from2 = position - 1;
		if (from2 == 0) {
			return true;
		} else if (from2 == 1) {
			String task = mDepartmentGuideView.reMoveTaskId();
			idDep = task;
		} else {
			String task = mDepartmentGuideView.reMoveTaskId();
			idDep = task;
		}
		from = BACKCLICK;
		getOrganization(idDep);
		return false;
	}

	@Override
	public boolean backViewClick() {
		return backtofront();
	}

	/**
	 * Runs when department data arrives. Resetting from to 0 afterwards means a later load that
	 * sets no code leaves the breadcrumb untouched.
	 */
	void upDataGuiderList() {
		switch (from) {
			case LISTVIEWITEMCLICK:
				mDepartmentGuideView.addTask(departName, idDep);
				break;
			case GUIDERITEMCLICK:
				mDepartmentGuideView.addBackTask(currentPosition);
				// After the breadcrumb is trimmed, the name of its last entry becomes the
				// department name shown in the title.
				departName = mDepartmentGuideView.getLastDerpartName(0);
				break;
			case BACKCLICK:
				mDepartmentGuideView.reMoveTask();
				departName = mDepartmentGuideView.getLastDerpartName(0);
				break;
		}
		from = 0;
		mDepartmentGuideView.setOldPosition();
		mDepartmentGuideView.notifyDataSetChanged();
	}

	public List<BaseSearch> mSearchPeoples = new ArrayList<>();


	/**
	 * 获取公司科室 以及员工
	 */
	public void getOrganization(final String idDep) {
		// An empty id means "no department": no request is made and only unassigned contacts are
		// listed, with no child departments.
		if (TextUtils.isEmpty(idDep)) {
			ArrayList<CompanyDepment.Depaments> arrayList = new ArrayList<>();
			addListContact(idDep, arrayList);
			return;
		}
		// The dialog is dismissed by addListContact once contacts are read.
		showLoadingDialog();
		TeamData teamData = new TeamData();
		teamData.orgId = idDep;
		WeijieyaoDataUtils.getInstance().getTeamAll(mActivity, teamData, new OrgDataUtils.IgetTeamData3() {

			@Override
			public void getData(Object object) {
				if (object instanceof ArrayList) {
					ArrayList<CompanyDepment.Depaments> depaments = (ArrayList<CompanyDepment.Depaments>) object;
					// A "no department" entry with an empty id is appended only when the fetched
					// department is the company root, so unassigned members can be reached from
					// the top level.
					CompanyDepment.Depaments department = new CompanyDepment.Depaments();
					department.name = getString(R.string.not_department_str);
					department.desc = getString(R.string.not_department_str);
					department.id = "";
					department.parentId = idDep;
					department.type = "3";
					if (TextUtils.equals(department.parentId, companyId)) {
						depaments.add(department);
					}
					addListContact(idDep, depaments);
				}
			}
		});
	}

	private ArrayList<CompanyDepment.Depaments> mDepartments;

	public void addListContact(String depId, final ArrayList<CompanyDepment.Depaments> object) {
		if (object != null) {
			// The breadcrumb is updated first, while from still holds the code set by the caller.
			upDataGuiderList();
			mDepartments = object;
			// Children inherit the check state stored for depId; an id missing from the map counts
			// as unchecked.
			if (mSelectPeopleActivityInterface.isIncludeSubDepartments()) {


				Boolean check = mParentCheckMap.get(depId);
				if(check != null && check) {
					for (CompanyDepment.Depaments depament : mDepartments) {
						depament.defaultCheck = true;
					}

				} else {
					for (CompanyDepment.Depaments depament : mDepartments) {
						depament.defaultCheck = false;
					}
				}
				mParentCheck = false;
			}
			// After this step idDep and mParentId hold the first child's values, not depId's.
			if (mDepartments.size() > 0) {
				idDep = object.get(0).id;
				mParentId = object.get(0).parentId;
			}
		}
		final List<CompanyContactListEntity> companyContactListEntities;
		// A fresh DAO is put into the shared static field on every load.
		WeijieyaoDataUtils.companyContactDao = new CompanyContactDao();
		if (TextUtils.isEmpty(depId)) {
			companyContactListEntities = WeijieyaoDataUtils.companyContactDao.queryNullDept(companyId, blackList);
		} else {
			companyContactListEntities = WeijieyaoDataUtils.companyContactDao.queryByDepID(depId, companyId, blackList);
		}

		// Each child department gets its member count; the empty-id "no department" entry is
		// counted with queryNullDept instead.
		for (CompanyDepment.Depaments depaments : mDepartments) {
			List<CompanyContactListEntity> entities = WeijieyaoDataUtils.companyContactDao.queryByDepID2(depaments.id, companyId, blackList);
			int count = entities != null ? entities.size() : 0;
			if (TextUtils.isEmpty(depaments.id)) {
				List<CompanyContactListEntity> entities2 = WeijieyaoDataUtils.companyContactDao.queryNullDept(companyId, blackList);
				count = entities2 != null ? entities2.size() : 0;
			}

			depaments.departmentPeopleNum = count;
		}
		if (editColleageDep != 0) {
			if (companyContactListEntities != null && companyContactListEntities.size() > 0) {
				// In department-selection mode the people list is left as it was, and only the
				// departments and title are refreshed.
				if (mSelectDepartment) {
					dismissDialog();
					upDataChange();
					return;
				}

				mBaseLists = companyContactListEntities;
				if (mBaseLists == null) {
					mBaseLists = new ArrayList<>();
				}


				if (!mIsSelfShow){
					CompanyContactListEntity selfEntity = new CompanyContactListEntity();
					selfEntity.userId = DcUserDB.getUserId();
					mBaseLists.remove(selfEntity);
				}

				mPeoples.clear();
				mPeoples.addAll(mBaseLists);
				mPeopleSelectView.setDept(mDepartments);
				mPeopleSelectView.upDataChange();
				mPeopleSelectView.changeDept();
			} else {
				mBaseLists = new ArrayList<>();
				mPeoples.clear();
				mPeopleSelectView.setDept(mDepartments);
				mPeopleSelectView.upDataChange();
				mPeopleSelectView.changeDept();
			}
			dismissDialog();
			upDataChange();
		} else {
			mPeoples.clear();
			mPeopleSelectView.setDept(mDepartments);
			mPeopleSelectView.upDataChange();
			mPeopleSelectView.changeDept();
			dismissDialog();
			upDataChange();
		}
	}

	/**
	 * 当数据发生变化时，通过此方法通知Activity更新数据
	 */
	@Override
	public void upDataChange() {
		// Applies only when hosted by ChoicePeopleInCompanyActivity: it sets the title from
		// departName, marks each department checked when the activity's mAddListData contains it,
		// and passes the list to the header view.
		super.upDataChange();
		if (mActivity instanceof ChoicePeopleInCompanyActivity) {
			ChoicePeopleInCompanyActivity activity = (ChoicePeopleInCompanyActivity) mActivity;
			if (!TextUtils.isEmpty(departName)) {
				activity.setTitles("" + departName);
			}
			ArrayList<BaseSearch> searches = activity.mAddListData;
			if (mDepartments != null) {
				for (CompanyDepment.Depaments depaments : mDepartments) {
					depaments.check = searches.contains(depaments);
				}
			}
			if (mDepartments != null) {
				mDepartmentSelectView.setDepartments(mDepartments);
			}
		}
	}

	/**
	 * Syncs search results with the host selection. A result found there is marked selected and
	 * takes defaultSelect from the selected copy, and any other result is unmarked. The second
	 * loop then marks every entry of the selection list itself as selected.
	 */
	public void upDataSearchChange() {
		if (mActivity instanceof ChoicePeopleInCompanyActivity) {
			ChoicePeopleInCompanyActivity activity = (ChoicePeopleInCompanyActivity) mActivity;
			ArrayList<BaseSearch> searchArrayList = activity.mAddListData;

			for (BaseSearch search : mSearchPeoples) {
				if (search instanceof Doctor) {
					Doctor doctor = (Doctor) search;
					if (searchArrayList.contains(doctor)) {
						Doctor doctor2 = (Doctor) searchArrayList.get(searchArrayList.indexOf(doctor));
						doctor.haveSelect = true;
						doctor.defaultSelect = doctor2.defaultSelect;
					} else {
						doctor.haveSelect = false;
					}

				} else if (search instanceof CompanyContactListEntity) {
					CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) search;
					if (searchArrayList.contains(companyContactListEntity)) {
						CompanyContactListEntity companyContactListEntity2 = (CompanyContactListEntity) searchArrayList.get(searchArrayList.indexOf(companyContactListEntity));
						companyContactListEntity.haveSelect = true;
						companyContactListEntity.defaultSelect = companyContactListEntity2.defaultSelect;
					} else {
						companyContactListEntity.haveSelect = false;
					}
				}

			}

			for (BaseSearch search : searchArrayList) {
				if (search instanceof Doctor) {
					Doctor doctor = (Doctor) search;
					if (searchArrayList.contains(doctor)) {
						doctor.haveSelect = true;
					}
				} else if (search instanceof CompanyContactListEntity) {
					CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) search;
					if (searchArrayList.contains(companyContactListEntity)) {
						companyContactListEntity.haveSelect = true;
					}
				}
			}
		}

	}


	/**
	 * 同事列表数据
	 * @return
	 */
	@Override
	public List<BaseSearch> getPeopleData() {
		// Appends the host's people to mPeoples without clearing it, so each call adds the host's
		// entries again.
		if (mSelectPeopleActivityInterface != null) {
			if (mPeoples == null) {
				mPeoples = new ArrayList<>();
			}
			List<BaseSearch> peoples = mSelectPeopleActivityInterface.getPeoples();
			mPeoples.addAll(peoples);
			upDataChange();
		}
		return mPeoples;
	}

	/**
	 * Puts the last department contacts back in place of the search results.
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

	private static JoinPoint.StaticPart jpItemClick;

	/**
	 * Builds one static part for each tracked method from its name, parameter types and return
	 * type; these are passed to Factory.makeJP in the matching methods.
	 */
	private static void initJoinPoints() {
		Factory invokeFactory = new Factory("BaseColleagueSelectFragment.java",BaseColleagueSelectFragment.class);
		jpDestroyView = invokeFactory.makeSJP("method-execution", invokeFactory.makeMethodSig("1", "onDestroyView", "com.bellalia.dcenterpriseorg.fragment.BaseColleagueSelectFragment", "", "", "", "void"), 92);
		jpCreateView = invokeFactory.makeSJP("method-execution", invokeFactory.makeMethodSig("1", "onCreateView", "com.bellalia.dcenterpriseorg.fragment.BaseColleagueSelectFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 108);
		jpItemClick = invokeFactory.makeSJP("method-execution", invokeFactory.makeMethodSig("1", "onItemClick", "com.bellalia.dcenterpriseorg.fragment.BaseColleagueSelectFragment", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 496);
		jpDestroy = invokeFactory.makeSJP("method-execution", invokeFactory.makeMethodSig("1", "onDestroy", "com.bellalia.dcenterpriseorg.fragment.BaseColleagueSelectFragment", "", "", "", "void"), 529);
		jpHiddenChanged=invokeFactory.makeSJP("method-execution", invokeFactory.makeMethodSig("1", "onHiddenChanged", "com.bellalia.dcenterpriseorg.fragment.BaseColleagueSelectFragment", "boolean", "hidden", "", "void"), 535);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JoinPoint point = Factory.makeJP(jpItemClick, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
		try{
			// A click on the last breadcrumb item, the department already open, does nothing.
			// Clicking item 1 of 4 reloads that department, and upDataGuiderList then calls
			// addBackTask(1).
			int lastPosition = mDepartmentGuideView.getAdapter().getCount() - 1;
			if (position != lastPosition) {
				currentPosition = position;
				from = GUIDERITEMCLICK;
				String lastDerpartName = mDepartmentGuideView.getBackTaskId(currentPosition);
				idDep = lastDerpartName;
				getOrganization(idDep);
			}
		}finally{
			// Tracking runs in finally, so the click is reported even if the load throws.
			ViewTrack.aspectOf().onItemClick(point);
		}
	}

	@Override
	public void onSearchBack(List<BaseSearch> baseSearches) {
		// A null list means the search was closed, so the department contacts are restored. Any
		// non-null list, even an empty one, replaces mPeoples and shows the search results view.
		if (baseSearches == null) {
			mPeopleSelectSearchView.setVisibility(View.GONE);
			getAllPeopleData();
		} else if (baseSearches.size() >= 0) {
			if (!mIsSelfShow){
				CompanyContactListEntity selfEntity = new CompanyContactListEntity();
				selfEntity.userId = DcUserDB.getUserId();
				baseSearches.remove(selfEntity);
			}

			mPeoples.clear();
			mPeoples.addAll(baseSearches);
			mPeopleSelectSearchView.setVisibility(View.VISIBLE);
			mPeopleSelectSearchView.upDataChange();
			upDataSearchChange();
		}
		upDataChange();
	}

	private static JoinPoint.StaticPart jpDestroy;

	@Override
	public void onDestroy() {
		JoinPoint point = Factory.makeJP(jpDestroy,this,this);
		FragmentStartTimeTack.aspectOf().onDestroy(point);
		// The breadcrumb data is cleared before the superclass destroy runs.
		mDepartmentGuideView.clearData();
		super.onDestroy();
	}

	private static JoinPoint.StaticPart jpHiddenChanged;

	@Override
	public void onHiddenChanged(boolean hidden) {
		JoinPoint point = Factory.makeJP(jpHiddenChanged,this,this, Conversions.booleanObject(hidden));
		try{
			// Each hide or show refreshes the people list; the aspect is called in finally so it
			// runs even if the refresh throws.
			super.onHiddenChanged(hidden);
			mPeopleSelectView.upDataChange();
		}finally{
			FragmentTack.aspectOf().onHiddenChanged(point);
		}
	}

	/**
	 * Filled once from the host in initData and then passed to every contact query.
	 */
	public ArrayList<String> blackList = new ArrayList<>();
}
