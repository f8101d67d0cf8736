/*
 * Builds the HTTP endpoint URLs for the school and course screens by joining a base address with a
 * path. Most builders read the base from the StartupBridge singleton, using one of three bases:
 * getWxtBusinessService, getWxtMicroHost or getWxtIp. getUrlListUser is the exception and takes
 * its base from AppConfig.getEnvi. The base is looked up again on every call and never cached, so
 * the URL follows the current configuration. Arguments go into the path as given, with no
 * encoding, so callers must pass values that are already safe to use as path segments.
 */
package com.bellalia.microschool.utils;

import com.bellalia.common.AppConfig;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.bridge.StartupBridge;

import java.util.Locale;

/**
 * 我的学校模块使用的常量
 */
public class WXTConstants {

    /**
     * Plain bucket-name constant kept next to the URL builders; unlike the methods below, it is
     * not joined with any host.
     */
    public final static String BUCKET_7NIU = "microschool";

    /**
     * 获取学校详情
     */
    public static final String getUrlWxtGetSchoolInfo() {
        // The path ends in "/", so callers that append an id get a separate segment.
        return StartupBridge.getInstance().getWxtBusinessService() + "school/schoolInfo/";
    }

    /**
     * 获取校长不在的学校校长信息
     * @param schoolUserId - 教师ID
     */
    public static final String getUrlWxtGetSchoolNoManager(String schoolUserId) {
        // The teacher id sits between two slashes, so "12" yields base +
        // "school/schoolInfoNoneManager/12/".
        return StartupBridge.getInstance().getWxtBusinessService() + "school/schoolInfoNoneManager/" + schoolUserId + "/";
    }

    /**
     * 获取课程首页列表
     */
    public static final String getUrlWxtCourseHomeList() {
        return StartupBridge.getInstance().getWxtBusinessService() + "course/homeList/";
    }

    /**
     * 获取课程首页搜索
     */
    public static final String getUrlWxtCourseHomeSearch() {
        return StartupBridge.getInstance().getWxtBusinessService() + "course/homeSearch/";
    }

    /**
     * 获取课程列表
     */
    public static String getUrlWxtCourseList(){
        return StartupBridge.getInstance().getWxtBusinessService() + "course/list/";
    }

    /**
     * 获取课程搜索
     */
    public static String getUrlWxtCourseSearch(){
        return StartupBridge.getInstance().getWxtBusinessService() + "course/search/";
    }

    /**
     * 课程报名检查
     */
    public static String getUrlWxtCourseEnroll(String courseId, String classId){
        // Course id comes first and class id second, with no trailing slash. String concatenation
        // turns a null id into the text "null" rather than throwing.
        return StartupBridge.getInstance().getWxtBusinessService() + "course/entryform/"+courseId+"/"+classId;
    }

    /**
     * 创建课程
     */
    public static String getUrlWxtCourseNewCreate(){
        return StartupBridge.getInstance().getWxtBusinessService() + "course/create/";
    }

    /**
     * 编辑课程
     */
    public static String getUrlWxtCourseEditCreate(){
        return StartupBridge.getInstance().getWxtBusinessService() + "course/edit/";
    }

    /**
     * 获取课程详情
     */
    public static String getUrlWxtCourseDetail(String courseId, String classId){
        return StartupBridge.getInstance().getWxtBusinessService() + "course/detail/"+courseId+"/"+classId;
    }

    /**
     * 获得课程当前状态 未开始(已报名，签到码，可评价，已评价)
     * userId,courseId
     */
    public static String getUrlWxtCourseStatus(String userId, String courseId){
        // User id comes before course id, so swapping the arguments produces a different,
        // valid-looking URL.
        return StartupBridge.getInstance().getWxtBusinessService() + "course/courseInfoOfUser/"+userId+"/"+courseId;
    }

    /**
     * 获助教列表
     */
    public static String getUrlWxtGetAssistList(){
        return StartupBridge.getInstance().getWxtBusinessService() + "class/getInviteAsstList/";
    }
    public static String getUrlWxtGetSearchAssistList(String keyword){
        return StartupBridge.getInstance().getWxtBusinessService() + "class/searchInviteAsstList/";
    }

    /**
     * 接受邀请
     */
    public static String getUrlWxtGetAssistAccept(String inviteId){
        // The invite id is the last segment. The refuse builder below differs only in its action
        // word.
        return StartupBridge.getInstance().getWxtBusinessService() + "class/acceptInvitation/"+inviteId;
    }

