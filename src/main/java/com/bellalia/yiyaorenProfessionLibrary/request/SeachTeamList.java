/*
 * Paging request made of a page index, a page size and a search keyword.
 */
package com.bellalia.yiyaorenProfessionLibrary.request;

public class SeachTeamList {
    public int pageIndex;
    public int pageSize;
    public String searchKey;
}
