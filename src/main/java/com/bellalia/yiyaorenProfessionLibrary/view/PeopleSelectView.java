package com.bellalia.yiyaorenProfessionLibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlSelectPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.utils.BaseDataListener;
import com.bellalia.yiyaorenProfessionLibrary.utils.OnCheckBoxChangedListener;

import java.util.List;

/**
 * 类描述: 同事或医生列表复选
 *
 */
public class PeopleSelectView extends RelativeLayout implements View.OnClickListener {
    /**
     * Values for setSelectKind; any other value leaves every entry row as laid out.
     */
    public static final int SELECT_COLLEAGUE = 1; //只选择同事
    public static final int SELECT_DOCTOR = 2;  //只选择医生
    public static final int SELECT_COLLEAGUE_AND_DOCTOR = 3; //同事和医生都可以选
    public static final int SELECT_COLLEAGUE_AND_DEPARTMENT = 4;    //同事和科室都可以选

    Context mContext;

    private ListView mPeopleSelectListView;
    private List<BaseSearch> mDoctors;
    private YyrPlSelectPeopleAdapter mAdapter;
    boolean mChecked = false;
    public OnCheckBoxChangedListener mChangedListener;

    private boolean mIsSelectAll; //标示是否是全选  true 是全选  false 非全选
    private boolean mSingleSelect; //true单选， false多选

    private boolean mSingleList; //true 单选，false 添加选择同事或者是医生，影响初始化方法

    private LinearLayout mLlToSelectView;  //选择医生上面整体的view
    private RelativeLayout mToSelectDoctor; //前往为主刀选择医生
    private RelativeLayout mToSelectColleague; //前往为主刀选择同事
    private boolean mOnlySingleList; //标示是否是只显示单一列表，不显示添加同事、或者是医生的 true 只显示，false 可以显示

    /**
     * 选择界面的种类
     */
    private int mSelectKind;
    private int select;

    public PeopleSelectView(Context context) {
        this(context, null);
    }

    public PeopleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the child views exist before any setter runs.
     */
    public PeopleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * Must run after inflation; before it, findViewById finds nothing.
     */
    private void assignViews() {
        mLlToSelectView = (LinearLayout) findViewById(R.id.ll_to_select_View);
        mToSelectColleague = (RelativeLayout) findViewById(R.id.to_select_Colleague);
        mToSelectDoctor = (RelativeLayout) findViewById(R.id.to_select_doctor);
        mPeopleSelectListView = (ListView) findViewById(R.id.people_select_list_view);
    }

    private void initView(Context context) {
        // Inflates with this view as root, so the layout's children attach directly to it.
        View.inflate(context, R.layout.yyr_pl_view_people_select_lib, this);
        assignViews();
    }

    /**
     * Each call builds a fresh adapter over the given list; later edits to that same list show
     * only after upDataChange.
     */
    public void setDoctors(List<BaseSearch> doctors) {
        this.mDoctors = doctors;
        mAdapter = new YyrPlSelectPeopleAdapter(mContext, mDoctors);
        mPeopleSelectListView.setAdapter(mAdapter);
    }

    /**
     * Forwards each change to mChangedListener, which must already be set, and returns the person
     * unchanged.
     */
    private class MyOnCheckBoxChangedListener extends BaseDataListener {

        @Override
        public BaseSearch checkBoxChanger(BaseSearch person) {
            mChangedListener.checkBoxChanger(person);
            return person;
        }
    }

    public void setChangedListener(OnCheckBoxChangedListener changedListener) {
        mChangedListener = changedListener;
    }

    /**
     * Does nothing until setDoctors has created the adapter.
     */
    public void upDataChange() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each header takes a list position, so item positions shift by one per header.
     */
    public void addHeadView(View headView){
        mPeopleSelectListView.addHeaderView(headView);
    }

    /*
             true 单选，false 选择同事或者医生
          */
    public void setSingleList(boolean mSingleList) {
        // True shows the entry rows and false hides them, which differs from setOnlySingleList.
        this.mSingleList = mSingleList;
        if (mSingleList) {
            mLlToSelectView.setVisibility(VISIBLE);
        } else {
            mLlToSelectView.setVisibility(GONE);
        }
    }

    /*
              true 只显示，不显示添加同事、或者是医生 false 能显示，或者要显示添加同事、或者是医生
           */
    public void setOnlySingleList(boolean mOnlySingleList) {
        // Only hides; passing false leaves the current visibility unchanged.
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

    /*
          true 全选
           */
    public void setSelectAll() {
        // Sets the flag only; no view changes here.
        this.mIsSelectAll = true;
    }


    /**
     * Rows are only ever shown here, never hidden. SELECT_COLLEAGUE_AND_DOCTOR also shows the
     * container, undoing an earlier setOnlySingleList(true); the other kinds leave it as it was,
     * so their rows appear only if the container is visible.
     */
    public void setSelectKind(int kind) {
        mSelectKind = kind;
        switch (kind) {
            case SELECT_COLLEAGUE:
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            case SELECT_DOCTOR:
                mToSelectDoctor.setVisibility(VISIBLE);
                mToSelectDoctor.setOnClickListener(this);
                break;
            case SELECT_COLLEAGUE_AND_DOCTOR:
                mLlToSelectView.setVisibility(VISIBLE);
                mToSelectDoctor.setVisibility(VISIBLE);
                mToSelectDoctor.setOnClickListener(this);
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
            case SELECT_COLLEAGUE_AND_DEPARTMENT:
                mToSelectColleague.setVisibility(VISIBLE);
                mToSelectColleague.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // mChangedListener is called without a null check, so setChangedListener must come before
        // the first click.
        int id = v.getId();
        if (id == R.id.to_select_doctor) {
            mChangedListener.toSelectDoctor();
        } else if (id == R.id.to_select_Colleague) {
            mChangedListener.toSelectColleague();
        }

    }
}
