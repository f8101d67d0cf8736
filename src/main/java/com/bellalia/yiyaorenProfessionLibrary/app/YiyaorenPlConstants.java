/*
 * Request paths for the backend, grouped by service prefix. /health holds the doctor, friend and
 * search calls, /company holds team management and invitations, and base-org holds the user lookup
 * by id. Each constant is a fixed string. GET_USERINFO_BYID is the only one built by
 * concatenation.
 */
package com.bellalia.yiyaorenProfessionLibrary.app;

public class YiyaorenPlConstants {


    /**
     * The path constants below spell these prefixes out literally instead of building on these
     * fields, so changing a prefix here does not change them.
     */
    public static final String SERVER = "/health";//服务器地址
    public static final String SERVER_DRGUORG = "/drugorg";//服务器地址
    public static final String SERVER_company = "/company";//服务器地址

    /**
     * Doctor search and the doctor homepage sit under /health/m/circle, unlike the other /health
     * calls.
     */
    public static final String DRUGDOCTOR_SEARCH = "/health/m/circle/doctor/search";
    public static final String DRUGDOCTOR_DETAIL = "/health/m/circle/doctor/getDoctorHomePage";


    /**
     * The hospital, department and doctor lookups share /health but are split between the base and
     * doctor sub-paths.
     */
    public static final String DRUGDOCTOR_SEARCH_HOSPITAL = "/health/base/getHospitals";//查询医院
    public static final String SEARCH_DEPTMENT_ACCORDING_HOSPITAL = "/health/doctor/getDeptByHospitalId";//查询科室

    public static final String QUERY_DOCTOR_BY_HOSP_DEPT = "/health/doctor/getDoctorByHosAndDept";//查询医院医生

    public static final String APPLIST = "";
    public static final String BASE_ORG = "base-org";
    /**
     * Concatenation gives "base-org/user/query/list/userIds". This has no leading slash, unlike
     * most other paths here.
     */
    public final static String GET_USERINFO_BYID = BASE_ORG+"/user/query/list/userIds";

    ///支持 我的好友列表/同行好友列表
    public static final String DOCTOR_FRIENDSLIST = "/health/user/my/doctor/friends";//我的好友

    //附近人接口------------------------------------start---------
    public static final String DRUGPERSONDETAIL = "/health/user/getUserById";//附近人详情

    public static final String DRUGPERSON_APPLY = "/health/user/friendApply/detail";
    /**
     * This carries the same path as DRUGPERSONDETAIL, so both names reach one endpoint.
     */
    public static final String DRUGPERSON_APPLY_DETAIL = "/health/user/getUserById";

    public static final String DRUGDOCTOR_DEAL = "/health/user/deal/friendApply";//处理好友状态

    public static final String ADDFRIEND = "/health/user/friend/apply";//验证后用户行为

    public static final String SEARCH_FRIEND = "/health/user/friends/search";//搜索好友
    public static final String SEARCHSAMETRADE = "/health/user/drugPerson/search";//搜索同行人和验证后发送消息接口

    ///支持 我的好友列表/同行好友列表
    public static final String FRIENDSLIST = "/health/user/common/friends";//同行人列表
    //附近人接口-------------------------------end--------------------------

    public static final String ADDSAMETRADEFRIEND = "/health/user/getUserByTel";
    //删除我的好友
    public static final String DRUGDOCTOR_DELETE_MYFRIEND = "/health/user/delete/myFriend";

    //--------------医药人朋友圈--------------------start---------------

    /**
     * 查询所有全部邀请
     */
    public static final String AllINVIT = "/health/user/my/friendApply/page";//邀请和收到邀请
    //--------------医药人朋友圈--------------------end---------------

    //医药人审核体系-----------------------------------start-------

    public static final String DRUGDOCTOR_SEARCH_TEAM = "/company/queryTeamByPage";
    /**
     * Team routes live under /company. DRUGDOCTOR_SEARCH_TEAM has no /team segment, so it and
     * DRUGDOCTOR_QUERYTEAM are two different paths.
     */
    public static final String DRUGDOCTOR_CREATETEAM = "/company/team/create";

    //获得所有邀请，我的申请列表
    public static final String DRUGDOCTOR_ALL_INVITE_TO_TEAM = "/company/teamInvite/queryRecords";

    //对邀请状态进行处理
    public static final String DRUGDOCTOR_REJECT_TO_TEAM = "/company/teamInvite/reject";

    /**
     * Accepting and rejecting an invite share the /company/teamInvite/ base and differ only in the
     * last segment.
     */
    public static final String DRUGDOCTOR_Receive_TO_TEAM = "/company/teamInvite/receive";//接受第一个邀请的成员的状态

