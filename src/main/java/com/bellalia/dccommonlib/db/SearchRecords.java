package com.bellalia.dccommonlib.db;

/**
 * 搜索记录：同一个 yiyaorencommon 的 SearchRecords（searchresult、serchtype、userloginid）。
 */
public class SearchRecords extends com.bellalia.yiyaorencommon.db.dbentity.SearchRecords {
}
