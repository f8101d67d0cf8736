package com.bellalia.microschool.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;

import java.util.HashMap;

/**
 * The publish form NewLessonCreateActivity shows for this app: publishing needs nothing beyond the
 * course itself, so it only tells what publishing does and adds no parameters.
 */
public class AppCreateLessonFragment extends WXTCreateFragmentAbstract {

    public static AppCreateLessonFragment newInstance(String teacherId) {
        AppCreateLessonFragment fragment = new AppCreateLessonFragment();
        Bundle args = new Bundle();
        args.putString("teacherId", teacherId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("发布后，课程将出现在课程列表中，学员即可报名学习");
        return text;
    }

    @Override
    public HashMap<String, Object> getRequestParams() {
        return new HashMap<>();
    }
}
