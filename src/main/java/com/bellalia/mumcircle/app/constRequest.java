package com.bellalia.mumcircle.app;

/**
 * Request paths, all without a leading slash. Paths ending in "/" expect the id named in their
 * comment appended as the last segment. The others take their values as request parameters.
 */
public class constRequest {
    /**
     * 申请加入圈子
     * **params: String extraUserIds="userId": 对方圈子USERID,
     * String circleId,对方圈子id
     * **/
    public static final String APPLY_ADD_TO_CIRCLE = "wjy-facade/circle/join/apply/";
     /*
     * 获取圈子页面tab
     * params：String extraUserIds="userId":用户id
     *
     * */
    public static final String CIRCLE_TAB = "base-org/org/query/userId";
    /**
     * 查看圈子信息
     * params String circleId = orgId //圈子ID
     * */
    public static final String CIRCLE_DETAIL = "wjy-facade/circle/info/orgId/";
    /**
     * 切换圈队
     * params  String cricleID//圈子ID
     *         String userId = "orgId"
     * */
    public static final String CHANGEMASTER = "wjy-facade/circle/leave/";
    /**
     * 解除圈子接口
     *params String circleId = id
     * */
    public static final String DISSOLUTION_CIRCLE = "wjy-facade/circle/dissolution/";
    /**
     * 查看企业详情
     * params String  userId=userId&access_token=token
     * userId--string--null企业id
     * */
    public static final String COMPANY_DETAIL ="wjy-facade/company/info/";

    /**
     * 搜索圈子
     * param String keyword 关键字
     * */
    public static final String SEARCH_CIRCLE = "wjy-facade/circle/search";

    /**
     *查看邀请登陆接口
     * params  String  inviteId=inviteId&accept=true&access_token=token
     * 参数	是否必须	类型	描述	备注
     * inviteId	是	string	邀请的ID	加入的邀请ID
     * 是否接受	否	int	0或1	0-不接受，1-接受
     * */
    public static final String INVITE_TO_CIRCLE = "wjy-facade//circle/join/invite";

}
