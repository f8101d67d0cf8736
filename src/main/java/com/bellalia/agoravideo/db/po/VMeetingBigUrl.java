package com.bellalia.agoravideo.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Key of a meeting stats file uploaded to the file store, waiting to be reported. */
@DatabaseTable
public class VMeetingBigUrl {
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public String url;
}
