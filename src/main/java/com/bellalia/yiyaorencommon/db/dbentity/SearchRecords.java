package com.bellalia.yiyaorencommon.db.dbentity;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One search-history entry of a login user (userloginid) for one kind of search (serchtype).
 */
@DatabaseTable(tableName = "yyr_common_search_records")
public class SearchRecords extends BaseSearch implements Serializable {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField(columnName = "searchresult")
    public String searchresult;
    @DatabaseField(columnName = "serchtype")
    public String serchtype;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
}
