/*
 * Collects relative endpoint paths for the app's HTTP calls and web pages, as plain strings with
 * no host. Entries containing %s are String.format templates whose placeholders are filled in
 * order. For example, GET_MEETING_NUMBER_INFO_V2 formatted with "a" and "b" gives
 * "/meeting/number/v2/getMeetingNumberInfo/a/b". Some paths begin with a slash and some do not, so
 * whatever joins them to a base URL has to handle both forms.
 */
package com.bellalia.videolink.constants;

public class UrlConstants {
    /**
     * These web paths carry a "#" route. The part after it is a fragment that the page handles
     * itself, and it is not sent to the server in the request.
     */
    public static final String SERVICE_AGREEMENT = "/xgShiXunTong/web/dist/#/service-agreement";
    public static final String START_PRIVACY = "/xgShiXunTong/web/dist/#/start-privacy";
    public static final String PRIVACY_POLICY = "/xgShiXunTong/web/dist/#/privacy-policy";
    /**
     * ONLINE_ACADEMIC_MEETING_WEB_DIST has the same fragment-route form, opening on its meeting
     * list route.
     */
    public static final String ONLINE_ACADEMIC_MEETING_WEB_DIST = "/online-academic-meeting/web/dist/#/meetingList";

    //二维码扫码登录
    public static final String QRCODE_WX = "/scan/wx/";
    public static final String VERIFY_TELEPHONE = "/health/user/sms/verify/telephone";
    public static final String USER_DELETE_MY_FRIEND = "/health/user/delete/myFriend";
    public static final String SEND_AUTH_CODE = "/health/sms/common/sendSMSCode";

    public static final String LOGIN_BY_CAPTCHA = "/health/user/nologin/sxtLoginByCaptcha";
    public static final String QR_CREATE_QR_IMAGE = "/health/qr/createQRImage";
    public static final String DEAL_FRIEND_APPLY = "/health/user/deal/friendApply";
    public static final String DCORDER_ORDER_LIST = "/dc-order/dcorder/orderList";
    /**
     * The two meeting-number-info paths differ only in the v2 segment and in taking one versus two
     * formatted values.
     */
    public static final String GET_MEETING_NUMBER_INFO = "/meeting/number/getMeetingNumberInfo/%s";
    public static final String GET_MEETING_NUMBER_INFO_V2 = "/meeting/number/v2/getMeetingNumberInfo/%s/%s";
    public static final String USER_GET_USER_BY_ID = "/health/user/getUserById";
    public static final String USER_FRIEND_APPLY = "/health/user/friend/apply";
    public static final String VIDEO_COMMUNICATION_FRIENDS = "/health/user/videoCommunication/friends";
    public static final String VIDEO_COMMUNICATION_SEARCH = "/health/user/videoCommunication/search";
    public static final String INVITATION_SHORT_URL = "/health/user/videoCom/invitation/shortUrl";
    public static final String USER_FRIEND_RELATION_CHECK = "/health/user/friend/relation/check";
    public static final String MEETING_ROOM_UPGRADE_LEAVE_WORD = "/meeting/videocomm/app/meetingRoomUpgradeLeaveWord";
    public static final String GET_ALL_INDUSTRY = "/health/base/getAllIndustry";
    public static final String GET_AREAS_BY_P_CODE = "/drugorg/basedata/getAreasByPcode";
    /**
     * Has no leading slash, unlike the login and code-sending paths around it;
     * GET_NATIONAL_AREA_CODE below has the same form.
     */
    public static final String LOGIN_BY_EMAIL_ADDRESS = "health/user/nologin/sxtLoginByEmailAddress";
    public static final String SEND_EMAIL_CODE = "/health/sms/common/nologin/sendEmailCode";
    public static final String GET_NATIONAL_AREA_CODE = "health/base/getNationalAreaCode";
    public static final String VERIFY_RANDOM_CODE = "/health/sms/common/nologin/verify/verifyRandomCode";
    public static final String VERIFY_EMAILADDRESS = "/health/user/sms/verify/emailAddress";
    public static final String UPDATE_USER_INFO = "/health/user/updateUserInfo";
    public static final String USER_UPDATE_TELE_PHONE = "/health/user/updateTelePhone";
    public static final String USER_UPDATE_EMAIL_ADDRESS = "/health/user/updateEmailAddress";
    public static final String USER_BIND_PHONE_TO_EMAIL = "/health/user/bindPhoneToEmail";
    public static final String USER_BIND_EMAIL_TO_PHONE = "/health/user/bindEmailToPhone";
    public static final String USER_QUERY_LIST_USERIDS = "/base-org/user/query/list/userIds";
    /**
     * Used by Constants.getHomeConfig through OkHttpUtils. VideoLinkUrls.getHomeConfig builds the
     * same path without the leading slash for the Volley loader.
     */
    public static final String GET_HOME_CONFIG = "/meeting/videocomm/app/getHomeConfig";
    public static final String USER_LORGIN_AUTO = "/health/user/login/auto";

