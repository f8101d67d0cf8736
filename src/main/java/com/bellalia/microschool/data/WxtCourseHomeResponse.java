/*
 * Paged course-list response: data carries one page of course items plus paging counters, the sort
 * key and a node time in milliseconds.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class WxtCourseHomeResponse extends BaseResponse
{
    public Data data;
    public static class Data
    {
        /**
         * 节点的时间毫秒值
         */
        public long currentTime;
        public int pageCount;
        /**
         * 当前页
         */
        public int pageIndex;

        public String sorter;
        /**
         * 当前页开始的数据index
         */
        public int start;
        public int pageSize;
        public int total;
        public List<WxtCourseItemModel> pageData;
    }
}
