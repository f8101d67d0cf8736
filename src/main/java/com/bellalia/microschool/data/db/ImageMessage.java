/*
 * Maps a classroom image to the ORMLite table ImageMessage, keyed by id, with url, size, width and
 * height as columns.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An image sent in the classroom.
 */
@DatabaseTable(tableName = "ImageMessage")
public class ImageMessage {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String url;
    /**
     * size is stored as text, as in the other message tables, and nothing here parses it.
     */
    @DatabaseField
    private String size;
    /**
     * width and height default to 0 when never set, so a reader working out a ratio from them has
     * to handle zero.
     */
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
