/*
 * Maps a classroom voice clip to the ORMLite table VoiceMessage, keyed by id. The same class is
 * also embedded as the voice field of SendReplyRequest, so one type serves both as a stored row
 * and as part of a request.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A voice clip sent in the classroom; seconds is its length.
 */
@DatabaseTable(tableName = "VoiceMessage")
public class VoiceMessage {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String size;
    /**
     * seconds defaults to 0 when never set.
     */
    @DatabaseField
    private int seconds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

}
