/*
 * Carries the four fields that identify the discussion a message answers: its id, its text, and
 * its author's id and name. The class has no ORMLite annotations, unlike the classes in the db
 * package, which fits its not being stored.
 */
package com.bellalia.microschool.data.bean;

/**
 * The discussion a classroom message replies to (sent with the message, never stored).
 */
public class DiscussReplySource {
    private String sourceId;
    private String sourceContent;
    private String sourceUserId;
    private String sourceUserName;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

}
