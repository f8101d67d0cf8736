/*
 * Shows a four-column grid of course operations, built in code without a layout file, with a
 * single edit entry for now. Callers start it through launch, which stores the course's class and
 * course ids as extras. Tapping the edit entry forwards those same extras to EditLessonActivity
 * and waits for its result. An OK result from the editor finishes this screen with OK as well.
 */
package com.bellalia.microschool.ui.moreoperate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.bean.CourseOperate;
import com.bellalia.microschool.ui.BaseActivity;
import com.bellalia.microschool.ui.EditLessonActivity;

import java.util.ArrayList;

/**
 * The "more" operations of a course detail. Editing opens EditLessonActivity; when the course was
 * discarded there, this returns delete_result so the detail closes too.
 */
public class MoreOperateActivity extends BaseActivity {
    private static final String EXTRA_CLASS_ID = "classId";
    private static final String EXTRA_COURSE_ID = "courseId";
    /**
     * Request code of the edit screen; results arriving with any other code are passed to super
     * and otherwise ignored.
     */
    private static final int REQUEST_EDIT = 1;

    public static void launch(Activity activity, WxtCourseItemModel course, int requestCode) {
        Intent intent = new Intent(activity, MoreOperateActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, course.classId);
        intent.putExtra(EXTRA_COURSE_ID, course.courseId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setBackgroundColor(0xffffffff);
        // Four cells a row, so each operation takes a quarter of the width.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        ArrayList<CourseOperate> operates = new ArrayList<>();
        operates.add(new CourseOperate("编辑课程", R.drawable.icon_course_courseware));
        MoreOperateAdapter adapter = new MoreOperateAdapter(operates);
        adapter.setOnItemClickListener(new MoreOperateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The adapter reports the tapped entry by its icon id, which is how the edit entry
                // is recognised.
                if (id == R.drawable.icon_course_courseware) {
                    Intent intent = new Intent(MoreOperateActivity.this, EditLessonActivity.class);
                    // The ids are read back from this screen's own intent, so the editor receives
                    // exactly what launch stored, null included.
                    intent.putExtra(EXTRA_CLASS_ID, getIntent().getStringExtra(EXTRA_CLASS_ID));
                    intent.putExtra(EXTRA_COURSE_ID, getIntent().getStringExtra(EXTRA_COURSE_ID));
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves this screen open; only an OK result closes it.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            Intent result = new Intent();
            if (data != null && data.getBooleanExtra("has_discard", false)) {
                result.putExtra("delete_result", true);
            }
            // OK is returned even when nothing was discarded, and then delete_result is simply
            // absent.
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
