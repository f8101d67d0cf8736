/*
 * Plain mutable holder that a caller fills through the setters. No setter checks a value or links
 * one field to another, so kw and keyword must each be set to the same text.
 */
package com.bellalia.wwhappy.data;

/**
 * Body of the score sheet page request; the search text goes as both kw and keyword.
 */
public class HappySearchForm {
    /**
     * Page position and size are sent exactly as set; zero is their default when never set.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Null until set; the form itself puts no company limit in place.
     */
    private String userCompanyId;
    /**
     * Independent of keyword below: setting one leaves the other unchanged.
     */
    private String kw;
    private String keyword;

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

    public String getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(String userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