    /**
     * 助教移除
     */
    public static String getUrlWxtGetTeacherRemove(String classId,String assistantId){
        // Class id then assistant id. The invite and relieve builders use this same two-segment
        // shape under different actions.
        return StartupBridge.getInstance().getWxtBusinessService() + "class/backOutAssistant/"+classId+"/"+assistantId;
    }

    /**
     * 助教邀请
     */
    public static String getUrlWxtGetTeacherInvite(String classId,String assistantId){
        return StartupBridge.getInstance().getWxtBusinessService() + "class/inviteAssistant/"+classId+"/"+assistantId;
    }
    /**
     * 助教-拒绝邀请
     */
    public static String getUrlWxtGetAssistRefuse(String inviteId){
        return StartupBridge.getInstance().getWxtBusinessService() + "class/refuseInvitation/"+inviteId;
    }
    /**
     * 助教-遣散
     */
    public static String getUrlWxtGetTeacherRelieve(String classId,String assistantId){
        return StartupBridge.getInstance().getWxtBusinessService() + "class/relieveAssistant/"+classId+"/"+assistantId;
    }

    /**
     * 获取更多信息
     */
    public static String getUrlWxtGetUserInfo(String userId){
        // The user id is appended directly after "user/info/".
        return StartupBridge.getInstance().getWxtBusinessService() + "user/info/"+userId;
    }


    /**
     * 详情界面-分享
     */
    public static String getUrlWxtDetailShare(String courseId){
        return StartupBridge.getInstance().getWxtBusinessService() + "course/shareCourse/"+courseId;
    }

    /**
     * 获取我的上课记录
     */
    public static String getUrlWxtMyClassRoom(String userId){
        // Uses the micro host rather than the business service, so this path resolves against a
        // different base.
        return StartupBridge.getInstance().getWxtMicroHost() + "class/getMyClassRoom/"+userId;
    }

    /**
     * 获取讲师邀请的情况
     */
    public static String getUrlWxtGetInviteDetail(String classId, String inviteId){
        return StartupBridge.getInstance().getWxtMicroHost() + "class/getInviteDetail/"+classId+"/"+inviteId;
    }

    /**
     * 获取枢纽页数量
     */
    public static String getUrlWxtGetCount(){
        // Unlike "+", String.concat throws NullPointerException when the base is null instead of
        // yielding "null...".
        return StartupBridge.getInstance().getWxtBusinessService().concat("course/count");
    }

    /**
     * 0-全部（含分享和转发），1-我创建的，2-管理的，3-转告我的，4-我收藏的, 5 新增-分享给我的
     */
    public static String getUrlMyCourse(int type, int page){
        // Locale.US keeps the %d digits ASCII on any device. For example, type 1 and page 2 give
        // base + "mycourse/courseList/1/2". The base becomes part of the format pattern, so it
        // must not contain "%".
        return String.format(Locale.US
                , StartupBridge.getInstance().getWxtBusinessService().concat("mycourse/courseList/%1$d/%2$d")
                , type
                , page);
    }

    /**
     * 废除课程
     */
    public static String getUrlWxtDiscardCourse(String courseId){
        // Only %s is used, so the default locale does not change the output. The micro-host base
        // is part of the pattern, so it must not contain "%".
        return String.format(Locale.getDefault()
                , StartupBridge.getInstance().getWxtMicroHost().concat("course/discard/%1$s")
                , courseId);
    }

    /**
     * 废除申述
     */
    public static String getUrlDiscardAppeal(){
        // A fixed path with no arguments, so any parameters must travel in the request itself.
        return StartupBridge.getInstance().getWxtBusinessService().concat("course/applyRequest");
    }

    /**
     * 废除圈子课程
     */
    public static String getUrlDiscardCircleCourse(){
        return StartupBridge.getInstance().getWxtBusinessService().concat("course/discardCircleCourse");
    }

    /**
     * 屏蔽理由
     * @param reason 理由
     * @param courseId 课程id
     */
    public static String getURlCourseShieldReason(String reason,String courseId){
        // Course id fills the first slot and reason the second, the reverse of the parameter
        // order. The reason is placed in the path unencoded, so "/" inside it adds segments.
        return StartupBridge.getInstance().getWxtBusinessService().concat(String.format("course/shieldContent/%1$s/%2$s",courseId,reason));
    }

    /**
     * 创建草稿课程
     */
    public static String getUrlCreateDraftCourse(){
        return StartupBridge.getInstance().getWxtBusinessService().concat("course/createDraftCourse");
    }

