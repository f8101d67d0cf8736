/*
 * Shows an organization's department tree so departments can be picked in a company people
 * chooser, and keeps those picks in step with the hosting activity. onCreateView inflates the
 * layout and runs initData, which wires the select view's listener, applies single/multi and
 * sub-department modes from mSelectPeopleActivityInterface, and calls getOrganization to fetch the
 * tree for idDep. The fetched root is marked from the activity's selected and required lists,
 * shown, and pushed onto mDepartmentsStack while mStackCount rises with it; backtofront pops
 * levels and finishes the activity at the first one. setDefaultValue is expected to run before
 * onCreateView, so that idDep and companyId hold the org id the fetch and the select view use.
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
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.entity.OrgEntity.Data;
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
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements OnItemClickListener only for the top guide bar, which assignViews registers.
 */
public class CompanySelectFragment extends BaseSelectFragment implements AdapterView.OnItemClickListener {

	// Join points handed to the tracking aspects
	private static JoinPoint.StaticPart onCreateViewJoinPoint = null;
	private static JoinPoint.StaticPart onItemClickJoinPoint = null;
	private static JoinPoint.StaticPart onDestroyJoinPoint = null;
	private static JoinPoint.StaticPart onHiddenChangedJoinPoint = null;

	static {
		initJoinPoints();
	}

	/**
	 * Builds one static join point per tracked method, each describing that method's signature, so
	 * each call only wraps its runtime arguments with Factory.makeJP.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("CompanySelectFragment.java", CompanySelectFragment.class);
		onCreateViewJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView", "com.bellalia.dcenterpriseorg.fragment.CompanySelectFragment",
				"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
				"inflater:container:savedInstanceState", "", "android.view.View"), 87);
		onItemClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onItemClick", "com.bellalia.dcenterpriseorg.fragment.CompanySelectFragment",
				"android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 459);
		onDestroyJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onDestroy", "com.bellalia.dcenterpriseorg.fragment.CompanySelectFragment", "",
				"", "", "void"), 470);
		onHiddenChangedJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onHiddenChanged",
				"com.bellalia.dcenterpriseorg.fragment.CompanySelectFragment", "boolean", "hidden", "", "void"), 476);
	}

	/**
	 * Static, so every instance shares them and other classes can read them; onOrgDepartmentClick
	 * sets both when a department with children is opened, and onCreateView resets only
	 * companySelect.
	 */
	public static boolean companySelect = false;
	public static boolean companySelected = false;
	private int currentPosition;
	/**
	 * Codes kept in from to tell which control caused the last navigation; of the three, this
	 * class only ever assigns GUIDERITEMCLICK.
	 */
	private final int LISTVIEWITEMCLICK = 1;
	private final int GUIDERITEMCLICK = 2;
	private final int BACKCLICK = 3;
	private OrgEntity mOrgEntity;
	private String departName;
    private String idDep;
    private GuiderHListView mDepartmentGuideView;
    private int position;
    private int from;
    private String orgId;
    private String baseDepartName;
    private DepartmentSelectView mDepartmentSelectView;
    private View mView;
    private String mParentId;
    private String parentId;
	Stack<CompanyDepment.Depaments> departmentId = new Stack<CompanyDepment.Depaments>();
    private GetDoctorInterface mDoctoInterface;
    private boolean mSelectDepartment = false;
	List<String> whiteList;
	private List<OrgEntity.Data> mDepartRequiredIdList;
	private List<OrgEntity.Data> mDepartSelectedIdList;

    /**
     * Departments of the level now shown; the same Data objects also sit in the mDepartmentsStack
     * snapshots, in mCopy and in the activity via setAllDepartMent, so flipping isCheck here shows
     * in all of them.
     */
    public ArrayList<Data> mDepartmentsList = new ArrayList<Data>();
    /**
     * One shallow copy of mDepartmentsList per level entered; backtofront indexes it with
     * mStackCount-1 and mStackCount-2, so mStackCount must change together with its size.
     */
    ArrayList<ArrayList<Data>> mDepartmentsStack = new ArrayList<ArrayList<Data>>();
    private int mStackCount;
	/**
	 * Holds only the fetched root department; getOrganization clears it and inserts the new root
	 * before filtering and marking.
	 */
	private List<Data> mCopy = new ArrayList<OrgEntity.Data>();

