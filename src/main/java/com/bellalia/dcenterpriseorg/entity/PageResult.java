package com.bellalia.dcenterpriseorg.entity;

/**
 * 分页结果：同一个 yiyaoren.videomeeting 的 PageResult（pageData、pageIndex、pageSize、total…）。
 */
public class PageResult<T> extends com.bellalia.yiyaoren.videomeeting.entity.PageResult<T> {
}