    /**
     * 发布课程
     */
    public static String getUrlWxtPublicCourse(){
        return StartupBridge.getInstance().getWxtBusinessService().concat("course/publishCourse");
    }

    /**
     * 删除(管理的)课程
     * @param courseIdStr 多个课程id，以中间线隔开
     * @param classIdStr 多个班级id，以中间线隔开
     */
    public static String getUrlDeleteCourse(String courseIdStr,String classIdStr){
        // Each argument is already a hyphen-joined list, and both are inserted as two path
        // segments; for example, "1-2" and "5-6" give base + "course/delete/1-2/5-6".
        return StartupBridge.getInstance().getWxtBusinessService()
                .concat(String.format("course/delete/%1$s/%2$s",courseIdStr,classIdStr));
    }

    /**
     * 活动奖励
     * conditionId--条件id
     * instanceId--实例对象id
     * bizModuleId--模块id
     * subBizcode--子级模块code
     * bizcode--模块code
     */
    public static String REWARD_AVAILABLE = "activity/invitation/rewardAvailable";//活动奖励名称
    public static String getUrlRewardAvailable(){
        // Uses the getWxtIp base and reads the public, non-final REWARD_AVAILABLE field on each
        // call, so an assignment elsewhere changes this URL.
        return StartupBridge.getInstance().getWxtIp().concat(REWARD_AVAILABLE);
    }

    /**
     * 编辑课程开课时间
     */
    public static String getUrlEditBeginTime(){
        // Unlike the "course/..." builders, this path starts with "/", so the result has a slash
        // right after whatever character ends the base.
        return StartupBridge.getInstance().getWxtBusinessService().concat("/course/editStartTime");
    }

    /**
     * 获取是否关联业务
     */
    public static String getUrlIsRelatedBiz(String bizId){
        // The fixed segment "3" comes before the business id. getUrlWxtDeleteBiz shares the
        // "activity/bizDelete/" prefix but drops "isSharedOrRelated".
        return StartupBridge.getInstance().getWxtIp().concat("activity/bizDelete/isSharedOrRelated/3/")
                .concat(bizId);
    }

    /**
     * 删除课程活动
     */
    public static String getUrlWxtDeleteBiz(String bizId){
        return StartupBridge.getInstance().getWxtIp().concat("activity/bizDelete/3/")
                .concat(bizId);
    }

    /**
     * 获取报名
     * 我报名的课程列表
     */
    public static String getUrlMyCourseListModeSigned(){
        // Like the hosted-list builder below, this path starts with "/", so the joined URL depends
        // on how the base ends.
        return StartupBridge.getInstance().getWxtBusinessService().concat("/mycourse/signupCourseList");
    }

    /**
     * 获取主持
     * 我主持的课程列表
     */
    public static String getUrlMyCourseListModeHosted(){
        return StartupBridge.getInstance().getWxtBusinessService().concat("/mycourse/presideCourseList");
    }

    /**
     * 获取用户信息
     */
    public static String getUrlListUser(){
        // The base comes from AppConfig for the application context, not from StartupBridge, so it
        // follows the environment setting rather than the bridge's hosts.
        return AppConfig.getEnvi(MicroSchool.getApplicationContext()).concat("/circle-school/user/infoList");
    }

    /**
     * 创建二维码
     */
    public static String getUrlWxtCreateQrCode(){
        return StartupBridge.getInstance().getWxtBusinessService().concat("course/createQrcode");
    }

    /**
     *关联订单
     */
    public static String getUrlWxtRelateOrder(String orderId){
        // The order id becomes the final segment, with no trailing slash.
        return StartupBridge.getInstance().getWxtBusinessService().concat(String.format("course/relateOrder/%1$s",orderId));

    }
    public static String addCourseFile(){
        // This builder and the next two use the micro host and take no "getUrl" prefix, but they
        // build URLs the same way as the rest.
        return StartupBridge.getInstance().getWxtMicroHost().concat("course/addCourseFile");
    }

    public static String disposeFile(String fileId){
        // The file id is inserted through %s as the last segment. Default-locale formatting does
        // not change strings.
        return StartupBridge.getInstance().getWxtMicroHost().concat(String.format("course/disposeFile/%1$s",fileId));
    }

    public static String learnStart(){
        return StartupBridge.getInstance().getWxtMicroHost().concat("learn/start");
    }

    /**
     * 获取文件列表
     */
    public static String getCourseware(){
        // The trailing slash lets callers append a course id as its own segment.
        return StartupBridge.getInstance().getWxtMicroHost() + "course/getCourseware/";
    }

}
