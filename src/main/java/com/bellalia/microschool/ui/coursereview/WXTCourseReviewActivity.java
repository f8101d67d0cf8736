/*
 * Shows a paged list of type TYPE_ADVANCE courses for one circle or a set of department ids, plus
 * up to six label tags that filter the list. onCreate reads the intent extras, builds the views,
 * and then starts two independent requests. One request fetches label counts, which become the tag
 * rows and the header count. The other fetches the first course page. Pull-down, pull-up and tag
 * taps all go through requestList, whose callback shares mAdvanceIndex, oldLabel and mAdapterList
 * with those callers: it replaces or appends rows, advances the page index, and turns paging off
 * after a short or empty page.
 */
package com.bellalia.microschool.ui.coursereview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.MainCourseAdapter;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.bean.WXTCourseCount;
import com.bellalia.microschool.data.net.WXTCourseCountResponse;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.utils.CourseTimeStampUtil;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.DividerDecoration;
import com.bellalia.microschool.view.PTRNestScrollView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.NestPTRBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXTCourseReviewActivity extends BaseMVPActivity<CourseReviewPresenter>
        implements CourseReviewContract.View, View.OnClickListener {

    /**
     * Rows requested per page, sent as the pageSize string.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Intent extra keys written by launch and read by initParams; HOME_LIST carries a JSON array
     * of strings.
     */
    public static final String CIRCLE_ID = "circle_id";
    public static final String HOME_LIST = "home_list";
    /**
     * Course type sent with every list request; every caller here passes this value.
     */
    private static final String TYPE_ADVANCE = "4";
    /**
     * When non-empty, list requests go to the course-list URL with circleId, and homeList is not
     * sent with them.
     */
    private String circleId;
    /**
     * Department ids parsed from the HOME_LIST JSON; stays null when that extra is empty or
     * absent.
     */
    private List<String> homeList;
    private PTRNestScrollView pullToRefreshScrollView;
    private RecyclerView reviewList;
    /**
     * Rows loaded so far for the current filter; it only decides between the empty view and the
     * data container.
     */
    private ArrayList<WxtCourseItemModel> mAdapterList;
    private MainCourseAdapter mMainAdapter;
    /**
     * Zero-based page to request next. It advances only after a non-empty page arrives and is
     * reset to 0 whenever a tag is tapped or the list is pulled down.
     */
    private int mAdvanceIndex = 0;
    /**
     * Label currently in effect, updated only when a response arrives for a label different from
     * it; null until a tag is chosen, and reused by pull-down and pull-up.
     */
    private String oldLabel;
    private LinearLayout llTags;
    private TextView tvReviewCount;
    private View mEmptyView;
    private View dataContainer;
    /**
     * Tag width in pixels, computed on first use and kept in a static field shared by every
     * instance; -1 means not yet computed.
     */
    private static int TAG_WIDTH=-1;

    @Override
    public CourseReviewPresenter createPresenter() {
        return new CourseReviewPresenter();
    }

    /**
     * Created here so the response callback and checkEmptyPage never see a null list.
     */
    public WXTCourseReviewActivity() {
        this.mAdapterList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxt_activity_course_review);
        // initParams must run first: initView hands circleId to the adapter, and both requests
        // read circleId and homeList.
        initParams();
        initView();
        fetchCount();
        requestList(TYPE_ADVANCE, oldLabel, false);
    }

    private void initView() {
        mEmptyView = findViewById(R.id.ll_empty);
        TextView textViewNoData = (TextView) findViewById(R.id.noDataText);
        dataContainer = findViewById(R.id.data_container);
        textViewNoData.setText("暂无课程");
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        tvReviewCount = findViewById(R.id.review_count);
        llTags = findViewById(R.id.lesson_tags);
        this.reviewList = (RecyclerView) this.findViewById(R.id.swipe_target);
        this.reviewList.addItemDecoration(
                new DividerDecoration(this, Color.parseColor("#cccccc"), 1));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.reviewList.setLayoutManager(linearLayoutManager);
        this.reviewList.setHasFixedSize(false);
        this.reviewList.setNestedScrollingEnabled(false);
        // The adapter receives circleId at construction, so it must already be read from the
        // intent.
        mMainAdapter = new MainCourseAdapter(circleId);
        mMainAdapter.setOnItemClickListener(new MainCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WxtCourseItemModel model) {
                // A row tap opens the lesson detail screen with the row's classId and courseId as
                // extras.
                Intent intent = new Intent(WXTCourseReviewActivity.this, LessonDetailActivity.class);
                intent.putExtra("classId", model.classId);
                intent.putExtra("courseId", model.courseId);
                startActivity(intent);
            }

            @Override
            public void onWithdraw(WxtCourseItemModel model) {

            }
        });
        this.reviewList.setAdapter(mMainAdapter);
        this.pullToRefreshScrollView = (PTRNestScrollView) this.findViewById(R.id.ptr_root);
        // BOTH enables pull-down and pull-up; the response callback switches to DISABLED at the
        // end of the data, and only a tag tap turns it back on.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView
                .setMyOnRefreshListener2(new NestPTRBase.OnRefreshListener2<NestedScrollView>() {
                    @Override
                    public void onPullDownToRefresh(NestPTRBase<NestedScrollView> refreshView) {
                        // Reloads the first page with the label currently in effect.
                        mAdvanceIndex = 0;
                        requestList(TYPE_ADVANCE, oldLabel, false);
                    }

                    @Override
                    public void onPullUpToRefresh(NestPTRBase<NestedScrollView> refreshView) {
                        // mAdvanceIndex already points one past the last loaded page, so this asks
                        // for the next one.
                        requestList(TYPE_ADVANCE, oldLabel, true);
                    }
                });
    }

    /**
     * Posts a JSON body whose pageIndex is read from mAdvanceIndex at call time, so callers must
     * set the index first. loadmore is captured for the callback and decides whether rows replace
     * or extend the list. For example, after pages 0 and 1 have arrived, mAdvanceIndex is 2 and a
     * pull-up sends pageIndex "2".
     */
    private void requestList(String type, String label, final boolean loadmore) {
        String pageIndex = String.valueOf(mAdvanceIndex);
        String url = WXTConstants.getUrlWxtCourseHomeList();
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("pageIndex", pageIndex);
            object.put("pageSize", String.valueOf(PAGE_SIZE));
            // A null label leaves the key out, so the request carries no label filter.
            if (label != null)
                object.put("lable", label);
            // circleId wins over homeList. With circleId set, the URL changes and deptId is never
            // sent. With neither set, the body holds only type, paging and label.
            if (!TextUtils.isEmpty(circleId)) {
                url = WXTConstants.getUrlWxtCourseList();
                object.put("circleId", circleId);
            } else if (homeList != null && homeList.size() > 0) {
                JSONArray deptArray = new JSONArray();
                for (int i = 0, len = homeList.size(); i < len; i++) {
                    deptArray.put(homeList.get(i));
                }
                object.put("deptId", deptArray);
            }
        } catch (JSONException e) {
            // On failure the request is still sent, carrying the keys added before the exception.
            e.printStackTrace();
        }
        // Balanced by hideProgress at the top of the callback, which runs on every outcome.
        showProgress();
        QuiclyHttpUtils.requestJson(url, object.toString(), WxtCourseHomeResponse.class,
                new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
                    @Override
                    public void call(boolean isSuccess, WxtCourseHomeResponse response, String msg) {
                        // Both indicators stop before any early return, so a failed or empty
                        // response never leaves them running.
                        pullToRefreshScrollView.onRefreshComplete();
                        hideProgress();
                        // A missing response or missing data shows a toast and changes neither the
                        // rows nor the page index.
                        if (response == null) {
                            ToastUtil.showToast(getApplication(), "请求失败!");
                            return;
                        }
                        if (response.data == null) {
                            ToastUtil.showToast(getApplication(), response.getResultMsg());
                            return;
                        }
                        List<WxtCourseItemModel> list = response.data.pageData;
                        // Called before the emptiness check, so it receives the page even when
                        // that page is null or empty.
                        CourseTimeStampUtil.addTimeStamp(list, response.data.currentTime);
                        // A first page (not load-more) starts the rows anew.
                        if (!loadmore)
                            mAdapterList.clear();
                        // An empty load-more page leaves the rows already shown and the page index
                        // unchanged; an empty first page shows the empty view. Either stops
                        // further paging.
                        if (CheckUtils.isEmpty(list)) {
                            checkEmptyPage();
                            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                            return;
                        } else if (list.size() < 10) {
                            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // mAdapterList was already cleared above for a first page, so here it
                        // either starts over or grows.
                        mAdapterList.addAll(list);
                        // A changed label replaces the adapter rows, even on a load-more response,
                        // and records the label in oldLabel. Otherwise a first page replaces the
                        // rows and a load-more appends them. For example, with oldLabel null,
                        // tapping tag "A" replaces the rows and stores "A"; a later pull-up with
                        // "A" appends.
                        if (shouldChearAdapter(label)) {
                            mMainAdapter.setAdapterList(list);
                            oldLabel = label;
                        } else if (!loadmore) {
                            mMainAdapter.setAdapterList(list);
                        } else {
                            mMainAdapter.addWXTCourseItem(list);
                        }
                        // The index only advances here, after a non-empty page has been placed in
                        // the adapter.
                        mAdvanceIndex++;
                        checkEmptyPage();
                    }
                });
    }

    /**
     * The empty view shows exactly when no rows are held, and the data container is hidden then;
     * otherwise the reverse.
     */
    private void checkEmptyPage() {
        if (mAdapterList == null || mAdapterList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when label and oldLabel differ, treating values that CheckUtils.isEmpty reports as
     * empty as one shared "no label". Examples: (null, null) gives false, ("A", null) gives true,
     * ("A", "A") gives false, and (null, "A") gives true.
     */
    private boolean shouldChearAdapter(String label) {
        if (CheckUtils.isEmpty(label) && CheckUtils.isEmpty(oldLabel))
            return false;
        else if (!CheckUtils.isEmpty(label))
            return !label.equals(oldLabel);
        else if (!CheckUtils.isEmpty(oldLabel))
            return !oldLabel.equals(label);
        else
            return false;
    }

    /**
     * Unlike requestList, this body carries both circleId and deptId when both are present; deptId
     * is sent as the parsed list, not a JSONArray.
     */
    private void fetchCount() {
        String urlWxtGetCount = WXTConstants.getUrlWxtGetCount();
        Map<String, Object> params = new HashMap<>();
        try {
            if (!CheckUtils.isEmpty(circleId)) {
                params.put("circleId", circleId);
            }

            if (!CheckUtils.isEmpty(homeList)) {
                params.put("deptId", homeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = GsonUtil.toJson(params);
        QuiclyHttpUtils.requestJson(urlWxtGetCount,
                json, WXTCourseCountResponse.class,
                new QuiclyHttpUtils.Callback<WXTCourseCountResponse>() {
                    @Override
                    public void call(boolean success, WXTCourseCountResponse course, String msg) {
                        // A failed or null response is dropped silently, leaving no tags and the
                        // header count unset.
                        if (!success || course == null) return;
                        setupWXTCourseCount(course.getData());
                    }
                });
    }

    private void setupWXTCourseCount(WXTCourseCount count) {
        if (count == null) {
            return;
        }
        String format;
        List<WXTCourseCount.LabelCount> forecastLabel = count.getForecastLabel();
        // An empty or missing label list adds no tag rows, but the header count is still set
        // below.
        if (!CheckUtils.isEmpty(forecastLabel)) {
            // At most two rows of three tags each
            LinearLayout container = null;
            int index = 0;
            // Tags fill rows in order: indices 0–2 go in the first row, 3–5 in the second, and
            // index 6 onward is dropped. With 4 labels, a second row is created at index 3 and
            // holds only that tag.
            while (index != forecastLabel.size()) {
                if (index > 5)
                    break;
                // Index 0 always creates a row, so container is set before its first addView.
                if (index % 3 == 0) {
                    container = generateTagLineContainer();
                    llTags.addView(container);
                }
                container.addView(buildTagsView(index, forecastLabel.get(index)));
                index++;
            }
        }
        int forecastCount = count.getForecastCount();
        format = String.format(Locale.getDefault(), "课程预告(%1$d)", forecastCount);
        tvReviewCount.setText(format);
    }

    /**
     * Builds one 46dp-high horizontal row with 14dp side and 7dp vertical padding, matching the
     * 14dp figure used in getTextViewWidth.
     */
    private LinearLayout generateTagLineContainer() {
        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(this, 46f));
        int paddingH = CommonUtils.dip2px(this, 14f);
        int paddingV = CommonUtils.dip2px(this, 7f);
        container.setPadding(paddingH, paddingV, paddingH, paddingV);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.HORIZONTAL);
        return container;
    }

    private View buildTagsView(int index, WXTCourseCount.LabelCount s) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getTextViewWidth(),
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Every tag after the first in a row gets a 10dp left gap.
        if (index % 3 != 0) {
            layoutParams.leftMargin = CommonUtils.dip2px(this, 10f);
        }
        int paddingH = DisplayUtil.dip2px(this, 5f);
        tv.setPadding(paddingH, 0, paddingH, 0);
        Resources resources = getResources();
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(resources.getColorStateList(R.color.wxt_selector_main_lesson_tags));
        tv.setBackground(resources.getDrawable(R.drawable.wxt_selector_bg_main_lesson_tags));
        tv.setSingleLine();
        // Middle ellipsis keeps both the start of the label and the trailing count visible on one
        // line.
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // The LabelCount tag is how onClick tells tag views from the back button and recovers the
        // label text.
        tv.setTag(s);
        tv.setOnClickListener(this);
        // A null LabelCount still yields an empty, clickable tag, but onClick ignores it because
        // instanceof is false for null.
        if (s != null) {
            String text = String.format(Locale.getDefault(), "%1$s(%2$d)", s.getLabel(), s.getCourseCount());
            tv.setText(text);
        }
        return tv;
    }

    private int getTextViewWidth() {
        if(TAG_WIDTH==-1){
            // Screen width minus row padding and tag margins, split into three tags
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 48dp is the two 14dp row paddings plus the two 10dp gaps. For example, at density 3
            // and width 1080, padding is 144 and each tag is (1080 − 144) / 3 = 312 pixels.
            int padding = (int) (metrics.density * 48 + 0.5f);
            TAG_WIDTH = (int) ((metrics.widthPixels - padding) / 3f + 0.5f);
        }
        return TAG_WIDTH;
    }

    private void initParams() {
        Intent intent = getIntent();
        circleId = intent.getStringExtra(CIRCLE_ID);
        String homeListJson = intent.getStringExtra(HOME_LIST);
        if (!CheckUtils.isEmpty(homeListJson)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            homeList = GsonUtil.fromJson(homeListJson, type);
        }
    }

    /**
     * homeList is expected to be a JSON array of strings; either argument may be null, which
     * leaves that filter unset.
     */
    public static void launch(Context context, String circleId, String homeList) {
        Intent intent = new Intent(context, WXTCourseReviewActivity.class);
        intent.putExtra(CIRCLE_ID, circleId);
        intent.putExtra(HOME_LIST, homeList);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else {
            Object t = v.getTag();
            if (t instanceof WXTCourseCount.LabelCount) {
                WXTCourseCount.LabelCount label = (WXTCourseCount.LabelCount) t;
                // Every tag tap restarts from page 0, with paging on again after a short page of
                // the label before. The label then differs from oldLabel, so the rows are replaced
                // rather than appended.
                mAdvanceIndex = 0;
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                // Tapping the selected tag deselects it and reloads with no label. Tapping another
                // tag clears every selection first, so at most one tag stays selected.
                if (v.isSelected()) {
                    v.setSelected(false);
                    requestList(TYPE_ADVANCE, null, false);
                } else {
                    chearAllTagsSelection();
                    v.setSelected(true);
                    requestList(TYPE_ADVANCE, label.getLabel(), false);
                }
            }
        }
    }

    /**
     * Walks one level into each row of llTags, matching the row-of-tags layout built in
     * setupWXTCourseCount; non-group children are skipped.
     */
    private void chearAllTagsSelection() {
        final int childCount = llTags.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = llTags.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) child;
                final int pc = parent.getChildCount();
                for (int j = 0; j < pc; j++) {
                    View view = parent.getChildAt(j);
                    view.setSelected(false);
                }
            }
        }
    }

}
