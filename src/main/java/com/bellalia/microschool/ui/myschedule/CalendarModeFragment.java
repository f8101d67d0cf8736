/*
 * Shows the user's course schedule as a month calendar, with a list of the selected day's hosted
 * and signed-up courses below it. When a month comes into view, the presenter is asked for per-day
 * summaries. onCourseCalendarQuerySuccess keys each summary by day in courseCalendarHashMap and
 * marks the day on one of three decorators. Selecting a day looks up its summary and either shows
 * cached course lists or asks the presenter for details, which come back through
 * onCourseDetailQuerySuccess. queryedMonth and init are shared by these callbacks: the first keeps
 * months from being fetched twice, and the second makes the first load select today once.
 */
package com.bellalia.microschool.ui.myschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.widget.wheel.OnWheelChangedListener;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.AbstractWheelTextAdapter;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpFragment;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.bean.MyCourseCalendar;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.utils.SpanUtils;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.materialcalendarview.CalendarDay;
import com.bellalia.microschool.view.materialcalendarview.MaterialCalendarView;
import com.bellalia.microschool.view.materialcalendarview.OnDateSelectedListener;
import com.bellalia.microschool.view.materialcalendarview.OnMonthChangedListener;
import com.bellalia.microschool.view.materialcalendarview.decorator.CurrentDateDecorator;
import com.bellalia.microschool.view.materialcalendarview.decorator.HostedDecorator;
import com.bellalia.microschool.view.materialcalendarview.decorator.MySignDecorator;
import com.bellalia.microschool.view.materialcalendarview.decorator.SignAndHostedDecorator;

import bellalia.aspectjx.track.FragmentTack;
import bellalia.aspectjx.track.ViewTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Acts as the contract's View, so the presenter reports results through the public success
 * callbacks. One OnClickListener serves the toolbar buttons, matched by view id, and the course
 * rows, matched by a WxtCourseItemModel tag.
 */
public class CalendarModeFragment extends BaseMvpFragment<MyCourseCalendarPresenter> implements MyCourseCalendarContract.View, View.OnClickListener {
    /**
     * Holds months as the CalendarDay values given by getCurrentDate and onMonthChanged. A month
     * in this set is not fetched again when paged back into view.
     */
    private HashSet<CalendarDay> queryedMonth = new HashSet<>();
    private View content;
    private MaterialCalendarView calendarView;
    private CurrentDateDecorator currentDateDecorator;
    private HostedDecorator hostedDecorator;
    private MySignDecorator signDecorator;
    private SignAndHostedDecorator signAndHostedDecorator;
    private View empty;
    private TextView tvMonth;
    /**
     * Maps each day to its summary, across every month loaded so far. A day's presence here
     * decides whether selecting it shows course lists or the empty view.
     */
    private HashMap<CalendarDay, MyCourseCalendar> courseCalendarHashMap = new HashMap<>();
    private LinearLayout hostedCourseContainer;
    private TextView tvHostedCourseCount;
    /**
     * The selected day with a summary. onCourseDetailQuerySuccess shows only this day's results.
     */
    private MyCourseCalendar currentQueryDay;
    private LinearLayout signedCourseContainer;
    private TextView tvSignedCourseCount;
    /**
     * Stays true until the first month summary arrives after the view is created, so today is
     * selected automatically only once per view.
     */
    private boolean init = true;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;

    static {
        ajc$preClinit();
    }