    /**
     * 申请列表状态处理接口
     */
    public static final String DRUGDOCTOR_APPLY_ADD_TO_TEAM = "/company/teamApply/applyJoin";
    /**
     * Though it is grouped with the team calls, this one is served under /health/user.
     */
    public static final String DRUGDOCTOR_INVITATION_BY_SEND_MESSAGE= "/health/user/invitation/drugPerson";

    /**
     * 我的团队列表
     */
    public static final String DRUGDOCTOR_QUERY_MY_TEAM ="/company/team/queryMyTeams";

    /**
     * 查看团队申请列表
     */
    public static final String DRUGDOCTOR_QUERY_TEAM_APPLY ="/company/teamApply/queryTeamApplies";
    /**
     * 申请列表状态查询
     */
    public static final String DRUGDOCTOR_TEAM_STATUS ="/company/teamInvite/queryInviteById";

    /**
     * Listing, adding and removing managers all go through /company/teamMember.
     */
    public static final String DRUGDOCTOR_GET_TEAM_MANAGER ="/company/teamMember/queryTeamMamager";//获得团队管理人员列表

    public static final String DRUGDOCTOR_ADD_TEAMMANAGER ="/company/teamMember/addManager";//增加团队管理人员

    public static final String DRUGDOCTOR_DELETE_TEAMMANAGER ="/company/teamMember/removeManager";//移除团队管理人员

    public static final String DRUGDOCTOR_DELETE_TEAMBER ="/company/teamMember/deleteMember";//移除团队成员
    /**
     * Apply-side calls use /company/teamApply, while invite-side calls use /company/teamInvite.
     */
    public static final String DRUGDOCTOR_TEAMAPPLY_VERIFY ="/company/teamApply/verify";//验证入团
    public static final String DRUGDOCTOR_TEAM_APPLY_STATUS ="/company/teamApply/queryById";// 申请列表状态查询
    public static final String DRUGDOCTOR_TEAM_APPLY_STATUS_AGREE ="/company/teamMember/queryNewlyJoinRecord";// 同意加入状态查询

    /**
     * 查询最新的一个审核状态
     */
    public static final String DRUGDOCTOR_TEAM_ONE_STATUS ="/company/teamInvite/queryNewlyInviteInfo";
    public static final String DRUGDOCTOR_TEAM_MEMBER_STATUS ="/company/teamInvite/inviteStatusCheck";//查询是否是团队的成员


    /**
     * 获得我申请的公司和部门的列表
     */
    public static final String DRUGDOCTOR_QUERY_MY_COMPANYList ="/company/org/getOrgListAndUserList";

    /**
     * Inviting a friend uses teamInvite/inviteJoin, while applying to join uses
     * teamApply/applyJoin.
     */
    public static final String DRUGDOCTOR_InviteFriendToTeam ="/company/teamInvite/inviteJoin";//邀请加入团队

    /**
     * 查询团队成员|排序/非排序
     */
    public static final String DRUGDOCTOR_QUERYTEAMMembers ="/company/teamMember/queryTeamMembersWithSort";
    /**
     * 查询团队信息
     */
    public static final String DRUGDOCTOR_QUERYTEAM ="/company/team/queryTeamByPage";

    /**
     * From here on, team calls are split between /company/team for the team record and
     * /company/teamMember for the caller's own membership.
     */
    public static final String TEAM_DISCARD ="/company/team/discard";//解散团队
    public static final String TEAM_UPDATE_TEAMINFO ="/company/team/update";// 更新团队
    public static final String TEAM_QUITE_TEAM ="/company/teamMember/quitTeam";// 退出团队
    public static final String TEAM_QUERY_MYTEAMROLE ="/company/teamMember/queryTeamRole";// 根据teamId查询我的角色（管理者/成员）
    public static final String TEAM_QUERY_DEVICE ="/company/team/queryDevices";// 查询团队设备
    public static final String DRUGDOCTOR_QUERYTEAMMainHomePage ="/company/team/queryCardInfo";// 查询团队首页信息
    public static final String TEAM_LIST ="/company/team/teamList";//团队分享用这个接口
    public static final String DRUGDOCTOR_QUERYTEAMHomePageDetail ="/company/team/queryHomePageInfo";
    public static final String DRUGDOCTOR_QUERYTEAMMainHomePage_SWITCH ="/company/team/switchTeam";

    public static final String DRUGDOCTOR_TEAM_BASICINFO ="/company/team/queryBaseInfo";

    /**
     * Both sharing routes, by SMS and by QR code, sit under /company/teamInvite.
     */
    public static final String TEAM_SHARE_SMS ="/company/teamInvite/shareInvite";//短信分享接口
    public static final String TEAM_SHARE_QRCODE ="/company/teamInvite/shareQrCode";// 二维码分享
    // 人员与团队关联  -----------------------------------end-------


    /**
     * 平台获取用户信息
     *
     */
    public static final String USERCOMPANY ="company/user/queryUserCompanyInfo";

}
