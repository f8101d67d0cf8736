package com.bellalia.microschool.ui.classroom.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bellalia.microschool.utils.StringFormatUtils;

/**
 * Tells a student that the course has not started yet, and when it starts.
 */
public class CourseNotStartYetDialog extends DialogFragment {
    private static final String KEY_BEGIN_TIME = "begin_time";

    public static CourseNotStartYetDialog newInstance(long beginTime) {
        CourseNotStartYetDialog dialog = new CourseNotStartYetDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_BEGIN_TIME, beginTime);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long beginTime = getArguments() == null ? 0 : getArguments().getLong(KEY_BEGIN_TIME);
        String message = beginTime > 0
                ? "课程将于" + StringFormatUtils.formatCourseStartTime(beginTime) + "开始，请耐心等待"
                : "课程还未开始，请耐心等待";
        return new AlertDialog.Builder(requireContext())
                .setTitle("课程尚未开始")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .create();
    }
}
