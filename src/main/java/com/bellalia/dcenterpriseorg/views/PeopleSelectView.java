/*
 * Shows a selectable list of people inside an inflated layout, together with entry rows for
 * picking colleagues, doctors or friends, an empty-state panel and an optional letter side bar.
 * setDoctors supplies the list and builds a new PeopleSelectLibAdapter over it. Most other setters
 * act on that adapter only when it exists, so they take effect only after setDoctors. upDataChange
 * refreshes the list, rebuilds the side bar letters when showPinyin is on, chooses between the
 * list and the empty panel, and scrolls to the top. Checkbox changes and entry-row clicks go to
 * mChangedListener, which must be set before the user interacts.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dccommonlib.views.SideBarView;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.adapter.PeopleSelectLibAdapter;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.interfaces.BaseDataListener;
import com.bellalia.dcenterpriseorg.interfaces.OnCheckBoxChangedListener;
import com.bellalia.pinyin.GB2Alpha;

import bellalia.aspectjx.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人的View
 */
public class PeopleSelectView extends RelativeLayout implements View.OnClickListener {

    //查好友
    public static final int FRIEND = 7;
    //    选同事
    public static final int SELECT_COLLEAGUE = 1;
    //    选医生
    public static final int SELECT_DOCTOR = 2;
    //    查同事和医生
    public static final int SELECT_COLLEAGUE_AND_DOCTOR = 3;
    //    查同事和部门
    public static final int SELECT_COLLEAGUE_AND_DEPARTMENT = 4;
    //    查同事和医生好友
    public static final int SELECT_COLLEAGUE_AND_FRIEND = 8;

    /**
     * A non-empty value turns on the empty-state check in upDataChange, except in
     * SELECT_COLLEAGUE_AND_FRIEND mode.
     */
    public String companyId;
    private PeopleSelectLibAdapter mAdapter;
    private ListView mPeopleSelectListView;
    /**
     * The same list reference is handed to the adapter, and upDataChange writes the letter field
     * on its CompanyContactListEntity items.
     */
    private List<BaseSearch> mDoctors;
    private LinearLayout mLlToSelectView;
    private RelativeLayout mToSelectColleague;
    private RelativeLayout mToSelectDoctor;
    /**
     * 选人模式
     */
    private int mSelectKind;
    private boolean mSingleList;

    public OnCheckBoxChangedListener mChangedListener;
    private boolean mSingleSelect;
    private boolean mOnlySingleList;
    private boolean mIsSelectAll;
    Context mContext;
    private int select;
    private boolean mVisibilityRadio = true;

    /**
     * upDataChange shows the empty panel only when this is null or empty and the adapter also has
     * no rows.
     */
    ArrayList<CompanyDepment.Depaments> mDepartments;
    LinearLayout layout_msg_empty;
    TextView tv_nodata;
    RelativeLayout to_select_friend;
    public boolean showPinyin = false;
    TextView dialog;
    /**
     * Looked up only in addSliderBar, so it stays null until setShowPinyin is called; upDataChange
     * checks for that.
     */
    SideBarView sideBar;
    
    public PeopleSelectView(Context context) {
        this(context, null);
    }

    public PeopleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with null attributes and style 0; the layout is
     * inflated and the child views are bound before any setter can run.
     */
    public PeopleSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    /**
     * 关联控件
     */
    private void assignViews() {
        // These lookups find children only because initView has already inflated the layout into
        // this view.
        mLlToSelectView = (LinearLayout) findViewById(R.id.ll_to_select_View);
        mToSelectColleague = (RelativeLayout) findViewById(R.id.to_select_Colleague);
        mToSelectDoctor = (RelativeLayout) findViewById(R.id.to_select_doctor);
        to_select_friend = (RelativeLayout) findViewById(R.id.to_select_friend);
        mPeopleSelectListView = (ListView) findViewById(R.id.people_select_list_view);
        layout_msg_empty = (LinearLayout) findViewById(R.id.layout_msg_empty);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    }

    /**
     * 设置是否显示字母索引
     * true:显示 false:不显示
     */
    public void setShowPinyin(boolean mShowPinyin) {
        // The side bar is set up or hidden at once, so the letters come from the next upDataChange
        // call.
        this.showPinyin = mShowPinyin;
        addSliderBar();
    }

    public void setVisibilityRadio(boolean visibility) {
        this.mVisibilityRadio = visibility;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_people_select_lib, this);
        assignViews();
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * @param doctors 同事或者医生好友
     */
    public void setDoctors(List<BaseSearch> doctors) {
        this.mDoctors = doctors;
        // Each call replaces the adapter. Select modes set earlier through setSelectMod and the
        // other adapter setters are not reapplied, so call those after this.
        mAdapter = new PeopleSelectLibAdapter<>(mContext, mDoctors);
        mAdapter.setChangedListener(new MyOnCheckBoxChangedListener());//设置监听
        mPeopleSelectListView.setAdapter(mAdapter);
    }

