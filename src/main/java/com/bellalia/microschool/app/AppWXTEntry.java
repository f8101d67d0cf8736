package com.bellalia.microschool.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;
import com.bellalia.microschool.bridge.WXTEntryAbstract;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.interfaces.WXTEnrollClickListener;
import com.bellalia.microschool.interfaces.WXTGetUserInfoInter;
import com.bellalia.microschool.ui.NewLessonCreateActivity;
import com.bellalia.microschool.ui.classroom.reward.RewardDialogFragment;
import com.bellalia.microschool.utils.GsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * This app's side of the micro-school host contract: the module's business service is the
 * micro-school service itself, the user is the logged-in DcUserDB user, labels and publish range
 * are edited on the module's own small screens (AppTagsActivity, AppPublishRangeActivity),
 * publishing goes through NewLessonCreateActivity and a reward opens the module's reward dialog
 * (the module's own /learn/reward) on the screen in front.
 */
public class AppWXTEntry extends WXTEntryAbstract {
    private final Application application;
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public AppWXTEntry(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Business requests go to the micro-school service: env + "/micro-school/" + path.
     */
    @Override
    public String getBusinessRequestOrg() {
        return "/micro-school/";
    }

    /**
     * What a course's range is counted in ("等3个科室").
     */
    @Override
    public String getBusinessType() {
        return "科室";
    }

    /**
     * Any logged-in user may lecture; others are asked to log in.
     */
    @Override
    public boolean getUserIdentity(Activity activity, boolean isMySelf) {
        if (TextUtils.isEmpty(DcUserDB.getUserId())) {
            ToastUtil.showToast(activity, "请先登录");
            return false;
        }
        return true;
    }

    @Override
    public String getJumpWXTTagsActivity() {
        return AppTagsActivity.class.getName();
    }

    @Deprecated
    @Override
    public String getJumpWXTCreateLessonActivity() {
        return NewLessonCreateActivity.class.getName();
    }

    @Override
    public String getJumpWXTEditPublishRangeActivity() {
        return AppPublishRangeActivity.class.getName();
    }

    @Deprecated
    @Override
    public WXTCreateFragmentAbstract getCreateLessonFragment(String type) {
        return AppCreateLessonFragment.newInstance(type);
    }

    @Override
    public String getFileDownLoadDir() {
        File dir = application.getExternalFilesDir("microschool");
        if (dir == null) {
            dir = new File(application.getFilesDir(), "microschool");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    @Override
    public void getMyselfInfo(WxtCreatorModel creator, WXTGetUserInfoInter callback) {
        if (creator != null) {
            creator.userId = DcUserDB.getUserId();
            creator.userName = DcUserDB.getUserName();
            creator.userHeadPic = DcUserDB.getUserPic();
        }
        if (callback != null) {
            callback.getUserInfoCallback();
        }
    }

    /**
     * Enrolment is free here: the button hands the tap straight to the module.
     */
    @Override
    public void setEnrollButton(Activity activity, Button btnEnroll, WxtCourseItemModel course, int status,
                                final WXTEnrollClickListener clickListener) {
        btnEnroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEnrollClick(v);
                }
            }
        });
    }

    @Override
    public void landscapeReward(String settId, String settSource, String int2String, boolean isCanReward) {
        showReward(settSource);
    }

    /**
     * Opens the publish screen for the draft course; its result comes back under requestCode.
     */
    @Override
    public void publishCourse(Activity activity, String classId, WxtCourseItemModel model, String jsonFeedsForm, int requestCode) {
        Intent intent = new Intent(activity, NewLessonCreateActivity.class);
        intent.putExtra("teacherId", classId);
        intent.putExtra("courseDetailJson", GsonUtil.toJson(model));
        if (!TextUtils.isEmpty(jsonFeedsForm)) {
            intent.putExtra("contract_id", jsonFeedsForm);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void launchWebActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, "无法打开页面");
        }
    }

    /**
     * Courses can be shared (WeChat through the app's callback, QR code, assistants).
     */
    @Override
    public boolean isSupportShare() {
        return true;
    }

    /**
     * settId is the course: its reward dialog opens over the screen in front.
     */
    @Override
    public void reward(String flag, String settId, String settSource) {
        showReward(settId);
    }

    private void showReward(String courseId) {
        Activity activity = resumed.get();
        if (activity instanceof FragmentActivity && !activity.isFinishing() && courseId != null) {
            RewardDialogFragment.newInstance(courseId)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "app_reward");
        }
    }
}