	private boolean mHidNotAllocation = false;

	/**
	 * Hands companyId to the select view, so companyId should already hold the org id from
	 * setDefaultValue.
	 */
	private void assignViews(View rootView) {
    	mDepartmentGuideView = (GuiderHListView) rootView.findViewById(R.id.department_guide_view);
        mDepartmentSelectView = (DepartmentSelectView) rootView.findViewById(R.id.department_select_view);
    	mDepartmentSelectView.setCompanyId(companyId);
    	mDepartmentGuideView.setOnItemClickListener(this);
    }

    /**
     * idDep is the id getOrganization fetches and orgId is the id backId marks as checked;
     * departName set here is replaced in initData by the stored enterprise name.
     */
    public void setDefaultValue(String string,String orgId) {
    	this.orgId = orgId;
    	this.departName = string;
    	idDep = orgId;
    	companyId = orgId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(onCreateViewJoinPoint, this, this,
				new Object[]{inflater, container, savedInstanceState});
		FragmentStartTimeTack.aspectOf().onCreateView(point);
		// Inflated without a parent, so no layout params from container apply; companySelect is
		// reset so a new view starts without the company-level flag.
		mView = View.inflate(getContext(), R.layout.fragment_department_select_lib, null);
		companySelect = false;
    	assignViews(mView);
		initData();
		return mView;
    }
	
    /**
     * The listener is installed first, so it is already in place before the select view gets any
     * data.
     */
    private void initData() {
		//获取数据
    	mDepartmentSelectView.setChangedListener(new BaseDataListener() {
			@Override
			public void onOrgDepartmentcheckBoxChanger(boolean orgDepartmentcheckBoxChanger, Data data) {
				// Unchecking clears orgId to empty and checking stores the department id; backId
				// later checks only the department whose id equals orgId.
				if (!orgDepartmentcheckBoxChanger) {
					orgId = "";
				}else {
					orgId = data.id;
				}
				Log.e("devlog :", "106 : BaseDepartmentSelectFragment : onOrgDepartmentcheckBoxChanger : "
						+ orgDepartmentcheckBoxChanger);
				mSelectPeopleActivityInterface.deepartmentCheckBoxChanger(data);
			}
			
			@Override
			public BaseSearch checkBoxChanger(BaseSearch checkBoxChanger) {
				mSelectPeopleActivityInterface.checkBoxChanger(checkBoxChanger);
				return checkBoxChanger;
			}
			
			@Override
			public void onOrgDepartmentClick(Data data) {
				if (data != null) {

					// A leaf department is toggled in place. In single-select mode every row is
					// recomputed: the clicked row flips and all others are cleared, e.g. with A
					// checked and B not, clicking B gives A false and B true, and clicking B again
					// gives both false. In multi-select mode only the matching row flips.
					if (data.child == null || data.child.size() == 0) {//有子部门和没有子部门，两个方法  选中
						for (int i = 0; i < mDepartmentsList.size(); i++) {
							Data data2 = mDepartmentsList.get(i);
							if(mSelectPeopleActivityInterface.isSingleSelect()){
								data2.isCheck = (TextUtils.equals(data2.id, data.id))&&!data2.isCheck;

							}else {
								if(TextUtils.equals(data2.id, data.id)){
									boolean isCheck = data2.isCheck;
									data2.isCheck= !isCheck;
								}
							}							
						}
						mDepartmentSelectView.setOrgDepartments(mDepartmentsList);

					} else {
						// A department with children hands over to fragment 3 of
						// ChoicePeopleInCompanyActivity, so mActivity must be that class or the
						// cast throws ClassCastException. With sub-departments included, this
						// fragment is registered on the select view, and companySelect records
						// whether the department is already checked or required (defaultCheck).
						if (mSelectPeopleActivityInterface.isIncludeSubDepartments()) {
							companySelected = true;
							mDepartmentSelectView.setFragment(CompanySelectFragment.this);
                            companySelect = (data.defaultCheck || data.isCheck);
                        } else {
                            companySelected = false;
                            mDepartmentSelectView.setFragment(null);
                            companySelect = false;
                        }
                        ((ChoicePeopleInCompanyActivity) mActivity).changeFragment(3);
					}
				}
                // Runs for null data too, keeping the guide scrolled to its current item.
                mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());
			}
		});
		mDepartmentSelectView.initData();

