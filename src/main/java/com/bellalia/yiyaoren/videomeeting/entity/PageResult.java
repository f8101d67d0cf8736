/*
 * Plain holder filled through its setters. It computes nothing, so pageCount and total are only as
 * consistent as the values they were given.
 */
package com.bellalia.yiyaoren.videomeeting.entity;

import java.util.List;

/**
 * One page of a paged query: its rows, its index (from 0), the page size and the total count.
 */
public class PageResult<T> {
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<T> pageData;
    private int pageIndex;
    private int pageSize;
    /**
     * Stored as given, not derived from total and pageSize. For example, total 25 with pageSize 10
     * yields 3 only if the sender says so.
     */
    private int pageCount;
    private int total;

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
