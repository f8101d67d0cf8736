/*
 * Event whose only content is the type passed to its constructor.
 */
package com.bellalia.yiyaorencommon.Event;

public class LoadMoreComment {
    //0 是评论 1是点赞
    public int type;

    public LoadMoreComment(int type) {
        this.type = type;
    }
}
