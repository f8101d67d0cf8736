/*
 * Shows a vertical list of department rows, one DepartmentItemView each, built either from
 * CompanyDepment.Depaments through setDepartments or from OrgEntity.Data through
 * setOrgDepartments. The setters for select mode, white list, radio visibility, the hide flag,
 * company id and fragment are read while rows are built, so they must be called before the list
 * setter. Tapping a row's radio button flips the check flags on the held list, notifies the
 * BaseDataListener and then rebuilds every row from those flags. Tapping a row's name only
 * notifies the listener. A stack of name/id pairs is kept alongside, starting with a root entry
 * pushed during construction.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.fragment.BaseSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.CompanySelectFragment;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 部门选择列表视图
 */
public class DepartmentSelectView extends LinearLayout implements AdapterView.OnItemClickListener {
    public static final String ONJOB = "1";
    /**
     * Type value that checkUndefine looks for when moving the not-allocated department to the end
     * of the list.
     */
    public static final String UNDISTRIBUTED = "3";
	Context mContext;
	private LinearLayout mRootView;
	private View mView;
	/**
	 * Kept so a radio click can update the check flags of every entry, not just the clicked one.
	 */
	private ArrayList<CompanyDepment.Depaments> mDepartments;
	private ArrayList<OrgEntity.Data> mOrgDepartments;
	private BaseDataListener mChangedListener;
	/**
	 * When mSingleSelect is true, a radio click unchecks every other row. When mSelectDepartment
	 * is false, setDepartments disables each radio.
	 */
	private boolean mIncludeSubDepartments,mSingleSelect,mSelectDepartment;
    /**
     * Ends up holding the last department handled by the setDepartments loop.
     */
    CompanyDepment.Depaments currontDepartment;
    private OrgEntity.Data currountOrgDepartment;
    private int from;
    private int p;

    /**
     * Null means no filtering. Otherwise setOrgDepartments shows a row's radio only when the row's
     * treePath contains one of these strings.
     */
    private List<String> mWhiteList;
    /**
     * True hides radios with INVISIBLE, which keeps their space in the row. False uses GONE, which
     * removes it.
     */
    private boolean mVisibilityRadio=true;

    /**
     * Read only by setDepartments. setOrgDepartments hides the not-allocated row whatever this
     * flag says.
     */
    private boolean mHidNotAllocation;

    /**
     * Must run after inflation, because root_view exists only in the inflated layout.
     */
    private void assignViews() {
        mRootView = (LinearLayout) findViewById(R.id.root_view);
    }

    public DepartmentSelectView(Context context) {
        this(context, null);
    }

    public DepartmentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Field initializers have already run by now, so initData sees
     * baseDepartName "" and idDep "0".
     */
    public DepartmentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * The order matters: the layout is inflated into this view, then root_view is looked up, then
     * initData pushes the root entry ("", "0") onto the stack.
     */
    private void initView(Context context) {
        mView = View.inflate(context, R.layout.view_department_select_lib, this);
        assignViews();
        initListener();
        initData();
    }

    private void initListener() {
    }

    /**
     * 获取布局文件视图
     */
    public int getContent() {
        return 0;
    }


    @Override
    public void onItemClick(AdapterView<?> adpater, View view, int position, long id) {
        if (view.getId() == R.id.listview) {
        }

    }

    /**
     * Used by the contact database query in checkUndefine, so setCompanyId must be called before
     * setDepartments.
     */
    String companyId;

    /**
     * When this is null and CompanySelectFragment.companySelect is set, setOrgDepartments marks
     * every row as default-checked.
     */
    private BaseSelectFragment mFragment;
    private List<OrgEntity> mDepartRequiredIdList;
    /**
     * 已选部门
     */
    private ArrayList<OrgEntity.Data> mDepartSelectedIdList;

    /**
     * Called from the constructor, so the stack always starts with the entry (baseDepartName,
     * idDep).
     */
    public void initData(){
        setDepartment(baseDepartName,idDep);
    }

    /**
     * An empty or null id leaves idDep unchanged, but the pushed entry still takes the id exactly
     * as passed.
     */
    public void initData(String id){
        if(!TextUtils.isEmpty(id)) {
            idDep = id;
        }
        setDepartment(baseDepartName,id);
    }

    public String baseDepartName="";
    public String idDep="0";
    /**
     * Path of name/id pairs. The bottom entry is the one initData pushed at construction.
     */
    Stack<CompanyDepment.Depaments> departmentId = new Stack<>();
    public String departName="";
    /**
     * Copy of the department list that checkUndefine refills after moving the not-allocated entry,
     * or removes that entry from when it has no contacts.
     */
    ArrayList<BaseSearch> list= new ArrayList<>();

    /**
     * Duplicates are skipped only when the stack holds more than one entry. With stack [root, A],
     * pushing A's id again returns early. With only the root on the stack, pushing id "0" adds a
     * second root.
     */
    public void setDepartment(String name, String id) {
		CompanyDepment.Depaments classify =new CompanyDepment.Depaments();
		classify.id = id;
        classify.name = name;
        if(departmentId.size()>1){
            if(departmentId.get(departmentId.size()-1).id.equals(classify.id)){
                return;
            }
        }
        departmentId.add(classify);

    }

