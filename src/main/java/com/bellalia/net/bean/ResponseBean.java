package com.bellalia.net.bean;

/**
 * The server's envelope: resultCode 1 is success; data is typed by the caller's TypeAdapter
 * (for String it is the raw JSON text of "data"); page is set on paged answers.
 */
public class ResponseBean<T> {
    public int resultCode;
    public String resultMsg;
    public String errorMsg;
    public T data;
    public Page page;

    public static class Page {
        /** The page's rows as JSON text. */
        public String pageData;
        public int pageCount;
    }
}
