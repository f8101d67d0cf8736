/*
 * Result sent back to the web page: the fields inherited from JResult plus a typed data payload.
 */
package com.bellalia.dclightbridge;

import com.bellalia.dcAppPlatform.js.JResult;

/**
 * 回传给 H5 的结果：JResult（成功标志、错误码）加上数据 data。
 */
public class JObjectResult<T> extends JResult {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
