/*
 * Relative endpoint paths, with no host, for post details, reads, shares, likes, reports,
 * deletion, comments and favorites. Guest variants put guest/ right after the yy-post/ prefix.
 * Every path except the favorite add and cancel pair ends with a slash.
 */
package com.bellalia.yiyaorencommon.entity;

/*
 * 网络数据类
 * */
public class HttpContentUrl {

    //我的发布
    public static final String MINE_POST = "homepage/yy/columnCard/myPublishs/";
    // 获取图文详情
    public static final String GET_POST = "yy-post/post/detail/";
    //获取广告图文详情
    public static final String GET_AD_POST = "yy-post/adPost/detail/";
    // 获取图文详情（游客）
    public static final String GET_POST_GUEST = "yy-post/guest/post/detail/";
    //获取广告图文详情（游客）
    public static final String GET_AD_POST_GUEST = "yy-post/guest/adPost/detail/";

    //删除图文
    public static final String DELETE_POST = "yy-post/post/delete/";
    //举报图文
    public static final String REPORT = "yy-post/action/report/";


    //阅读接口
    public static final String READ_POST = "yy-post/action/read/";
    //阅读接口（游客）
    public static final String READ_POST_GUEST = "yy-post/guest/action/read/";
    //分享接口
    public static final String POST_SHARE = "yy-post/action/share/";
    //分享接口（游客）
    public static final String POST_SHARE_GUEST = "yy-post/guest/action/share/";


    //点赞
    public static final String switchLike = "yy-post/action/switchLike/";


    //我的评论
    public static final String MINEE_COMMENTS = "yy-post/comment/myComments/";
    //删除评论
    public static final String COMMENTS_DELETE = "yy-post/comment/delete/";
    //分享到朋友
    public static final String SHARE_TO_FRIEND = "yy-post/action/transmitToFriend/";


    //收藏
    public static final String COLLECT = "wjy-facade/favorite/add";
    /**
     * Shares the favorite prefix with COLLECT and, like it, has no trailing slash, unlike the
     * other paths here.
     */
    public static final String COLLECT_CANCEL = "wjy-facade/favorite/cancel";
    //我的收藏
    public static final String MINEE_COLLECT = "favorites/yy/myCollects/";


}
