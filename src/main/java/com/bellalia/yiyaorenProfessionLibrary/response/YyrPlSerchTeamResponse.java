/*
 * The paging counters sit at the top level, while data wraps the page of TeamHomePageResponse
 * entries.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import java.util.ArrayList;

public class YyrPlSerchTeamResponse {

    //"pageSize":每页多少条
    //"pageIndex":当前第几页
    //"pageCount":一共多少页
    public int pageSize;
    public int pageIndex;
    public int pageCount;
    public Data data;

    public class Data{
        public ArrayList<TeamHomePageResponse> pageData;
    }

}
