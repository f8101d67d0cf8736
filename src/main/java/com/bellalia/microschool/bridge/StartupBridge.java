/*
 * Keeps one shared bridge object that holds the entry object the business side supplies, and
 * builds service base URLs from the configured environment. Its main path fetches a course's
 * status and then opens the classroom, opens the lesson detail page or sends an enrollment
 * request. The choice depends on the user's identity, the time left before beginTime and the
 * enrollment fields, and an enrollment request itself ends in either the classroom or the detail
 * page. It also builds a course-creation JSON body from intent extras plus an extra map and posts
 * it. initBridge must run before getWXTEntry or getWxtBusinessService, since both read the stored
 * entry.
 */
package com.bellalia.microschool.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.bellalia.common.AppConfig;
import com.bellalia.common.http.BooleanResponse;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupBridge
{
    /**
     * Null until initBridge runs; getWxtBusinessService reads it without the null check that
     * getWXTEntry does.
     */
    private WXTEntryAbstract mWXTEntry;

    /**
     * Private so the holder class below is the only place an instance is made.
     */
    private StartupBridge()
    {
    }

    public static StartupBridge getInstance()
    {
        // Touching StartBridgeInner.INSTANCE makes the JVM initialize the holder class on first
        // use, so the single instance is created lazily and thread-safely without locks.
        return StartBridgeInner.INSTANCE;
    }

    private static class StartBridgeInner
    {
        private static final StartupBridge INSTANCE = new StartupBridge();
    }

    /**
     * Replaces any earlier entry; the last call wins.
     */
    public void initBridge(WXTEntryAbstract entry)
    {
        mWXTEntry = entry;
    }

    public WXTEntryAbstract getWXTEntry()
    {
        // Fails loudly here instead of handing back null, so a missing initBridge shows up at the
        // first caller.
        if (mWXTEntry == null)
        {
            throw new NullPointerException("WXTEntry==null，可能是没有继承或者实例化，请检查");
        }

        return mWXTEntry;
    }

    public String getWxtMicroHost()
    {
        // Takes the environment base that AppConfig.getEnvi returns for the application context
        // and AppConfig.proEnvi, and appends the fixed path; a base B gives B/micro-school/.
        return AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi).concat("/micro-school/");
    }

    public String getWxtBusinessService()
    {
        // Appends the entry's business path verbatim with no separator, so the entry's value must
        // supply its own slashes.
        return AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi).concat(mWXTEntry.getBusinessRequestOrg());
    }

    public String getWxtIp()
    {
        // Base B becomes B/, the root that other request paths are appended to.
        return AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi).concat("/");
    }

    /**
     * Asks the server for the user's identity and the course status, then navigates. Teachers and
     * assistants always enter the classroom. For others, more than an hour before beginTime leads
     * to the detail page. Within that hour or later, users whose userStatus is "1" or "2" enter
     * the classroom. Others get the detail page, except that from beginTime on an eligible public
     * or private course is enrolled.
     */
    public void checkWxtJumpCourseOrDetail(final Context context, final String classId, final String courseId)
    {
        String url = WXTConstants.getUrlWxtCourseStatus(classId, courseId);
        // GET request; all navigation happens in the callback, so this method returns before any
        // screen opens.
        QuiclyHttpUtils.createMap().get().request(url, WxtCourseDetailResponse.class, new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>()
        {
            @Override
            public void call(boolean suc, WxtCourseDetailResponse response, String msg)
            {
                // Only the parsed response is checked here; the suc flag and msg are not read, and
                // a null response gets a generic failure toast.
                if (response == null)
                {
                    ToastUtil.showToast(context.getApplicationContext(), "请求失败!");
                    return;
                }

                // The server answered but sent no course, so its own result message is shown
                // instead.
                if (response.data == null)
                {
                    ToastUtil.showToast(context.getApplicationContext(), response.getResultMsg());
                    return;
                }

                WxtCourseItemModel course = response.data;
                // Starts as STUDENT, so a null identity or a code matching none of the three
                // constants is treated as a student.
                CourseRole myRole = CourseRole.STUDENT;
                if (WxtCourseItemModel.ROLE_TEACHER.equals(course.identity))
                {
                    myRole = CourseRole.TEACHER;
                } else if (WxtCourseItemModel.ROLE_ASSITANR.equals(course.identity))
                {
                    myRole = CourseRole.ASSISTANT;
                } else if (WxtCourseItemModel.ROLE_STUDENT.equals(course.identity))
                {
                    myRole = CourseRole.STUDENT;
                }

                // Teachers and assistants skip every time and enrollment check.
                if (WxtCourseItemModel.ROLE_TEACHER.equals(course.identity) || WxtCourseItemModel.ROLE_ASSITANR.equals(course.identity))
                {
                    ClassRoomActivity.launch(context, myRole, courseId, course);
                }
                else
                {
                    // Uses the device clock, not the server time that getStartTimeLabel prefers.
                    long now = System.currentTimeMillis();
                    // 60 * 60 * 1000 is 3,600,000 ms, one hour. For a 10:00 course, checking at
                    // 8:30 gives 9:00 >= 8:30, so this branch runs. The three conditions cover
                    // every value of now, so exactly one branch runs.
                    if (course.beginTime - 60 * 60 * 1000 >= now)
                    {
                        //去详情
                        startLessonDetailActivity(context, classId, courseId);
                    }
                    else if (course.beginTime - 60 * 60 * 1000 < now && now < course.beginTime)
                    {
                        // Checking at 9:30 for a 10:00 course lands here (9:00 < 9:30 < 10:00). A
                        // userStatus of "1" or "2" opens the classroom early; any other value,
                        // including null, goes to detail.
                        if ("1".equals(course.userStatus) || "2".equals(course.userStatus))
                        {
                            ClassRoomActivity.launch(context, myRole, courseId, course);
                            // Fires a detail request after the launch; its response is dropped by
                            // fetchCourseDetail.
                            fetchCourseDetail(classId, courseId);
                        }
                        else
                        {
                            startLessonDetailActivity(context, classId, courseId);
                        }
                    }
                    else if (now >= course.beginTime)
                    {
                        if ("1".equals(course.userStatus) || "2".equals(course.userStatus))
                        {
                            ClassRoomActivity.launch(context, myRole, courseId, course);
                            fetchCourseDetail(classId, courseId);
                        }
                        else
                        {
                            // publishType "2" lets anyone enroll. publishType "1" also needs
                            // circleMemberFlag "1". Any other combination, for example "1" with
                            // flag "0", goes to the detail page.
                            boolean enablePublic = "2".equals(course.publishType);
                            boolean enablePrivate = "1".equals(course.publishType)
                                    && "1".equals(course.circleMemberFlag);
                            if (enablePublic || enablePrivate)
                            {
                                //报名
                                performEnroll(context, myRole, classId, courseId, course);
                            }
                            else
                            {
                                startLessonDetailActivity(context, classId, courseId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a JSON request to the course detail URL and ignores the result; the caller does not
     * wait for it.
     */
    private void fetchCourseDetail(String classId, String courseId)
    {
        String url = WXTConstants.getUrlWxtCourseDetail(classId, courseId);
        QuiclyHttpUtils.createMap().post().toRequestJson().request(url, WxtCourseDetailResponse.class, new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>()
        {
            @Override
            public void call(boolean suc, WxtCourseDetailResponse response, String msg)
            {

            }
        });
    }

    /**
     * Sends the enrollment POST, then reuses the role and the course model from the status check
     * when opening the classroom.
     */
    private void performEnroll(final Context context, final CourseRole myRole, final String classId, final String courseId, final WxtCourseItemModel model)
    {
        String url = WXTConstants.getUrlWxtCourseEnroll(classId, courseId);
        QuiclyHttpUtils.createMap().post().request(url, BooleanResponse.class, new QuiclyHttpUtils.Callback<BooleanResponse>()
        {
            @Override
            public void call(boolean suc, BooleanResponse response, String msg)
            {
                if (response == null)
                {
                    ToastUtil.showToast(context.getApplicationContext(), "请求失败!");
                    return;
                }

                // A true data flag opens the classroom; false falls back to the detail page, and
                // no toast is shown in that case.
                if (response.isData())
                {
                    ClassRoomActivity.launch(context, myRole, courseId, model);
                }
                else
                {
                    startLessonDetailActivity(context, classId, courseId);
                }
            }
        });
    }


    /**
     * The detail screen receives classId and courseId under these exact extra keys, so both sides
     * must keep the names in step.
     */
    private void startLessonDetailActivity(Context context, String classId, String courseId)
    {
        Intent intent = new Intent(context, LessonDetailActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    /**
     * Shows the progress dialog, builds the request body and posts it. The reply dismisses the
     * dialog and shows the server's message; on success the activity returns RESULT_OK and
     * finishes.
     */
    public void requestCreateCourse(final ProgressDialog progress, Intent intent, HashMap<String, Object> map, final Activity activity)
    {
        try
        {
            ProgressDialogUtil.show(progress);

            JSONObject json = new JSONObject();
            // A missing beginTime extra is sent as 0.
            long beginTime = intent.getLongExtra("beginTime", 0);
            json.put("beginTime", beginTime);
            // org.json removes a key whose value is null, so string extras that are absent are
            // left out of the body rather than sent as null.
            String classId = intent.getStringExtra("classId");
            json.put("classId", classId);
            String form = intent.getStringExtra("form");
            json.put("form", form);
            String theme = intent.getStringExtra("theme");
            json.put("theme", theme);
            String type = intent.getStringExtra("type");
            json.put("type", type);
            // The lables key is added only when the extra exists; list order is kept in the JSON
            // array.
            ArrayList<String> lables = intent.getStringArrayListExtra("lables");
            if (lables != null)
            {
                JSONArray array = new JSONArray();
                int size = lables.size();
                for (int i = 0; i < size; i++)
                {
                    array.put(lables.get(i));
                }
                json.put("lables", array);
            }

            // Map entries are copied after the intent fields, so a map key such as theme overrides
            // the intent value. The map must not be null.
            if (map.size() > 0)
            {
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    json.put(key, map.get(key));
                }
            }

            QuiclyHttpUtils.requestJson(WXTConstants.getUrlWxtCourseNewCreate(), json.toString(), StringResponse.class, new QuiclyHttpUtils.Callback<StringResponse>()
            {
                @Override
                public void call(boolean success, StringResponse result, String msg)
                {
                    // Dismissed before any other check, so the dialog closes on every reply,
                    // including a null one.
                    ProgressDialogUtil.dismiss(progress);
                    if (result == null)
                    {
                        ToastUtil.showToast(activity.getApplicationContext(), "请求失败");
                        return;
                    }
                    ToastUtil.showToast(activity.getApplicationContext(), result.getResultMsg());
                    // On failure the activity stays open, with only the toast shown.
                    if (result.isSuccess())
                    {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            });
        } catch (Exception e)
        {
            // Errors raised while building the body are only printed; if one happens before
            // requestJson, no request is sent.
            e.printStackTrace();
        }
    }
}
