package com.bellalia.microschool.ui.classroom.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bellalia.microschool.ui.classroom.ClassRoomActivity;

/**
 * Invites a student to fill in the course's survey; accepting calls the classroom's jumpToSurvey.
 */
public class FillSurveyDialogFragment extends DialogFragment {

    public static FillSurveyDialogFragment newInstance() {
        return new FillSurveyDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("问卷调查")
                .setMessage("本课程有一份问卷，填写后可获得学习奖励")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof ClassRoomActivity) {
                            ((ClassRoomActivity) getActivity()).jumpToSurvey();
                        }
                    }
                })
                .create();
    }
}
