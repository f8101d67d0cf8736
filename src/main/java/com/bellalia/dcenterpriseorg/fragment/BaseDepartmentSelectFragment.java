/*
 * Shows a company's department tree one level at a time, lets the user check departments, and
 * keeps a breadcrumb bar in step with the levels visited. onCreateView inflates the layout, wires
 * both views and calls initData, which registers the list callbacks and starts getOrganization;
 * the loaded top level is filtered by deptId and by the white, required and selected lists from
 * the host interface. Each drill-down into a department with children pushes a copy of the shown
 * list onto mDepartmentsStack and adds a crumb. backtofront and crumb taps pop that stack and
 * re-sync check marks through backId and upDataChange. mDepartmentsList, mDepartmentsStack and
 * mStackCount are shared by all these paths and must move together.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.media.utils.CopyUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.entity.SelectPeopleBaseModel;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.interfaces.GetDoctorInterface;
import com.bellalia.dcenterpriseorg.utils.GetContact;
import com.bellalia.dcenterpriseorg.utils.MumThreadPool;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.WeijieyaoDataUtils;
import com.bellalia.dcenterpriseorg.views.DepartmentSelectView;
import com.bellalia.dcenterpriseorg.views.GuiderHListView;

import bellalia.aspectjx.track.FragmentTack;
import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Department page of the people picker, and also the breadcrumb bar's item click listener, so
 * crumb taps arrive in onItemClick.
 */
