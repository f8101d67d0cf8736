/*
 * Shows one page of courses: newInstance stores a title, a mode and the course list as a JSON
 * string in the fragment arguments, and onViewCreated reads them back through initArgs before
 * filling a RecyclerView. The header shows the course count and title, and either the list or the
 * empty view is made visible depending on whether any courses arrived. Tapping an item opens
 * LessonDetailActivity with the item's class and course ids and passes the same ids to trackInfo.
 */
package com.bellalia.microschool.ui.myschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.MainCourseAdapter;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.view.DividerDecoration;
import com.google.gson.reflect.TypeToken;

import bellalia.aspectjx.track.TrackProcessKt;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseListFragment extends Fragment {


    /**
     * Argument keys shared by newInstance and initArgs; both sides must use the same keys or the
     * values are lost.
     */
    private static final String COURSE_LIST = "course_list";
    private static final String MODE = "mode";
    private static final String TITLE = "title";

    private List<WxtCourseItemModel> wxtCourseItemModels;
    private ListModeFragment.Mode mode;
    private String title;

    public static CourseListFragment newInstance(String title, List<WxtCourseItemModel> models, ListModeFragment.Mode mode) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        // A null or empty list is not written, so initArgs leaves the list null and the page shows
        // a count of 0 and the empty view.
        if (!CheckUtils.isEmpty(models))
            args.putString(COURSE_LIST, GsonUtil.toJson(models));
        args.putSerializable(MODE, mode);
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wxt_fragment_course_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because every line below reads the fields it fills.
        initArgs();
        RecyclerView recyclerView = view.findViewById(R.id.rvCourse);
        TextView course_count = view.findViewById(R.id.course_count);
        LinearLayout list_root = view.findViewById(R.id.list_root);
        // For example, 3 courses and title T give 共3节T课程; a null list counts as 0.
        course_count.setText(String.format(Locale.getDefault(), "共%1$d节%2$s课程",
                wxtCourseItemModels == null ? 0 : wxtCourseItemModels.size(), title));
        View emptyView = view.findViewById(R.id.ll_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext(),
                getResources().getColor(R.color.split_line), 1));
        // The first flag is true only in HOSTED mode; a null mode from missing arguments counts as
        // not hosted.
        MainCourseAdapter adapter = new MainCourseAdapter(mode == ListModeFragment.Mode.HOSTED,
                null, false);
        recyclerView.setAdapter(adapter);
        adapter.setShouldShowFromTip(true);
        adapter.setOnItemClickListener(new MainCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WxtCourseItemModel item) {
                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                intent.putExtra("classId", item.classId);
                intent.putExtra("courseId", item.courseId);
                startActivity(intent);

                Map<String, String> trackMap = new HashMap<>();
                trackMap.put("classId", item.classId);
                trackMap.put("courseId", item.courseId);
                // getClass() runs on the anonymous listener here, so the name passed is that
                // listener's class name, not the fragment's.
                TrackProcessKt.trackInfo("我的课程页", "课程列表内容item", getClass().getName(), JSON.toJSONString(trackMap));
            }

            @Override
            public void onWithdraw(WxtCourseItemModel item) {

            }
        });
        adapter.setAdapterList(wxtCourseItemModels);

        // The list is made INVISIBLE rather than GONE, so its space in the layout is kept while
        // the empty view shows.
        if (CheckUtils.isEmpty(wxtCourseItemModels)) {
            list_root.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            list_root.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void initArgs() {
        Bundle arguments = getArguments();
        // Without arguments every field stays null, which gives an empty page with a count of 0.
        if (arguments == null) return;
        String courseListJson = arguments.getString(COURSE_LIST);
        if (!CheckUtils.isEmpty(courseListJson)) {
            wxtCourseItemModels = GsonUtil.fromJson(courseListJson, new TypeToken<List<WxtCourseItemModel>>() {
            }.getType());
        }
        mode = (ListModeFragment.Mode) arguments.getSerializable(MODE);
        title = arguments.getString(TITLE);
    }
}