    /**
     * Acts only on the first department named 未分配 and returns right after handling it. The
     * argument list is changed in place, which is why setDepartments ignores the return value.
     */
    public ArrayList<CompanyDepment.Depaments> checkUndefine(ArrayList<CompanyDepment.Depaments> departments){
        try{
            for(CompanyDepment.Depaments depaments:departments){
                if (!TextUtils.isEmpty(depaments.name)&&depaments.name.equals("未分配")){
                    CompanyContactDao companyContactDao = new CompanyContactDao();
                    // Looks up contacts for this department in the local contact table, scoped to
                    // companyId.
                    List<CompanyContactListEntity> companyContactListEntity = companyContactDao.queryByDepID(depaments.id, companyId);
                    if(companyContactListEntity!=null&&companyContactListEntity.size()!=0){
                        int type =  -1  ;
                        // Searches for the entry whose type is UNDISTRIBUTED, which need not be
                        // the entry matched by name.
                        for(int i=0;i<departments.size();i++){
                            if(!TextUtils.isEmpty(departments.get(i).type)&&departments.get(i).type.equals(UNDISTRIBUTED)){
                                type = i ;
                                break;
                            }
                        }
                        if(type!= -1 ){
                            // 将未分配部门移到列表末尾
                            CompanyDepment.Depaments temporaryDepartments = departments.get(type);
                            // Removes by index, then appends, so [U(type 3), A, B] becomes [A, B,
                            // U]. The method returns right after, so the enclosing for-each never
                            // advances over the changed list.
                            departments.remove(type);
                            departments.add(temporaryDepartments);
                            list.clear();
                            list.addAll(departments);
                        }
                    }else{
                        // When there are no contacts, only the mirror list loses the entry; the
                        // departments argument keeps it and still shows it.
                        list.remove(depaments);
                    }
                    return departments;
                }

            }
        }catch (Exception e){

        }
        return departments;
    }
    public void setChangedListener(BaseDataListener changedListener) {
        mChangedListener = changedListener;
    }

