/*
 * Shows a paged list of courses and builds its first page from three sources. onCreate shows a
 * progress dialog and starts two requests at once: the course count and the first page of "my
 * course". Each callback sets its own end flag, and the one that sees both flags set starts page 0
 * of the course list. A page-0 result becomes the header rows (my course if it has data, then the
 * count response) followed by the course items. Load-more and label clicks request further or
 * refiltered pages, and a request-id counter drops out-of-date responses. With a circle id, school
 * info decides whether the lesson button appears.
 */
package com.bellalia.microschool.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.PageRecyclerView;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.ProfessionalCourseAdapter;
import com.bellalia.microschool.adapter.holder.CourseReviewItemHolder;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtSchoolInfoResponse;
import com.bellalia.microschool.data.net.WXTCourseCountResponse;
import com.bellalia.microschool.utils.CourseTimeStampUtil;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXTMainActivity extends BaseActivity implements View.OnClickListener, CourseReviewItemHolder.OnLabelItemClickListener {
    private final static String TAG = WXTMainActivity.class.getSimpleName();
    private static int TAG_WIDTH = -1;
    /**
     * Page index 0 marks a fresh list: requestList rebuilds the whole adapter list only when
     * mAdvanceIndex equals this value.
     */
    private static final int PAGE_INDEX_INIT = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * These type codes are sent as the "type" field of the list request; every list request in
     * this class sends TYPE_YESTERDAY.
     */
    public static final String TYPE_TODAY = "1";
    private static final String TYPE_TOMORROW = "2";
    private static final String TYPE_YESTERDAY = "3";
    private static final String TYPE_ADVANCE = "4";
    private View mSearchLayout;
    private PageRecyclerView mRecyclerView;
    private ProfessionalCourseAdapter mMainAdapter;
    private ImageView scrollTopImage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mEmptyView;
    private String mCircleId;
    /**
     * Label from the last label click, reused by load-more so later pages keep the same filter; it
     * is null until a label is clicked.
     */
    private String oldLabel;
    /**
     * Index of the next list page to request. It is reset to PAGE_INDEX_INIT before each fresh
     * list and advanced only after a response that carries data.
     */
    private int mAdvanceIndex = 0;
    /**
     * Page index for the "my course" request; it is never changed here, so only its first page is
     * fetched.
     */
    private int myCourseIndex = 0;
    private WxtCourseHomeResponse myCourseResponse;
    private WXTCourseCountResponse courseReviewResponse;
    /**
     * The two end flags let whichever of fetchCourseCount and fetchMyCourse finishes second start
     * the first list request.
     */
    private boolean mRequestCourseReviewEnd;
    private boolean mRequestMyCourseEnd;
    private TextView lessonBtn;
    private ArrayList<String> homeList;
    private ObjectAnimator mTopAnimator;
    /**
     * Generation counter for list requests: each fresh load takes a new value, and a callback
     * whose id no longer matches is ignored.
     */
    private int mListRequestId;

    /**
     * A requestCode of -1 starts the screen without waiting for a result; any other value uses
     * startActivityForResult.
     */
    public static void jumpWXTMainActivity(Activity context, ArrayList<String> deptIds, String circleId, int requestCode) {
        Intent intent = new Intent(context, WXTMainActivity.class);
        intent.putExtra("circleId", circleId);
        intent.putExtra("homeList", deptIds);
        if (requestCode != -1) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the caller may pass a non-Activity Context, which
     * cannot start an activity in its own task.
     */
    public static void jumpWXTMainActivity(Context context, ArrayList<String> deptIds, String circleId) {
        Intent intent = new Intent(context, WXTMainActivity.class);
        intent.putExtra("circleId", circleId);
        intent.putExtra("homeList", deptIds);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxt_main);

        initView();
        initData();
        setListener();
        // The dialog is dismissed in the requestList callback, so it stays up through both initial
        // requests and the first list page.
        ProgressDialogUtil.show(mDialog);
        fetchCourseCount();
        fetchMyCourse();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipe_fresh_layout);
        lessonBtn = findViewById(R.id.lessonBtn);
        mSearchLayout = findViewById(R.id.searchLayout);
        mRecyclerView = findViewById(R.id.swipe_target);
        mRecyclerView.addItemDecoration(
                new DividerDecoration(this, Color.parseColor("#cccccc"), 1));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(false);
        // The adapter reads circleId from the intent here because initData, which sets mCircleId,
        // runs after initView.
        mMainAdapter = new ProfessionalCourseAdapter(this, getIntent().getStringExtra("circleId"));
        mMainAdapter.setOnItemClickListener(new ProfessionalCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WxtCourseItemModel courseItem) {
                Intent intent = new Intent(WXTMainActivity.this, LessonDetailActivity.class);
                intent.putExtra("classId", courseItem.classId);
                intent.putExtra("courseId", courseItem.courseId);
                intent.putExtra("circleId", mCircleId);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mMainAdapter);
        scrollTopImage = findViewById(R.id.scrollTopImage);
        mEmptyView = findViewById(R.id.ll_empty);
        TextView noDataText = (TextView) findViewById(R.id.noDataText);
        noDataText.setText("暂无课程");
        // Pull-to-refresh is off and only load-more is on, so the list is never reloaded from the
        // top by a swipe.
        swipeRefreshLayout.setRefreshEnabled(false);
        swipeRefreshLayout.setLoadMoreEnabled(true);
        mRecyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passing more=true keeps the current request id, and the current mAdvanceIndex
                // and oldLabel pick the next page of the same filter.
                requestList(TYPE_YESTERDAY, oldLabel, true);//更多
            }
        });
    }

    private void initData() {
        Intent paramIntent = getIntent();
        mCircleId = paramIntent.getStringExtra("circleId");
        homeList = paramIntent.getStringArrayListExtra("homeList");
        // Without a circle id the lesson button is shown at once; with one, requestBaseInfo
        // decides from the school settings.
        if (TextUtils.isEmpty(mCircleId)) {
            lessonBtn.setVisibility(View.VISIBLE);
        } else {
            requestBaseInfo();
        }
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        lessonBtn.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        scrollTopImage.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager =
                                (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // When scrolling stops within the first four rows the back-to-top image is
                        // hidden; from row 4 on it fades in again via animTopImage.
                        if (firstVisibleItemPosition < 4) {
                            //停止滑动
                            scrollTopImage.clearAnimation();
                            if (scrollTopImage.getVisibility() != View.GONE) {
                                scrollTopImage.setVisibility(View.GONE);
                            }
                            return;
                        }
                        animTopImage();
                        break;
                }
            }
        });
    }

    /**
     * Cancels any running animator before starting a new one, so a single fade controls the image.
     * Cancelling the old one runs its onAnimationCancel (GONE), and then the new onAnimationStart
     * makes the image VISIBLE again. Alpha goes from 1 to 0.7 over 5000 ms, and the image is
     * hidden when the animation ends.
     */
    private void animTopImage() {
        scrollTopImage.clearAnimation();
        if (mTopAnimator != null) {
            mTopAnimator.cancel();
        }
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(scrollTopImage, "alpha", new float[]{1f, 0.7f});
        mTopAnimator = animator;
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (scrollTopImage.getVisibility() != View.VISIBLE) {
                    scrollTopImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scrollTopImage.clearAnimation();
                scrollTopImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                scrollTopImage.clearAnimation();
                scrollTopImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.lessonBtn) {
            startActivity(new Intent(this, MyLessonActivity.class));
        } else if (id == R.id.searchLayout) {
            Intent intent = new Intent(this, WXTMainSearchActivity.class);
            intent.putExtra("circleId", mCircleId);
            intent.putExtra("homeList", homeList);
            startActivity(intent);
        } else if (id == R.id.scrollTopImage) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void requestBaseInfo() {
        try {
            // The circle id is appended to the school-info URL rather than sent in the body.
            QuiclyHttpUtils.createMap().post().request(WXTConstants.getUrlWxtGetSchoolInfo() + mCircleId, WxtSchoolInfoResponse.class, new QuiclyHttpUtils.Callback<WxtSchoolInfoResponse>() {
                @Override
                public void call(boolean bSucceed, WxtSchoolInfoResponse response, String resultMsg) {
                    if (response == null) {
                        ToastUtil.showToast(getApplicationContext(), "请求失败");
                        return;
                    }
                    if (response.data == null) {
                        ToastUtil.showToast(getApplicationContext(), response.getResultMsg());
                        return;
                    }
                    // The button appears only when openFlag is "1". Then either classRange "0"
                    // shows it to everyone, or the current user must appear in the users list.
                    // Otherwise visibility is left as it is.
                    if ("1".equals(response.data.openFlag)) {
                        if ("0".equals(response.data.classRange)) {
                            lessonBtn.setVisibility(View.VISIBLE);
                        } else if (response.data.users != null) {
                            int size = response.data.users.size();
                            String userId = JumpHelper.method.getUserId();
                            for (int position = 0; position < size; position++) {
                                // The loop returns at the first matching user, so duplicate
                                // entries do not matter.
                                if (userId.equals(response.data.users.get(position).userId)) {
                                    lessonBtn.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchMyCourse() {
        int index = myCourseIndex;
        String urlMyCourse = WXTConstants.getUrlMyCourse(index, PAGE_SIZE);
        QuiclyHttpUtils.createMap().get().request(urlMyCourse, WxtCourseHomeResponse.class, new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
            @Override
            public void call(boolean bSucceed, WxtCourseHomeResponse response, String resultMsg) {
                if (bSucceed && response != null && response.data != null) {
                    // An empty first page leaves myCourseResponse null, so requestList adds no
                    // my-course header row.
                    if (!CheckUtils.isEmpty(response.data.pageData)) {
                        myCourseResponse = response;
                    }
                }
                // The flag is set even when the request fails, so the list still loads without the
                // my-course header.
                mRequestMyCourseEnd = true;
                if (mRequestCourseReviewEnd && mRequestMyCourseEnd) {
                    mAdvanceIndex = PAGE_INDEX_INIT;
                    requestList(TYPE_YESTERDAY, null, false);//听课请求
                }
            }
        });
    }

    private void fetchCourseCount() {
        String urlWxtGetCount = WXTConstants.getUrlWxtGetCount();
        Map<String, Object> params = new HashMap<>();
        try {
            // Each filter is added only when it is non-empty, so the count request can go out with
            // an empty JSON object.
            if (!CheckUtils.isEmpty(mCircleId)) {
                params.put("circleId", mCircleId);
            }
            if (!CheckUtils.isEmpty(homeList)) {
                params.put("deptId", homeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QuiclyHttpUtils.requestJson(urlWxtGetCount, GsonUtil.toJson(params), WXTCourseCountResponse.class, new QuiclyHttpUtils.Callback<WXTCourseCountResponse>() {
            @Override
            public void call(boolean bSucceed, WXTCourseCountResponse response, String resultMsg) {
                // On failure courseReviewResponse keeps its previous value, null at start, and
                // requestList still adds it as the count row.
                if (bSucceed && response != null) {
                    if (response.getData() != null) {
                        courseReviewResponse = response;
                    }
                }
                mRequestCourseReviewEnd = true;
                if (mRequestCourseReviewEnd && mRequestMyCourseEnd) {
                    mAdvanceIndex = PAGE_INDEX_INIT;
                    requestList(TYPE_YESTERDAY, null, false);//听课请求
                }
            }
        });
    }

    private void requestList(String type, String label, final boolean more) {
        String pageIndex = mAdvanceIndex + "";
        String urlWxtCourseHomeList = WXTConstants.getUrlWxtCourseHomeList();
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("pageIndex", pageIndex);
            params.put("pageSize", PAGE_SIZE + "");
            // The label is sent only when non-null, so the initial load and loads before any label
            // click are unfiltered.
            if (label != null) {
                params.put("lable", label);
            }

            // A circle id takes precedence: it switches to the circle course-list URL and the dept
            // ids are not sent; dept ids are sent only when there is no circle id.
            if (!TextUtils.isEmpty(mCircleId)) {
                urlWxtCourseHomeList = WXTConstants.getUrlWxtCourseList();
                params.put("circleId", mCircleId);
            } else if (homeList != null && homeList.size() > 0) {
                JSONArray array = new JSONArray();
                int length = homeList.size();
                for (int i = 0; i < length; i++) {
                    array.put(homeList.get(i));
                }
                params.put("deptId", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestList: " + params.toString());
        // Fresh loads take a new id and load-more reuses the current one. Example: a label click
        // gets id 2, then another gets id 3; when the first response arrives, 2 != 3, so it is
        // dropped. A load-more started before that second click is dropped the same way.
        final int requestId = more ? mListRequestId : ++mListRequestId;
        QuiclyHttpUtils.requestJson(urlWxtCourseHomeList, params.toString(), WxtCourseHomeResponse.class, new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
            @Override
            public void call(boolean bSucceed, WxtCourseHomeResponse response, String resultMsg) {
                // The dialog and the load-more spinner are stopped before the stale-response
                // check, so indicators end even for responses that are ignored.
                ProgressDialogUtil.dismiss(mDialog);
                swipeRefreshLayout.setLoadingMore(false);
                if (requestId != mListRequestId) {
                    return;
                }
                if (response == null) {
                    ToastUtil.showToast(getApplication(), "请求失败!");
                    return;
                }
                if (response.data == null) {
                    ToastUtil.showToast(getApplication(), response.getResultMsg());
                    return;
                }
                List<WxtCourseItemModel> retList = response.data.pageData;
                // Item timestamps are set relative to the server's currentTime from the same
                // response rather than the device clock.
                CourseTimeStampUtil.addTimeStamp(retList, response.data.currentTime);
                // Page 0 replaces the adapter's whole list; later pages are appended to it.
                if (mAdvanceIndex == PAGE_INDEX_INIT) {
                    if (CheckUtils.isEmpty(retList)) {
                        showEmptyPage();
                    } else {
                        // pos counts header rows before the first course. Example: with a
                        // my-course response the list is [myCourse, count, items...] and pos is 2;
                        // without it the list is [count, items...] and pos is 1.
                        int pos = 0;
                        List list = new ArrayList();
                        if (myCourseResponse != null) {
                            list.add(myCourseResponse);
                            pos = pos + 1;
                        }
                        pos = pos + 1;
                        list.add(courseReviewResponse);
                        list.addAll(retList);
                        mMainAdapter.setAdapterList(list, pos);
                    }
                } else {
                    // Appends the page without header rows. An empty later page adds nothing and
                    // still advances the index.
                    mMainAdapter.addWXTCourseItem(retList);
                }
                // This line is reached only after the null checks pass, so a failed request keeps
                // the same index and the next load-more asks for that page again.
                mAdvanceIndex++;
            }
        });
    }

    /**
     * The empty view replaces the swipe layout, which also removes load-more.
     */
    private void showEmptyPage() {
        mEmptyView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLabelItemClick(String label) {
        mAdvanceIndex = PAGE_INDEX_INIT;
        oldLabel = label;
        requestList(TYPE_YESTERDAY, label, false);//专业标签请求
    }
}
