/*
 * Hosts a picker where the user chooses colleagues, doctors, friends or departments, driven by a
 * SelectPeopleBaseModel that callers pass as JSON under BASE_CONFIG. initData parses the model,
 * builds the fixed fragment list and the bottom selected strip, then analysisModle picks a mode,
 * preloads required or listed ids from the local DAOs into mAddListData and shows one fragment.
 * Fragments read flags and change the shared selection through MySelectPeopleActivityInterface,
 * and upData redraws the strip and confirm button after each change. Confirming turns the
 * selection into string maps returned with RESULT_OK; the static helpers build the model and start
 * the screen for a result.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.common.utils.FragmentUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dccommonlib.Utils.InitDataResult;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dccommonlib.views.PlRightPopWindow;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.adapter.PeopleHaveSelectedAdapter;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.entity.AddressBookEvent;
import com.bellalia.dcenterpriseorg.entity.AddressBookModel;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.FunctionListChangeEvent;
import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.entity.SelectPeopleBaseModel;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.fragment.BaseColleagueSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.BaseDepartmentSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.BaseDoctorSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.BaseSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.ColleagueAndDepartmentSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.CompanySelectFragment;
import com.bellalia.dcenterpriseorg.fragment.DoctorAndColleagueSelectFragment;
import com.bellalia.dcenterpriseorg.fragment.PeopleSelectFragment;
import com.bellalia.dcenterpriseorg.interfaces.SelectPeopleActivityInterface;
import com.bellalia.dcenterpriseorg.utils.GetContact;
import com.bellalia.dcenterpriseorg.utils.MumThreadPool;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.ResolutionUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 公司人员选择
 */
public class ChoicePeopleInCompanyActivity extends BaseActivity implements PlRightPopWindow.OnItemClickListener {
    //选择启动方式 启动模式
    public static final String START_MOD = "start_mod";
    /**
     * Values for the START_MOD extra. Every launch helper below passes START_MOD_APP, which makes
     * initData set the department-choice title and makes toDeopartment turn on mHidNotAllocation.
     */
    public static final String START_MOD_APP = "start_mod_app";//APP原生方式
    public static final String START_MOD_LITTERAPP = "start_mod_litterapp"; //小应用方式
    //结果返回方式 code 包含 人员和部门是三种方式,其他为人员返回
    public static final String RESULT_CODE = "result_code";
    /**
     * Values the launch helpers store under RESULT_CODE; nothing in this class reads RESULT_CODE
     * back.
     */
    public static final String CODE_COLLEAGUE = "colleague";
    public static final String CODE_DEPARTMENT_ALL = "department_ALL";
    public static final String CODE_DEPARTMENT_ID = "department_id";
    public static final String CODE_DEPARTMENT_ID_AND_NAME = "department_id_and_name";
    //页面配置的参数的保存的key
    public static final String BASE_CONFIG = "base_config";
    //指定部门
    public static final String DeptID = "deptId";
    /**
     * Static and mutable, so it is shared by every instance and kept between launches. initData
     * resets it to "0" and then takes the DeptID extra when present; toDeopartment opens the
     * COMPANY page for "0" and the BASE_DEPARTMENT page for any other value.
     */
    public static  String setDeptId  = "0" ;
    public static final String EXTRA_ALL_TAG_LIST = "extra_all_tag_list";
    public static final String EXTRA_NEED_SHOW_TAG_LIST_BLACK = "extra_need_show_tag_list_black";
    //屏幕方向
    public static final String ORIENTATION = "orientation";
    //返回结果中的key
    public static final String NATIVE_DOCTOR = "doctor";
    /**
     * Keys of the result maps built in selectOver. The launch helpers read type, userId, name, pic
     * and hospitalId from maps of the same shape, so an earlier result can be passed back in as
     * the already-chosen contacts.
     */
    public static final String NATIVE_HOSPITAL_ID = "hospitalId";
    public static final String NATIVE_ID = "id";
    public static final String NATIVE_NAME = "name";
    public static final String NATIVE_PIC = "pic";
    public static final String NATIVE_TYPE = "type";
    public static final String NATIVE_USERMAPS = "userMaps";
    public static final String NATIVE_USER_ID = "userId";
    public static final String NATIVE_WORKMATE = "workmate";
    /**
     * The selection shown in the bottom strip and returned by selectOver. It holds mixed types
     * (Doctor, CompanyContactListEntity, OrgEntity.Data, CompanyDepment.Depaments). It is created
     * in setAddListView and passed to the strip adapter there; after every add or remove, upData
     * must run so the strip and the counter match it.
     */
    public ArrayList<BaseSearch> mAddListData;
    TextView tv_nodata;
    /**
     * Adapter over mAddListData; its getCount is what upDataCount uses for the confirm-button
     * label.
     */
    public  PeopleHaveSelectedAdapter mHaveSelectedAdapter;
    private HorizontalListView mAddListView ;
    /**
     * Created in initData before initFragment, because initFragment hands this one instance to
     * every fragment; fragments reach the activity's flags and selection only through it.
     */
    private MySelectPeopleActivityInterface mChangedListener;
    //Fragment在列表中的位置
    public static final int PEOPLE = 0;
    /**
     * Indexes into mFragments, fixed by the add order in initFragment: 0 PeopleSelect, 1
     * BaseDoctorSelect, 2 ColleagueAndDepartmentSelect, 3 BaseDepartmentSelect, 4
     * DoctorAndColleagueSelect, 5 the same ColleagueAndDepartmentSelect instance as 2, 6
     * CompanySelect, 7 BaseFriendSelect, 8 a second DoctorAndColleagueSelect. Changing the
     * constants or that order breaks changeFragment.
     */
    public static final int BASE_DOCTOR = 1;
    public static final int BASE_COLLEAGUE = 2;
    public static final int BASE_DEPARTMENT = 3;
    public static final int DOCTOR_AND_COLLEAGUE = 4;
    public static final int DEPARTMENT_AND_COLLEAGUE = 5;
    public static final int COMPANY = 6;
    public static final int FRIEND = 7;
    public static final int FRIEND_AND_COLLEAGUE = 8;
    /**
     * Id lists for the active mode, filled by one of the to* loaders. mBlackIdList and mWhiteList
     * stay null on paths that never assign them, and the interface getters hand them out as they
     * are.
     */
    private List<String> mWhiteList,mBlackIdList,mDisplayIdList,mRequiredIdList;

    /**
     * Stays -1 until initData copies maxSelectNum from the parsed model.
     */
    public int mMaxSelectNum = -1;

    /**
     * Department single choice for the company and department pages, read by
     * deepartmentCheckBoxChanger. Unlike the three flags below it defaults to multiple choice and
     * becomes true only when departmentConfig.multipleChoice is present and not "1".
     */
    private boolean mSingleSelect = false;
    /**
     * Per-kind single-choice flags: each starts true and turns false only when its config carries
     * multipleChoice "1". checkBoxChanger and deepartmentCheckBoxChanger2 use them to drop the
     * previous pick of that kind.
     */
    private boolean mDoctorSingleSelect = true;
    private boolean mColleagueSingleSelect = true;
    private boolean mDepartmentSingleSelect = true;
    /**
     * Set from isOnlyDisplay "1": toDeopartment, toWorkmate and toWorkmateNative set
     * mOnlySingleList; toWorkmateAndDepartment and the combined loaders set the colleague flag;
     * every doctor config sets the doctor flag.
     */
    private boolean mOnlySingleList = false;
    private boolean mOnlyColleagueSingleList = false;
    private boolean mOnlyDoctorSingleList = false;
    /**
     * Defaults to true; a present includeSubDepartments value turns it into a test for "1". The
     * strip click handler uses it to decide whether removing a department that is not on the
     * visible level clears its descendants' defaultCheck.
     */
    private boolean mIncludeSubDepartments = true;

    /**
     * Departments from departmentConfig: required ones are locked (defaultCheck) in the strip,
     * selected ones start checked but removable. toDeopartment replaces a missing list with an
     * empty one whenever a departmentConfig exists.
     */
    private List<OrgEntity.Data> mDepartRequiredIdList,mDepartSelectedIdList;
    private String mStartMod;
    /**
     * Flat copy of the department tree built by getChild; setAllDepartMent clears it first because
     * getChild only appends.
     */
    ArrayList<OrgEntity.Data> allDepartMent = new ArrayList<>();

    private DoctorDao mDoctorDao;
    private CompanyContactDao mContactDao;
    /**
     * Reset on each confirm in selectOver and serialised by getColleague.
     */
    private List<BaseSearch> mQABaseSearchList;
    private List<AddressBookModel> mQAModelList;
    private List<String> mDoctorWhiteList;
    /**
     * Candidate people handed to fragments through getPeoples. Several loaders append the entities
     * their DAO queries returned, and the strip click handler looks up a tapped item here by
     * equals to flip its haveSelect flag.
     */
    private List<BaseSearch> mPeoples = new ArrayList<>();
    /**
     * Doctors whose status is not 1, gathered by sortDoctor so they end up after the status-1
     * doctors; getUserId empties it first.
     */
    private List<BaseSearch> mNoVDoctors = new ArrayList<>();
    /**
     * Entities preselected from required ids; each is also flagged defaultSelect so the strip
     * refuses to remove it.
     */
    private ArrayList<BaseSearch> mDefaultSelected = new ArrayList<>();
    private SelectPeopleBaseModel mModel;
    /**
     * Copied from the model in analysisModle and exposed to fragments through hideDepartSelect and
     * hidePeopleSelect.
     */
    private boolean mHideDepartSelect;
    private boolean mHidePeopleSelect;
    //底部布局
    private LinearLayout mShowSelectedView;
    private Button mBtnAdd;

    /**
     * Turned on only by toDeopartment when the screen was started with START_MOD_APP; fragments
     * read it through isHidNotAllocation.
     */
    private boolean mHidNotAllocation = false;

    /**
     * Last shown fragment that is a BaseSelectFragment. Back handling asks it first, getUserId
     * makes it load data, and the strip click handler picks which list to resync by its concrete
     * type.
     */
    private BaseSelectFragment mCurrentSelectFragment;
    /**
     * Static Handler made with the no-argument constructor, so it posts to the looper of the
     * thread that initialised the class. It runs the 500 ms delayed upData calls scheduled by the
     * list-preloading loaders.
     */
    public static Handler sHandler = new Handler() {};
    /**
     * Back history: changeFragment(int) pushes every page it shows, and the title back button pops
     * one and shows the new top through changeFragment(Fragment), which does not push again.
     */
    private List<Fragment> mFragmentStack;
    private List<Fragment> mFragments;
    public boolean showSearch;
    private boolean mShowFriend;
    private int mSelectMod;
    LinearLayout layout_msg_empty;
    private FrameLayout mPeopleSelectContain;
    /**
     * 是否指定了要展示的名单
     */
    private boolean mSingleList;

    /**
     * Turned on by selectAll "1" on the model, or on workmateConfig in toWorkmate and
     * toWorkmateNative; fragments read it through isSelectAll.
     */
    private boolean isShowSelectAll = false; //是否需要显示全选按钮
    public List<AddressBookModel> modelList;
    public AddressBookEvent event = new AddressBookEvent();


