package com.bellalia.microschool.bridge;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.interfaces.WXTEnrollClickListener;
import com.bellalia.microschool.interfaces.WXTGetUserInfoInter;

/**
 * Contract the host app implements and registers through StartupBridge.initBridge. The module
 * calls back into it for request hosts, navigation targets, user info, the enroll button,
 * publishing and rewards. getBusinessRequestOrg is concatenated straight onto the environment base
 * with no separator, so it must supply its own leading path character.
 */
public abstract class WXTEntryAbstract
{
    /**
     * @return 业务指定的域名地址
     */
    public abstract String getBusinessRequestOrg();

    /**
     * @return 业务指定的过滤业务类型
     */
    public abstract String getBusinessType();

    /**
     * 获取指定业务下的用户身份
     */
    public abstract boolean getUserIdentity(Activity activity, boolean isMySelf);

    /**
     * 业务代码里面有跳转微直播的入口
     * 跳转进微直播的定义的地址
     */
    public abstract String getJumpWXTTagsActivity();

    /**
     * 业务代码里面有跳转微直播的入口
     * 跳转进微直播的定义的地址
     */
    @Deprecated
    public abstract String getJumpWXTCreateLessonActivity();

    /**
     * 编辑课程调用的发布页地址
     */
    public abstract String getJumpWXTEditPublishRangeActivity();

    /**
     * 生成旧版本的创建课程界面
     */
    @Deprecated
    public abstract WXTCreateFragmentAbstract getCreateLessonFragment(String type);

    /**
     * 获取下载资源的路径地址
     */
    public abstract String getFileDownLoadDir();

    /**
     * 获取当前用户信息
     */
    public abstract void getMyselfInfo(WxtCreatorModel creator, WXTGetUserInfoInter callback);

    /**
     * 设置报名按钮
     *
     * @param activity
     * @param btnEnroll
     * @param course
     * @param status
     * @param clickListener
     */
    public abstract void setEnrollButton(Activity activity, Button btnEnroll, WxtCourseItemModel course, int status, WXTEnrollClickListener clickListener);

    /**
     * 横屏界面打赏
     *
     * @param settId
     * @param settSource
     * @param int2String
     * @param isCanReward
     */
    public abstract void landscapeReward(String settId, String settSource, String int2String, boolean isCanReward);

    /**
     * 启动创建界面，备课界面
     *
     * @param activity
     * @param classId
     * @param model
     * @param jsonFeedsForm
     * @param requestCode
     */
    public abstract void publishCourse(Activity activity, String classId, WxtCourseItemModel model, String jsonFeedsForm, int requestCode);

    /**
     * 页面url跳转
     *
     * @param url
     */
    public abstract void launchWebActivity(Context context, String url);

    /**
     * 判断微课堂是否支持转发到信息流
     */
    public abstract boolean isSupportShare();

    /**
     * 业务定义的打赏接口
     */
    public abstract void reward(String flag, String settId, String settSource);
}