    /**
     * Clears and rebuilds every row. Radio clicks call this again, so the check state drawn always
     * comes from the entities' check flags.
     */
    public void setDepartments(ArrayList<CompanyDepment.Depaments> departments) {
        this.setOrientation(VERTICAL);
        mDepartments = departments;
        // Reorders mDepartments in place before the rows are built, so the not-allocated entry is
        // drawn last.
        checkUndefine(mDepartments);
        mRootView.removeAllViews();
        for (final CompanyDepment.Depaments department : departments) {
            currontDepartment = department;
            DepartmentItemView departmentItemView = new DepartmentItemView(mContext);
            RadioButton btnRadio = (RadioButton) departmentItemView.findViewById(R.id.btn_radio);
            // Check and default-check states are applied only in department-selection mode. In
            // both branches the radio is hidden, either INVISIBLE or GONE.
            if (mSelectDepartment){
                if (mVisibilityRadio){
                    btnRadio.setVisibility(View.INVISIBLE);
                }else {
                    btnRadio.setVisibility(View.GONE);
                }
                departmentItemView.setRadioCheck(department.check);
                departmentItemView.setDefaultRadioCheck(department.defaultCheck);
            }else {
                btnRadio.setEnabled(false);

                if (mVisibilityRadio){
                    btnRadio.setVisibility(View.INVISIBLE);
                }else {
                    btnRadio.setVisibility(View.GONE);
                }

            }
            if (departmentItemView.getBtnRadio() != null) {
                departmentItemView.getBtnRadio().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Default-checked rows cannot be toggled.
                        if (department.defaultCheck){
                            return;
                        }
                        for (int i = 0; i < mDepartments.size(); i++) {
                            CompanyDepment.Depaments d = mDepartments.get(i);

                            // Single select: if A is checked and B is clicked, A becomes false and
                            // B true. Clicking B again leaves nothing checked.
                            if(mSingleSelect){
                                d.check = TextUtils.equals(d.id, department.id) && !d.check;
                            }else{
                                if (TextUtils.equals(d.id, department.id)) {
                                    d.check = !d.check;
                                }
                            }
                        }
                        // The listener is called without a null check, so setChangedListener must
                        // come first. It is notified before the rows are rebuilt.
                        mChangedListener.onDepartmentcheckBoxChanger(true,department);
                        setDepartments(departments);
                    }
                });
            }

            departmentItemView.setDepartment(department);

            // A name tap only reports the department to the listener; it changes no check flag.
            departmentItemView.getTvDepart().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    mChangedListener.onDepartmentClick(department);
                    Log.e("dev :", "201 : DepartmentSelectView : onClick : " + department.name);

                }
            });
            // The row whose name matches the not_department_str resource gets a 10dp top margin
            // and is hidden when mHidNotAllocation is set.
            if(TextUtils.equals(department.name,mContext.getResources().getString(R.string.not_department_str))){
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = DisplayUtil.dip2px(mContext, 10);
                departmentItemView.setLayoutParams(params);
                if (mHidNotAllocation){
                    departmentItemView.setVisibility(GONE);
                }
                if (mVisibilityRadio){
                    departmentItemView.getBtnRadio().setVisibility(View.INVISIBLE);
                }else {
                    departmentItemView.getBtnRadio().setVisibility(View.GONE);
                }
            }
            mRootView.addView(departmentItemView);

        }
    }


    public void setSelectDepartment(boolean selectDepartment) {
        mSelectDepartment = selectDepartment;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Same rebuild-on-click scheme as setDepartments, but for OrgEntity.Data. It skips
     * checkUndefine, shows radios through showRadioButton and shows an arrow for rows that have
     * children.
     */
    public void setOrgDepartments(ArrayList<OrgEntity.Data> departments) {
        this.setOrientation(VERTICAL);
        mOrgDepartments = departments;
        mRootView.removeAllViews();
        for (final OrgEntity.Data department : departments) {
            currountOrgDepartment = department;
            DepartmentItemView departmentItemView = new DepartmentItemView(mContext);
            if(mSelectDepartment){
                departmentItemView.showRadioButton(true);
            }else{
                departmentItemView.showRadioButton(false);
            }
            // Any non-null white list, even an empty one, overrides the mSelectDepartment choice.
            // The match is a substring test, so the entry "5" also matches a treePath containing
            // "15".
            if(mWhiteList!=null && mWhiteList.size()>=0){
                departmentItemView.showRadioButton(false);
                for(String s:mWhiteList){
                    if(!TextUtils.isEmpty(s) && department.treePath!=null && department.treePath.contains(s)){
                        departmentItemView.showRadioButton(true);
                    }
                }
            }
            if (department!=null&&department.child!=null&&department.child.size()>0){
                departmentItemView.showArrow(true);
            }else
            {
                departmentItemView.showArrow(false);
            }
            departmentItemView.setOrgDepartment(department);
            departmentItemView.getTvDepart().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Default-checked rows ignore name taps. Otherwise both the click callback and
                    // the checkbox callback fire, with isCheck left unchanged.
                    if (department.defaultCheck){
                        return;
                    }
                    mChangedListener.onOrgDepartmentClick(department);
                    Log.e("dev :", "200 : DepartmentSelectView : onClick : " + department.name);

                    mChangedListener.onOrgDepartmentcheckBoxChanger(true,department);
                }
            });
            if (departmentItemView.getBtnRadio() != null) {
                departmentItemView.getBtnRadio().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (department.defaultCheck){
                            return;
                        }
                        // Same toggle rule as in setDepartments, applied to isCheck.
                        for (int i = 0; i < mOrgDepartments.size(); i++) {

                            OrgEntity.Data d = mOrgDepartments.get(i);
                            if(mSingleSelect){
                                d.isCheck = TextUtils.equals(d.id, department.id) && !d.isCheck;
                            }else{
                                if (TextUtils.equals(d.id, department.id)) {
                                    d.isCheck = !d.isCheck;
                                }
                            }

                        }
                        mChangedListener.onOrgDepartmentcheckBoxChanger(true,department);
                        setOrgDepartments(mOrgDepartments);
                    }
                });
            }
            departmentItemView.setRadioCheck(department.isCheck);

            // This writes to the entity itself, so the flag stays set on later rebuilds. It must
            // come before setDefaultRadioCheck to take effect on this row.
            if(mFragment == null && CompanySelectFragment.companySelect){
                department.defaultCheck = true;
            }
            departmentItemView.setDefaultRadioCheck(department.defaultCheck);
            // Unlike setDepartments, this always hides the not-allocated row.
            if(TextUtils.equals(department.name,mContext.getResources().getString(R.string.not_department_str))){
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = DisplayUtil.dip2px(mContext, 10);
                departmentItemView.setLayoutParams(params);
                departmentItemView.setVisibility(GONE);
            }
            mRootView.addView(departmentItemView);

        }
    }

    /**
     * True turns on single selection.
     */
    public void setSelectMod(boolean mode) {
        mSingleSelect = mode;
    }

    /**
     * 是否包含子部门下的所有人
     */
    public void setIncludeSubDepartments(boolean isAllSubDepart) {
        mIncludeSubDepartments = isAllSubDepart;
    }

    /**
     *设置白名单人员的部门
     */
    public void setWhiteList(List<String> wl){
        this.mWhiteList = wl;
    }

    public void setVisibilityRadio(boolean visibilityRadio) {
        this.mVisibilityRadio = visibilityRadio;
    }

    public void setHidNotAllocation(boolean hidNotAllocation) {
        this.mHidNotAllocation = hidNotAllocation;
    }

    public void setFragment(BaseSelectFragment fragment) {
        this.mFragment = fragment;
    }

    public void setDepartRequiredIdList(List<OrgEntity> departRequiredIdList) {
        mDepartRequiredIdList = departRequiredIdList;
    }

    public void setDepartSelectedIdList(ArrayList<OrgEntity.Data> departSelectedIdList) {
        mDepartSelectedIdList = departSelectedIdList;
    }

    private boolean mHideDepartSelect;

    public void setHideDepartSelect() {
        this.mHideDepartSelect = true;
    }
}