    /**
     * Must run before initData: setAddListView uses mAddListView, and the loaders call upData,
     * which changes mBtnAdd. The button starts disabled with the plain label until upDataCount
     * sees a selection.
     */
    private void assignViews() {
        layout_msg_empty = (LinearLayout) findViewById(R.id.layout_msg_empty);
        mShowSelectedView = (LinearLayout) findViewById(R.id.show_selected_view);
        mAddListView = (HorizontalListView) findViewById(R.id.add_list_view);
        mBtnAdd = (Button) findViewById(R.id.btn_add);

        mPeopleSelectContain = (FrameLayout) findViewById(R.id.people_select_contain);
        // The activity handles the click itself; onClick routes btn_add to selectOver.
        mBtnAdd.setOnClickListener(this);
        //默认设置
        mBtnAdd.setBackgroundResource(R.drawable.selector_btn_start_unenable);
        mBtnAdd.setClickable(false);
        mBtnAdd.setText(getResources().getString(R.string.sure_str));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //方向为未指定时跟随系统
        if(getIntent().getIntExtra(ORIENTATION, Configuration.ORIENTATION_PORTRAIT)==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
            // Reached only when the caller put ORIENTATION as SCREEN_ORIENTATION_UNSPECIFIED (-1).
            // Without the extra, the default Configuration.ORIENTATION_PORTRAIT (1) fails the test
            // and the manifest orientation is kept.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_people_select_lib);
        TextView view = (TextView) findViewById(R.id.tv_back);
        view.setBackgroundResource(R.drawable.icon_base_close_choice);
        view.setText("");
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        rl_back.setOnClickListener(null);// 防止点击范围过大
        // Views first, then data: initData needs the strip, the button and the empty layout
        // already bound.
        assignViews();
        initData();

        // 后台拉取企业通讯录数据
        if (null != mModel && null != mModel.companyInfo && !TextUtils.isEmpty(mModel.companyInfo.id)) {
            // Starts fetching company contacts on the pool thread only when a company id exists.
            // It starts after initData, so the DAO queries made while applying the model see only
            // data stored earlier, and nothing here waits for the fetch.
            MumThreadPool.excute(() -> GetContact.getInstance().getPeople(null, mModel.companyInfo.id));
        }
    }

    private void initData() {
        mChangedListener = new MySelectPeopleActivityInterface();
        mDoctorDao = new DoctorDao(this);
        mContactDao = new CompanyContactDao();
        // 先拿model
        //default
            setDeptId  = "0" ;
        // setDeptId is static and kept across launches, so it is reset to "0" just before this
        // check and then replaced by the DeptID extra when one is present; without the reset, a
        // department id from an earlier launch would choose toDeopartment's page.
        if(getIntent().getStringExtra(DeptID)!=null){
             setDeptId = getIntent().getStringExtra(DeptID);
        }

        try {
            // A missing or malformed BASE_CONFIG leaves mModel null. Any exception is swallowed
            // here, and the try block below then ends in the parameter-error toast.
            String jsonStr = getIntent().getStringExtra(BASE_CONFIG);
            mModel = GsonUtil.getGson().fromJson(jsonStr, SelectPeopleBaseModel.class);
            Log.e("abc :","53 : ChoicePeopleInCompanyActivity : initData : "+jsonStr);
        } catch (Exception e) {
        }
        // initFragment must come before analysisModle because every loader switches pages through
        // mFragments, and it needs mModel already parsed for the company defaults. setAddListView
        // must also come first because the loaders append to mAddListData.
        initFragment();
        setAddListView();
        mStartMod = getIntent().getStringExtra(START_MOD);
        //判断是原生还是小应用
        if (TextUtils.equals(mStartMod, START_MOD_APP)) {
            //原生方式
            setTitle(getResources().getString(R.string.choice_dept_str));
        }
        try {

            // 判断多选单选
            mMaxSelectNum = mModel.maxSelectNum;
            // hideAddListView collapses mShowSelectedView; callSelectColleagueActivity(Activity)
            // and startCompanyContact set it together with both hide flags.
            if (mModel.hideAddListView) {
                mShowSelectedView.setVisibility(View.GONE);
            }
            mMaxSelectNum = mModel.maxSelectNum;
            if (null != mModel) {
                analysisModle(mModel);
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.err_params_str));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getResources().getString(R.string.err_params_str));
        }

    }

    /**
     *  UI布局解析
     */
    private void analysisModle(SelectPeopleBaseModel modle) {
        // Applies the model. The empty layout shows when there is no companyInfo or its id is
        // empty and is hidden otherwise; then the select flags choose a mode and a loader. Native
        // and non-native models test the flags in different orders, so a non-native model with
        // friendSelectable always takes the friend path, while a native one checks doctor plus
        // workmate first. A non-empty modle.title, applied last, replaces any title set by the
        // branches.
        if (null!=modle&&null!=modle.companyInfo){
            if (!TextUtils.isEmpty(modle.companyInfo.name))
                setTitle(getResources().getString(R.string.choice_contact_str));
            layout_msg_empty.setVisibility(View.GONE);
            // A company without an id gets the no-contact text and title from setEmptyView.
            if (TextUtils.isEmpty(modle.companyInfo.id)){
                tv_nodata = (TextView) findViewById(R.id.tv_nodata);
                setEmptyView();
                layout_msg_empty.setVisibility(View.VISIBLE);
            }
        }else {
            layout_msg_empty.setVisibility(View.VISIBLE);
        }
        /*布局显示*/
        if (TextUtils.equals(modle.selectAll,"1")){
            isShowSelectAll = true;
        }
        // The more icon appears only for the SHIXUNTONG user type with showExitCompany set;
        // rightTitleOperation then opens the popup whose single item leads to quitOrg.
        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType() && modle.showExitCompany) {
            setRightImage(R.drawable.circle_icon_more);
        }
        mHideDepartSelect = modle.hideDepartSelect;
        mHidePeopleSelect = modle.hidePeopleSelect;
        /*布局显示*/
        mShowFriend = modle.friendSelectable;

        if (modle.isNative) {//开始本地通讯录开放的控制
            /*原生获取联系人*/
            if (TextUtils.equals("1", modle.doctorSelectable)
                    && TextUtils.equals("1", modle.workmateSelectable)) {
                mSelectMod = 3;
                toDoctorAndWorkmateNative(modle);
            }else if (modle.friendSelectable && TextUtils.equals("1", modle.workmateSelectable)) {
                mSelectMod = FRIEND_AND_COLLEAGUE;
                toDoctorAndWorkmateNative(modle);
            } else if (TextUtils.equals("1", modle.doctorSelectable)) {
                mSelectMod = BASE_COLLEAGUE;
                if (modle.isMeeting) {
                    toDoctorNative(modle);

                } else {
                    toDoctor(modle);
                }

            } else if (TextUtils.equals("1", modle.workmateSelectable)) {
                // Workmate only sets the mode to the BASE_DOCTOR value (1); isMeeting again
                // selects the native loader.
                mSelectMod = BASE_DOCTOR;

                if (modle.isMeeting) {
                    toWorkmateNative(modle);
                } else {
                    toWorkmate(modle);
                }
            }else if (modle.friendSelectable) {
                // Friend-only native model: mode FRIEND unless workmateSelectable is "1".
                setTitle(getResources().getString(R.string.choice_contact_str));
                mSelectMod = FRIEND_AND_COLLEAGUE;
                if (!TextUtils.equals(modle.workmateSelectable, "1")) {
                    mSelectMod = FRIEND;
                }
                toDoctorAndWorkmateNative(modle);

            }
        } else {//原有接口获取联系人的  控制
            // Non-native branch: friendSelectable wins over every other flag, then doctor plus
            // workmate (mode 3), department plus workmate (mode 4), then each single kind.
            if (modle.friendSelectable) {
                setTitle(getResources().getString(R.string.choice_contact_str));
                mSelectMod = FRIEND_AND_COLLEAGUE;
                if (!TextUtils.equals(modle.workmateSelectable, "1")) {
                    mSelectMod = FRIEND;
                }
                toDoctorAndWorkmateNative(modle);

            } else if (TextUtils.equals("1", modle.doctorSelectable)
                    && TextUtils.equals("1", modle.workmateSelectable)) {
                mSelectMod = 3;
                toDoctorAndWorkmate(modle);

            } else if (TextUtils.equals("1", modle.departmentSelectable)
                    && TextUtils.equals("1", modle.workmateSelectable)) {
                mSelectMod = 4;
                // Mode 4 also makes toSelectColleague return to DEPARTMENT_AND_COLLEAGUE.
                toWorkmateAndDepartment(modle);

            } else if (TextUtils.equals("1", modle.doctorSelectable)) {
                setTitle(getResources().getString(R.string.search_doctor_str));
                mSelectMod = BASE_COLLEAGUE;
                toDoctor(modle);
            } else if (TextUtils.equals("1", modle.workmateSelectable)) {
                setTitle(getResources().getString(R.string.choice_contact_str));
                mSelectMod = BASE_DOCTOR;
                toWorkmate(modle);
            } else if (TextUtils.equals("1", modle.departmentSelectable)) {
                //进入指定部门或者是组织机构
                setTitle(getResources().getString(R.string.choice_dept_str));
                // Department only leaves mSelectMod at its default 0; setDeptId, taken from the
                // DeptID extra in initData, picks the starting page.
                toDeopartment(modle , setDeptId);
            }
        }

        // Applied last so a caller-supplied title overrides every title chosen above.
        if (!TextUtils.isEmpty(modle.title)) {
            setTitle(modle.title);
        }
    }

    /**
     * Does nothing until tv_nodata has been looked up; analysisModle and both changeFragment
     * overloads find it just before calling this.
     */
    public void setEmptyView() {
        if (tv_nodata!=null){
            tv_nodata.setText(getResources().getString(R.string.not_contact_str));
            setTitle(getResources().getString(R.string.choice_contact_str));
        }
    }

    /**
     * 拿要展示在前端的model的数据
     *
     * @param modle
     * @param setDeptId 为"0"时进入组织机构，否则进入部门页面
     */
    private void toDeopartment(SelectPeopleBaseModel modle , String setDeptId) {
        // Loads department settings. Required departments are locked (defaultCheck and isCheck)
        // and put in the strip; selected ones are checked but removable. Example:
        // callSelectDepartmentActivity(act, code, false) sends multipleChoice "0", so
        // mSingleSelect becomes true and deepartmentCheckBoxChanger keeps at most one department.
        // Without a departmentConfig only the page choice and mHidNotAllocation apply.
        if (!TextUtils.equals("1", modle.departmentSelectable)) {
            return;
        }
        SelectPeopleBaseModel.DepartmentConfigModle configModle = modle.departmentConfig;
        if (null != configModle) {
            mWhiteList = configModle.whiteList;
            if (mWhiteList == null) {
                mWhiteList = new ArrayList<>();
            }
            mDepartRequiredIdList = configModle.requiredIdList;
            mDepartSelectedIdList = configModle.selectedIdList;

            if (mDepartRequiredIdList == null) {
                //提供默认值，防止空指针
                mDepartRequiredIdList = new ArrayList<OrgEntity.Data>();
            } else {
                // Changes the Data objects from the parsed model directly; the same instances are
                // held in both mDepartRequiredIdList and the strip.
                for (OrgEntity.Data data : mDepartRequiredIdList) {
                    //勾选默认id
                    data.defaultCheck = true;
                    //默认已选框选中
                    data.isCheck = true;
                    //往底部已选列表中添加
                    mAddListData.add(data);
                }

            }

            if (mDepartSelectedIdList == null) {
                //提供默认值，防止空指针
                mDepartSelectedIdList = new ArrayList<OrgEntity.Data>();
            } else {
                // defaultCheck false keeps these removable from the strip, unlike the required
                // ones.
                for (OrgEntity.Data data : mDepartSelectedIdList) {
                    data.defaultCheck = false;
                    //默认已选框选中
                    data.isCheck = true;
                    //往底部已选列表中添加
                    mAddListData.add(data);
                }
            }

            //刷新界面
            upData();
            // A present multipleChoice decides; when it is absent mSingleSelect stays false, so
            // departments default to multiple choice here.
            if (null != configModle.multipleChoice) {
                mSingleSelect = !TextUtils.equals(configModle.multipleChoice, "1");
            }

            if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
                mOnlySingleList = true;
            }

            if (configModle.includeSubDepartments != null) {
                mIncludeSubDepartments = TextUtils.equals(configModle.includeSubDepartments, "1");
            }
        }

        //如果deptId为0则进入组织机构，否则进入部门页面
        if (TextUtils.equals(setDeptId, "0")) {
            // This push makes the first page the bottom of the back history, so title-bar back
            // from it closes the screen.
            changeFragment(COMPANY);
        } else {
            changeFragment(BASE_DEPARTMENT);
        }
        // 原生方式启动时隐藏未分配
        if (TextUtils.equals(mStartMod, START_MOD_APP)) {
            // Fragments read this through isHidNotAllocation.
            mHidNotAllocation = true;
        }
    }

    private void toWorkmate(SelectPeopleBaseModel modle) {
        // Workmate loader; workmateConfig must be non-null. With no display ids, the required ids
        // are looked up by openId and, when that finds nothing, by userId; every match is locked
        // and BASE_COLLEAGUE opens. With display ids, the page follows the mode, the listed people
        // go into mPeoples and only those whose openId is required get locked.
        if (!TextUtils.equals("1", modle.workmateSelectable)) {
            return;
        }
        SelectPeopleBaseModel.WorkmateConfigModle configModle = modle.workmateConfig;
        mDisplayIdList = configModle.displayIdList;
        mRequiredIdList = configModle.requiredIdList;
        mBlackIdList = configModle.blackList;
        if (TextUtils.equals(configModle.selectAll,"1")){
            isShowSelectAll = true;
        }

        // A non-null but empty list still sets mSingleList true while taking the required-id
        // branch below. Example: startCompanyContactChoice(act, code, id, name, ids) arrives with
        // an empty allids, so mSingleList is true and the required ids are preselected on
        // BASE_COLLEAGUE.
        if (null == mDisplayIdList) {
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }

        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        if (mDisplayIdList.size() == 0) {
            // 先按openId查，查不到再按userId查
            List<CompanyContactListEntity> selected = mContactDao.queryByOpenIdsAllIncumbency(mRequiredIdList, mBlackIdList);
            // The userId query replaces the result only when the openId query found nothing; a
            // list that matches partly by openId is not retried by userId.
            if (selected == null || selected.size() == 0) {
                List<CompanyContactListEntity> queryByOpenIdss2 = mContactDao.queryByUserIdsAllIncumbency(mRequiredIdList, mBlackIdList);
                selected = queryByOpenIdss2;
            }
            // Every match is locked: defaultSelect stops the strip from removing it, and it is
            // kept in mDefaultSelected.
            for (CompanyContactListEntity entity : selected) {
                entity.defaultSelect = true;
                mDefaultSelected.add(entity);
                mAddListData.add(entity);
            }

            changeFragment(BASE_COLLEAGUE);
            upData();

        } else {
            // With display ids, the page depends on the mode: the friend modes keep their own
            // pages, a native model uses BASE_COLLEAGUE and everything else uses PEOPLE.
            if (mSelectMod == FRIEND_AND_COLLEAGUE){
                changeFragment(FRIEND_AND_COLLEAGUE);
            }else if (mSelectMod ==FRIEND ){
                changeFragment(FRIEND);

            }else if (modle.isNative){
                changeFragment(BASE_COLLEAGUE);
            }else {
                changeFragment(PEOPLE);
            }
            final List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByOpenIdsAllIncumbency(mDisplayIdList, mBlackIdList);
            List<CompanyContactListEntity> queryByOpenIdss2 = queryByOpenIdss;
            if (queryByOpenIdss == null || queryByOpenIdss.size() == 0) {
                queryByOpenIdss2 = mContactDao.queryByUserIdsAllIncumbency(mDisplayIdList, mBlackIdList);
            }
            // Required ids are matched against openId only, even when the list was found by
            // userId.
            for (CompanyContactListEntity entity : queryByOpenIdss2) {

                if (mRequiredIdList.contains(entity.openId)) {

                    entity.defaultSelect = true;
                    mDefaultSelected.add(entity);
                    mAddListData.add(entity);
                }
            }
            // Every listed entity, locked or not, becomes a candidate that fragments get through
            // getPeoples.
            mPeoples.addAll(queryByOpenIdss2);
            // Only the redraw is delayed by 500 ms on sHandler; the locked entries are already in
            // mAddListData.
            sHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    upData();
                }
            }, 500);//为保证数据更新，延时500毫秒
        }

        if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
            mColleagueSingleSelect = false;
        }

        if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
            mOnlySingleList = true;
        }
    }

    private void toDoctor(SelectPeopleBaseModel modle) {
        // Doctor loader; doctorConfig must be non-null. No display ids opens BASE_DOCTOR directly;
        // otherwise getUserId picks the page by mode and asks that fragment to load people. A null
        // whiteList becomes empty, so getDoctorWhiteList does not return null after this runs.
        if (!TextUtils.equals("1", modle.doctorSelectable)) {
            return;
        }
        SelectPeopleBaseModel.DoctorConfigModle configModle = modle.doctorConfig;
        mDisplayIdList = configModle.displayIdList;
        mRequiredIdList = configModle.requiredIdList;
        mDoctorWhiteList = configModle.whiteList;
        if (mDoctorWhiteList == null) {
            mDoctorWhiteList = new ArrayList<>();
        }
        if (null == mDisplayIdList) {
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        if (mDisplayIdList.size() == 0) {
            changeFragment(BASE_DOCTOR);
        } else {
            // Example: for the doctor-only mode 2, getUserId falls through to its last case and
            // shows the PEOPLE page.
            getUserId(mDisplayIdList, mRequiredIdList);
        }

        if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
            mDoctorSingleSelect = false;
        }

        if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
            mOnlyDoctorSingleList = true;
        }
    }

    /**
     * Mode 4 loader. It has no workmateSelectable guard because analysisModle calls it only when
     * both the department and workmate flags are "1". Colleague ids are matched by openId only,
     * without toWorkmate's userId fallback. workmateConfig and departmentConfig must both be
     * non-null, since each is dereferenced.
     */
    private void toWorkmateAndDepartment(SelectPeopleBaseModel modle) {

        SelectPeopleBaseModel.WorkmateConfigModle configModle = modle.workmateConfig;
        mDisplayIdList = configModle.displayIdList;
        mRequiredIdList = configModle.requiredIdList;
        mBlackIdList = configModle.blackList;
        if (null == mDisplayIdList) {
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        // Here selectAll is read from the model itself, not from workmateConfig as in toWorkmate.
        if (TextUtils.equals(modle.selectAll,"1")){
            isShowSelectAll = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        // No display ids: the combined department-and-colleague page is shown and no preselection
        // is done here.
        if (mDisplayIdList.size() == 0) {
            //未指定名单时进入部门+同事页面
            changeFragment(DEPARTMENT_AND_COLLEAGUE);

        } else {

            changeFragment(PEOPLE);
            /*
             * 指定名单
             */
            final List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByOpenIds(mDisplayIdList, mBlackIdList);
            for (CompanyContactListEntity entity : queryByOpenIdss) {

                if (mRequiredIdList.contains(entity.openId)) {
                    entity.defaultSelect = true;
                    mDefaultSelected.add(entity);
                    mAddListData.add(entity);
                }
            }

            mPeoples.addAll(queryByOpenIdss);
            // As in toWorkmate, only the redraw waits 500 ms; the preselected entries are already
            // in the list.
            sHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    upData();
                }
            }, 500);
        }

        if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
            /*人员多选或单选：1，多选；其他为单选*/
            mColleagueSingleSelect = false;
        }
        //是否只显示列表
        if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
            mOnlyColleagueSingleList = true;
        }

        // Only multipleChoice and includeSubDepartments are taken from the department settings;
        // their required and selected lists are not applied in this mode.
        SelectPeopleBaseModel.DepartmentConfigModle sconfigModle = modle.departmentConfig;
        //部门单选 or 多选
        if (null != sconfigModle.multipleChoice && TextUtils.equals(sconfigModle.multipleChoice, "1")) {
            /*部门多选或单选：1，多选；其他为单选*/
            mDepartmentSingleSelect = false;
        }
        //是否包括子部门
        if (null != sconfigModle.includeSubDepartments) {
            mIncludeSubDepartments = TextUtils.equals(sconfigModle.includeSubDepartments, "1");
        }
    }

    private void toDoctorAndWorkmate(SelectPeopleBaseModel modle) {
        // Non-native mode 3 loader. mDisplayIdList starts from its current value, which is null in
        // a fresh screen because only one loader runs, and then gathers both displayIdList and
        // requiredIdList from workmateConfig. Required colleagues are therefore queried together
        // with listed ones. Example: display [a] and required [b] give one openId query for [a,
        // b].
        mSingleList = true;
        SelectPeopleBaseModel.WorkmateConfigModle configModle = modle.workmateConfig;

        if (null == mDisplayIdList) {//展示的id为空
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        //通讯录
        if (null != configModle) {//展示的通讯录id添加
            if (null != configModle.displayIdList) {
                mDisplayIdList.addAll(configModle.displayIdList);/*要显示的同事列表*/
            }
            if (null != configModle.requiredIdList) {
                mDisplayIdList.addAll(configModle.requiredIdList);/*默认选中连系人/同事列表，同时也会在要显示的同事列表展示*/
            }
            mBlackIdList = configModle.blackList;
        }

        // An empty merged list skips the local query; the page loads its own data after getUserId.
        if (mDisplayIdList.size() != 0) {//存储id有值，增加默认数据选择
            final List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByOpenIds(mDisplayIdList, mBlackIdList);
            for (CompanyContactListEntity entity : queryByOpenIdss) {//获取要显示的

                if (mRequiredIdList.contains(entity.openId)) {//需要默认选中的
                    entity.defaultSelect = true;
                    mDefaultSelected.add(entity);
                    mAddListData.add(entity);
                }
            }
            mPeoples.addAll(queryByOpenIdss);

        }
        if (null != configModle) {//多选单选
            if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
                /*人员多选或单选：1，多选；其他为单选*/
                mColleagueSingleSelect = false;
            }
            if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
                mOnlyColleagueSingleList = true;
            }
        }

        //医生
        SelectPeopleBaseModel.DoctorConfigModle cconfigModle = modle.doctorConfig;

        // The doctor half reuses mDisplayIdList: a doctor displayIdList replaces it, and required
        // doctors are appended to whatever it now holds, which also changes the config's own list.
        // With no doctor displayIdList, the required doctors are appended to the colleague ids.
        if (null != cconfigModle) {
            if (cconfigModle.displayIdList != null) {
                mDisplayIdList = cconfigModle.displayIdList;/*要显示的医生列表*/
            }
            if (cconfigModle.requiredIdList != null) {
                mDisplayIdList.addAll(cconfigModle.requiredIdList);/*必选的医生*/
            }
        }
        // Loading the doctor side is left to the fragment: getUserId shows DOCTOR_AND_COLLEAGUE
        // for mode 3 and calls its getPeopleData.
        getUserId(mDisplayIdList, mRequiredIdList);

        if (null != cconfigModle) {
            if (null != cconfigModle.multipleChoice && TextUtils.equals(cconfigModle.multipleChoice, "1")) {
                mDoctorSingleSelect = false;
            }
            if (null != cconfigModle.isOnlyDisplay && TextUtils.equals(cconfigModle.isOnlyDisplay, "1")) {
                mOnlyDoctorSingleList = true;
            }
        }

    }

    /**
     * 同事和好友
     * @param modle
     */
    private void toFriendAndWorkmate(SelectPeopleBaseModel modle) {

        SelectPeopleBaseModel.WorkmateConfigModle configModle = modle.workmateConfig;

        if (null == mDisplayIdList) {//展示的id为空
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        //通讯录
        if (null != configModle) {//展示的通讯录id添加
            if (null != configModle.displayIdList) {
                mDisplayIdList.addAll(configModle.displayIdList);/*要显示的同事列表*/
            }
            if (null != configModle.requiredIdList) {
                mDisplayIdList.addAll(configModle.requiredIdList);/*默认选中连系人/同事列表，同时也会在要显示的同事列表展示*/
            }
            mBlackIdList = configModle.blackList;
        }

        if (mDisplayIdList.size() != 0) {//存储id有值，增加默认数据选择
            final List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByOpenIds(mDisplayIdList, mBlackIdList);
            for (CompanyContactListEntity entity : queryByOpenIdss) {//获取要显示的

                if (mRequiredIdList.contains(entity.openId)) {//需要默认选中的
                    entity.defaultSelect = true;
                    mDefaultSelected.add(entity);
                    mAddListData.add(entity);
                }
            }
            mPeoples.addAll(queryByOpenIdss);

        }
        if (null != configModle) {//多选单选
            if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
                /*人员多选或单选：1，多选；其他为单选*/
                mColleagueSingleSelect = false;
            }
            if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
                mOnlyColleagueSingleList = true;
            }
        }

        //医生
        SelectPeopleBaseModel.DoctorConfigModle cconfigModle = modle.doctorConfig;

        if (null != cconfigModle) {
            if (cconfigModle.displayIdList != null) {
                mDisplayIdList = cconfigModle.displayIdList;/*要显示的医生列表*/
            }
            if (cconfigModle.requiredIdList != null) {
                mDisplayIdList.addAll(cconfigModle.requiredIdList);/*必选的医生*/
            }
        }
        getUserId(mDisplayIdList, mRequiredIdList);

        if (null != cconfigModle) {
            if (null != cconfigModle.multipleChoice && TextUtils.equals(cconfigModle.multipleChoice, "1")) {
                mDoctorSingleSelect = false;
            }
            if (null != cconfigModle.isOnlyDisplay && TextUtils.equals(cconfigModle.isOnlyDisplay, "1")) {
                mOnlyDoctorSingleList = true;
            }
        }

    }

    /*原生处理好友+同事接口*/
    private void toDoctorAndWorkmateNative(SelectPeopleBaseModel modle) {
        // Native loader for mode 3 and both friend modes; workmateConfig must be non-null.
        // Colleagues are queried by userId from display plus required ids, minus the black list.
        // Required ones are locked; the rest get haveSelect and also go in the strip, so every
        // listed colleague starts selected and only the unlocked ones can be removed. Every doctor
        // returned for the final mDisplayIdList is locked.
        mSingleList = true;
        SelectPeopleBaseModel.WorkmateConfigModle configModle = modle.workmateConfig;

        // mSingleList was just set true and is decided again here by whether mDisplayIdList
        // already existed; in a fresh screen it does not, so mSingleList ends false.
        if (null == mDisplayIdList) {//展示的id为空
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        // The black list gathers into this field instead of pointing at the config's list.
        if (mBlackIdList == null){
            mBlackIdList = new ArrayList<>();
        }
        //通讯录
        if (null != configModle.displayIdList) {
            mDisplayIdList.addAll(configModle.displayIdList);/*要显示的同事列表*/
        }
        if (null != configModle.requiredIdList) {
            mDisplayIdList.addAll(configModle.requiredIdList);/*默认选中连系人/同事列表，同时也会在要显示的同事列表展示*/
        }
        if (null != configModle.blackList) {
            mBlackIdList.addAll(configModle.blackList);/*黑名单*/
        }

        if (mDisplayIdList.size() != 0) {//存储id有值，增加默认数据选择
            // Ids are treated as userIds here, unlike the openId lookups of the non-native
            // loaders.
            List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByUserIdss(mDisplayIdList, mBlackIdList);

            for (CompanyContactListEntity entity : queryByOpenIdss) {//获取要显示的

                // Example: display [u1] and required [u2] merge to [u1, u2]; u2 is locked, and u1
                // gets haveSelect and sits in the strip as a removable pick.
                if (mRequiredIdList.contains(entity.userId)) {//需要展示的已经选中的ID
                    entity.defaultSelect = true;
                    mDefaultSelected.add(entity);
                    mAddListData.add(entity);
                }else if (mDisplayIdList.contains(entity.userId)){
                    //需要选择的未选中的Id
                    entity.haveSelect = true;
                    mAddListData.add(entity);
                }
            }
            mPeoples.addAll(queryByOpenIdss);

        }
        if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
            /*人员多选或单选：1，多选；其他为单选*/
            mColleagueSingleSelect = false;
        }
        if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
            mOnlyColleagueSingleList = true;
        }

        //医生
        SelectPeopleBaseModel.DoctorConfigModle cconfigModle = modle.doctorConfig;

        if (null != cconfigModle) {
            if (cconfigModle.displayIdList != null) {
                mDisplayIdList = cconfigModle.displayIdList;/*要显示的医生列表*/
            }
            if (cconfigModle.requiredIdList != null) {
                mDisplayIdList.addAll(cconfigModle.requiredIdList);/*必选的医生*/
            }

            if (null != cconfigModle.multipleChoice && TextUtils.equals(cconfigModle.multipleChoice, "1")) {
                mDoctorSingleSelect = false;
            }
            if (null != cconfigModle.isOnlyDisplay && TextUtils.equals(cconfigModle.isOnlyDisplay, "1")) {
                mOnlyDoctorSingleList = true;
            }
        }

        //医生id集合
        if (mDisplayIdList != null && mDisplayIdList.size() > 0) {
            // Every doctor found is locked, not only required ones, so a tap in the strip cannot
            // remove any of them.
            List<Doctor> doctors = mDoctorDao.queryByUserIds(mDisplayIdList);
            for (Doctor doctor : doctors) {
                doctor.defaultSelect = true;
                mDefaultSelected.add(doctor);
                mAddListData.add(doctor);
            }
        }
        // Mode 3 maps to DOCTOR_AND_COLLEAGUE. For FRIEND and
        // FRIEND_AND_COLLEAGUE the mode value equals the page position.
        changeFragment(mSelectMod == 3 ? DOCTOR_AND_COLLEAGUE : mSelectMod);
        // Immediate redraw; this loader schedules no delayed update.
        upData();

    }

    /**
     * 原生联系人处理
     *
     * @param modle
     */
    private void toWorkmateNative(SelectPeopleBaseModel modle) {
        // Native workmate loader used for meetings. Without display ids, the required ids are
        // looked up by openId only and locked. With them, the list is queried by userId: required
        // ones are locked and the rest are placed in the strip as selected but removable. Both
        // cases show BASE_COLLEAGUE, and unlike toWorkmate nothing is added to mPeoples.
        if (!TextUtils.equals("1", modle.workmateSelectable)) {
            return;
        }
        SelectPeopleBaseModel.WorkmateConfigModle configModle = modle.workmateConfig;
        mDisplayIdList = configModle.displayIdList;
        mRequiredIdList = configModle.requiredIdList;
        mBlackIdList = configModle.blackList;
        if (TextUtils.equals(configModle.selectAll,"1")){
            isShowSelectAll = true;
        }
        if (null == mDisplayIdList) {
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        if (mDisplayIdList.size() == 0) {
            final List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByOpenIdsAllIncumbency(mRequiredIdList, mBlackIdList);
            for (CompanyContactListEntity entity : queryByOpenIdss) {
                entity.defaultSelect = true;
                mDefaultSelected.add(entity);
                mAddListData.add(entity);
            }

            changeFragment(BASE_COLLEAGUE);
            upData();
        } else {
            /*
             * 指定名单
             */
            changeFragment(BASE_COLLEAGUE);
            List<CompanyContactListEntity> queryByOpenIdss = mContactDao.queryByUserIdss(mDisplayIdList, mBlackIdList);
            for (CompanyContactListEntity entity : queryByOpenIdss) {

                if (mRequiredIdList.contains(entity.userId)) {
                    entity.defaultSelect = true;
                    mDefaultSelected.add(entity);
                    mAddListData.add(entity);
                }else if (mDisplayIdList.contains(entity.userId)){
                    //需要选择的未选中的Id
                    entity.haveSelect = true;
                    mAddListData.add(entity);
                }
            }

            // Only the redraw waits 500 ms; the strip data is already filled.
            sHandler.postDelayed(new Runnable() {//接口延时
                @Override
                public void run() {
                    upData();
                }
            }, 500);

        }
        if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
            mColleagueSingleSelect = false;
        }
        if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
            // This loader sets the generic mOnlySingleList rather than the colleague-specific
            // flag.
            mOnlySingleList = true;
        }
    }

    /**
     * 医生处理
     *
     * @param modle
     */
    private void toDoctorNative(SelectPeopleBaseModel modle) {
        // Native doctor loader used for meetings. Empty display ids show BASE_DOCTOR. Otherwise
        // the listed doctors are queried by userId: required ones are locked, and the others are
        // marked select and added to the strip. Example: callSelectDoctorActivity(act, code,
        // contacts, n) sends every contact's userId as display ids and no required ids, so each
        // doctor found starts in the strip and stays removable.
        if (!TextUtils.equals("1", modle.doctorSelectable)) {
            return;
        }
        SelectPeopleBaseModel.DoctorConfigModle configModle = modle.doctorConfig;
        mDisplayIdList = configModle.displayIdList;
        mRequiredIdList = configModle.requiredIdList;
        mDoctorWhiteList = configModle.whiteList;
        if (mDoctorWhiteList == null) {
            mDoctorWhiteList = new ArrayList<>();
        }
        if (null == mDisplayIdList) {
            mSingleList = false;
            mDisplayIdList = new ArrayList<>();
        } else {
            mSingleList = true;
        }
        if (null == mRequiredIdList) {
            mRequiredIdList = new ArrayList<>();
        }
        if (mDisplayIdList.size() == 0) {
            changeFragment(BASE_DOCTOR);
        } else {
            if (null != mDisplayIdList) {
                List<Doctor> doctors = mDoctorDao.queryByUserIds(mDisplayIdList);
                for (Doctor doctor : doctors) {
                    if (mRequiredIdList.contains(doctor.userId)) {
                        doctor.defaultSelect = true;
                        mDefaultSelected.add(doctor);
                        mAddListData.add(doctor);
                    } else if (mDisplayIdList.contains(doctor.userId)) {
                        doctor.select = true;
                        mAddListData.add(doctor);
                    }
                }
            }
        }

        if (null != configModle.multipleChoice && TextUtils.equals(configModle.multipleChoice, "1")) {
            mDoctorSingleSelect = false;
        }
        if (null != configModle.isOnlyDisplay && TextUtils.equals(configModle.isOnlyDisplay, "1")) {
            mOnlyDoctorSingleList = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button passes the current selection to selectOver.
        if (v.getId() == R.id.btn_add) {
            selectOver(mAddListData);
        } else if (v.getId() == R.id.iv_back || v.getId() == R.id.rl_back) {
            // 先交给当前Fragment处理返回
            if (mCurrentSelectFragment != null ? mCurrentSelectFragment.backViewClick() : true) {
                // Reached when the current fragment lets the title back through (backViewClick
                // true) or no fragment is set. Example: stack [PEOPLE page, BASE_DOCTOR page]
                // drops the doctor page and shows PEOPLE through changeFragment(Fragment), which
                // does not push, so one entry remains and the next back goes to onBackPressed.
                if (mFragmentStack.size() >= 2) {
                    mFragmentStack.remove(mFragmentStack.size() - 1);	// 移除当前Fragment
                    changeFragment(mFragmentStack.get(mFragmentStack.size() - 1));	// 退回上一个 Fragment
                } else {
                    onBackPressed();
                }
            }
        } else if (R.id.tv_back == v.getId()) {
            // The close icon finishes without setResult, so the caller receives RESULT_CANCELED.
            finish();
        } else if (R.id.tv_title_save == v.getId()) {
            rightTitleOperation();
        }
    }

    @Override
    public void rightTitleOperation() {
        setPopWindow();
    }

    /**
     * Builds a one-item popup anchored under tv_title_save; the item carries id 1, which
     * onItemClick matches to open the leave-company confirmation.
     */
    public PlRightPopWindow setPopWindow() {
        ArrayList<PlRightPopWindow.Item> lists = new ArrayList<PlRightPopWindow.Item>();
        PlRightPopWindow.Item item1 = new PlRightPopWindow.Item(getString(R.string.leavecompany), 0);
        item1.id = 1l;
        lists.add(item1);
        PlRightPopWindow mRightPop = new PlRightPopWindow(ChoicePeopleInCompanyActivity.this, lists);
        mRightPop.setOnItemClickListener(ChoicePeopleInCompanyActivity.this)
                .showAsDropDown(findViewById(R.id.tv_title_save));
        return mRightPop;
    }

    @Override
    public void onBackPressed() {
        // System back ignores mFragmentStack: unless the current fragment handles it, the whole
        // screen closes.
        if (mCurrentSelectFragment != null ? mCurrentSelectFragment.backViewClick() : true) {
            finish();
        }
    }

    /**
     * Call after every change to mAddListData, on the main thread, since it touches the adapter
     * and the button.
     */
    public void upData() {
        mHaveSelectedAdapter.notifyDataSetChanged();
        upDataCount();
    }

    public void upDataCount() {
        int count = mHaveSelectedAdapter.getCount();
        // Example: three entries enable the button and label it sure_str followed by "(3)". With
        // none, allowEmptyResult "1" keeps the button clickable so an empty result can be
        // confirmed; otherwise it is disabled and greyed.
        if (count > 0) {
            mBtnAdd.setClickable(true);
            mBtnAdd.setBackgroundResource(R.drawable.selector_btn_start);
            mBtnAdd.setText(getResources().getString(R.string.sure_str) + "(" + count + ")");
        } else {
            if (TextUtils.equals(mModel.allowEmptyResult, "1")) {
                mBtnAdd.setClickable(true);
            } else {
                mBtnAdd.setClickable(false);
                mBtnAdd.setBackgroundResource(R.drawable.selector_btn_start_unenable);
            }
            mBtnAdd.setText(getResources().getString(R.string.sure_str));
        }
    }

    private void selectOver(ArrayList<BaseSearch> mAddListData2) {
        // mQABaseSearchList is only reset here; the result is built from the argument, which
        // onClick passes as mAddListData.
        if (mQABaseSearchList != null) {
            mQABaseSearchList.clear();
        } else {
            mQABaseSearchList = new ArrayList<BaseSearch>();
        }
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        for (BaseSearch item : mAddListData2) {
            // Colleague maps carry userId, name and pic but no type key. Fed back into
            // callSelectColleagueOrDoctorActivity, such a map falls into its untyped case, and its
            // userId is sent in both the doctor and the workmate id lists.
            if (item instanceof CompanyContactListEntity) {

                CompanyContactListEntity contact = (CompanyContactListEntity) item;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(NATIVE_USER_ID, contact.userId);
                // nickName wins; an empty one falls back to the real name.
                String username = contact.nickName;
                if (TextUtils.isEmpty(username)) {
                    username = contact.name;
                }
                map.put(NATIVE_NAME, username);
                map.put(NATIVE_PIC, contact.headPicFileName);
                arrayList.add(map);
            } else if (item instanceof OrgEntity.Data) {
                // Departments are tagged type "department" and keyed by id, so a caller can tell
                // them apart from people.
                OrgEntity.Data department = (OrgEntity.Data) item;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(NATIVE_TYPE, "department");
                map.put("description", department.description);
                map.put(NATIVE_ID, department.id);
                map.put(NATIVE_NAME, department.name);
                map.put("treePath", department.treePath);
                arrayList.add(map);
            } else if (item instanceof CompanyDepment.Depaments) {
                // Depaments entries are cast but nothing is added, so they never appear in the
                // result list.
                CompanyDepment.Depaments depaments = (CompanyDepment.Depaments) item;
            } else if (item instanceof Doctor) {
                // Doctor maps use type "doctor", repeat userId under both userId and id, and add
                // the hospital and profile fields.
                Doctor doctor = (Doctor) item;

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(NATIVE_TYPE, NATIVE_DOCTOR);
                map.put(NATIVE_USER_ID, doctor.userId);
                map.put(NATIVE_ID, doctor.userId);
                map.put(NATIVE_NAME, doctor.name);
                map.put(NATIVE_PIC, doctor.headPicFileName);
                map.put(NATIVE_HOSPITAL_ID, doctor.hospitalId);
                // 医生选择添加额外属性
                map.put("openId", doctor.openId);
                map.put("hospital", doctor.hospital);
                map.put("title", doctor.title);
                map.put("departments", doctor.departments);
                map.put("skill", doctor.skill);
                arrayList.add(map);
            }
        }

        // The list of maps goes under Intent.EXTRA_RETURN_RESULT with RESULT_OK, and the screen
        // closes.
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, arrayList);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * 以json返回全部部门并结束当前界面
     */
    public void getDepartmentAll() {

        // Serialises mQAModelList with Gson under the "departments" extra and closes with
        // RESULT_OK.
        String json = new Gson().toJson(mQAModelList);
        Intent intent = new Intent();
        intent.putExtra("departments", json);
        setResult(RESULT_OK, intent);
        finish();
    }

    //返回部门id和名称
    private void getDepartmentIdAndName() {
        // Builds a bracketed key=value list, not JSON. Example: departments d1 "A" and d2 "B" give
        // "[,{id=d1,name=A},{id=d2,name=B}]", and replaceFirst drops the leading comma to give
        // "[{id=d1,name=A},{id=d2,name=B}]". With none the result stays "[]". Only entries of type
        // "department" count.
        String departments = "[";
        if (mQAModelList != null) {
            for (AddressBookModel item : mQAModelList) {
                if (TextUtils.equals(item.type, "department")) {
                    departments += (",{id=" + item.id + ",name=" + item.name + "}");
                }
            }
        }
        departments += "]";
        Intent intent = new Intent();
        intent.putExtra("departments", departments.replaceFirst(",", ""));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getDepartmentIds() {
        // Each id is preceded by a comma: d1 and d2 give ",d1,d2", and no departments give an
        // empty string.
        String departments = "";
        if (mQAModelList != null) {
            for (AddressBookModel item : mQAModelList) {
                if (TextUtils.equals(item.type, "department")) {
                    departments += ("," + item.id);
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("departments", departments);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 以json返回所选同事并结束当前界面
     */
    public void getColleague() {

        // Serialises mQABaseSearchList, which selectOver resets, under the "colleagues" extra.
        String json = new Gson().toJson(mQABaseSearchList);
        Intent intent = new Intent();
        intent.putExtra("colleagues", json);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Appends every descendant of data, but not data itself, as a "department" AddressBookModel:
     * all direct children first, then each child's subtree in turn. Example: data with children A
     * (child A1) and B gives [A, B, A1].
     */
    private void addChildrenDepartment(OrgEntity.Data data, List<AddressBookModel> addressBookModels) {
        if (data != null && data.child != null && data.child.size() > 0) {
            for (OrgEntity.Data item : data.child) {
                AddressBookModel addressBookModel = new AddressBookModel();
                addressBookModel.type = "department";
                addressBookModel.name = item.name;
                addressBookModel.id = item.id;
                addressBookModel.parentId = item.parentId;
                addressBookModel.path = item.treePath;
                addressBookModels.add(addressBookModel);
            }
        }
        if (data != null && data.child != null && data.child.size() > 0) {
            for (OrgEntity.Data item : data.child) {
                if (data.child.size() > 0) {
                    addChildrenDepartment(item, addressBookModels);
                }
            }
        }
    }

    /**
     * 按选择模式切换页面并加载人员数据
     */
    private void getUserId(List<String> displayIdList, List<String> requiredIdList) {
        // Page switcher for the doctor and combined loaders: modes 8 and 7 keep their friend
        // pages, mode 3 shows DOCTOR_AND_COLLEAGUE and anything else shows PEOPLE. The switch sets
        // mCurrentSelectFragment, on which getPeopleData is then called, so the page must be
        // chosen first.
        JSONObject params = new JSONObject();
        params.put("openIdList", displayIdList);
        String jsonString = params.toString();

        new TeamData().jsonString = jsonString;
        if (mSelectMod == FRIEND_AND_COLLEAGUE){
            changeFragment(FRIEND_AND_COLLEAGUE);
        }else if (mSelectMod ==FRIEND ){
            changeFragment(FRIEND);

        }else if (mSelectMod == 3) {
            changeFragment(DOCTOR_AND_COLLEAGUE);
        }else {
            changeFragment(PEOPLE);
        }

        // Starts from an empty list of doctors with another status, so a later sortDoctor does not
        // repeat earlier entries.
        mNoVDoctors.clear();
        mCurrentSelectFragment.getPeopleData();
        upData();
    }

    /**
     * Appends doctors with status 1 to mPeoples, gathers the others in mNoVDoctors and appends
     * those afterwards. Example: [d1 status 1, d2 status 0, d3 status 1] adds d1, d3, then d2.
     * mNoVDoctors is not cleared here, so it must be emptied beforehand, as getUserId does.
     */
    private void sortDoctor(List<Doctor> list) {
        for (Doctor doctor : list) {
            if (doctor.status == 1) {
                mPeoples.add(doctor);

            } else {
                mNoVDoctors.add(doctor);

            }
        }
        mPeoples.addAll(mNoVDoctors);
    }

    /**
     * 切换当前页面fragment
     */
    public void changeFragment(int position) {
        // Shows the page at a position constant, tags it with the position number and pushes it
        // onto mFragmentStack. Then the empty layout is set: friend pages always hide it; other
        // pages hide it when companyInfo exists and show the no-contact text if its id is empty;
        // without companyInfo it is left as it was.
        Fragment currentSelectFragment = mFragments.get(position);
        if (currentSelectFragment instanceof BaseSelectFragment) {	// 判断是否实现接口来改变当前Fragment
            mCurrentSelectFragment = (BaseSelectFragment) currentSelectFragment;
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.people_select_contain, currentSelectFragment, "" + position);
        mFragmentStack.add(currentSelectFragment);

        if (layout_msg_empty != null) {
            if (null!=mModel&&null!=mModel.companyInfo&&position!=FRIEND_AND_COLLEAGUE&&position!=FRIEND) {
                layout_msg_empty.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mModel.companyInfo.id)){
                    tv_nodata = (TextView) findViewById(R.id.tv_nodata);
                    setEmptyView();
                    layout_msg_empty.setVisibility(View.VISIBLE);
                }
            }else if(position==FRIEND_AND_COLLEAGUE||position==FRIEND){
                layout_msg_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back-navigation variant with the same switch and empty-layout rules but no push. Its tag
     * comes from indexOf, which returns the first index, so the shared colleague-and-department
     * instance at positions 2 and 5 is always tagged "2" here.
     */
    private void changeFragment(Fragment currentSelectFragment) {
        if (currentSelectFragment instanceof BaseSelectFragment) {	// 判断是否实现接口来改变当前Fragment
            mCurrentSelectFragment = (BaseSelectFragment) currentSelectFragment;
        }
        int i = mFragments.indexOf(currentSelectFragment);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.people_select_contain, currentSelectFragment, "" + i);

        if (layout_msg_empty != null) {
            if (null!=mModel&&null!=mModel.companyInfo&&i!=FRIEND_AND_COLLEAGUE&&i!=FRIEND) {
                layout_msg_empty.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mModel.companyInfo.id)){
                    tv_nodata = (TextView) findViewById(R.id.tv_nodata);
                    setEmptyView();
                    layout_msg_empty.setVisibility(View.VISIBLE);
                }
            }else if(i==FRIEND_AND_COLLEAGUE||i==FRIEND){
                layout_msg_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提供给各选择页面的配置与回调
     */
    public class MySelectPeopleActivityInterface implements SelectPeopleActivityInterface {
        /**
         * Bridge handed to every fragment. Its getters return the activity's own fields, so a
         * fragment that changes a returned list changes the activity's state. The *Temp fields
         * hold the previous pick per kind for single choice.
         */
        private Doctor doctorTemp;
        private CompanyContactListEntity colleagueTemp;
        private CompanyDepment.Depaments departmentTemp;

        @Override
        public List<BaseSearch> getPeoples() {
            return mPeoples;
        }

        @Override
        public boolean isHidNotAllocation() {
            return mHidNotAllocation;
        }

        @Override
        public boolean isSingleSelect() {
            return mSingleSelect;
        }

        @Override
        public boolean isDoctorSingleSelect() {
            return mDoctorSingleSelect;
        }

        @Override
        public boolean isColleagueSingleSelect() {
            return mColleagueSingleSelect;
        }

        @Override
        public boolean isDepartmentSingleSelect() {
            return mDepartmentSingleSelect;
        }

        @Override
        public boolean isIncludeSubDepartments(){
            return mIncludeSubDepartments;
        }

        @Override
        public List<String> getWhiteList() {

            return mWhiteList;
        }

        @Override
        public List<String> getBlackList() {

            return mBlackIdList;
        }

        @Override
        public List<String> getDoctorWhiteList() {
            return mDoctorWhiteList;
        }
        @Override
        public List<String> getRequiredIdList() {
            return mRequiredIdList;
        }

        @Override
        public List<OrgEntity.Data> getDepartRequiredIdList() {
            return mDepartRequiredIdList;
        }

        @Override
        public List<OrgEntity.Data> getDepartSelectedIdListt() {
            return mDepartSelectedIdList;
        }

        @Override
        public boolean isOnlyDoctorSingleSelect() {
            return mOnlyDoctorSingleList;
        }

        @Override
        public boolean isOnlyColleagueSingleSelect() {
            return mOnlyColleagueSingleList;
        }

        @Override
        public int selectMod() {
            return mSelectMod;
        }

        @Override
        public boolean isSingleList() {
            return mSingleList;
        }
        public boolean isSelfShow() {
            return mModel.isSelfShow;
        }
        @Override
        public boolean isOnlySingleList() {
            return mOnlySingleList;
        }

        @Override
        public BaseSearch checkBoxChanger(BaseSearch baseSearch) {
            // Example with colleague single choice: checking A adds A and remembers it; checking B
            // then removes A from the strip and adds B. The removal relies on equals, and the old
            // item's own haveSelect flag is not changed here. Other item types fall through and
            // only trigger upData.
            if (baseSearch instanceof Doctor) {
                Doctor temp = (Doctor) baseSearch;
                if (mDoctorSingleSelect) {//单选时移除上一次选中的
                    if (doctorTemp!=null&&!doctorTemp.equals(temp)){
                        mAddListData.remove(doctorTemp);
                    }
                    upDataAddList(temp);
                    doctorTemp = temp;
                } else {
                    upDataAddList(temp);
                }

            } else if (baseSearch instanceof CompanyContactListEntity) {
                CompanyContactListEntity temp = (CompanyContactListEntity) baseSearch;
                if (mColleagueSingleSelect) {//单选时移除上一次选中的
                    if (colleagueTemp!=null&&!colleagueTemp.equals(temp)){
                        mAddListData.remove(colleagueTemp);
                    }
                    upDataAddList(temp);
                    colleagueTemp = temp;
                } else {
                    upDataAddList(temp);
                }
            }
            upData();
            return baseSearch;

        }

        @Override
        public BaseSearch deepartmentCheckBoxChanger(OrgEntity.Data data) {

            // Uses mSingleSelect from toDeopartment. In single mode, a newly checked department
            // clears the whole strip first, including required departments placed there by
            // toDeopartment, and then is added.
            if (mSingleSelect) {
                if(data.isCheck){
                    //单选状态---选中状态，清空集合
                    mAddListData.clear();
                    if(!mAddListData.contains(data)){
                        mAddListData.add(data);
                    }
                }else{
                    //单选---取消选中状态
                    mAddListData.remove(data);
                }
            } else {
                if(data.isCheck){
                    if(!mAddListData.contains(data)){
                        //多选---添加到集合
                        mAddListData.add(data);
                    }
                }else{
                    //多选---取消选中状态
                    mAddListData.remove(data);
                }
            }
            upData();
            return data;
        }
        @Override
        public BaseSearch deepartmentCheckBoxChanger2(CompanyDepment.Depaments baseSearch) {

            // Uses mDepartmentSingleSelect, not mSingleSelect. In single mode only the previous
            // department pick is removed, so other entries in the strip stay.
            if (mDepartmentSingleSelect) {
                if(baseSearch.check){
                    //单选状态---选中状态，移除上一次选中的
                    if (departmentTemp!=null&&!departmentTemp.equals(baseSearch)){
                        mAddListData.remove(departmentTemp);
                    }
                    upDataAddList(baseSearch);
                    departmentTemp = baseSearch;
                }else{
                    //单选---取消选中状态
                    mAddListData.remove(baseSearch);
                }

            } else {
                if(baseSearch.check){
                    if(!mAddListData.contains(baseSearch)){
                        //多选---添加到集合
                        mAddListData.add(baseSearch);
                    }
                }else{
                    //多选---取消选中状态
                    mAddListData.remove(baseSearch);
                }
            }
            upData();
            return baseSearch;
        }
        /**
         * Each of these switches pushes onto mFragmentStack, so title-bar back returns to the page
         * shown before.
         */
        @Override
        public void toSelectDoctor() {
            changeFragment(BASE_DOCTOR);
        }

        @Override
        public void toSelectColleague() {
            // Positions 2 and 5 hold the same fragment instance; the mode only changes its tag.
            if (mSelectMod == 4) {
                changeFragment(DEPARTMENT_AND_COLLEAGUE);
            } else {
                changeFragment(BASE_COLLEAGUE);
            }
        }
        @Override
        public void toSelectFriend() {
            changeFragment(FRIEND);

        }

        @Override
        public boolean isSelectAll() {
            return isShowSelectAll;
        }


        @Override
        public boolean hideDepartSelect() {
            return mHideDepartSelect;
        }

        @Override
        public boolean hidePeopleSelect() {
            return mHidePeopleSelect;
        }

        @Override
        public boolean showFriend() {
            return mShowFriend;
        }

        @Override
        public boolean emptyView(boolean visibility) {
            // Shows the empty layout with a 50 dp top margin in RelativeLayout params, or hides
            // it; the return value is false in both cases.
            if (visibility) {
                int top = ResolutionUtils.dp(mThis,50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0,top,0,0);
                layout_msg_empty.setLayoutParams(params);
                layout_msg_empty.setVisibility(View.VISIBLE);
            } else {
                layout_msg_empty.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public void setAllDepartMent(List<OrgEntity.Data> all) {
            // Flattens the tree through getChild after clearing allDepartMent, then swaps each
            // strip entry equal to a department flagged defaultCheck for the tree's own instance.
            // Every strip entry is cast to OrgEntity.Data, so the strip must hold only departments
            // when a fragment calls this.
            if (all!=null) {
                allDepartMent.clear();
                List<OrgEntity.Data> allDepartMents = getChild(all);
                for (int i = 0; i < allDepartMents.size(); i++) {
                    OrgEntity.Data departMent = allDepartMents.get(i);
                    for (int j = 0; j < mAddListData.size(); j++) {
                        OrgEntity.Data data = (OrgEntity.Data) mAddListData.get(j);
                        if (data.equals(departMent)&&departMent.defaultCheck) {
                            mAddListData.set(j,departMent);
                        }
                    }
                }
                // Notifies the adapter directly; the counter is not touched because only instances
                // were swapped.
                mHaveSelectedAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public List<BaseSearch> getSelected() {
            return mAddListData;
        }
    }

    /**
     * Creates the selection list and attaches the strip adapter to it. The click listener lets a
     * tap in the strip remove an entry unless it is locked, then finds the same item in the
     * visible page's data by equals and flips its check flag, so the page's checkboxes stay in
     * step with the strip.
     */
    private void setAddListView() {
        mAddListData = new ArrayList<>();
        mHaveSelectedAdapter = new PeopleHaveSelectedAdapter<>(this, mAddListData);
        mAddListView.setAdapter(mHaveSelectedAdapter);

        mAddListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSearch item = (BaseSearch) mHaveSelectedAdapter.getItem(position);
                if (item instanceof Doctor) {
                    Doctor doctor = (Doctor) item;

                    // Locked doctors (defaultSelect) stay. The page is resynced only when it is
                    // PeopleSelect or DoctorAndColleagueSelect; for any other page only the strip
                    // changes.
                    if (mAddListData.contains(doctor)&&!doctor.defaultSelect) {
                        mAddListData.remove(doctor);
                        upData();
                        // The matching entry in mPeoples has its haveSelect toggled rather than
                        // set false, so this relies on that entry currently showing as selected.
                        if (mCurrentSelectFragment instanceof PeopleSelectFragment) {
                            int indexOf = mPeoples.indexOf(doctor);
                            if (indexOf >= 0) {
                                BaseSearch indexSearch = mPeoples.get(indexOf);
                                if (indexSearch instanceof Doctor) {
                                    Doctor dd = (Doctor) indexSearch;
                                    dd.haveSelect = !dd.haveSelect;
                                    mCurrentSelectFragment.upDataChange();
                                } else if (indexSearch instanceof CompanyContactListEntity) {
                                    CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                    dd.haveSelect = !dd.haveSelect;
                                    mCurrentSelectFragment.upDataChange();
                                }
                            }
                        } else if (mCurrentSelectFragment instanceof DoctorAndColleagueSelectFragment) {

                            int indexOf = mPeoples.indexOf(doctor);
                            if (indexOf >= 0) {

                                BaseSearch indexSearch = mPeoples.get(indexOf);
                                if (indexSearch instanceof Doctor) {
                                    Doctor dd = (Doctor) indexSearch;
                                    dd.haveSelect = !dd.haveSelect;
                                    mCurrentSelectFragment.upDataChange();
                                } else if (indexSearch instanceof CompanyContactListEntity) {
                                    CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                    dd.haveSelect = !dd.haveSelect;
                                    mCurrentSelectFragment.upDataChange();
                                }
                            }
                        }
                    }

                } else if (item instanceof CompanyContactListEntity) {

                    final CompanyContactListEntity entity = (CompanyContactListEntity) item;
                    String deptName_ = entity.deptName;
                    if (TextUtils.isEmpty(deptName_)){
                        deptName_ = "";
                    }
                    // Every tap on a colleague shows its department name as the title, or an empty
                    // title when it has none, even when the entry is locked.
                    setTitle(deptName_);
                    if (mAddListData.contains(entity)) {
                        if (!entity.defaultSelect) {
                            mAddListData.remove(entity);
                            upData();

                            // BaseColleagueSelectFragment keeps its own mPeoples list, so the
                            // match is searched there, and the fragment plus its list and search
                            // views are refreshed.
                            if (mCurrentSelectFragment instanceof BaseColleagueSelectFragment) {
                                List<BaseSearch> peoples = ((BaseColleagueSelectFragment) mCurrentSelectFragment).mPeoples;
                                int indexOf = peoples.indexOf(entity);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = peoples.get(indexOf);
                                    if (indexSearch instanceof CompanyContactListEntity) {
                                        CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                        ((BaseColleagueSelectFragment) mCurrentSelectFragment).mPeopleSelectView
                                                .upDataChange();
                                        ((BaseColleagueSelectFragment) mCurrentSelectFragment).mPeopleSelectSearchView
                                                .upDataChange();
                                    }
                                }

                            } else if (mCurrentSelectFragment instanceof PeopleSelectFragment) {
                                int indexOf = mPeoples.indexOf(entity);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = mPeoples.get(indexOf);
                                    if (indexSearch instanceof Doctor) {
                                        Doctor dd = (Doctor) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    } else if (indexSearch instanceof CompanyContactListEntity) {
                                        CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    }
                                }
                            } else if (mCurrentSelectFragment instanceof BaseFriendSelectFragment){
                                int indexOf = mPeoples.indexOf(entity);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = mPeoples.get(indexOf);
                                    if (indexSearch instanceof Doctor) {
                                        Doctor dd = (Doctor) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                    } else if (indexSearch instanceof CompanyContactListEntity) {
                                        CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                    }
                                }
                                mCurrentSelectFragment.upDataChange();
                            }else if (mCurrentSelectFragment instanceof DoctorAndColleagueSelectFragment) {

                                int indexOf = mPeoples.indexOf(entity);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = mPeoples.get(indexOf);
                                    if (indexSearch instanceof Doctor) {
                                        Doctor dd = (Doctor) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    } else if (indexSearch instanceof CompanyContactListEntity) {
                                        CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    }
                                }
                            }

                        }
                    }
                } else if (item instanceof CompanyDepment.Depaments) {
                    // Depaments entries follow the same pattern, locked by defaultCheck, with
                    // matches sought by equals in the visible page's list.
                    CompanyDepment.Depaments depaments = (CompanyDepment.Depaments) item;
                    if (mAddListData.contains(depaments)) {
                        if (!depaments.defaultCheck) {
                            mAddListData.remove(depaments);
                            upData();
                            if (mCurrentSelectFragment instanceof BaseColleagueSelectFragment) {

                                List<BaseSearch> peoples = ((BaseColleagueSelectFragment) mCurrentSelectFragment).mPeoples;
                                int indexOf = peoples.indexOf(depaments);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = peoples.get(indexOf);
                                    if (indexSearch instanceof Doctor) {
                                        Doctor dd = (Doctor) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    }
                                }
                            } else if (mCurrentSelectFragment instanceof PeopleSelectFragment) {
                                int indexOf = mPeoples.indexOf(depaments);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = mPeoples.get(indexOf);
                                    if (indexSearch instanceof Doctor) {
                                        Doctor dd = (Doctor) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    } else if (indexSearch instanceof CompanyContactListEntity) {
                                        CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    }
                                }
                            }else if (mCurrentSelectFragment instanceof DoctorAndColleagueSelectFragment) {

                                int indexOf = mPeoples.indexOf(depaments);
                                if (indexOf >= 0) {

                                    BaseSearch indexSearch = mPeoples.get(indexOf);
                                    if (indexSearch instanceof Doctor) {
                                        Doctor dd = (Doctor) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    } else if (indexSearch instanceof CompanyContactListEntity) {
                                        CompanyContactListEntity dd = (CompanyContactListEntity) indexSearch;
                                        dd.haveSelect = !dd.haveSelect;
                                        mCurrentSelectFragment.upDataChange();
                                    }
                                }
                            }
                        }
                    }
                } else if (item instanceof OrgEntity.Data) {
                    OrgEntity.Data depaments = (OrgEntity.Data) item;
                    // Locked departments (defaultCheck) are ignored before anything else.
                    if (!depaments.defaultCheck){
                        if (mAddListData.contains(depaments)) {
                            mAddListData.remove(depaments);
                            upData();
                            // Company page: toggles isCheck on the matching entry of its current
                            // department list.
                            if (mCurrentSelectFragment instanceof CompanySelectFragment) {

                                //切换列表中对应部门的选中状态
                                ArrayList<OrgEntity.Data> mOrgList = ((CompanySelectFragment)mCurrentSelectFragment).mDepartmentsList;
                                int indexOf = mOrgList.indexOf(depaments);
                                if (indexOf >= 0) {

                                    OrgEntity.Data indexSearch = mOrgList.get(indexOf);
                                    indexSearch.isCheck = !indexSearch.isCheck;
                                    mCurrentSelectFragment.upDataChange();
                                }
                            } else if (mCurrentSelectFragment instanceof BaseDepartmentSelectFragment) {
                                // Department page: a match on the visible level is toggled
                                // directly. Otherwise the department lies on another level; when
                                // sub-departments are included, its descendants lose defaultCheck
                                // on every stacked level, and on the visible level too when that
                                // level lies under it.
                                BaseDepartmentSelectFragment fragment_ = (BaseDepartmentSelectFragment) mCurrentSelectFragment;
                                ArrayList<OrgEntity.Data> mOrgList = fragment_.mDepartmentsList;
                                ArrayList<ArrayList<OrgEntity.Data>> mDepartmentsStack = fragment_.mDepartmentsStack;
                                int indexOf = mOrgList.indexOf(depaments);
                                if (indexOf >= 0) {
                                    //切换列表中对应部门的选中状态
                                    OrgEntity.Data indexSearch = mOrgList.get(indexOf);
                                    indexSearch.isCheck = !indexSearch.isCheck;
                                    mCurrentSelectFragment.upDataChange();
                                }else{
                                    //包括子部门时才处理

                                    if (mIncludeSubDepartments){
                                        // Removing a top-level department (parentId "0") also
                                        // clears CompanySelectFragment's static companySelect
                                        // flag.
                                        if (TextUtils.equals(depaments.parentId,"0")){
                                            CompanySelectFragment.companySelect = false;
                                        }
                                        fragment_.upDataParentChange(depaments);
                                        if (depaments.child != null && depaments.child.size()>0){
                                            //子部门的默认选中变为false
                                            for (ArrayList<OrgEntity.Data> datas : mDepartmentsStack) {
                                                // Descendants are found with String.contains on
                                                // treePath, so any stacked entry whose path includes
                                                // the removed department's path is cleared.
                                                for (OrgEntity.Data temp : datas) {
                                                    if (temp.treePath.contains(depaments.treePath)){
                                                        temp.defaultCheck = false;
                                                    }
                                                }
                                            }

                                            // Only the first visible entry is tested: if the
                                            // visible level lies under the removed department, all
                                            // its entries lose defaultCheck and the page is
                                            // refreshed.
                                            if (mOrgList.get(0).treePath.contains(depaments.treePath)){
                                                for (OrgEntity.Data data : mOrgList) {
                                                    data.defaultCheck = false;
                                                }

                                                mCurrentSelectFragment.upDataChange();
                                            }

                                        }

                                    }
                                }
                            }


                        }

                    }
                }

            }

        });
    }

    /**
     * Builds the nine-entry fragment list in the order the position constants assume.
     * mChangedListener and mModel must already exist, since each fragment gets the listener and
     * the company defaults come from the model.
     */
    private void initFragment() {
        mFragmentStack = new ArrayList<>();
        mFragments = new ArrayList<>();

        SharedPreferenceUtil.putString(mThis,"enterpriseName", "");//防止获取到前个企业
        Fragment colleagueSelectFragment = new ColleagueAndDepartmentSelectFragment();

        ((ColleagueAndDepartmentSelectFragment) colleagueSelectFragment).setSelectPeopleActivityInterface(mChangedListener);
        Fragment doctorSelectFragment = new BaseDoctorSelectFragment();
        ((BaseDoctorSelectFragment) doctorSelectFragment).setSelectPeopleActivityInterface(mChangedListener);
        Fragment doctorAndColleagueSelectFragment = new DoctorAndColleagueSelectFragment();
        ((DoctorAndColleagueSelectFragment) doctorAndColleagueSelectFragment).setSelectPeopleActivityInterface(mChangedListener);
        Fragment peopleSelectFragment = new PeopleSelectFragment();
        ((PeopleSelectFragment) peopleSelectFragment).setSelectPeopleActivityInterface(mChangedListener);
        if (null!=mModel&&null!=mModel.companyInfo){
            ((PeopleSelectFragment) peopleSelectFragment).setDefaultValue(mModel.companyInfo.name,mModel.companyInfo.id);
        }
        // Positions 0 and 1.
        mFragments.add(peopleSelectFragment);
        mFragments.add(doctorSelectFragment);

        if (null!=mModel&&null!=mModel.companyInfo){
            ((ColleagueAndDepartmentSelectFragment) colleagueSelectFragment).setDefaultValue(mModel.companyInfo.name,mModel.companyInfo.id);
        }
        Fragment companySelectFragment = new CompanySelectFragment();
        ((CompanySelectFragment) companySelectFragment).setSelectPeopleActivityInterface(mChangedListener);
        Fragment departmentSelectFragment = new BaseDepartmentSelectFragment();
        ((BaseDepartmentSelectFragment) departmentSelectFragment).setSelectPeopleActivityInterface(mChangedListener);


        if (null!=mModel&&null!=mModel.companyInfo){
            ((CompanySelectFragment) companySelectFragment).setDefaultValue(mModel.companyInfo.name,mModel.companyInfo.id);
            ((BaseDepartmentSelectFragment) departmentSelectFragment).setOrgId(mModel.companyInfo.id);
            ((BaseDepartmentSelectFragment) departmentSelectFragment).setModel(mModel);
        }

        if (null!=mModel){
            showSearch = mModel.isShowSearch;
            ((ColleagueAndDepartmentSelectFragment) colleagueSelectFragment).showSearch = showSearch;
        }

        // Positions 2 to 6. The colleague-and-department fragment is added twice, so
        // BASE_COLLEAGUE and DEPARTMENT_AND_COLLEAGUE show one shared instance.
        mFragments.add(colleagueSelectFragment);
        mFragments.add(departmentSelectFragment);
        mFragments.add(doctorAndColleagueSelectFragment);
        mFragments.add(colleagueSelectFragment);
        mFragments.add(companySelectFragment);
        Fragment peopleActivityInterfaceFragment = new BaseFriendSelectFragment();
        ((BaseFriendSelectFragment) peopleActivityInterfaceFragment).setSelectPeopleActivityInterface(mChangedListener);
        // Position 7; position 8 below gets its own DoctorAndColleague instance, separate from
        // position 4.
        mFragments.add(peopleActivityInterfaceFragment);
        Fragment doctorAndColleagueSelectFragmentG = new DoctorAndColleagueSelectFragment();
        ((DoctorAndColleagueSelectFragment) doctorAndColleagueSelectFragmentG).setSelectPeopleActivityInterface(mChangedListener);
        mFragments.add(doctorAndColleagueSelectFragmentG);
    }

    @Override
    public void onItemClick(int position, PlRightPopWindow.Item item) {
        // Only item id 1 exists; the dialog's first button calls quitOrg.
        if (item.id == 1l) {
            final MessageDialog mMessageDialog = new MessageDialog(mThis, "确认退出企业?", ("确认退出"), "取消",
                    "退出企业后脱离组织且不能再使用企业资源");
            mMessageDialog.setBtn1TextColor(0xffff4949);

            mMessageDialog.setBtn1ClickListener( v -> quitOrg());
            mMessageDialog.show();

        }
    }

    /**
     * 退出企业
     */
    public void quitOrg() {
        // Posts to ORG_MEMBER_QUIT, formatted with the company id, while a progress dialog shows;
        // onFinish dismisses the dialog after success or failure. mModel.companyInfo must be
        // non-null.
        showDilog();
        DcNet.with(mThis)
                .doAsynRequest(new RequestBean.Builder().setMethod(RequestBean.Method.POST)
                                .setUrl(String.format(Constants.ORG_MEMBER_QUIT,mModel.companyInfo.id)),
                        new SimpleResponseCallback<Object>(){

                            @Override
                            public void onSuccessful(String requestTag, ResponseBean<Object> response) {
                                // resultCode 1 means success: the cached function list is cleared,
                                // a FunctionListChangeEvent goes out on EventBus and the screen
                                // closes without a result. Other codes show the server message.
                                if (response.resultCode == 1) {
                                    OrgDataUtils.setFunctionList(null);
                                    //更新企业列表
                                    EventBus.getDefault().post(new FunctionListChangeEvent());
                                    finish();
                                } else {
                                    ToastUtil.show(mThis, response.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                                // Prefers the server's message; otherwise a fixed failure text is
                                // shown.
                                if (responseBean != null && !TextUtils.isEmpty(responseBean.resultMsg)) {
                                    ToastUtil.show(mThis, responseBean.resultMsg);
                                } else {
                                    ToastUtil.show(mThis, "退出企业失败");
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }
                        });


    }

    /**
     * Appends the given level to allDepartMent, then recurses into each child list, and returns
     * the field itself. Example: [A(A1(A11)), B(B1)] yields [A, B, A1, A11, B1]. It never clears,
     * so callers must clear allDepartMent first, as setAllDepartMent does.
     */
    public List<OrgEntity.Data> getChild(List<OrgEntity.Data> all2) {
        if (all2!=null) {
            allDepartMent.addAll(all2);
            for (int i = 0; i < all2.size(); i++) {
                OrgEntity.Data data = all2.get(i);
                if (data.child != null) {
                    // 递归加入子部门
                    getChild(data.child);
                }
            }
        }
        return allDepartMent;
    }

    /**
     * A model title always wins over s; mModel must be non-null.
     */
    public void setTitles(String s) {
        if (!TextUtils.isEmpty(mModel.title)){
            setTitle(mModel.title);
        }else {
            setTitle(s);
        }

    }

    /**
     * 根据选中状态更新底部已选列表
     */
    private void upDataAddList(BaseSearch baseSearch) {
        // Adds or removes by the item's own check flag. Only colleagues are guarded against
        // duplicates, and a deselected colleague that is locked (defaultSelect) stays. Doctors and
        // Depaments are added without a contains check, so callers must not pass an already-added
        // one as selected again.
        if (baseSearch instanceof Doctor) {
            Doctor doctor = (Doctor) baseSearch;
            if (doctor.haveSelect) {
                mAddListData.add(doctor);
            } else {
                mAddListData.remove(doctor);
            }
        } else if (baseSearch instanceof CompanyContactListEntity) {
            CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
            if (entity.haveSelect) {
                if (!mAddListData.contains(entity)) {
                    mAddListData.add(entity);
                }
            } else if (!entity.defaultSelect) {
                mAddListData.remove(entity);
            }
        } else if (baseSearch instanceof CompanyDepment.Depaments) {
            CompanyDepment.Depaments depaments = (CompanyDepment.Depaments) baseSearch;
            if (depaments.check) {
                mAddListData.add(depaments);
            } else {
                mAddListData.remove(depaments);
            }
        }
    }

    /**
     * Browse-style colleague screen: workmates only, strip and both selectors hidden, request code
     * 1004, result code CODE_COLLEAGUE. isNative is left at the model's default.
     */
    public static void callSelectColleagueActivity(Activity activity) {
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        SelectPeopleBaseModel modle = new SelectPeopleBaseModel();
        modle.workmateSelectable = "1";
        modle.workmateConfig = new SelectPeopleBaseModel.WorkmateConfigModle();
        modle.hideAddListView = true;
        modle.hideDepartSelect  = true;
        modle.hidePeopleSelect = true;
        intent.putExtra(BASE_CONFIG, GsonUtil.getGson().toJson(modle));
        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_COLLEAGUE);
        activity.startActivityForResult(intent, 1004);
    }

    /**
     * 选择同事或医生，默认最多选择9人
     *
     * @param contacts 已选中的联系人
     */
    public static void callSelectColleagueOrDoctorActivity(Activity activity, int requestCode, ArrayList<HashMap<String, String>> contacts) {
        // Delegates with DEFAULT_MAX_SELECT_NUM (9).
        callSelectColleagueOrDoctorActivity(activity, requestCode, contacts, DEFAULT_MAX_SELECT_NUM);
    }

    private static final int DEFAULT_MAX_SELECT_NUM = 9;

    /**
     * 选择同事或医生
     *
     * @param contacts 已选中的联系人
     */
    public static void callSelectColleagueOrDoctorActivity(Activity activity, int requestCode, ArrayList<HashMap<String, String>> contacts, int maxNum) {
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        StringBuilder workmateIds = new StringBuilder();
        StringBuilder doctorIds = new StringBuilder();
        // Each contact's userId is routed by type: to the doctor ids, to the workmate ids, or to
        // both when the type is anything else, including missing.
        for (HashMap<String, String> contact : contacts) {
            String type = contact.get(NATIVE_TYPE);
            String userId = contact.get(NATIVE_USER_ID);

            if (TextUtils.equals(type, NATIVE_DOCTOR)) {// 医生
                String name = contact.get(NATIVE_NAME);
                String pic = contact.get(NATIVE_PIC);
                String hospitalId = contact.get(NATIVE_HOSPITAL_ID);
                doctorIds.append(userId).append(",");
            } else if (TextUtils.equals(type, NATIVE_WORKMATE)) {// 工作同事
                String name = contact.get(NATIVE_NAME);
                String pic = contact.get(NATIVE_PIC);
                workmateIds.append(userId).append(",");
            } else {
                // Example: [{type doctor, userId d1}, {userId c1}] gives doctor ids "d1,c1" and
                // workmate ids "c1".
                doctorIds.append(userId).append(",");
                workmateIds.append(userId).append(",");
            }
        }
        // Each id was appended with a trailing comma; deleting the last character leaves a plain
        // comma-separated list.
        if (workmateIds.length() > 0) {
            workmateIds.delete(workmateIds.length() - 1, workmateIds.length());
        }
        if (doctorIds.length() > 0) {
            doctorIds.delete(doctorIds.length() - 1, doctorIds.length());
        }

        // Ids are spliced into the arrays as they are, without quotes: doctor ids d1,c1 give
        // "displayIdList":[d1,c1]. allowEmptyResult "1" lets the user confirm an empty selection.
        String jsonStr = "{\"maxSelectNum\":\"" + maxNum
                + "\",\"selectAll\":\"1\",\"allowEmptyResult\":\"1\",\"isNative\":\"true\",\"doctorSelectable\":\"1\",\"doctorConfig\":{\"multipleChoice\":\"1\",\"displayIdList\":[" + doctorIds
                + "]},\"workmateSelectable\":\"1\",\"workmateConfig\":{\"multipleChoice\":\"1\",\"displayIdList\":[" + workmateIds + "]}}";

        intent.putExtra(BASE_CONFIG, jsonStr);
        intent.putExtra(START_MOD, START_MOD_APP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param contacts 已选中的联系人
     */
    public static void callSelectDoctorActivity(Activity activity, int requestCode, ArrayList<HashMap<String, String>> contacts, int maxNum) {
        // Both branches append the userId, so every contact's id becomes a doctor display id
        // regardless of type.
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        StringBuilder doctorIds = new StringBuilder();
        for (HashMap<String, String> contact : contacts) {
            String type = contact.get(NATIVE_TYPE);
            String userId = contact.get(NATIVE_USER_ID);

            if (TextUtils.equals(type, NATIVE_DOCTOR)) {
                doctorIds.append(userId).append(",");
            } else {
                doctorIds.append(userId).append(",");
            }
        }
        if (doctorIds.length() > 0) {
            doctorIds.delete(doctorIds.length() - 1, doctorIds.length());
        }

        String jsonStr = "{\"isMeeting\":\"true\",\"maxSelectNum\":\"" + maxNum
                + "\",\"selectAll\":\"1\",\"allowEmptyResult\":\"1\",\"isNative\":\"true\",\"doctorSelectable\":\"1\",\"doctorConfig\":{\"multipleChoice\":\"1\",\"displayIdList\":[" + doctorIds + "]}}";

        intent.putExtra(BASE_CONFIG, jsonStr);
        intent.putExtra(START_MOD, START_MOD_APP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param contacts 已选中的联系人
     */
    public static void callSelectColleagueActivity(Activity activity, int requestCode, ArrayList<HashMap<String, String>> contacts, int maxNum) {
        // Same pattern for colleagues: every contact's userId is used, and isMeeting routes the
        // native model to toWorkmateNative.
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        StringBuilder workmateIds = new StringBuilder();
        for (HashMap<String, String> contact : contacts) {
            String type = contact.get(NATIVE_TYPE);
            String userId = contact.get(NATIVE_USER_ID);
            if (TextUtils.equals(type, NATIVE_WORKMATE)) {
                workmateIds.append(userId).append(",");
            } else {
                workmateIds.append(userId).append(",");
            }
        }
        if (workmateIds.length() > 0) {
            workmateIds.delete(workmateIds.length() - 1, workmateIds.length());
        }

        String jsonStr = "{\"isMeeting\":\"true\",\"maxSelectNum\":\"" + maxNum
                + "\",\"selectAll\":\"1\",\"allowEmptyResult\":\"1\",\"isNative\":\"true\",\"workmateSelectable\":\"1\",\"workmateConfig\":{\"multipleChoice\":\"1\",\"displayIdList\":[" + workmateIds
                + "]}}";

        intent.putExtra(BASE_CONFIG, jsonStr);
        intent.putExtra(START_MOD, START_MOD_APP);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void callSelectDoctorActivity(Activity activity, int requestCode, boolean multiple,boolean isOnlyDisplay) {
        String multi = multiple ? "1" : "0";
        String onlyDiplay = isOnlyDisplay ? "1" : "0";
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        String jsonStr = "{\"isNative\":\"true\",\"doctorSelectable\":\"1\",\"doctorConfig\":{\"multipleChoice\":\""+ multi +"\",\"isOnlyDisplay\":\""+ onlyDiplay +"\"}}";

        intent.putExtra(BASE_CONFIG, jsonStr);
        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_COLLEAGUE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Department picker for the whole organisation: no DeptID extra is sent, so setDeptId stays
     * "0" and toDeopartment opens the COMPANY page. No companyInfo is sent, so analysisModle shows
     * the empty layout.
     */
    public static void callSelectDepartmentActivity(Activity activity, int requestCode, boolean multiple) {
        String mutiple = multiple ? "1" : "0";
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        SelectPeopleBaseModel modle = new SelectPeopleBaseModel();
        modle.departmentSelectable = "1";
        modle.departmentConfig = new SelectPeopleBaseModel.DepartmentConfigModle();
        modle.departmentConfig.multipleChoice = mutiple;
        intent.putExtra(BASE_CONFIG, GsonUtil.getGson().toJson(modle));
        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_DEPARTMENT_ID_AND_NAME);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 传入部门id进入指定部门
     * @param activity
     * @param requestCode
     * @param multiple
     * @param deptId
     */
    public static void callSelectDepartmentActivityByDept(Activity activity, int requestCode, boolean multiple, String deptId) {
        // Like callSelectDepartmentActivity but starting at a given department: the company is the
        // first one from OrgDataUtils, and deptId travels as the DeptID extra, so any value other
        // than "0" opens BASE_DEPARTMENT.
        String mutiple = multiple ? "1" : "0";
        Intent intent = new Intent(activity, ChoicePeopleInCompanyActivity.class);
        SelectPeopleBaseModel modle = new SelectPeopleBaseModel();
        modle.departmentSelectable = "1";
        modle.departmentConfig = new SelectPeopleBaseModel.DepartmentConfigModle();
        modle.departmentConfig.multipleChoice = mutiple;
        SelectPeopleBaseModel.CompanyInfo company = new SelectPeopleBaseModel.CompanyInfo();
        company.id = OrgDataUtils.getFirstCompanyId(activity);
        company.name = OrgDataUtils.getFirstCompanyName(activity);
        modle.companyInfo = company;
        intent.putExtra(BASE_CONFIG, GsonUtil.getGson().toJson(modle));
        intent.putExtra(BASE_CONFIG, GsonUtil.getGson().toJson(modle));
        //传入部门id
        intent.putExtra(DeptID, deptId);
        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_DEPARTMENT_ID_AND_NAME);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the company address book for browsing: a native model, workmates display-only with
     * multiple choice and no required ids, the strip and selectors hidden, request code 1004.
     * friendSelectable chooses between the FRIEND_AND_COLLEAGUE page and the workmate-only branch,
     * and showExitCompany can add the leave-company menu.
     */
    public static void startCompanyContact(Activity act, String companyId, String companyName,
                                           boolean friendSelectable, boolean showExitCompany) {

        InitDataResult.getInitContactList();
        Intent intent = new Intent(act, ChoicePeopleInCompanyActivity.class);
        SelectPeopleBaseModel modle = new SelectPeopleBaseModel();
        modle.isNative = true;
        modle.isSelfShow = true;
        modle.workmateSelectable = "1";
        modle.departmentSelectable = "0";
        modle.friendSelectable = friendSelectable;
        modle.showExitCompany = showExitCompany;

        SelectPeopleBaseModel.WorkmateConfigModle workmateConfig = new SelectPeopleBaseModel.WorkmateConfigModle();
        workmateConfig.isOnlyDisplay = "1";
        workmateConfig.multipleChoice = "1";
        workmateConfig.requiredIdList = new ArrayList<>();
        modle.workmateConfig = workmateConfig;


        SelectPeopleBaseModel.DepartmentConfigModle departmentConfig = new SelectPeopleBaseModel.DepartmentConfigModle();
        departmentConfig.isOnlyDisplay = "1";
        modle.departmentConfig = departmentConfig;

        modle.hideDepartSelect = true;
        modle.hideAddListView = true;
        modle.hidePeopleSelect = true;
        SelectPeopleBaseModel.CompanyInfo company = new SelectPeopleBaseModel.CompanyInfo();
        company.id = companyId;
        company.name = companyName;
        modle.companyInfo = company;

        intent.putExtra(BASE_CONFIG, GsonUtil.getGson().toJson(modle));
        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_COLLEAGUE);
        act.startActivityForResult(intent, 1004);
    }

    /**
     * Convenience overloads that fill in defaults and forward, ending in the twelve-argument
     * version. The chain from the five-argument form passes friendSelectable false, isSelfShow
     * false, empty black and all-id lists, isShowSearch false, workmateSelectable "1" and an empty
     * title.
     */
    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, boolean friendSelectable) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, friendSelectable, false);
    }

    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, boolean friendSelectable, boolean isSelfShow) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, new ArrayList<String>(), friendSelectable, isSelfShow);
    }

    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, ArrayList<String> blackids,
                                                 boolean friendSelectable, boolean isSelfShow) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, blackids, new ArrayList<String>(), friendSelectable, isSelfShow, false);
    }

    /**
     * Supplies a fresh empty allids list; in the full method any non-null allids makes the model
     * non-native.
     */
    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, ArrayList<String> blackids,
                                                 boolean friendSelectable, boolean isSelfShow, boolean isShowSearch) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, blackids, new ArrayList<String>(), friendSelectable, isSelfShow, isShowSearch);
    }

    /**
     * @param act
     * @param requestCode
     * @param companyId
     * @param companyName
     * @param defaultIdList
     */
    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, false);
    }

    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, ArrayList<String> blackids,
                                                 ArrayList<String> allids, boolean friendSelectable, boolean isSelfShow) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, blackids, allids, friendSelectable, isSelfShow, false);
    }

    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, ArrayList<String> blackids,
                                                 ArrayList<String> allids, boolean friendSelectable, boolean isSelfShow,boolean isShowSearch) {
        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, blackids, allids, friendSelectable, isSelfShow,isShowSearch,"1");
    }

    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, ArrayList<String> blackids,
                                                 ArrayList<String> allids, boolean friendSelectable, boolean isSelfShow,boolean isShowSearch,String workmateSelectable) {

        startCompanyContactChoice(act, requestCode, companyId, companyName, defaultIdList, blackids, allids, friendSelectable, isSelfShow,isShowSearch,workmateSelectable,"");
    }

    /**
     * 企业id或名称为空时取本地缓存中的第一个企业
     *
     * @param act
     * @param requestCode
     * @param companyId
     * @param companyName
     * @param defaultIdList
     * @param blackids
     * @param allids
     * @param friendSelectable
     * @param isSelfShow
     * @param isShowSearch
     */
    public static void startCompanyContactChoice(Activity act, int requestCode, String companyId, String companyName,
                                                 List<String> defaultIdList, ArrayList<String> blackids,
                                                 ArrayList<String> allids, boolean friendSelectable, boolean isSelfShow, boolean isShowSearch, String workmateSelectable, String title) {
        InitDataResult.getInitContactList();
        // Fallback for a blank company id or name: the first cached org with type 1 supplies it,
        // and the loop stops at that org even when only one of the two was blank.
        String json = OrgDataUtils.getCompanyInfo(act);
        if (!TextUtils.isEmpty(json)) {
            MyCompany entity = GsonUtil.getGson().fromJson(json, MyCompany.class);
            if (entity != null) {
                if (entity.orgList != null && entity.orgList.size() > 0) {
                    for (int i = 0; i < entity.orgList.size(); i++) {
                        if (entity.orgList.get(i).type == 1) {
                            if (TextUtils.isEmpty(companyId)) {
                                companyId = entity.orgList.get(i).id;
                            }
                            if (TextUtils.isEmpty(companyName)) {
                                companyName = entity.orgList.get(i).name;
                            }
                            break;
                        }
                    }
                }
            }
        }
        Intent intent = new Intent(act, ChoicePeopleInCompanyActivity.class);
        SelectPeopleBaseModel modle = new SelectPeopleBaseModel();
        modle.isNative = true;
        // A non-null allids, even an empty one, turns the model non-native; only null keeps it
        // native. Example: the five-argument overload reaches here with an empty list, so
        // analysisModle's non-native branch runs toWorkmate.
        if (allids!=null){
            modle.isNative = false;
        }
        modle.friendSelectable = friendSelectable;
        modle.isSelfShow = isSelfShow;
        modle.isShowSearch = isShowSearch;
        modle.workmateSelectable = workmateSelectable;

        modle.departmentSelectable = "0";
        modle.selectAll = "1";
        // An empty title leaves the model's title unset, so analysisModle keeps its branch titles.
        if (!TextUtils.isEmpty(title)){
            modle.title = title;
        }
        SelectPeopleBaseModel.WorkmateConfigModle configModle = new SelectPeopleBaseModel.WorkmateConfigModle();
        configModle.multipleChoice = "1";
        // defaultIdList becomes the required ids, allids the display ids and blackids the black
        // list; colleagues are always multi-select here.
        configModle.requiredIdList = defaultIdList;
        configModle.displayIdList = allids;
        configModle.blackList = blackids;
        modle.workmateConfig = configModle;


        SelectPeopleBaseModel.DepartmentConfigModle sconfigModle = new SelectPeopleBaseModel.DepartmentConfigModle();

        SelectPeopleBaseModel.CompanyInfo company = new SelectPeopleBaseModel.CompanyInfo();
        company.id = companyId;
        company.name = companyName;
        modle.companyInfo = company;

        String jsonStr = GsonUtil.getGson().toJson(modle);
        intent.putExtra(BASE_CONFIG, jsonStr);
        intent.putExtra(BASE_CONFIG, jsonStr);

        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_COLLEAGUE);
        act.startActivityForResult(intent, requestCode);

    }

    /**
     * @param act
     * @param requestCode
     */
    public static void startCompanyContactChoice(Activity act, int requestCode) {
        // Forwards to the department-picking overload with no required ids and no title.
        startCompanyContactChoice(act, requestCode, null, null, null, null, null);

    }

    /**
     * Department picker for the first cached org of type 1; the company id and name always come
     * from there. Each required id is wrapped in an OrgEntity.Data built from its toString(), and
     * toDeopartment then locks those departments in the strip.
     */
    public static void startCompanyContactChoice(Activity act, int requestCode, List requiredIds, List blackIdsList, List displayIds, List whiteList, String title) {

        String companyId = "";
        String companyName = "";
        String json = OrgDataUtils.getCompanyInfo(act);
        if (!TextUtils.isEmpty(json)) {
            MyCompany entity = GsonUtil.getGson().fromJson(json, MyCompany.class);
            if (entity != null) {
                if (entity.orgList != null && entity.orgList.size() > 0) {
                    for (int i = 0; i < entity.orgList.size(); i++) {
                        if (entity.orgList.get(i).type == 1) {
                            if (TextUtils.isEmpty("")) {
                                companyId = entity.orgList.get(i).id;
                            }
                            if (TextUtils.isEmpty("")) {
                                companyName = entity.orgList.get(i).name;
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Example: requiredIds [7] becomes one OrgEntity.Data built from "7", shown in the strip
        // as a locked entry that a tap will not remove.
        List<OrgEntity.Data> displayIdList = new ArrayList<>();
        if (requiredIds!=null) {
            for (int j =0; j< requiredIds.size(); j++) {
                displayIdList.add(new OrgEntity.Data(requiredIds.get(j).toString(),""));
            }
        }


        Intent intent = new Intent(act, ChoicePeopleInCompanyActivity.class);
        SelectPeopleBaseModel modle = new SelectPeopleBaseModel();
        // Only departments are selectable, and no DeptID extra is sent, so setDeptId stays "0" and
        // the department branch opens the COMPANY page.
        modle.departmentSelectable = "1";

        SelectPeopleBaseModel.DepartmentConfigModle departmentConfigModle = new SelectPeopleBaseModel.DepartmentConfigModle();
        departmentConfigModle.requiredIdList = displayIdList;

        modle.departmentConfig = departmentConfigModle;


        SelectPeopleBaseModel.CompanyInfo company = new SelectPeopleBaseModel.CompanyInfo();
        company.id = companyId;
        company.name = companyName;
        modle.companyInfo = company;
        intent.putExtra(BASE_CONFIG, GsonUtil.getGson().toJson(modle));
        intent.putExtra(START_MOD, START_MOD_APP);
        intent.putExtra(RESULT_CODE, CODE_COLLEAGUE);//返回值的唯一标识
        act.startActivityForResult(intent, requestCode);
    }

}
