/*
 * Paged list wrapper: data holds one page of YyrPlBasePersonData, together with the current page
 * index and the total page count.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.util.List;

public class YyrPlPersonPageList{
    public PageData data;
    public class PageData{
        public List<YyrPlBasePersonData> pageData;
        public int pageIndex;
        public int pageCount;
    }
}
