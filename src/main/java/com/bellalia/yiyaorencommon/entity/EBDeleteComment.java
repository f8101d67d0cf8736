/*
 * Event payload for a comment deletion, carrying an int type and, optionally, a comment id and a
 * reply id.
 */
package com.bellalia.yiyaorencommon.entity;

public class EBDeleteComment {
    public int type;
    public String commentId;
    public String replyId;

    @Override
    public String toString() {
        return "EBDeleteComment{" +
                "type=" + type +
                ", commentId='" + commentId + '\'' +
                ", replyId='" + replyId + '\'' +
                '}';
    }

    /**
     * Leaves both ids null; the other constructors fill commentId, and then replyId as well.
     */
    public EBDeleteComment(int type) {
        this.type = type;
    }

    public EBDeleteComment(int type, String commentId) {
        this.type = type;
        this.commentId = commentId;
    }

    public EBDeleteComment(int type, String commentId, String replyId) {
        this.type = type;
        this.commentId = commentId;
        this.replyId = replyId;
    }
}
