package com.bellalia.microschool.ui.classroom.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bellalia.microschool.ui.classroom.ClassRoomActivity;

/**
 * Asks the teacher to confirm ending the course; confirming calls the classroom's
 * onEndCourseConfirm.
 */
public class EndCourseDialogFragment extends DialogFragment {

    public static EndCourseDialogFragment newInstance() {
        return new EndCourseDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("确定结束课程吗？结束后将不能再发送讲解")
                .setNegativeButton("取消", null)
                .setPositiveButton("结束课程", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof ClassRoomActivity) {
                            ((ClassRoomActivity) getActivity()).onEndCourseConfirm();
                        }
                    }
                })
                .create();
    }
}
