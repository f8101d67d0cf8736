package com.bellalia.yiyaorenProfessionLibrary.response;

/**
 * This is not com.bellalia.common.http.BaseResponse, which other responses here extend.
 */
public class BaseResponse {
    public class Data{
        public int pageIndex;
        public int pageSize;
        public int pageCount;
        public int total;
    }

    public int resultCode;
    public Data data;
}
