/*
 * Endpoint paths and URL templates that request code joins to a server base address. Some are
 * plain prefixes, and FACADE and BASE_ORG are concatenated into longer paths when the class
 * initializes. Others are String.format templates whose placeholders must be filled in order.
 * Leading slashes differ from constant to constant, for example ROOM_GET_PAGE has none and
 * ROOM_ALLOT_TIME has one, so each path has to be joined to its base the way that base expects.
 */
package com.bellalia.mumcircle.app;

public class Const {

    /**
     * 全局服务器地址
     */
    public static final String SERVER="/health";
    /**
     * 渠道运营端
     */
    public static final String SERVER_DRGUORG="/drugorg";
    /***
     * 多媒体圈
	 */
    public static final String COMPANY_GET_MEETING_NUMBER_LIST ="meeting/number/v2/company/getMeetingNumberList/%s";
    /**
     * Takes one integer argument through %d, and the trailing 6 is fixed. For example,
     * format(QUERY_UNALLOCATED_NUMBER, 42) gives ".../queryUnallocatedNumber/42/6". Passing a
     * String instead throws IllegalFormatConversionException.
     */
    public static final String QUERY_UNALLOCATED_NUMBER = "meeting/number/manager/queryUnallocatedNumber/%d/6";
    /**
     * The four %s values fill userId, token, companyId and ts in that order. String.format inserts
     * them exactly as given, without URL-encoding.
     */
    public static final String COMPANY_RECHARGE_FOR_TIME = "/xgShiXunTong/web/dist/#/rechargeForTime?userId=%s&token=%s&companyId=%s&action=3&ts=%s&appType=VCS";


    //oem基础服务
    public static final String BASE_ORG = "/base-org";
    //vcs 中的接口
    public static final String FACADE = "/wjy-facade";
    //获取圈子的信息
    public static final String CIRCLE_LIST = FACADE+"/circle/member/list/";
    /**
     * The trailing slash means callers append the circle id straight after it, the same way as
     * with CIRCLE_LIST.
     */
    public static final String CIRCLE_UPDATE = FACADE+"/circle/update/";
    public static final String VIDEO_LINK_WECHAT_APPID="YOUR_WECHAT_APP_ID";
    //执行创建群
    public static final String CREATE_GROUP = BASE_ORG+"/im/group/create";
    //验证用户的IM是否创建
    public static final String CHCEK_IM_USERIDS = BASE_ORG+"/im/group/checkCreate";
    //添加人到圈子
    public static final String ADD_PEOPLE = BASE_ORG+"/im/group/invite/";
    //删除人到圈子
    public static final String REMOVE_PEOPLE = BASE_ORG+"/im/group/quit/";
    //服务器地址
    public static final String SERVER_company="/company";
    //邀请链接
    public static final String TEAM_SHARE_QRCODE=SERVER_company+"/teamInvite/shareQrCode";
    //执行删除成员(移出圈子)
    public static final String DELETE_MEMBERS = FACADE+"/circle/fire";
    //创建团队的接口
    public static final String DRUGDOCTOR_CREATETEAM = FACADE+"/circle/createCircle";



    //会议室查询
    public static final String ROOM_GET_PAGE = "esy-equipment-manage/room/get/page";
    //预约会议室
    public static final String ROOM_ALLOT_TIME = "/esy-equipment-manage/room/allot/time/%s/%s";
    //会议列表
    public static final String ROOM_VISIBLE_GET_PAGE = "esy-equipment-manage/room/visible/get/page";
    //查询可回收时长
    public static final String ROOM_RECOVERABLE_TIME = "esy-equipment-manage/room/recoverable/time/%s";
    //消耗的时长的列表
    public static final String ACCOUNT_DURATION_GETDETAIL = "duration-account/account/duration/getDetail/%s/%s/%s";
    //消耗的时长套餐
    public static final String ACCOUNT_DURATION_CONSUMER_RECORD = "duration-account/account/duration/consumerRecord";
    //获取免费时长
    public static final String DURATION_LIMIT_TIME = "duration-account/account/duration/limitTime/%s";
    //获取欠费时长
    public static final String ACCOUNT_DURATION_ARREARS_TIME = "duration-account/account/duration/arrearsTime/%s";
    //取消会议
    public static final String ROOM_RECOVERY_TIME = "/esy-equipment-manage/room/recovery/time/%s/%s";

}
