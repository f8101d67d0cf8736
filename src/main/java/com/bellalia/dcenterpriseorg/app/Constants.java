/*
 * Holds relative request paths for user, friend, organization, meeting and company endpoints as
 * string constants. Some begin with a slash and some do not, so code joining them to a base
 * address has to handle the separator itself. GET_INFO and MEETINGINFO end with a slash so an id
 * can be appended, and ORG_MEMBER_QUIT and GET_COMPANY_INFO_ORGID carry a %s placeholder to fill
 * with String.format.
 */
package com.bellalia.dcenterpriseorg.app;

public class Constants {
    public static String Is_Friend = "/health/user/friend/relation/check";

    public static String GET_INFO = "/base-org/user/query/userId/";
    public static String GET_LIST_INFO = "/base-org/user/query/list/userIds";
    public static final  String  SERVER  = "/health";

    /**
     * Built when the class initializes, so this resolves to "/health/user/getUserById".
     */
    public static final  String  DRUGPERSONDETAIL = SERVER+"/user/getUserById";


    public static final  String  FACADE = "/wjy-facade";
    public static final String MEETINGINFO  = "meeting/number/getUserMeetingNumber/";

    public static final  String DRUG="drugorg/";
    public static final String HEALTH_USER_COMMON_FRIENDS = "health/user/common/friends";
    public static final String HEALTH_USER_FRIENDS_SEARCH = "health/user/friends/search";
    public static final String CIRCLE_TAB = "base-org/org/query/userId";
    public static final String DRUGDOCTOR_DELETE_MYFRIEND = "/health/user/delete/myFriend";
    /**
     * Resolves to "drugorg/contacts/getContactsByTs" through the DRUG prefix.
     */
    public  static  final String GETCONTACTSBYTS  =  DRUG+ "contacts/getContactsByTs";
    //add firitend
    public  static  final String ADDFRIEND = "/health/user/friend/apply";
    //set depart
    public static String UPDATE_ORG = "base-org/org/member/updateOrgMember";
    //quit org
    public static String ORG_MEMBER_QUIT = "base-org/org/member/quit/%s";
    public static final String QUITE_USER = "base-org/org/member/change";
    //创建公司地址
    public static final String COMPANY_LOCATE_APPLY = "sxt-facade/company/locate/apply";
    //获取企业详细信息
    public static final String GET_COMPANY_INFO_ORGID = "sxt-facade/company/info/%s";
}