public class BaseDepartmentSelectFragment extends BaseSelectFragment implements
		AdapterView.OnItemClickListener {

	// Join point descriptors used by the tracking aspects
	private static JoinPoint.StaticPart onCreateViewPart = null;
	private static JoinPoint.StaticPart onItemClickPart = null;
	private static JoinPoint.StaticPart onDestroyPart = null;
	private static JoinPoint.StaticPart onHiddenChangedPart = null;

	static {
		// Descriptors are built once when the class loads, so each tracked method only has to wrap
		// its runtime arguments in a JoinPoint.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// Each StaticPart names one method by modifiers, declaring type, parameter types and
		// names, and return type; the tracking aspects receive it together with the actual
		// arguments.
		Factory factory = new Factory("BaseDepartmentSelectFragment.java", BaseDepartmentSelectFragment.class);
		onCreateViewPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView",
						"com.bellalia.dcenterpriseorg.fragment.BaseDepartmentSelectFragment",
						"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
						"inflater:container:savedInstanceState", "", "android.view.View"), 83);
		onItemClickPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onItemClick",
						"com.bellalia.dcenterpriseorg.fragment.BaseDepartmentSelectFragment",
						"android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 489);
		onDestroyPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onDestroy",
						"com.bellalia.dcenterpriseorg.fragment.BaseDepartmentSelectFragment", "", "", "", "void"), 509);
		onHiddenChangedPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onHiddenChanged",
						"com.bellalia.dcenterpriseorg.fragment.BaseDepartmentSelectFragment", "boolean", "hidden", "", "void"),
				515);
	}

	private GuiderHListView mDepartmentGuideView;
	private DepartmentSelectView mDepartmentSelectView;
	private View mView;
	private GetDoctorInterface mDoctoInterface;

	/**
	 * Codes for what caused a level change; a crumb tap records GUIDERITEMCLICK in from.
	 */
	private final int LISTVIEWITEMCLICK = 1;
	private final int GUIDERITEMCLICK = 2;
	private final int BACKCLICK = 3;
	private String mParentId;

	private String baseDepartName;

	private OrgEntity mOrgEntity;
	private String parentId;
	private String idDep;
	private int currentPosition;
	private int position;
	private boolean otherPage;
	private int from;

	public String deptId;
	private String orgId;

	SelectPeopleBaseModel mModel;
	Stack<CompanyDepment.Depaments> departmentId = new Stack<>();
	private String departName;
	private boolean mSelectDepartment = false;
	/**
	 * Departments on the level now shown; replaced on drill-down, back and crumb tap, and handed
	 * to the select view after each change.
	 */
	public ArrayList<OrgEntity.Data> mDepartmentsList = new ArrayList<>();
	/**
	 * One saved list per visited level, root first; mStackCount counts its entries and is moved
	 * with each push and pop.
	 */
	public ArrayList<ArrayList<OrgEntity.Data>> mDepartmentsStack = new ArrayList<>();
	private int mStackCount;
	/**
	 * Children of the level being opened before white-list filtering; after a load, the top-level
	 * source list.
	 */
	private ArrayList<OrgEntity.Data> mCopy = new ArrayList<>();
	/**
	 * Subtrees whose id equals deptId, gathered by getSubList.
	 */
	private ArrayList<OrgEntity.Data> mCopySubList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Must run before initData, which uses both views; crumb taps are routed to this fragment's
	 * onItemClick.
	 */
	private void assignViews(View view) {
		mDepartmentGuideView = (GuiderHListView) view
				.findViewById(R.id.department_guide_view);
		mDepartmentSelectView = (DepartmentSelectView) view
				.findViewById(R.id.department_select_view);
		mDepartmentSelectView.setVisibilityRadio(true);
		mDepartmentSelectView.setCompanyId(companyId);
		mDepartmentGuideView.setOnItemClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The join point carries the call's arguments so the timing aspect can record the start of
		// view creation before inflation.
		JoinPoint point = Factory.makeJP(onCreateViewPart, this, this,
				new Object[]{inflater, container, savedInstanceState});
		FragmentStartTimeTack.aspectOf().onCreateView(point);
		mView = View.inflate(getContext(),
				R.layout.fragment_department_select_lib, null);
		assignViews(mView);
		// initData needs the views set up by assignViews and a model set through setModel, because
		// it reads mModel.companyInfo.name directly.
		initData();
		return mView;
	}

	/**
	 * Set before the view is created: initData passes deptId to the select view and
	 * getOrganization uses it to choose which subtrees are shown.
	 */
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * orgId is the single checked department id that backId restores on each level change.
	 */
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setModel(SelectPeopleBaseModel model) {
		mModel = model;
	}

	private void initData() {

		// Callbacks from the department list: checkbox changes go to the host interface, and taps
		// either open a level or toggle a leaf.
		mDepartmentSelectView.setChangedListener(new BaseDataListener() {
			@Override
			public BaseSearch checkBoxChanger(BaseSearch data) {
				mSelectPeopleActivityInterface.checkBoxChanger(data);
				return data;
			}

			@Override
			public void onOrgDepartmentcheckBoxChanger(boolean isChecked,
					OrgEntity.Data temp) {
				// Unchecking clears orgId to empty, so backId leaves nothing checked after the
				// next navigation; checking stores this department's id.
				if (!isChecked) {
					orgId = "";
				} else {
					orgId = temp.id;
				}
				Log.e("debug :", "106 : BaseDepartmentSelectFragment : onOrgDepartmentcheckBoxChanger : " + isChecked);
				mSelectPeopleActivityInterface
						.deepartmentCheckBoxChanger(temp);
			}

			@Override
			public void onOrgDepartmentClick(
					OrgEntity.Data OrgDepartmentEntity) {
				if (OrgDepartmentEntity != null) {
					// A department with children opens a new level; one without children is
					// toggled in place.
					if (OrgDepartmentEntity.child != null
							&& OrgDepartmentEntity.child.size() != 0) {
						mDepartmentGuideView.setOldPosition();
						mDepartmentGuideView.addTask(
								OrgDepartmentEntity.name,
								OrgDepartmentEntity.name);

						mDepartmentGuideView.notifyDataSetChanged();
						mCopy = OrgDepartmentEntity.child;
						ArrayList<OrgEntity.Data> mD = new ArrayList<>();
						// A child is kept if its treePath contains a white-list path or is
						// contained in one, so both descendants and ancestors of a listed path
						// stay visible. Example: entry "a/b" keeps child "a/b/c" and child "a";
						// the contains check stops a child matched by several entries from being
						// added twice.
						if (whiteList != null && whiteList.size() > 0) {
							for (String treePath : whiteList) {
								if (TextUtils.isEmpty(treePath)) continue;
								for (OrgEntity.Data data : mCopy) {
									if (data.treePath != null && data.treePath.contains(treePath)) {
										if (!mD.contains(data)) {
											mD.add(data);
										}
									}
									if (data.treePath != null && treePath.contains(data.treePath)) {
										if (!mD.contains(data)) {
											mD.add(data);
										}
									}
								}
							}
							mDepartmentsList = mD;
							mDepartmentSelectView.setWhiteList(whiteList);
						} else {
							mDepartmentsList = mCopy;
						}
						// Child departments take the parent's checked or default state, so a
						// checked parent shows all its children as fixed. Under an unchecked parent only
						// the required departments stay fixed.
						if (mSelectPeopleActivityInterface.isIncludeSubDepartments()) {
							if (OrgDepartmentEntity.isCheck || OrgDepartmentEntity.defaultCheck) {
								for (OrgEntity.Data data : mDepartmentsList) {
									data.defaultCheck = true;
								}
							} else {
								for (OrgEntity.Data data : mDepartmentsList) {
									data.defaultCheck = mDepartRequiredIdList != null && mDepartRequiredIdList.contains(data);
								}
							}
						}
						// Checks are reset to the single orgId before the list is shown, then
						// upDataChange reapplies the activity's selections; the copy is pushed
						// last, so the saved level carries those flags.
						backId();
						mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
						upDataChange();
						mDepartmentsStack.add(copyToNewList(mDepartmentsList));
						mStackCount++;
						otherPage = true;
					} else {
						// In single-select mode the tapped leaf flips and every other leaf on the
						// level is unchecked; in multi-select only the tapped one flips. Matching
						// is by id, not by instance.
						for (int i = 0; i < mDepartmentsList.size(); i++) {
							OrgEntity.Data temp = mDepartmentsList.get(i);
							if (mSelectPeopleActivityInterface.isSingleSelect()) {
								if (TextUtils.equals(temp.id, OrgDepartmentEntity.id)) {
									temp.isCheck = !temp.isCheck;
								} else {
									temp.isCheck = false;
								}
							} else {
								if (TextUtils.equals(temp.id, OrgDepartmentEntity.id)) {
									temp.isCheck = !temp.isCheck;
								}
							}
						}
						mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
					}
				}
				// Keeps the breadcrumb scrolled to its current crumb after either branch.
				mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
			}
		});
		mDepartmentSelectView.initData(deptId);
		mSelectDepartment = true;
		mDepartmentSelectView.setSelectDepartment(mSelectDepartment);
		mDepartmentSelectView
				.setSelectMod(mSelectPeopleActivityInterface.isSingleSelect());
		mDepartmentSelectView.setHidNotAllocation(mSelectPeopleActivityInterface.isHidNotAllocation());
		boolean includeSubDepartments = mSelectPeopleActivityInterface
				.isIncludeSubDepartments();
		mDepartmentSelectView.setIncludeSubDepartments(includeSubDepartments);

		// Shows the loading dialog and requests the tree, then adds the root crumb named after the
		// company, with deptId as its id.
		getOrganization();
		departName = mModel.companyInfo.name;
		baseDepartName = departName;
		mDepartmentGuideView.addTask(baseDepartName, deptId);
		mDepartmentGuideView.setAdapter();

	}

	/**
	 * Makes orgId the only checked department on the current level; a null or unmatched orgId
	 * clears every check. Example: orgId "7" with ids 5, 7, 9 leaves only 7 checked.
	 */
	private void backId() {
		for (int i = 0; i < mDepartmentsList.size(); i++) {
			if (orgId != null && orgId.equals(mDepartmentsList.get(i).id)) {
				mDepartmentsList.get(i).isCheck = true;
			} else {
				mDepartmentsList.get(i).isCheck = false;
			}
		}
	}

	//返回时回到上一个界面
	public boolean backtofront() {
		// Returns true only when the root level was the only saved one; that path pops the stack
		// and the crumb without refreshing either view. Otherwise it steps back one level and
		// returns false.
		if (mDepartmentsStack.size() == 1) {
			mDepartmentGuideView.reMoveTask();
			mDepartmentsList = mDepartmentsStack.get(mStackCount - 1);
			mDepartmentsStack.remove(mStackCount - 1);
			mStackCount--;
			return true;
		} else if (mDepartmentsStack.size() == 2) {
			mDepartmentGuideView.reMoveTask();
			mDepartmentsList = mDepartmentsStack.get(mStackCount - 2);
			mDepartmentsStack.remove(mStackCount - 1);
		} else {
			mDepartmentGuideView.reMoveTask();
			mDepartmentsList = mDepartmentsStack.get(mStackCount - 2);
			mDepartmentsStack.remove(mStackCount - 1);
		}
		// The crumb bar and the check flags are refreshed only on this path.
		mDepartmentGuideView.setOldPosition();
		mDepartmentGuideView.notifyDataSetChanged();
		mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
		mStackCount--;
		backId();
		upDataChange();
		return false;
	}

	@Override
	public boolean backViewClick() {
		return backtofront();
	}

	private void getOrganization() {
		// The TeamData orgId stays unset when there is no model or no company in it.
		showLoadingDialog();

		TeamData data = new TeamData();

		if (mModel != null) {
			if (mModel.companyInfo != null) {
				data.orgId = mModel.companyInfo.id;
			}

		}

		// On a result the top level is rebuilt from scratch and the level stack is reset to it.
		WeijieyaoDataUtils.getInstance().getTeamAll4(mActivity, data, new OrgDataUtils.IgetTeamData3() {
			@Override
			public void getData(Object object) {
				if (object != null) {
					dismissDialog();
					OrgEntity result = (OrgEntity) object;
					if (result == null) {
						return;
					}
					if (mOrgEntity == null) {
						mOrgEntity = new OrgEntity();
					}
					mOrgEntity.data = result.data;
					// Cleared because this load fills it again.
					mDepartmentsList.clear();
					if (mOrgEntity.data != null) {
						// A deptId that is not empty and not "0" limits the view to the matching
						// subtrees. Matches are collected afresh in mCopySubList on each load.
						if (!TextUtils.isEmpty(deptId) && !TextUtils.equals(deptId, "0")) {
							mCopySubList = new ArrayList<>();
							getSubList(mOrgEntity.data);
							mCopy = mCopySubList;
						} else {
							mCopy = mOrgEntity.data.child;
						}
						if (mSelectPeopleActivityInterface != null) {
							// The filter lists are read from the host on each load; mRun turns on
							// when any of them is non-empty and is not turned off again here.
							whiteList = mSelectPeopleActivityInterface.getWhiteList();
							mDepartRequiredIdList = mSelectPeopleActivityInterface.getDepartRequiredIdList();
							mDepartSelectedIdList = mSelectPeopleActivityInterface.getDepartSelectedIdListt();
							if (whiteList != null && whiteList.size() > 0) {
								mRun = true;
							}
							if (mDepartRequiredIdList != null && mDepartRequiredIdList.size() > 0) {
								mRun = true;
							}
							if (mDepartSelectedIdList != null && mDepartSelectedIdList.size() > 0) {
								mRun = true;
							}
						}
						// With mRun, a top-level department passes the white list only when its
						// treePath is contained in a listed path; selected ids become checked and
						// required ids fixed, both by id match. Without a white list, all of mCopy
						// is shown.
						if (mRun) {
							for (OrgEntity.Data data : mCopy) {
								if (whiteList != null) {
									for (String treePath : whiteList) {
										if (data.treePath != null && treePath.contains(data.treePath) && !mDepartmentsList.contains(data)) {
											mDepartmentsList.add(data);
										}
									}
								}
								if (mDepartSelectedIdList != null) {
									for (OrgEntity.Data selectedIddata : mDepartSelectedIdList) {
										if (data.id != null) {
											if (TextUtils.equals(selectedIddata.id, data.id)) {
												data.isCheck = true;
											}
										}
									}
								}
								if (mDepartRequiredIdList != null) {
									for (OrgEntity.Data requiredIddata : mDepartRequiredIdList) {
										if (data.id != null) {
											if (TextUtils.equals(requiredIddata.id, data.id)) {
												data.defaultCheck = true;
											}
										}
									}
								}
							}
							if (whiteList != null && whiteList.size() > 0) {
								mDepartmentSelectView.setWhiteList(whiteList);
							} else {
								mDepartmentsList.addAll(mCopy);
							}
						} else {
							mDepartmentsList.addAll(mCopy);
						}
						// getChild marks required departments at every depth, not only on the
						// first level.
						getChild(mCopy, mDepartRequiredIdList);
						// Selections the host already holds take priority: a department equal to
						// one of them gets its check and default flags set, though neither flag is
						// cleared.
						List<BaseSearch> selected = mSelectPeopleActivityInterface
								.getSelected();
						if (selected != null && selected.size() > 0) {
							for (int i = 0; i < selected.size(); i++) {
								BaseSearch temp = selected.get(i);
								if (temp instanceof OrgEntity.Data) {
									for (int j = 0; j < mDepartmentsList.size(); j++) {
										OrgEntity.Data allData = mDepartmentsList.get(j);
										if (temp.equals(allData)) {
											if (((OrgEntity.Data) temp).isCheck) {
												allData.isCheck = true;
											}
											if (((OrgEntity.Data) temp).defaultCheck) {
												allData.defaultCheck = true;
											}
										}
									}
								}
							}
						}

						// After the host gets the list, the stack is reset so the loaded level is
						// its only entry, which makes backtofront return true from here.
						mSelectPeopleActivityInterface.setAllDepartMent(mDepartmentsList);

						mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
						mDepartmentsStack.clear();
						mStackCount = 0;
						mDepartmentsStack.add(copyToNewList(mDepartmentsList));
						mStackCount++;

					}
				} else {
					// With no result, the dialog is closed and a people fetch for companyId runs
					// on the pool.
					dismissDialog();
					MumThreadPool.excute(() -> {
						GetContact.getInstance()
								.getPeople(null, companyId);
					});
				}
				dismissDialog();
			}
		});
	}


	public void upDataParentChange(OrgEntity.Data children) {
	}

	// Marks every department in the tree that is in the required list as default-checked
	public void getChild(List<OrgEntity.Data> list,
						 List<OrgEntity.Data> departRequiredIdList) {
		// Recurses depth first through child lists, comparing each node with every required entry
		// by equals; nothing happens when either list is null.
		if (list != null && departRequiredIdList != null) {
			for (int i = 0; i < list.size(); i++) {
				OrgEntity.Data data = list.get(i);
				for (int j = 0; j < departRequiredIdList.size(); j++) {
					if (data.equals(departRequiredIdList.get(j))) {
						data.defaultCheck = true;
					}
				}
				if (data.child != null) {
					getChild(data.child, departRequiredIdList);
				}
			}
		}
	}

	/**
	 * Collects nodes whose id equals deptId; the children of a matched node are not searched, so
	 * nested matches are not collected. Example: deptId "3" in 1→3→4 adds only node 3.
	 */
	private void getSubList(OrgEntity.Data data) {
		if (TextUtils.equals(data.id, deptId)) {
			mCopySubList.add(data);
		} else {
			if (data.child != null && data.child.size() > 0) {
				getSubList(data.child);
			}
		}
	}

	/**
	 * Visits siblings in order, so matches keep their tree order.
	 */
	private void getSubList(ArrayList<OrgEntity.Data> data) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				getSubList(data.get(i));
			}
		}
	}

	@Override
	public void upDataChange() {
		// Only under ChoicePeopleInCompanyActivity: a department in its added list takes that
		// entry's default flag, or else its check flag; a department not in it is unchecked. The
		// list is pushed to the view with any host.
		if (mActivity instanceof ChoicePeopleInCompanyActivity) {
			ArrayList<BaseSearch> mAddListData = ((ChoicePeopleInCompanyActivity) mActivity).mAddListData;
			for (OrgEntity.Data departments : mDepartmentsList) {
				if (mAddListData.contains(departments)) {
					OrgEntity.Data data = (OrgEntity.Data) mAddListData.get(mAddListData.indexOf(departments));
					if (data.defaultCheck) {
						departments.defaultCheck = true;
					} else if (data.isCheck) {
						departments.isCheck = true;
					}
				} else {
					departments.isCheck = false;
				}
			}
		}
		mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
	}

	public ArrayList<OrgEntity.Data> copyToNewList(
			ArrayList<OrgEntity.Data> preList) {
		// deepCopy's result becomes the saved level; if it throws, a new list holding the same
		// entity objects is used instead.
		CopyUtils copyUtils = new CopyUtils();
		ArrayList<OrgEntity.Data> newList = new ArrayList<>();
		try {
			newList = (ArrayList<OrgEntity.Data>) copyUtils.deepCopy(preList);
		} catch (Exception e) {
			newList.addAll(preList);
			e.printStackTrace();
		}
		return newList;
	}

	@Override
	public List<BaseSearch> getPeopleData() {
		// Merges the host's people into mPeoples without duplicates by equals, creating the list
		// on first use, then refreshes the department flags.
		if (mSelectPeopleActivityInterface != null) {
			if (mPeoples == null) {
				mPeoples = new ArrayList<>();
			}
			for (BaseSearch people : mSelectPeopleActivityInterface.getPeoples()) {
				if (!mPeoples.contains(people)) {
					mPeoples.add(people);
				}
			}
			upDataChange();
		}
		return mPeoples;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JoinPoint point = Factory.makeJP(onItemClickPart, this, this,
				new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
		try {
			// Clicking the last crumb (the current level) does nothing. Any other crumb index is
			// used directly as an index into the saved levels; deeper levels are dropped and that
			// level is pushed again as a new copy.
			if (position != mDepartmentGuideView.getAdapter().getCount() - 1) {
				// Example: crumbs root, A, B with three saved levels; tapping A (position 1) shows
				// level 1, trims the stack to one entry, pushes a copy, and ends with size 2 and
				// mStackCount 2.
				currentPosition = position;
				from = GUIDERITEMCLICK;
				idDep = mDepartmentGuideView.getBackTaskId(position);
				mDepartmentsList = mDepartmentsStack.get(position);
				while (mDepartmentsStack.size() > position) {
					mDepartmentsStack.remove(mDepartmentsStack.size() - 1);
				}
				mStackCount = position;
				backId();
				mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
				mDepartmentsStack.add(copyToNewList(mDepartmentsList));
				mStackCount++;
				mDepartmentGuideView.setOldPosition();
				mDepartmentGuideView.addBackTask(position);
				mDepartmentGuideView.notifyDataSetChanged();
				mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
			}
		} finally {
			// The click aspect runs in finally, so it is reported even if the body throws.
			ViewTrack.aspectOf().onItemClick(point);
		}

	}

	@Override
	public void onDestroy() {
		// The timing aspect records the destroy first, and crumb data is cleared before the base
		// class teardown.
		JoinPoint point = Factory.makeJP(onDestroyPart, this, this);
		FragmentStartTimeTack.aspectOf().onDestroy(point);
		mDepartmentGuideView.clearData();
		super.onDestroy();
	}

	/**
	 * Filter lists copied from the host in getOrganization; whiteList also filters each level
	 * opened by a drill-down.
	 */
	private List<String> whiteList;
	private boolean mRun = false;
	private List<OrgEntity.Data> mDepartRequiredIdList;
	private List<OrgEntity.Data> mDepartSelectedIdList;

	@Override
	public void onHiddenChanged(boolean hidden) {
		JoinPoint point = Factory.makeJP(onHiddenChangedPart, this, this, Conversions.booleanObject(hidden));
		try {
			// Unless CompanySelectFragment.companySelect is set, every shown department loses its
			// fixed default flag on each visibility change, in either direction.
			if (!CompanySelectFragment.companySelect){
				for (OrgEntity.Data data : mDepartmentsList) {
					data.defaultCheck = false;
				}
			}
			super.onHiddenChanged(hidden);
		} finally {
			FragmentTack.aspectOf().onHiddenChanged(point);
		}
	}
}