    // 标签相关
    public static final String USER_TAG_ADD = "/meeting/user/tag/add";
    public static final String USER_TAG_DELETE = "/meeting/user/tag/delete";
    public static final String USER_TAG_UPDATE = "/meeting/user/tag/update";
    public static final String USER_TAG_LIST = "/meeting/user/tag/list";
    public static final String USER_TAG_MEMBER_DELETE = "/meeting/user/tag/member/delete";
    // 通时间可用时长
    public static final String ACCOUNT_DURATION_V2_AVAILABLE_TIME = "duration-account/account/duration/v2/availableTime/%s";
    public static final String ACCOUNT_DURATION_ARREARS_TIME = "duration-account/account/duration/arrearsTime/%s";


    /**
     * From here through ROOM_VISIBLE_GET_PAGE, every path omits the leading slash.
     */
    public static final String CIRCLE_DOCTOR_SEARCH = "health/m/circle/doctor/search";
    public static final String CIRCLE_DOCTOR_SEARCH_DOCTOR_BY_NAME = "health/m/circle/doctor/searchDoctorByName";
    public static final String DOCTOR_SEARCH_DOCTOR_LIST = "health/m/circle/doctor/searchDoctorList";
    /**
     * Same path as FRIEND_APPLY_PAGE further down, apart from the leading slash.
     */
    public static final String DOCTOR_CIRCLE_FRIEND_APPLY_PAGE = "health/user/my/friendApply/page";
    public static final String DEPLOY_PERSON_APPLIST = "base-lightapp/deploy/person/appList";
    public static final String DEPLOY_PERSON_APPLIST_V2 = "base-lightapp/deploy/person/v2/appList";
    // 获取用户关联的会议号列表
    public static final String GET_MEETING_NUMBER_LIST_V2_ALL = "meeting/number/v2/getMeetingNumberList/%s/all";
    /**
     * Takes the same single placeholder as the ALL variant but ends right after it.
     */
    public static final String GET_MEETING_NUMBER_LIST_V2 = "meeting/number/v2/getMeetingNumberList/%s";
    public static final String GET_MEETING_GET_USER_MEETING_NUMBER = "meeting/number/getUserMeetingNumber/%s";
    /**
     * Identical string to GET_MEETING_GET_USER_MEETING_NUMBER above, so either name formats to the
     * same path.
     */
    public static final String GET_USER_MEETING_NUMBER = "meeting/number/getUserMeetingNumber/%s";
    public static final String FRIENDS_SEND_APPLY = "health/friends/sendApply";
    public static final String HEALTH_USER_COMMON_FRIENDS = "health/user/common/friends";
    public static final String ROOM_GET_USER_LIST = "esy-equipment-manage/room/get/user/list";
    public static final String ROOM_UPDATE = "esy-equipment-manage/room/update";
    public static final String ROOM_UPDATE_WAYPAY = "esy-equipment-manage/room/update/waypay";
    public static final String ESY_EQUIPMENT_MANAGE_ROOM_GET = "esy-equipment-manage/room/get/%s";
    /**
     * Formats with one value placed at the end, as ESY_EQUIPMENT_MANAGE_ROOM_GET does above.
     */
    public static final String ROOM_EXISTS_NOT_STOP = "esy-equipment-manage/room/existsNotStop/%s";
    public static final String ROOM_USER_REMOVE = "esy-equipment-manage/room/user/remove";
    public static final String ROOM_USER_ADD = "esy-equipment-manage/room/user/add";
    public static final String ROOM_GET_PAGE = "esy-equipment-manage/room/get/page";
    public static final String ROOM_LOGOUT = "esy-equipment-manage/room/logout";
    public static final String MANAGE_ROOM_SAVE = "esy-equipment-manage/room/save";
    public static final String ROOM_VISIBLE_GET_PAGE = "esy-equipment-manage/room/visible/get/page";
    public static final String UNBIND_DEL_REL_ACCOUNT = "/esy-account-manage/meeting/account/unbind/delRelAccount";
    public static final String GET_USER_BY_TEL = "/health/user/getUserByTel";
    /**
     * VALIDATE_TOKEN has no leading slash, while the account paths on either side do.
     */
    public static final String VALIDATE_TOKEN = "auth2/v2/validateToken";
    public static final String GET_ACC_LIST_BY_REL_USER_ID = "/esy-account-manage/meeting/account/getAccListByRelUserId"; // 查询用户下关联的所有会议号集合
    public static final String ACCOUNT_DURATION_CONSUMER_RECORD = "duration-account/account/duration/consumerRecord"; // 消费记录
    /**
     * The trailing "1/6" segments are fixed in the string, so this path takes no formatted values.
     */
    public static final String QUERY_UNALLOCATED_NUMBER = "meeting/number/manager/queryUnallocatedNumber/1/6"; //剩余未分配会议号
    /**
     * Both query values sit after the "#", inside the fragment route, so the web page reads them
     * and they are not part of the server request. Format it with the user id first, then the
     * meeting number.
     */
    public static final String RECHARGE_FOR_TIME = "/xgShiXunTong/web/dist/#/rechargeForTime?userId=%s&meetingNumber=%s"; // 充值网页
    public static final String GET_MEETING_NUMBER_DEDUCTION_BILL_PAGE = "meeting/number/getMeetingNumberDeductionBillPage"; // 扣费记录
    public static final String APP_GET_MEETING_INVITATION_TEXT = "meeting/videocomm/app/getMeetingInvitationText/%s"; // 获取嘉宾邀请函
    /**
     * Each of these three duration paths takes three values in order; formatting with fewer
     * arguments throws MissingFormatArgumentException.
     */
    public static final String ACCOUNT_DURATION_GET = "duration-account/account/duration/get/%s/%s/%s";
    public static final String ACCOUNT_DURATION_GETDETAIL = "duration-account/account/duration/getDetail/%s/%s/%s";
    public static final String GET_ACCOUNT_AND_PARENT_TIME = "duration-account/account/duration/getAccountAndParentTime/%s/%s/%s";
    public static final String GET_THIRDPARTY_MEETING_NUMBER_INFO = "/meeting/number/thirdparty/getMeetingNumberInfo/%s";
    public static final String AUTHORIZE_GET_USER_AUTH = "base-role/authorize/getUserAuth";
    /**
     * Takes no placeholders, unlike most duration-account paths.
     */
    public static final String DURATION_INFO_UNUSABLE_DURATION_INFO = "duration-account/account/duration/unusableDurationInfo";
    //    查询申请列表
    public static final String FRIEND_APPLY_PAGE = "/health/user/my/friendApply/page";
    public static final String GET_COMPANY_INFO_ORGID = "sxt-facade/company/info/%s";
    public static final String COMPANY_MANAGER_ADD = "sxt-facade/company/manager/add";
    public static final String COMPANY_MANAGER_REMOVE = "sxt-facade/company/manager/remove";
    /**
     * Starts with a slash, unlike the neighbouring sxt-facade paths, and takes one value.
     */
    public static final String SXT_FACADE_COMPANY_UPDATE = "/sxt-facade/company/update/%s";
    public static final String SXT_GET_USABLE_MEETING_NUMBER = "esy-equipment-manage/sxt/get/usable/meeting/number";
    /**
     * Takes two values, filled in order.
     */
    public static final String SXT_GET_INVITE_CONFIG = "esy-equipment-manage/sxt/get/invite/config/%s/%s";
}
