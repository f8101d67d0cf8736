/*
 * Maps a classroom video to the ORMLite table VideoMessage, keyed by id, with url, name, size,
 * format and seconds as columns. It has the same text columns as FileMessage plus seconds. Unlike
 * FileMessage it has no size formatter, so size is only the raw stored string.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A video sent in the classroom.
 */
@DatabaseTable(tableName = "VideoMessage")
public class VideoMessage {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String name;
    @DatabaseField
    private String size;
    @DatabaseField
    private String format;
    /**
     * seconds defaults to 0 when never set, and any int is accepted.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

}
