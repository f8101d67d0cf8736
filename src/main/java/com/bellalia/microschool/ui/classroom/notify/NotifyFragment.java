/*
 * Shows a bottom-anchored dialog that lists a course's notifications with endless scrolling.
 * onViewCreated reads the course id, wires the list and NotifyAdapter, and asks the presenter for
 * the first page. The presenter answers with setLoadFinish, then onNotifyFetch or
 * onNotifyFetchFail. The hasMore flag and the scroll listener's loading flag together gate each
 * further request, which uses the last row's time as its cursor.
 */
package com.bellalia.microschool.ui.classroom.notify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.data.bean.CourseNotify;
import com.bellalia.microschool.utils.LoadmoreScrollListener;

import java.util.List;

public class NotifyFragment extends BaseMvpDialogFragment<NotifyPresenter> implements
        NotifyContract.View, View.OnClickListener {

    private static final String COURSE_ID = "course_id";

    private String courseId;
    private RecyclerView notifyList;
    private NotifyAdapter notifyAdapter;
    private LoadmoreScrollListener loadmoreScrollListener;
    /**
     * True while another page may exist. It is set before the first load, updated by every fetch
     * result, and cleared when there are no rows to page from.
     */
    private boolean hasMore;

    /**
     * The id travels in the arguments bundle so it is restored with the fragment; onViewCreated
     * dismisses the dialog when the id is absent.
     */
    public static NotifyFragment newInstance(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_ID, courseId);
        NotifyFragment fragment = new NotifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected NotifyPresenter createPresenter() {
        return new NotifyPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_normal);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null){
            Window window = dialog.getWindow();
            if (window != null){
                Context context = getContext();

                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height is the screen height minus 120dp, so with bottom gravity a 120dp
                // strip at the top of the screen stays uncovered.
                windowParams.height = context.getResources().getDisplayMetrics().heightPixels -
                        DisplayUtil.dip2px(context, 120);
                windowParams.gravity = Gravity.BOTTOM;
                window.setAttributes(windowParams);
            }
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.fragment_dialog_notify, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null){
            courseId = arguments.getString(COURSE_ID);
        }
        if (courseId == null) {
            dismiss();
        }else {
            view.findViewById(R.id.close).setOnClickListener(this);
            notifyList = view.findViewById(R.id.list);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            notifyList.setLayoutManager(layoutManager);
            notifyAdapter = new NotifyAdapter();
            notifyList.setAdapter(notifyAdapter);

            // onLoadMore marks the listener as loading before each request, and setLoadFinish
            // clears that flag when the presenter answers, whether the request succeeded or
            // failed.
            loadmoreScrollListener = new LoadmoreScrollListener(layoutManager, 3) {
                @Override
                public void onLoadMore() {
                    if (hasMore) {
                        long maxTime = notifyAdapter.getLastItemTime();
                        // -1 means the adapter is empty, so there is no cursor to page from and
                        // paging stops.
                        if (maxTime != -1){
                            loadmoreScrollListener.setDataLoading(true);
                            getPresenter().loadMoreNotify(courseId, maxTime);
                        }else {
                            hasMore = false;
                        }
                    }
                }
            };

            notifyList.addOnScrollListener(loadmoreScrollListener);

            // Opens scroll paging from the start; the first page's result then decides whether it
            // stays open.
            hasMore = true;
            getPresenter().initLoadNotify(courseId);

        }

    }

    @Override
    public void setLoadFinish() {
        loadmoreScrollListener.setDataLoading(false);
    }

    /**
     * Any size other than exactly 20, including null or an empty page, ends paging. A full page
     * keeps paging open even when nothing follows, and the next, shorter reply then closes it.
     */
    @Override
    public void onNotifyFetch(List<CourseNotify> courseNotifies) {
        notifyAdapter.setCourseNotifies(courseNotifies);
        // a full page of 20 means more may follow
        if (courseNotifies != null && courseNotifies.size() == 20){
            hasMore = true;
        }else {
            hasMore = false;
        }
    }

    /**
     * A failed page leaves paging open, so the next load-more from scrolling retries with the same
     * last-row time.
     */
    @Override
    public void onNotifyFetchFail() {
        hasMore = true;
    }

    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.close){
            dismiss();
        }
    }
}
