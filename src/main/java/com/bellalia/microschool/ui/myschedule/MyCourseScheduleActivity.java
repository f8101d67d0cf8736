/*
 * Hosts the "my course schedule" screen and switches between a calendar fragment and a list
 * fragment through two toggle views. onCreate builds both fragments once, then shows the mode
 * saved in preferences. Each switch replaces the container fragment, updates the toggles' selected
 * state and saves the new mode as the next default. onCreate and onClick each report a join point
 * to a tracking aspect.
 */
package com.bellalia.microschool.ui.myschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpFragment;
import com.bellalia.microschool.ui.BaseActivity;
import com.bellalia.microschool.utils.SPUtils;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyCourseScheduleActivity extends BaseActivity
        implements View.OnClickListener{
    public static final int MY_COURSE_MODE_CALENDAR = 0;
    public static final int MY_COURSE_MODE_LIST = 1;

    // tracking join points for onCreate and onClick
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    private View switchCalendar;
    private View switchList;
    private CalendarModeFragment calendarModeFragment;
    private ListModeFragment listModeFragment;

    /**
     * Starts at -1, a value matching neither mode, so the first switchMode call from onCreate
     * always runs.
     */
    private int currentMode = -1;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join-point descriptors once, from the static initializer, before any
     * onCreate or onClick call uses them.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MyCourseScheduleActivity.java", MyCourseScheduleActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.bellalia.microschool.ui.myschedule.MyCourseScheduleActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 39);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.ui.myschedule.MyCourseScheduleActivity",
                        "android.view.View", "v", "", "void"), 69);
    }

    /**
     * Starts the screen with no extras; the shown mode comes from saved preferences.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MyCourseScheduleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        // The start-time tracker receives the join point before super.onCreate runs.
        ActivityStartTimeTrack.aspectOf().onCreate(point);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxt_activity_my_course_schedule);

        switchCalendar = findViewById(R.id.switch_calendar);
        switchCalendar.setOnClickListener(this);
        switchList = findViewById(R.id.switch_list);
        switchList.setOnClickListener(this);

        calendarModeFragment = CalendarModeFragment.newInstance();
        listModeFragment = ListModeFragment.newInstance();

        @MyCourseScheduleMode int defaultMode = SPUtils.getDefaultMyCourseMode(this);
        switchMode(defaultMode);
    }

    private void switchMode(@MyCourseScheduleMode int mode) {
        // Clicking the toggle of the mode already shown does nothing, so the fragment is not
        // replaced again.
        if (currentMode == mode) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Any mode other than MY_COURSE_MODE_CALENDAR shows the list fragment.
        BaseMvpFragment fragment = mode == MY_COURSE_MODE_CALENDAR ? calendarModeFragment : listModeFragment;

        transaction.replace(R.id.container, fragment);
        // Unlike commit, this call does not throw when the activity state has already been saved,
        // and the transaction may be lost in that case.
        transaction.commitAllowingStateLoss();

        currentMode = mode;

        switchCalendar.setSelected(mode == MY_COURSE_MODE_CALENDAR);
        switchList.setSelected(mode == MY_COURSE_MODE_LIST);

        // Every switch that passes the check above is saved, so the last mode chosen is the one
        // shown on the next launch.
        SPUtils.saveDefaultMyCourseMode(this, mode);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, v);
        // The finally block reports the click to the view tracker even if switching modes throws.
        try {
            int id = v.getId();
            if (id == R.id.switch_calendar) {
                switchMode(MY_COURSE_MODE_CALENDAR);
            } else if (id == R.id.switch_list) {
                switchMode(MY_COURSE_MODE_LIST);
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }
    }
}