    /**
     * Adapter callback that passes each toggled item to mChangedListener and returns the same item
     * unchanged.
     */
    private class MyOnCheckBoxChangedListener extends BaseDataListener {

        @Override
        public BaseSearch checkBoxChanger(BaseSearch data) {

            mChangedListener.checkBoxChanger(data);
            return data;
        }


    }
     public void addSliderBar(){
         
         sideBar = (SideBarView)findViewById(R.id.sideBar);
         if (showPinyin) {
             // Select-all is hidden only if setDoctors has already created the adapter.
             if (mAdapter != null)
                 mAdapter.hideSelectAll();

             sideBar.setVisibility(VISIBLE);
             if (sideBar != null) {
                 FrameLayout rl_content = (FrameLayout) findViewById(R.id.fl_content);
                 // Adds the position overlay into fl_content; its text view is kept invisible.
                 LayoutInflater.from(getContext()).inflate(R.layout.listview_position, rl_content);
                 TextView tv_position = (TextView) rl_content.findViewById(R.id.tv_position);
                 tv_position.setVisibility(View.INVISIBLE);
                 //设置右侧触摸监听
                 dialog = (TextView) findViewById(R.id.dialog);
                 // The side bar shows the touched letter in this dialog view.
                 sideBar.setTextView(dialog);

                 sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
                     @Override
                     public void onTouchingLetterChanged(String s) {
                         //该字母首次出现的位置
                         int position = mAdapter.getPositionForSection(s.charAt(0));
                         if (position != -1) {
                             mPeopleSelectListView.setSelection(position);
                         }

                     }
                 });
             }
         } else {
             sideBar.setVisibility(GONE);

         }
    }

    /**
     * 接受从查询界面返回的数据
     */
    public void setChangedListener(OnCheckBoxChangedListener changedListener) {
        this.mChangedListener = changedListener;
    }

    public void setDept(ArrayList<CompanyDepment.Depaments> departments) {
        this.mDepartments = departments;
    }

    /**
     * The steps run in order: recompute letters, notify the adapter, pick list or empty panel,
     * then scroll to the top.
     */
    public void upDataChange() {
        if (mAdapter != null) {

            if (showPinyin) {
                List allLetter = new ArrayList();
                if (mDoctors != null) {
                    for (int i = 0; i < mDoctors.size(); i++) {
                        // Only CompanyContactListEntity items get a letter; other BaseSearch types
                        // are skipped and add nothing to the side bar.
                        if (mDoctors.get(i) instanceof CompanyContactListEntity) {
                            CompanyContactListEntity companyContactListEntity = (CompanyContactListEntity) mDoctors.get(i);
                            //获取首字母
                            GB2Alpha GB2Alpha = new GB2Alpha();
                            // The converted name is upper-cased and stored on the entity, so the
                            // adapter can find section positions from it.
                            companyContactListEntity.letter = GB2Alpha.String2Alpha(companyContactListEntity.name).toUpperCase();
                            allLetter.add(companyContactListEntity.letter);
                        }
                    }
                }

                List<String> letterList = new ArrayList<>();
                // Removes duplicates and keeps the order of first appearance without sorting:
                // ["B","A","B"] becomes ["B","A"].
                for (int i = 0; i < allLetter.size(); i++) {
                    if (!letterList.contains(allLetter.get(i))) {
                        letterList.add((String) allLetter.get(i));
                    }
                }

                if (sideBar != null) {
                    // requestLayout and invalidate make the bar re-measure and redraw with the new
                    // letter set.
                    sideBar.setCharacters(letterList.toArray(new String[letterList.size()]));
                    sideBar.requestLayout();
                    sideBar.invalidate();
                }
            }

            mAdapter.notifyDataSetChanged();
            if (mPeopleSelectListView != null) {
                mPeopleSelectListView.setVisibility(VISIBLE);
            }
            // With a company and any mode except 8, the empty panel appears only when there are no
            // departments and no rows. Example: companyId set, mode 1, mDepartments empty,
            // getCount() 0 gives the not_contact_str message and a hidden list.
            if (!TextUtils.isEmpty(companyId) && mSelectKind != SELECT_COLLEAGUE_AND_FRIEND) {
                if ((mDepartments == null || mDepartments.size() == 0) && mAdapter.getCount() == 0) {
                    layout_msg_empty.setVisibility(VISIBLE);
                    mPeopleSelectListView.setVisibility(GONE);
                    tv_nodata.setText(getResources().getString(R.string.not_contact_str));
                } else {
                    layout_msg_empty.setVisibility(GONE);
                    mPeopleSelectListView.setVisibility(VISIBLE);
                }
            } else {
                // The inner if is this if's whole body. Without a company, the panel is hidden
                // only in modes 8 and 3, and other modes leave it as it was.
                if (layout_msg_empty != null)
                    if (mSelectKind == SELECT_COLLEAGUE_AND_FRIEND || mSelectKind == SELECT_COLLEAGUE_AND_DOCTOR) {
                        layout_msg_empty.setVisibility(GONE);
                    }
            }
        }

        // Runs even when there is no adapter, so the list always returns to the top after a
        // refresh.
        if (mPeopleSelectListView != null) {
            mPeopleSelectListView.setSelection(0);
        }
    }

    public void changeDept() {
        if (mAdapter != null) {
            mAdapter.changeDept();
        }

    }

    /**
     * The flag is stored, but it reaches the adapter only if one exists now; a later setDoctors
     * does not reapply it.
     */
    public void setSelectMod(boolean mSingleSelect) {
        this.mSingleSelect = mSingleSelect;
        if (mAdapter != null) {
            mAdapter.setSingleSelect(this.mSingleSelect);
        }
    }

    /**
     * 单选医生
     *
     * @param mSingleSelect
     */
    public void setDoctorSelectMod(boolean mSingleSelect) {
        if (mAdapter != null) {
            mAdapter.setDoctorSingleSelect(mSingleSelect);
        }

    }

    /**
     * 单选同事
     */
    public void setColleagueSelectMod(boolean mSingleSelect) {
        if (mAdapter != null) {
            mAdapter.setColleagueSingleSelect(mSingleSelect);
        }

    }

    public void addHeadView(View headView) {
        mPeopleSelectListView.addHeaderView(headView);
    }

    /**
     * Shows or hides the container that holds the colleague, doctor and friend entry rows.
     */
    public void setSingleList(boolean singleList) {
        this.mSingleList = singleList;
        if (mSingleList) {
            mLlToSelectView.setVisibility(VISIBLE);
        } else {
            mLlToSelectView.setVisibility(GONE);
        }
    }

    /**
     * Passing false leaves the container's visibility unchanged; the two setters below have the
     * same body.
     */
    public void setOnlySingleList(boolean mOnlySingleList) {
        this.mOnlySingleList = mOnlySingleList;
        if (mOnlySingleList) {
            mLlToSelectView.setVisibility(GONE);
        }
    }

    public void setDoctorOnlySingleList(boolean mOnlySingleList) {
        this.mOnlySingleList = mOnlySingleList;
        if (mOnlySingleList) {
            mLlToSelectView.setVisibility(GONE);
        }
    }

    public void setColleagueOnlySingleList(boolean mOnlySingleList) {
        this.mOnlySingleList = mOnlySingleList;
        if (mOnlySingleList) {
            mLlToSelectView.setVisibility(GONE);
        }
    }

    /**
     * Dereferences mAdapter directly, so setDoctors must come first.
     */
    public void setSelectAll() {
        mIsSelectAll = true;
        mAdapter.showSelectAll();
    }

    public void setHidePeopleSelect() {
        mAdapter.hidePeopleSelect();
    }

    /**
     * Only makes rows visible and registers this view as their click listener; rows shown by an
     * earlier kind are not hidden again.
     */
    public void setSelectKind(int selectKind) {
        this.mSelectKind = selectKind;
        switch (mSelectKind) {
            //查同事
            case SELECT_COLLEAGUE:
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            //          查医生
            case SELECT_DOCTOR:
                mToSelectDoctor.setVisibility(VISIBLE);
                mToSelectDoctor.setOnClickListener(this);
                break;
            //            查同事和医生
            case SELECT_COLLEAGUE_AND_DOCTOR:
                // Modes 3 and 8 force the row container visible, even after setSingleList(false).
                mLlToSelectView.setVisibility(View.VISIBLE);
                mToSelectDoctor.setVisibility(VISIBLE);
                mToSelectDoctor.setOnClickListener(this);
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            case SELECT_COLLEAGUE_AND_DEPARTMENT:
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            //查好友
            case SELECT_COLLEAGUE_AND_FRIEND:
                mLlToSelectView.setVisibility(View.VISIBLE);
                to_select_friend.setVisibility(VISIBLE);
                to_select_friend.setOnClickListener(this);
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                // Refreshes at once, which in this mode hides the empty panel if an adapter
                // exists.
                upDataChange();
                break;

            default:
                break;
        }
    }

    /**
     * Routes each entry-row click by view id to the matching mChangedListener callback.
     */
    @Override
    @Track
    public void onClick(View v) {
        if (v.getId() == R.id.to_select_doctor) {
            mChangedListener.toSelectDoctor();
        } else if (v.getId() == R.id.to_select_Colleague) {
            mChangedListener.toSelectColleague();
        } else if (v.getId() == R.id.to_select_friend) {
            mChangedListener.toSelectFriend();
        }
    }

}
