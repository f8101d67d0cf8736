/*
 * Carries one reply to a discussion: courseId, the sender's role, sourceId naming the discussion
 * answered, and the text and voice fields for the answer's content.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.microschool.data.db.VoiceMessage;

/**
 * Body of /learn/reply: a teacher's text or voice answer to a discussion.
 */
public class SendReplyRequest {
    private String courseId;
    private int role;
    private String sourceId;
    private String text;
    /**
     * voice reuses the stored VoiceMessage class. Nothing here stops both text and voice from
     * being set, or both from being left null.
     */
    private VoiceMessage voice;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public VoiceMessage getVoice() {
        return voice;
    }

    public void setVoice(VoiceMessage voice) {
        this.voice = voice;
    }

}