		//设置单选多选
    	mSelectDepartment = true;
    	// mSelectDepartment has just been set true, so the select view always gets department
    	// selection turned on.
    	mDepartmentSelectView.setSelectDepartment(mSelectDepartment);
    	mDepartmentSelectView.setSelectMod(mSelectPeopleActivityInterface.isSingleSelect());
		mDepartmentSelectView.setIncludeSubDepartments(mSelectPeopleActivityInterface.isIncludeSubDepartments());

		//拉取部门列表
		getOrganization();

		// Runs after getOrganization is called and replaces the value from setDefaultValue with
		// the stored enterprise name, or empty when none is stored; baseDepartName keeps a copy.
		departName = SharedPreferenceUtil.getString(mActivity,"enterpriseName","");
		baseDepartName = departName;

		//顶部导航
		mDepartmentGuideView.setAdapter();
		// The guide adapter is set, but the bar starts hidden.
		mDepartmentGuideView.setVisibility(View.GONE);

	}
    
   

	private void backId() {
		for (int i = 0; i < mDepartmentsList.size(); i++) {
			if (mDepartmentsList.get(i).id.equals(orgId)) {
				mDepartmentsList.get(i).isCheck = true;
			}else {
				mDepartmentsList.get(i).isCheck = false;
			}
		}
	}
    
    /**
     * With one level left the activity is finished. Otherwise the top level is dropped, e.g.
     * mStackCount 3 makes mDepartmentsList the snapshot at index 1, removes index 2 and then
     * lowers mStackCount to 2. After restoring the level, backId re-marks orgId and upDataChange
     * reapplies the activity's picked items before the view is refreshed.
     */
    public void  backtofront(){
		if (mDepartmentsStack.size() == 1) {
			mActivity.finish();
			return;
		}else {		
		if (mDepartmentsStack.size() == 2) {
			mDepartmentGuideView.reMoveTask();
			mDepartmentsList = mDepartmentsStack.get(mStackCount-2);
			mDepartmentsStack.remove(mStackCount-1);
		}else {
			mDepartmentGuideView.reMoveTask();
			if(mStackCount-2>=0){
				mDepartmentsList = mDepartmentsStack.get(mStackCount-2);
				mDepartmentsStack.remove(mStackCount-1);
			}
		}
		mDepartmentGuideView.setOldPosition();//修改指示器位置
		mDepartmentGuideView.notifyDataSetChanged();//通知变化
		mDepartmentGuideView.setSelection(mDepartmentGuideView.getCurrentPosition());//指示到最后
		mStackCount--;
		backId();//数据回到最后
		upDataChange();//选中
		mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
    }
    }
    
    /**
     * Handles back by popping one level or finishing the activity, and always returns false.
     */
    @Override
    public boolean backViewClick() {
    	backtofront();
		return false;
	}

	/**
	 * Shows the loading dialog and asks the team data utility for the tree under idDep; the result
	 * arrives in getData, which dismisses the dialog on both of its paths.
	 */
	private void getOrganization() {
    	showLoadingDialog();
    	final HashMap<String, String> map = new HashMap<String, String>();
    	map.put("getUnassigned", "1");
    	TeamData tData = new TeamData();
		tData.map = map;
		TeamData tData2 = new TeamData();
		tData2.orgId = idDep;
		WeijieyaoDataUtils.getInstance().getTeamAll4(mActivity, tData2, new OrgDataUtils.IgetTeamData3() {
			@Override
			public void getData(Object data) {
				// Any result other than an OrgEntity, null included, dismisses the dialog and
				// loads the people for companyId on the thread pool instead.
				if (data instanceof OrgEntity) {
					dismissDialog();
					mOrgEntity = (OrgEntity) data;
					mDepartmentsList.clear();
					if (mOrgEntity.data != null) {
						// The root is rebuilt as a new Data with an empty child list, then
						// treePath and child are copied from the response, so the shown root is a
						// fresh object whose children are the response's own.
						OrgEntity.Data mDepartmentsData = new OrgEntity.Data(
								mOrgEntity.data.description
								, mOrgEntity.data.orgId
								, mOrgEntity.data.id
								, mOrgEntity.data.name
								, mOrgEntity.data.parentId
								, new ArrayList<Data>(), false);
						mDepartmentsData.treePath = mOrgEntity.data.treePath;
						mDepartmentsData.child = mOrgEntity.data.child;
						mCopy.clear();
						mCopy.add(0, mDepartmentsData);
						
						// Refreshed only when the interface is set; otherwise the three lists keep
						// their earlier values, which may still be null.
						if (mSelectPeopleActivityInterface != null) {
							whiteList = mSelectPeopleActivityInterface.getWhiteList();
							mDepartRequiredIdList = mSelectPeopleActivityInterface.getDepartRequiredIdList();	
							mDepartSelectedIdList = mSelectPeopleActivityInterface.getDepartSelectedIdListt();
						}
						// With a white list, the root is shown only if some entry contains its
						// treePath as a substring, e.g. entry "a/b/c" contains treePath "a/b"; the
						// contains check keeps it from being added twice. In this branch no
						// checked or required marks come from the id lists.
						if (whiteList != null && whiteList.size()>0) {
							for (String string : whiteList) {
								for (Data data2 : mCopy) {
									if (data2.treePath != null && string.contains(data2.treePath)) {
										if (!mDepartmentsList.contains(data2)) {
											mDepartmentsList.add(data2);
										}
									}
								}
							}
							mDepartmentSelectView.setWhiteList(whiteList);						
						}else {
							// Without a white list, the root is checked when its id is in
							// mDepartSelectedIdList, marked required (defaultCheck) when its id is
							// in mDepartRequiredIdList, and then shown.
							for (Data data2 : mCopy) {
								if (mDepartSelectedIdList != null) {
									for (Data data3 : mDepartSelectedIdList) {
										if (data2.id != null && TextUtils.equals(data3.id,data2.id)) {
											data2.isCheck = true;
										}
									}
								}
								if (mDepartRequiredIdList != null) {
									for (Data data3 : mDepartRequiredIdList) {
										if (data2.id != null && TextUtils.equals(data3.id,data2.id)) {
											data2.defaultCheck = true;
										}
									}
								}
							}
							mDepartmentsList.addAll(mCopy);
						}
						
						// Runs in both branches and walks the whole subtree below the root,
						// marking required descendants.
						getChild(mCopy,mDepartRequiredIdList);
						List<BaseSearch> selected = mSelectPeopleActivityInterface.getSelected();
						// Picked items in the activity that equal a shown department copy their
						// isCheck and defaultCheck onto it; flags are only set here, never
						// cleared.
						if (selected != null && selected.size()> 0) {
							for (int i=0; i < selected.size() ; i++) {
								BaseSearch baseSearch = selected.get(i);
								if (baseSearch instanceof OrgEntity.Data) {	
									for (int j=0; j < mDepartmentsList.size() ;j++) {
										Data data3 = mDepartmentsList.get(j); 
										if (baseSearch.equals(data3)) {
											Data data4 = (OrgEntity.Data)baseSearch;
											if (data4.isCheck) {
												data3.isCheck = true;
											}
											if(data4.defaultCheck){
												data3.defaultCheck = true;
											}
										}
									}
								}
							}
						}
						mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
						// The shown list is snapshot as a level and mStackCount rises with it, so
						// backtofront can count levels.
						mDepartmentsStack.add(copyToNewList(mDepartmentsList)); 
						mSelectPeopleActivityInterface.setAllDepartMent(mDepartmentsList);
						mStackCount++;
					}
				}else {
					dismissDialog();

					MumThreadPool.excute(() -> {
						GetContact.getInstance().getPeople(null,companyId);
					});

				}
			}
		});
    }

    /**
     * Recurses depth-first through the child lists; a department that Data.equals any required
     * entry gets defaultCheck, and nothing is cleared. A null list or a null child list ends the
     * walk for that branch.
     */
    public void getChild(List<Data> data, List<OrgEntity.Data> required) {
		if (data != null && required != null) {
			for (int j = 0; j < data.size(); j++) {
				Data data3 = data.get(j);
				for (int k = 0; k < required.size(); k++) {
					Data data4 = required.get(k); 
					if (data3.equals(data4)) {
						data3.defaultCheck = true;
					}
				}
				if (data3.child != null) {
					getChild(data3.child, required);
				}
			}
		}
	}

	/**
	 * Resyncs the shown level with the activity's mAddListData: a listed department takes
	 * defaultCheck if the listed copy has it, or else isCheck if that is set; an unlisted one is
	 * unchecked, and its defaultCheck is left as it is. Outside ChoicePeopleInCompanyActivity only
	 * the view refresh runs.
	 */
	@Override
	public void upDataChange() {
    	if (mActivity instanceof ChoicePeopleInCompanyActivity) {
    		ArrayList<BaseSearch> addData = ((ChoicePeopleInCompanyActivity)mActivity).mAddListData;
    		for (Data data : mDepartmentsList) {
    			if (addData.contains(data)) {
    				Data temp = (Data) addData.get(addData.indexOf(data));
    				if(temp.defaultCheck){
    					data.defaultCheck = true;
					}else if(temp.isCheck){
						data.isCheck = true;
					}
				}else {
    				data.isCheck = false;
				}
			}
    	}
    	mDepartmentSelectView.setOrgDepartments(mDepartmentsList);
    }

    /**
     * Shallow copy: a new list holding the same Data objects, so later adds and removes on
     * mDepartmentsList leave the snapshot alone, but flag changes show in both.
     */
    public ArrayList<Data> copyToNewList(ArrayList<Data> data) {
    	ArrayList<Data> data2 = new ArrayList<OrgEntity.Data>();
    	data2.addAll(data);
		return data2;
	}

	/**
	 * Each call appends the activity's people to mPeoples and resyncs department checks; when the
	 * interface is null, mPeoples is returned unchanged.
	 */
	@Override
	public List<BaseSearch> getPeopleData() {
		if (mSelectPeopleActivityInterface != null) {
			if (mPeoples == null) {
				mPeoples = new ArrayList<BaseSearch>();
			}
			mPeoples.addAll(mSelectPeopleActivityInterface.getPeoples());
			upDataChange();
		}
		return mPeoples;
	}

    /**
     * Clicking the last guide item does nothing; any earlier item records its position, marks the
     * guide as the source and sets idDep to that item's id. The tracking aspect runs in finally,
     * so the click is reported even if the guide throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	JoinPoint point = Factory.makeJP(onItemClickJoinPoint, this, this,
    			new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
    	try {
    		if (position != mDepartmentGuideView.getAdapter().getCount() - 1) {
    			currentPosition = position;
    			from = GUIDERITEMCLICK;
    			idDep = mDepartmentGuideView.getBackTaskId(position);
    		}
    	} finally {
    		ViewTrack.aspectOf().onItemClick(point);
    	}

    }

	/**
	 * Reports the destroy to the timing aspect, then clears the guide's data before the superclass
	 * teardown.
	 */
	@Override
	public void onDestroy() {
		JoinPoint point = Factory.makeJP(onDestroyJoinPoint, this, this);
		FragmentStartTimeTack.aspectOf().onDestroy(point);
		mDepartmentGuideView.clearData();
		super.onDestroy();
	}

	/**
	 * The aspect runs in finally, after the superclass handling, whether or not that throws.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		JoinPoint point = Factory.makeJP(onHiddenChangedJoinPoint, this, this, Conversions.booleanObject(hidden));
		try {
			super.onHiddenChanged(hidden);
		} finally {
			FragmentTack.aspectOf().onHiddenChanged(point);
		}
	}
}
