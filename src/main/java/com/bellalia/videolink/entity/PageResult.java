/*
 * Holds a paged answer's total count, its page index and that page's items; pageData is returned
 * as read, so it is null when missing.
 */
package com.bellalia.videolink.entity;

import java.util.List;

/**
 * One page of a paged list answer.
 */
public class PageResult<T> {
    private int total;
    private int pageIndex;
    private List<T> pageData;

    public int getTotal() {
        return total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<T> getPageData() {
        return pageData;
    }
}
