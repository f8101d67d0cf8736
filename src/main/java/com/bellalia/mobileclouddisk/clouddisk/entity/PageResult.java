package com.bellalia.mobileclouddisk.clouddisk.entity;

import java.util.List;

/**
 * One page of a paged cloud disk query.
 */
public class PageResult<T> {
    private List<T> pageData;

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
    }
}