    // AspectJ join point descriptors for the tracked methods
    private static void ajc$preClinit() {
        Factory factory = new Factory("CalendarModeFragment.java", CalendarModeFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.bellalia.microschool.ui.myschedule.CalendarModeFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 100);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onViewCreated", "com.bellalia.microschool.ui.myschedule.CalendarModeFragment", "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 106);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStart", "com.bellalia.microschool.ui.myschedule.CalendarModeFragment", "", "", "", "void"), 203);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.ui.myschedule.CalendarModeFragment", "android.view.View", "v", "", "void"), 348);
    }


    /**
     * Kept in a field so onClick and onCourseCalendarQuerySuccess can run the same selection
     * handling directly after they select a date in code.
     */
    private OnDateSelectedListener onDateSelectedListener;

    /**
     * The argument bundle is empty; nothing is read from it in this fragment.
     */
    public static CalendarModeFragment newInstance() {
        Bundle args = new Bundle();
        CalendarModeFragment fragment = new CalendarModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyCourseCalendarPresenter createPresenter() {
        return new MyCourseCalendarPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(joinPoint);
        // The superclass result is ignored; the inflated layout below is the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.wxt_activity_my_class_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view, savedInstanceState);

        try {
            super.onViewCreated(view, savedInstanceState);
            // A new view starts with empty decorators, so the first-load selection of today must
            // run again.
            this.init = true;
            // The decorators below are created empty, so every month must be queried again.
            this.queryedMonth.clear();
            this.empty = view.findViewById(R.id.ll_empty);
            this.content = view.findViewById(R.id.course_root);
            view.findViewById(R.id.today).setOnClickListener(this);
            view.findViewById(R.id.title).setOnClickListener(this);
            view.findViewById(R.id.iv_back).setOnClickListener(this);
            this.tvMonth = view.findViewById(R.id.title);
            // Until onMonthChanged fires, the title shows the month of the current system time.
            this.tvMonth.setText(StringFormatUtils.formatCalendarToMonth(System.currentTimeMillis()));
            this.calendarView = view.findViewById(R.id.calendar_view);
            this.calendarView.setTopbarVisible(false);
            this.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            this.calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
            // Days of neighbouring months are drawn but cannot be clicked, so a selection is
            // always a day of the month on screen.
            this.calendarView.setAllowClickDaysOutsideCurrentMonth(false);
            this.calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
                public void onMonthChanged(MaterialCalendarView calendarView, CalendarDay calendarDay) {
                    CalendarModeFragment.this.tvMonth.setText(StringFormatUtils.formatCalendarToMonth(calendarDay.getDate().getTime()));
                    // This listener does not add to queryedMonth itself; a paged-to month is
                    // recorded when onCourseCalendarQuerySuccess reports it.
                    if (!CalendarModeFragment.this.queryedMonth.contains(calendarDay)) {
                        CalendarModeFragment.this.getPresenter().queryMyCourse(calendarDay);
                    }

                }
            });
            this.onDateSelectedListener = new OnDateSelectedListener() {
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    // A day with a summary becomes currentQueryDay and the content area is shown
                    // before details load. A day without one clears currentQueryDay and both lists
                    // and shows the empty view.
                    if (CalendarModeFragment.this.courseCalendarHashMap.containsKey(date)) {
                        MyCourseCalendar selectCalendar = CalendarModeFragment.this.courseCalendarHashMap.get(date);
                        CalendarModeFragment.this.currentQueryDay = selectCalendar;
                        CalendarModeFragment.this.setEmpty(false);
                        CalendarModeFragment.this.queryCourseDetail(selectCalendar);
                    } else {
                        // With currentQueryDay cleared, a detail response still pending for the
                        // previous day is stored on that day but not displayed.
                        CalendarModeFragment.this.currentQueryDay = null;
                        CalendarModeFragment.this.updateHostedCourse(null);
                        CalendarModeFragment.this.updateSignCourse(null);
                        CalendarModeFragment.this.setEmpty(true);
                    }

                    // Runs in both branches, so the selection highlight moves even to a day with
                    // no courses.
                    CalendarModeFragment.this.updateDecorator(date);
                }
            };
            this.calendarView.setOnDateChangedListener(this.onDateSelectedListener);
            this.calendarView.setTileHeightDp(45);
            // Each decorator gets its own set of days. hostedDecorator, signDecorator and
            // signAndHostedDecorator are filled by calendarFlag in onCourseCalendarQuerySuccess.
            this.currentDateDecorator = new CurrentDateDecorator();
            this.calendarView.addDecorator(this.currentDateDecorator);
            this.calendarView.setSelectionColor(Color.parseColor("#ff4949"));
            this.hostedDecorator = new HostedDecorator();
            this.calendarView.addDecorator(this.hostedDecorator);
            this.signDecorator = new MySignDecorator();
            this.calendarView.addDecorator(this.signDecorator);
            this.signAndHostedDecorator = new SignAndHostedDecorator();
            this.calendarView.addDecorator(this.signAndHostedDecorator);
            this.hostedCourseContainer = view.findViewById(R.id.ll_hosted_course_container);
            this.tvHostedCourseCount = view.findViewById(R.id.tv_hosted_course_count);
            this.signedCourseContainer = view.findViewById(R.id.ll_signed_course_container);
            this.tvSignedCourseCount = view.findViewById(R.id.tv_signed_course_count);
            // init was set true above, so this branch always runs here. The visible month is
            // recorded before the request so that an early onMonthChanged for it does not send a
            // duplicate.
            if (this.init) {
                CalendarDay currentDate = this.calendarView.getCurrentDate();
                this.queryedMonth.add(currentDate);
                this.getPresenter().queryMyCourse(currentDate);
            }
        } finally {
            FragmentTack.aspectOf().onViewCreated(joinPoint);
        }

    }

    /**
     * Keeps exactly one of the empty view and the content area visible.
     */
    private void setEmpty(boolean empty) {
        if (empty) {
            this.empty.setVisibility(View.VISIBLE);
            this.content.setVisibility(View.GONE);
        } else {
            this.empty.setVisibility(View.GONE);
            this.content.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every decorator is told the new selected day. invalidateDecorators is needed because
     * changing a decorator's state alone does not redraw tiles already on screen.
     */
    private void updateDecorator(CalendarDay date) {
        this.currentDateDecorator.updateSelect(date);
        this.hostedDecorator.updateSelect(date);
        this.signDecorator.updateSelect(date);
        this.signAndHostedDecorator.updateSelect(date);
        this.calendarView.invalidateDecorators();
    }

    /**
     * A null summary is ignored. Once hasQuery is set by onCourseDetailQuerySuccess, the stored
     * lists are shown without a request. Otherwise the presenter receives the summary object
     * itself along with the hosted and signed-up id lists, so the response can be written back
     * onto the same instance.
     */
    private void queryCourseDetail(MyCourseCalendar courseCalendar) {
        if (courseCalendar != null) {
            if (courseCalendar.isHasQuery()) {
                List<WxtCourseItemModel> hostedCourses = courseCalendar.getHostedCourses();
                this.updateHostedCourse(hostedCourses);
                List<WxtCourseItemModel> signCourses = courseCalendar.getSignCourses();
                this.updateSignCourse(signCourses);
            } else {
                List<String> hostedCourseId = courseCalendar.getHostedCourseId();
                List<String> signupCourseIds = courseCalendar.getSignupCourseIds();
                this.getPresenter().queryCourseDetail(courseCalendar, hostedCourseId, signupCourseIds);
            }

        }
    }

    /**
     * Reporting to FragmentTack sits in finally, so it happens even if super.onStart throws.
     */
    public void onStart() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);

        try {
            super.onStart();
        } finally {
            FragmentTack.aspectOf().onStart(joinPoint);
        }

    }

    /**
     * The month is recorded first, whatever the result, so paging back to it never fetches again.
     */
    public void onCourseCalendarQuerySuccess(List<MyCourseCalendar> courseCalendars, CalendarDay queryDate) {
        this.queryedMonth.add(queryDate);
        if (CheckUtils.isEmpty(courseCalendars)) {
            // With no courses in the month, the first load only selects and highlights today. The
            // selection listener is not run, so the lists and the empty view keep their current
            // state.
            if (this.init) {
                CalendarDay currentDate = CalendarDay.today();
                this.calendarView.setSelectedDate(currentDate);
                this.currentDateDecorator.updateSelect(currentDate);
                this.updateDecorator(currentDate);
                this.init = false;
            }

        } else {
            // Entries with an empty or unparseable course date are skipped. Others are keyed by
            // the parsed day, so a later entry for the same day replaces an earlier one in the
            // map. Flag 1 marks the day as hosted, 2 as signed up and 3 as both; any other flag
            // stores the summary but draws no mark.
            for (MyCourseCalendar courseCalendar : courseCalendars) {
                int calendarFlag = courseCalendar.getCalendarFlag();
                String cd = courseCalendar.getCourseDate();
                if (CheckUtils.isEmpty(cd)) {
                    continue;
                }
                CalendarDay currentDate = StringFormatUtils.getCalendarFromyyyyMMdd(cd);
                if (currentDate == null) {
                    continue;
                }
                this.courseCalendarHashMap.put(currentDate, courseCalendar);
                if (calendarFlag == 1) {
                    this.hostedDecorator.addCalendarDays(currentDate);
                } else if (calendarFlag == 2) {
                    this.signDecorator.addCalendarDays(currentDate);
                } else if (calendarFlag == 3) {
                    this.signAndHostedDecorator.addCalendarDays(currentDate);
                }
            }

            // On the first load, today is selected and the listener runs, so today's lists load if
            // today has a summary and the empty view shows if it has none.
            if (this.init) {
                CalendarDay currentDate = CalendarDay.today();
                this.calendarView.setSelectedDate(currentDate);
                this.updateDecorator(currentDate);
                this.onDateSelectedListener.onDateSelected(this.calendarView, currentDate, true);
                this.init = false;
            }

            // Redraws tiles after days were added to the decorators' sets.
            this.calendarView.invalidateDecorators();
        }
    }

    /**
     * Results are stored on the day the request was sent for, with hasQuery set to true, so
     * reselecting that day reuses them without another request. They are shown only if that day
     * is still currentQueryDay.
     */
    public void onCourseDetailQuerySuccess(MyCourseCalendar queryDay, List<WxtCourseItemModel> hostedCourses, List<WxtCourseItemModel> signCourses) {
        if (queryDay != null) {
            queryDay.setHasQuery(true);
            queryDay.setHostedCourses(hostedCourses);
            queryDay.setSignCourses(signCourses);
            if (queryDay == this.currentQueryDay) {
                this.updateHostedCourse(hostedCourses);
                this.updateSignCourse(signCourses);
            }
        }

    }

    /**
     * A null or empty list hides both the heading and the container. Otherwise the heading shows
     * the list size, and old rows are removed so they do not pile up under the new day's rows.
     * Null items are skipped but still counted: a list of 3 with one null gives "我报名的（3）" and 2
     * rows.
     */
    private void updateSignCourse(List<WxtCourseItemModel> signCourses) {
        if (CheckUtils.isEmpty(signCourses)) {
            this.signedCourseContainer.setVisibility(View.GONE);
            this.tvSignedCourseCount.setVisibility(View.GONE);
        } else {
            this.signedCourseContainer.setVisibility(View.VISIBLE);
            this.tvSignedCourseCount.setVisibility(View.VISIBLE);
            this.tvSignedCourseCount.setText(String.format(Locale.getDefault(), "我报名的（%1$d）", signCourses.size()));
            this.signedCourseContainer.removeAllViews();

            for (WxtCourseItemModel signCourse : signCourses) {
                if (signCourse != null) {
                    View courseItemView = this.buildCourseDetailItem(false, this.signedCourseContainer, signCourse);
                    this.signedCourseContainer.addView(courseItemView);
                }
            }

        }
    }

    /**
     * Hosted rows pass selected true, which sets the row's selected state and hides the role
     * badge. Signed-up rows pass false and show the badge from identity: "0" shows 主讲人, "1" shows
     * 助教, and any other value hides it. The row is tagged with its model and clicks go to this
     * fragment's onClick.
     */
    private View buildCourseDetailItem(boolean selected, ViewGroup parent, WxtCourseItemModel model) {
        View itemView = LayoutInflater.from(this.getActivity()).inflate(R.layout.wxt_item_calendar_course_hosted, parent, false);
        itemView.setSelected(selected);
        TextView teacherFlag = itemView.findViewById(R.id.course_teacher_flag);
        if (selected) {
            teacherFlag.setVisibility(View.GONE);
        } else {
            teacherFlag.setVisibility(View.VISIBLE);
            String identity = model.identity;
            if ("0".equals(identity)) {
                teacherFlag.setText("主讲人");
            } else if ("1".equals(identity)) {
                teacherFlag.setText("助教");
            } else {
                teacherFlag.setVisibility(View.GONE);
            }
        }

        TextView tvStartTime = itemView.findViewById(R.id.my_calendar_course_tv_start_time);
        // The font is created from the asset on every row that is built.
        tvStartTime.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "DINCond-Medium.otf"));
        tvStartTime.setText(StringFormatUtils.formatTimeToHHmm(model.beginTime));
        TextView tvCourseStatus = itemView.findViewById(R.id.my_calendar_course_tv_course_status);
        CharSequence statusLabel = model.getStartTimeLabel();
        tvCourseStatus.setText(statusLabel);
        ImageView coverView = itemView.findViewById(R.id.wxt_item_course_cover);
        // Loading through Glide.with(this) ties the request to the fragment's lifecycle. The
        // placeholder shows while loading and the default cover shows on failure.
        Glide.with(this).load(model.coverImgUrl).placeholder(R.drawable.wxt_course_detail_loding_holder).error(R.drawable.wxt_img_course_default).into(coverView);
        TextView theme = itemView.findViewById(R.id.wxt_item_course_theme);
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        spanText.append(model.theme);
        // For live courses a space is appended and covered by an image span: a theme of length 4
        // becomes length 5, and the span covers index 4 to 5.
        if (model.liveType == 1) {
            spanText.append(" ");
            spanText.setSpan(SpanUtils.createLiveImageSpan(this.getContext()), spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        theme.setText(spanText);
        WxtCreatorModel owner = model.owner;
        // With no owner, the teacher name, title and department fields keep whatever the layout
        // inflated them with.
        if (owner != null) {
            TextView tvTeacherName = itemView.findViewById(R.id.wxt_item_course_tv_teacher_name);
            TextView tvTeacherTitle = itemView.findViewById(R.id.wxt_item_course_tv_teacher_title);
            TextView tvTeacherDept = itemView.findViewById(R.id.wxt_item_course_tv_teacher_dept);
            tvTeacherName.setText(owner.userName);
            tvTeacherTitle.setText(owner.academicTitle);
            tvTeacherDept.setText(owner.deptName);
        }

        TextView tvSignUpCount = itemView.findViewById(R.id.wxt_item_course_tv_listen_count);
        tvSignUpCount.setText(model.signUpCount);
        itemView.setTag(model);
        itemView.setOnClickListener(this);
        return itemView;
    }

    /**
     * Works like updateSignCourse but with the "我主持的（n）" heading, and builds rows with selected
     * true.
     */
    private void updateHostedCourse(List<WxtCourseItemModel> hostedCourses) {
        if (CheckUtils.isEmpty(hostedCourses)) {
            this.hostedCourseContainer.setVisibility(View.GONE);
            this.tvHostedCourseCount.setVisibility(View.GONE);
        } else {
            this.hostedCourseContainer.setVisibility(View.VISIBLE);
            this.tvHostedCourseCount.setVisibility(View.VISIBLE);
            this.tvHostedCourseCount.setText(String.format(Locale.getDefault(), "我主持的（%1$d）", hostedCourses.size()));
            this.hostedCourseContainer.removeAllViews();

            for (WxtCourseItemModel hostedCourse : hostedCourses) {
                if (hostedCourse != null) {
                    View courseItemView = this.buildCourseDetailItem(true, this.hostedCourseContainer, hostedCourse);
                    this.hostedCourseContainer.addView(courseItemView);
                }
            }

        }
    }

    /**
     * The today button moves the calendar page to today and selects it. Because that selection is
     * made in code, the listener is called directly to load the lists. Any view that is not a
     * toolbar button is treated as a course row and opens LessonDetailActivity with the row's
     * classId and courseId. ViewTrack is notified in finally, so it sees the click even if
     * handling throws.
     */
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, v);

        try {
            int id = v.getId();
            if (id == R.id.today) {
                this.calendarView.setCurrentDate(CalendarDay.today());
                this.calendarView.setSelectedDate(CalendarDay.today());
                this.onDateSelectedListener.onDateSelected(this.calendarView, CalendarDay.today(), true);
            } else if (id == R.id.title) {
                this.showChangeMonthDialog();
            } else if (id == R.id.iv_back) {
                this.getActivity().onBackPressed();
            } else {
                Object tag = v.getTag();
                if (tag instanceof WxtCourseItemModel) {
                    WxtCourseItemModel courseItemModel = (WxtCourseItemModel) tag;
                    Intent intent = new Intent(this.getActivity(), LessonDetailActivity.class);
                    intent.putExtra("classId", courseItemModel.classId);
                    intent.putExtra("courseId", courseItemModel.courseId);
                    this.startActivity(intent);
                }
            }
        } finally {
            ViewTrack.aspectOf().onClick(joinPoint);
        }

    }


    /**
     * Builds a bottom sheet with a year wheel and a month wheel, both preset to today. Confirm
     * moves the calendar to day 1 of the chosen month, and cancel only dismisses.
     */
    private void showChangeMonthDialog() {
        final Dialog dialog = new Dialog(this.getActivity(), R.style.bottom_dialog_DimBackground);
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.wxt_dialog_select_month, null);
        final WheelView wheelViewYear = view.findViewById(R.id.wheel_year);
        final WheelView wheelViewMonth = view.findViewById(R.id.wheel_month);
        ArrayList<String> years = new ArrayList<>();
        CalendarDay currentCalendar = CalendarDay.today();
        int currentYear = currentCalendar.getYear();

        int i;
        // Years run from 1970 to the current year plus 29. For a current year Y, the list has Y +
        // 30 − 1970 entries, and the entry at index i is year 1970 + i.
        for (i = 1970; i < currentYear + 30; ++i) {
            years.add(String.valueOf(i).concat("年"));
        }

        ArrayList<String> months = new ArrayList<>();

        for (i = 1; i <= 12; ++i) {
            months.add(String.format(Locale.getDefault(), "%1$d月", i));
        }

        final InternalTextAdapter yearViewAdapter = new InternalTextAdapter(this.getActivity(), years, wheelViewYear);
        wheelViewYear.setViewAdapter(yearViewAdapter);
        // Copies the new index into the adapter so that getItem highlights it.
        // invalidateWheel(false) redraws the rows with the new style.
        wheelViewYear.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                yearViewAdapter.currentItem = newValue;
                wheel.invalidateWheel(false);
            }
        });
        wheelViewYear.setDrawShadows(true);
        wheelViewYear.setWheelForeground(R.drawable.wxt_wheel_bg_select);
        // Preselects index currentYear − 1970, which follows the list's index rule.
        wheelViewYear.setCurrentItem(currentCalendar.getYear() - 1970);
        final InternalTextAdapter monthViewAdapter = new InternalTextAdapter(this.getActivity(), months, wheelViewMonth);
        wheelViewMonth.setViewAdapter(monthViewAdapter);
        wheelViewMonth.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                monthViewAdapter.currentItem = newValue;
                wheel.invalidateWheel(false);
            }
        });
        wheelViewMonth.setDrawShadows(true);
        wheelViewMonth.setWheelForeground(R.drawable.wxt_wheel_bg_select);
        // The month wheel index is used directly as the CalendarDay month value, both here and on
        // confirm. Index 0 carries the label 1月.
        wheelViewMonth.setCurrentItem(currentCalendar.getMonth());
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            private static JoinPoint.StaticPart ajc$tjp_0 = null;

            static {
                ajc$preClinit();
            }

            private static void ajc$preClinit() {
                Factory factory = new Factory("CalendarModeFragment.java", CalendarModeFragment.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.ui.myschedule.CalendarModeFragment$5", "android.view.View", "v", "", "void"), 418);
            }
            public void onClick(View v) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    dialog.dismiss();
                } finally {
                    ViewTrack.aspectOf().onClick(joinPoint);
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            private static JoinPoint.StaticPart ajc$tjp_0 = null;

            static {
                ajc$preClinit();
            }

            private static void ajc$preClinit() {
                Factory factory = new Factory("CalendarModeFragment.java", CalendarModeFragment.class);
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.ui.myschedule.CalendarModeFragment$6", "android.view.View", "v", "", "void"), 424);
            }

            public void onClick(View v) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

                try {
                    // Maps the wheels back to a day: year index 5 gives 1975, and the month index
                    // passes straight to CalendarDay.from with day 1.
                    CalendarDay day = CalendarDay.from(wheelViewYear.getCurrentItem() + 1970, wheelViewMonth.getCurrentItem(), 1);
                    CalendarModeFragment.this.calendarView.setCurrentDate(day);
                    dialog.dismiss();
                } finally {
                    ViewTrack.aspectOf().onClick(joinPoint);
                }

            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Full width and wrapped height make a full-width sheet at the bottom of the screen.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            if (attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(attributes);
            }

            dialogWindow.setDimAmount(0.5F);
        }

        // With cancelable off, back and outside touches do nothing; only the two buttons close the
        // sheet.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A wheel text adapter over a list of strings. currentItem is set by the fragment's change
     * listeners and decides which row getItem styles as selected.
     */
    private static class InternalTextAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds the wheel weakly so the adapter does not keep it alive. It is used only to reach
         * resources in getTextColor.
         */
        private WeakReference<WheelView> wheelViewRef;
        private int currentItem = 0;
        private ArrayList<String> strs;

        protected InternalTextAdapter(Context context, ArrayList<String> strs, WheelView wheelView) {
            super(context);
            this.strs = strs;
            this.wheelViewRef = new WeakReference<>(wheelView);
        }

        protected CharSequence getItemText(int index) {
            return this.strs.get(index);
        }

        public int getItemsCount() {
            // A null list counts as zero items, while getItemText reads the list without a null
            // check.
            return this.strs == null ? 0 : this.strs.size();
        }

        public int getTextColor() {
            // Uses the wheel's resources when the wheel is still reachable, and otherwise falls
            // back to the base colour.
            if (this.wheelViewRef != null && this.wheelViewRef.get() != null) {
                Resources resources = this.wheelViewRef.get().getContext().getResources();
                return resources.getColor(R.color.wxt_text_weak);
            } else {
                return super.getTextColor();
            }
        }

        public int getTextSize() {
            return 18;
        }

        public int getItemResource() {
            return super.getItemResource();
        }

        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        /**
         * getItem does not call configureTextView, so each row's look comes from the settings
         * here. A cached view is reused when one is given; otherwise a centred TextView 44dp high
         * is created. The selected index gets black 16dip text and elevation 4, and other rows get
         * gray 14dip text and elevation 2. Elevation is set only on Lollipop and above, where
         * setElevation exists.
         */
        public View getItem(int index, View cachedView, ViewGroup parent) {
            Context context = parent.getContext();
            TextView textView;
            if (cachedView == null) {
                textView = new TextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 44.0F)));
                textView.setBackgroundResource(R.drawable.wxt_wheel_bg_normal);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) cachedView;
            }

            textView.setTag(index);
            textView.setText(this.getItemText(index));
            textView.setTextColor(context.getResources().getColor(index == this.currentItem ? R.color.text_black : R.color.gray_666666));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, index == this.currentItem ? 16 : 14);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textView.setElevation(index == this.currentItem ? 4.0F : 2.0F);
            }

            return textView;
        }
    }
}
