/*
 * Public-field record of a publish or send result. It ties a course and class to a blog-side id, a
 * column, the author and the recipient, along with text, title, style, price, media supplements,
 * pictures and the terminal. It holds no logic.
 */
package com.bellalia.microschool.data;

import java.util.ArrayList;

public class PublishSendResponse {
    /**
     * 微课堂课程id
     */
    public String courseId;
    /**
     * 微课堂班级id
     */
    public String classId;
    /**
     * 成为blog后的id
     */
    public String bizId;
    /**
     * 微课堂占位code
     */

    public String columnCode;
    /**
     * 栏目Id
     */
    public String columnId;
    /**
     * 用户id
     */
    public String userId;

    /**
     * 类型
     */
    public String type;
    /**
     * 文字内容
     */
    public String text;
    /**
     * 内容类型
     */
    public String typeCode;

    public String toUserId;

    /**
     * 标题
     */
    public String title;
    /**
     * 显示样式
     */
    public String style;
    /**
     * 价格
     */
    public String price;

    public String secret;

    /**
     * 多媒体
     */
    public ArrayList<Videos> supplements;
    /**
     * 图片
     */
    public ArrayList<String> pics;

    /**
     * 终端
     */
    public String terminal;

    /**
     * One media entry inside supplements, giving its address, type and file suffix.
     */
    public static class Videos {
        public String url;
        public String type;
        public String suffix;
    }
}
