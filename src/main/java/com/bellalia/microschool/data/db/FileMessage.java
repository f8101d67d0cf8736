/*
 * Maps a classroom file message to the ORMLite table FileMessage, keyed by id, with url, name,
 * size and format as columns. size stays text in storage and is parsed only when getFileSizeStr
 * formats it for display.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A file sent in the classroom. size is the byte count as text.
 */
@DatabaseTable(tableName = "FileMessage")
public class FileMessage {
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

    /**
     * The size for display ("1.2 MB"); empty when size is not a number.
     */
    public String getFileSizeStr(android.content.Context context) {
        // parseLong throws NumberFormatException for null, non-numeric or out-of-range text, and
        // the catch turns that into "". Example: "2048" passes 2048 to formatFileSize, while "abc"
        // gives "".
        try {
            return android.text.format.Formatter.formatFileSize(context, Long.parseLong(size));
        } catch (Exception e) {
            return "";
        }
    }

}
