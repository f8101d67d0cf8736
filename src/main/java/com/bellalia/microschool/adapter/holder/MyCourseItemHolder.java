/*
 * Shows the user's course schedule as a horizontal, paged list in a row of an outer list.
 * setupView binds a response: it sets the next page index from the list size, installs a new
 * adapter and queues a scroll to today's or the nearest course. Pulling past the last item calls
 * fetchMyCourse, which requests the page at myCourseIndex, may append it to that adapter, then
 * moves the index on after a full page or turns pulling off after a short or empty one. setupView
 * must run before the first pull, as the load path relies on its adapter and index.
 */
package com.bellalia.microschool.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.MyCourseScheduleAdapter;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.myschedule.MyCourseScheduleActivity;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.HorizontalPtrRecyclerView;
import com.bellalia.microschool.view.StartLinearSnapHelper;
import com.bellalia.microschool.view.materialcalendarview.CalendarDay;
import com.handmark.pulltorefresh.library.NestPTRBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import bellalia.aspectjx.track.ViewTrack;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Also the click listener for the all-courses view, which is the only id onClick acts on.
 */
public class MyCourseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Built once in the static block; onClick pairs it with this holder and the clicked view for
     * the tracking aspect.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private HorizontalPtrRecyclerView horizontalPtrRecyclerView;
    private RecyclerView rvMyCourseSchedule;
    private MyCourseScheduleAdapter myCourseScheduleAdapter;
    private RelativeLayout myCourseContainer;

    private Context mContext;

    /**
     * Page index for the next load-more request. setupView sets it past the pages it binds
     * (page 0 and any appended to that list since), and it advances only after a full page arrives.
     */
    private int myCourseIndex;

    private List<WxtCourseItemModel> myCourseItemData;

    private LinearLayoutManager scheduleLayoutManager;

    /**
     * Serves both as the size asked of the server and as the test for the last page: fewer items
     * than this means there are no more pages.
     */
    private static final int PAGE_SIZE = 10;

    static {
        // static join point handed to the click tracking aspect
        Factory factory = new Factory("MyCourseItemHolder.java", MyCourseItemHolder.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.adapter.holder.MyCourseItemHolder",
                        "android.view.View", "v", "", "void"), 121);
    }

    public MyCourseItemHolder(Context context, View myCourseItemView) {
        super(myCourseItemView);
        this.mContext = context;

        myCourseContainer = (RelativeLayout) myCourseItemView.findViewById(R.id.my_course_container);
        horizontalPtrRecyclerView = (HorizontalPtrRecyclerView) myCourseItemView.findViewById(R.id.refresh_rv);
        rvMyCourseSchedule = horizontalPtrRecyclerView.mRefreshableView;
        horizontalPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        horizontalPtrRecyclerView.setClipToPadding(false);

        int itemDividerWidth = CommonUtils.dip2px(mContext, 10);
        // 10dp side padding with clipping off lets items scroll through the padding, so the first
        // and last items rest 10dp from the edges yet are not cut off while scrolling.
        rvMyCourseSchedule.setPadding(itemDividerWidth, 0, itemDividerWidth, 0);
        rvMyCourseSchedule.setClipToPadding(false);
        rvMyCourseSchedule.setOverScrollMode(View.OVER_SCROLL_NEVER);

        scheduleLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvMyCourseSchedule.setLayoutManager(scheduleLayoutManager);
        rvMyCourseSchedule.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap after each item except the last, whose right side already gets
                // 10dp from the list padding; with three items, positions 0 and 1 get the gap and
                // position 2 none.
                if(parent.getChildViewHolder(view).getAdapterPosition() != parent.getAdapter().getItemCount() -1) {
                    outRect.right = CommonUtils.dip2px(mContext, 10);
                }
            }
        });

        horizontalPtrRecyclerView.setMyOnRefreshListener2(new NestPTRBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(NestPTRBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(NestPTRBase<RecyclerView> refreshView) {
                fetchMyCourse();
            }
        });
        StartLinearSnapHelper startSnapHelper = new StartLinearSnapHelper();
        startSnapHelper.attachToRecyclerView(rvMyCourseSchedule);

        View allCourse = myCourseItemView.findViewById(R.id.all_course);
        allCourse.setOnClickListener(MyCourseItemHolder.this);
    }

    /**
     * Returns early on a null response or data, keeping the current adapter and index. Index
     * example: 23 items give (23 + 9) / 10 = 3, so the next pull asks for page 3; a null or empty
     * list gives 0.
     */
    public void setupView(WxtCourseHomeResponse wxtCourseHomeResponse) {
        if(wxtCourseHomeResponse == null || wxtCourseHomeResponse.data == null) {
            return;
        }

        // The list holds page 0 and any pages appended to it since, so a pull asks for the next one.
        myCourseIndex = CheckUtils.isEmpty(wxtCourseHomeResponse.data.pageData) ? 0
                : (wxtCourseHomeResponse.data.pageData.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        // Pulling is enabled again because an earlier load, made for a previous bind, may have set
        // the mode to DISABLED.
        horizontalPtrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        final List<WxtCourseItemModel> wxtCourseItemModels = wxtCourseHomeResponse.data.pageData;
        myCourseScheduleAdapter = new MyCourseScheduleAdapter();
        myCourseScheduleAdapter.setWxtCourseItemModels(wxtCourseItemModels);
        myCourseScheduleAdapter.setOnItemClickListener(new MyCourseScheduleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WxtCourseItemModel wxtCourseItemModel) {
                Intent intent = new Intent(mContext, LessonDetailActivity.class);
                intent.putExtra("classId", wxtCourseItemModel.classId);
                intent.putExtra("courseId", wxtCourseItemModel.courseId);
                mContext.startActivity(intent);
            }
        });
        rvMyCourseSchedule.setAdapter(myCourseScheduleAdapter);
        tryScrollTodayCourse(wxtCourseItemModels);
    }

    /**
     * The aspect is told of the click in finally, even if launching throws.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        try {
            if (v.getId() == R.id.all_course) {
                MyCourseScheduleActivity.launch(mContext);
            }
        } finally {
            ViewTrack.aspectOf().onClick(joinPoint);
        }
    }

    /**
     * A failure leaves the index and pull mode as they were, so the next pull retries the same
     * page. Example: at index 3, ten items move it to 4, while seven or none disable pulling until
     * setupView runs again.
     */
    private void fetchMyCourse() {
        String url = WXTConstants.getUrlMyCourse(myCourseIndex, PAGE_SIZE);
        QuiclyHttpUtils.createMap().get().request(url, WxtCourseHomeResponse.class, new QuiclyHttpUtils.Callback<WxtCourseHomeResponse>() {
            @Override
            public void call(boolean success, WxtCourseHomeResponse wxtCourseHomeResponse, String msg) {
                // Ends the refreshing state first, so it happens on every outcome, including
                // failures and empty pages.
                horizontalPtrRecyclerView.onRefreshComplete();
                if (!success || wxtCourseHomeResponse == null || wxtCourseHomeResponse.data == null) {
                    return;
                }

                List<WxtCourseItemModel> wxtExpertCourseModels = wxtCourseHomeResponse.data.pageData;
                if(CheckUtils.isEmpty(wxtExpertCourseModels)) {
                    horizontalPtrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                    return;
                }
                if (myCourseIndex > 0) {
                    myCourseScheduleAdapter.addWxtCourseItemModel(wxtExpertCourseModels);
                }
                if (wxtExpertCourseModels.size() < PAGE_SIZE) {
                    horizontalPtrRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    myCourseIndex++;
                }
            }
        });
    }

    /**
     * Chooses a course in up to three passes and scrolls it to 10dp from the list start: the first
     * whose begin time falls on today, else the earliest starting after now, else the latest
     * starting at or before now. With nothing today and courses yesterday, tomorrow and the day
     * after, index 1 is chosen.
     */
    private void tryScrollTodayCourse(final List<WxtCourseItemModel> data) {
        if (CheckUtils.isEmpty(data)) {
            return;
        }
        // Posting defers the search and scroll until the current main-thread work is done, after
        // the new adapter is set.
        rvMyCourseSchedule.post(new Runnable() {
            @Override
            public void run() {
                CalendarDay today = CalendarDay.today();

                int index = -1;
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    WxtCourseItemModel item = data.get(i);
                    // beginTime is read as epoch milliseconds and reduced to a calendar day, so
                    // any time on today's date matches.
                    CalendarDay calendarDate = CalendarDay.from(new Date(item.beginTime));
                    if (calendarDate.equals(today)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    scheduleLayoutManager.scrollToPositionWithOffset(index, DisplayUtil.dip2px(mContext.getApplicationContext(), 10));
                } else {
                    // min of -1 marks that no candidate has been seen yet; the strict comparison
                    // keeps the first index when two courses share a start time.
                    long now = System.currentTimeMillis();
                    long min = -1;
                    for (int i = 0; i < count; i++) {
                        WxtCourseItemModel item = data.get(i);
                        long startTime = item.beginTime;
                        if (startTime > now) {
                            if (min == -1 || min > startTime) {
                                min = startTime;
                                index = i;
                            }
                        }
                    }
                    if (index != -1) {
                        scheduleLayoutManager.scrollToPositionWithOffset(index, DisplayUtil.dip2px(mContext.getApplicationContext(), 10));
                    } else {
                        // Third pass: keeps the latest start at or before now, again the first
                        // index on ties.
                        min = -1;
                        for (int i = 0; i < count; i++) {
                            WxtCourseItemModel item = data.get(i);
                            long startTime = item.beginTime;
                            if (startTime <= now) {
                                if (min == -1 || min < startTime) {
                                    min = startTime;
                                    index = i;
                                }
                            }
                        }

                        if (index != -1) {
                            scheduleLayoutManager.scrollToPositionWithOffset(index, DisplayUtil.dip2px(mContext.getApplicationContext(), 10));
                        }
                    }
                }
            }
        });
    }
}
