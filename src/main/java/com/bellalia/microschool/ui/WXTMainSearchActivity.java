/*
 * Runs a paged keyword search and shows the results as a list of courses, filtered by the type
 * chosen in a drop-down popup. The search key, page index and type code (mIndex) feed one JSON
 * request to QuiclyHttpUtils, sent to one of two search URLs. Its callback either replaces the
 * list (page 0) or appends to it, then advances the page index. Pulling up at the list end asks
 * for the next page. Submitting the keyboard search action or picking a new type restarts from
 * page 0 through onRefreshRequest.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.MainCourseAdapter;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.utils.CourseTimeStampUtil;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.DividerDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索activity
 */
public class WXTMainSearchActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText mSearchEdit;
    private PullToRefreshRecyclerView ptrRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Holds only the items of the first page, because later pages go straight to the adapter; the
     * empty-view check after each response reads this list.
     */
    private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
    private MainCourseAdapter mainCourseAdapter;

    /**
     * Zero-based page sent as pageIndex; it is reset to 0 by onRefreshRequest and raised by one
     * after each response that carries pageData.
     */
    private int mPageIndex = PAGE_INDEX_INIT;
    private static final int PAGE_INDEX_INIT = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Key of the search being paged, kept between pages so that later pages continue the same
     * query even if the box text changes.
     */
    private String mSearchKey = "";
    //面板加载视图
    private View emptyView;
    /**
     * When non-empty, selects the course search URL and is sent as circleId; it is also given to
     * the adapter when the adapter is built.
     */
    private String mCircleId;
    /** 1:课程，2：讲师，3：标签 */
    private int mIndex = 1;
    private TextView tv_filter_type;
    private ImageView iv_filter;
    private LinearLayout ll_filter;
    private static final String TAG = WXTMainSearchActivity.class.getSimpleName();
    private PopupWindow popWindow;
    /**
     * Sent as the deptId array, but only when mCircleId is empty and the list is non-empty.
     */
    private ArrayList<String> homeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxt_main_search);
        // initData must run before initView, because initView hands mCircleId to the adapter.
        // setListener must run after both, since it uses mSearchEdit and mainCourseAdapter, which
        // are null until initView sets them.
        initData();
        initView();
        setListener();
    }

    private void initView() {
        ll_filter = getViewById(R.id.ll_filter);
        ll_filter.setOnClickListener(this);
        tv_filter_type = getViewById(R.id.tv_filter_type);
        iv_filter = getViewById(R.id.iv_filter);
        mSearchEdit = (ClearEditText) findViewById(R.id.search_edit);

        ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.swipe_target);
        // Only the pull-up callback does work; it loads the next page with the current mPageIndex
        // and mSearchKey.
        ptrRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestSearch();
            }
        });
        // Pulling from the end only, so the empty pull-down callback is never reached while this
        // mode holds.
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRecyclerView = ptrRecyclerView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Built here so that setListener can attach the item click listener to it afterwards.
        mainCourseAdapter = new MainCourseAdapter(mCircleId);
        int lineHeight = 1;
        int lineColor = Color.parseColor("#cccccc");
        mRecyclerView.addItemDecoration(new DividerDecoration(this, lineColor, lineHeight));
        mRecyclerView.setAdapter(mainCourseAdapter);
        emptyView = findViewById(R.id.ll_empty);
    }

    private void initData() {
        mCircleId = getIntent().getStringExtra("circleId");
        homeList = getIntent().getStringArrayListExtra("homeList");
    }

    private void setListener() {
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Handles only the keyboard search action; all other editor actions fall through
        // unchanged.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        mSearchKey = mSearchEdit.getText().toString().trim();
                        onRefreshRequest();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });

        // A tap on an item opens LessonDetailActivity with that item's classId and courseId; a
        // null model is ignored.
        mainCourseAdapter.setOnItemClickListener(new MainCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WxtCourseItemModel model) {
                if (model == null)
                    return;
                Intent intent = new Intent(WXTMainSearchActivity.this, LessonDetailActivity.class);
                intent.putExtra("classId", model.classId);
                intent.putExtra("courseId", model.courseId);
                WXTMainSearchActivity.this.startActivity(intent);
            }

            @Override
            public void onWithdraw(WxtCourseItemModel model) {

            }
        });
    }

    /**
     * Hides the soft keyboard after a 200 ms delay, posted on a Handler built on the calling
     * thread's looper.
     */
    private void hiddenKeyWord() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            }
        }, 200);
    }

    /**
     * Starts a new search from page 0. The pull mode is restored because a previous short page may
     * have set it to DISABLED. The adapter is handed null before the request so the old results do
     * not stay beside the new ones.
     */
    private void onRefreshRequest() {
        hiddenKeyWord();
        mPageIndex = PAGE_INDEX_INIT;
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapterList.clear();
        if (null != mainCourseAdapter) {
            mainCourseAdapter.setAdapterList(null);
        }
        requestSearch();
    }

    /**
     * Sends one page request; it reads mPageIndex and mSearchKey, and the callback advances
     * mPageIndex.
     */
    public void requestSearch() {
        // The key is read from the box only for the first page. Later pages keep the key of the
        // search they continue.
        if (mPageIndex == PAGE_INDEX_INIT) {
            mSearchKey = mSearchEdit.getText().toString().trim();
        }
        // With no key, nothing is sent. The empty view is hidden and onRefreshComplete ends any
        // pull in progress, so the list does not stay in its refreshing state.
        if (TextUtils.isEmpty(mSearchKey)) {
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
            ptrRecyclerView.onRefreshComplete();
            ToastUtil.showToast(this.getApplication(), "请输入搜索内容");
            return;
        }

        //获取url
        String url = WXTConstants.getUrlWxtCourseHomeSearch();
        // Example: mCircleId empty and homeList ["d1","d2"] gives the home-search URL and
        // {"deptId":["d1","d2"],"pageIndex":0,"pageSize":10,"searchKey":"math","searchType":1}. If
        // both are absent, the home URL is sent without circleId or deptId.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mCircleId)) {
                url = WXTConstants.getUrlWxtCourseSearch();
                jsonObject.put("circleId", mCircleId);
            } else if (homeList != null && homeList.size() > 0) {
                JSONArray arr = new JSONArray();
                for (int i = 0, size = homeList.size(); i < size; i++) {
                    arr.put(homeList.get(i));
                }
                jsonObject.put("deptId", arr);
            }
            jsonObject.put("pageIndex", mPageIndex);
            jsonObject.put("pageSize", PAGE_SIZE);
            jsonObject.put("searchKey", mSearchKey);
            jsonObject.put("searchType", mIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestSearch: " + jsonObject.toString());
        ProgressDialogUtil.show(mDialog);
        // The callback handles the page that came back. The outcome of isSuccess and error is
        // judged only through response and response.data.
        QuiclyHttpUtils.requestJson(url, jsonObject.toString(), WxtCourseHomeResponse.class, new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
            @Override
            public void call(boolean isSuccess, WxtCourseHomeResponse response, String error) {
                // These two run before any return below, so both the pull indicator and the dialog
                // end on every outcome, failures included.
                ptrRecyclerView.onRefreshComplete();
                ProgressDialogUtil.dismiss(mDialog);
                if(response==null){
                    ToastUtil.showToast(getApplication(), "请求失败!");
                    return;
                }
                if (response.data == null) {
                    ToastUtil.showToast(getApplication(), response.getResultMsg());
                    return;
                }
                //添加时间戳
                CourseTimeStampUtil.addTimeStamp(response.data.pageData, response.data.currentTime);
                // A page shorter than PAGE_SIZE is taken as the last one, so pull-up is turned
                // off. For example, 7 items disables it, while exactly 10 keeps PULL_FROM_END open
                // for page 1.
                if(CheckUtils.isEmpty(response.data.pageData)||response.data.pageData.size()<PAGE_SIZE) {
                    ptrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                }else{
                    ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                //更新list
                if (response != null && response.data.pageData != null) {
                    List<WxtCourseItemModel> loadList = response.data.pageData;
                    int load_len = loadList.size();
                    // Page 0 replaces both mAdapterList and the adapter's data. Later pages are
                    // appended to the adapter only.
                    if (mPageIndex == PAGE_INDEX_INIT) {
                        mAdapterList.clear();
                        mAdapterList.addAll(loadList);
                        mainCourseAdapter.setAdapterList(loadList);
                    } else {
                        mainCourseAdapter.addWXTCourseItem(loadList);
                    }
                    // Reached only when pageData is non-null, so a response without pageData
                    // leaves the page index unchanged.
                    mPageIndex++;
                }
                // Example: page 0 returns 0 items, so mAdapterList is empty and the empty view is
                // shown. If page 0 has items, the view stays hidden for the pages that follow.
                if (mAdapterList.size() == 0) {
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyView.getVisibility() != View.GONE) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_filter:
                showPopupWindowFilter(view);
                // The arrow shows down while the popup is open; the dismiss listener sets it back
                // to up.
                iv_filter.setImageResource(R.drawable.wxt_ic_course_down);
                break;

        }
    }
    /**
     * Opens the type filter under the given view. Each of its three rows sets the label, hint and
     * mIndex, then restarts the search if the box holds text.
     */
    private void showPopupWindowFilter(View view) {
        // The popup is rebuilt each time it is shown, because the dismiss listener nulls
        // popWindow. That way the highlight below always matches the current mIndex.
        if (popWindow == null) {
            // 一个自定义的布局，作为显示的内容
            View contentView = getLayoutInflater().inflate(
                    R.layout.wxt_popwindow_filter, null);
            popWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popWindow.setFocusable(true);//能够获取焦点
            popWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景，点击外部可以关闭
            RelativeLayout upLayout = (RelativeLayout) contentView.findViewById(R.id.rl_course);
            RelativeLayout downLayout = (RelativeLayout) contentView.findViewById(R.id.rl_teacher);
            RelativeLayout unSummit = (RelativeLayout) contentView.findViewById(R.id.rl_tag);
            TextView course = (TextView) contentView.findViewById(R.id.course_text);
            TextView teacher = (TextView) contentView.findViewById(R.id.teacher_text);
            TextView tag = (TextView) contentView.findViewById(R.id.tag_text);
            ImageView ivCourse = (ImageView) contentView.findViewById(R.id.iv_course);
            ImageView ivTeacher = (ImageView) contentView.findViewById(R.id.iv_teacher);
            ImageView ivTag = (ImageView) contentView.findViewById(R.id.iv_tag);
            // Highlights the row that matches mIndex (1 course, 2 teacher, 3 tag) in the accent
            // color and greys the other two. Any other value leaves the layout's own icons and
            // colors.
            if (mIndex == 1) {
                //课程
                ivCourse.setImageResource(R.drawable.wxt_ic_course_press);
                course.setTextColor(getResources().getColor(R.color.wxt_color_accent));
                ivTeacher.setImageResource(R.drawable.wxt_ic_course_teacher_normal);
                teacher.setTextColor(getResources().getColor(R.color.gray_666666));
                ivTag.setImageResource(R.drawable.wxt_ic_course_tag_normal);
                tag.setTextColor(getResources().getColor(R.color.gray_666666));
            } else if (mIndex == 2) {
                //讲师
                ivCourse.setImageResource(R.drawable.wxt_ic_course_normal);
                course.setTextColor(getResources().getColor(R.color.gray_666666));
                ivTeacher.setImageResource(R.drawable.wxt_ic_course_teacher_press);
                teacher.setTextColor(getResources().getColor(R.color.wxt_color_accent));
                ivTag.setImageResource(R.drawable.wxt_ic_course_tag_normal);
                tag.setTextColor(getResources().getColor(R.color.gray_666666));
            } else if (mIndex == 3) {
                //标签
                ivCourse.setImageResource(R.drawable.wxt_ic_course_normal);
                course.setTextColor(getResources().getColor(R.color.gray_666666));
                ivTeacher.setImageResource(R.drawable.wxt_ic_course_teacher_normal);
                teacher.setTextColor(getResources().getColor(R.color.gray_666666));
                ivTag.setImageResource(R.drawable.wxt_ic_course_tag_press);
                tag.setTextColor(getResources().getColor(R.color.wxt_color_accent));
            }

            upLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_filter_type.setText("课程");
                    mSearchEdit.setHint("搜索课程内容");
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                    //1:课程，2：讲师，3：标签
                    mIndex = 1;
                    // Changing the type alone sends no request while the box is empty. With text,
                    // the search restarts from page 0 with the new searchType.
                    if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
                        onRefreshRequest();
                    }
                }
            });

            downLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_filter_type.setText("讲师");
                    mSearchEdit.setHint("搜索讲师姓名");
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                    mIndex = 2;
                    //1:课程，2：讲师，3：标签
                    if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
                        onRefreshRequest();
                    }
                }
            });
            unSummit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_filter_type.setText("标签");
                    mSearchEdit.setHint("搜索标签");
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }

                    mIndex = 3;
                    //1:课程，2：讲师，3：标签
                    if (!TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
                        onRefreshRequest();
                    }
                }
            });

        }
        // Offsets the popup 10 px to the right and 5 px below the anchor's bottom edge.
        popWindow.showAsDropDown(view, 10, 5);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setImageResource(R.drawable.wxt_ic_course_up);
                // Clearing the reference makes the next call inflate a fresh popup with the
                // current highlight.
                popWindow = null;
            }
        });


    }
}
