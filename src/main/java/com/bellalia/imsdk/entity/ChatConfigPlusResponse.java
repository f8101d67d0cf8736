/*
 * A BaseResponse whose payload is a list of MoreItem entries, held in data.
 */
package com.bellalia.imsdk.entity;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class ChatConfigPlusResponse extends BaseResponse {
    private List<MoreItem> data;

    public List<MoreItem> getData() {
        return data;
    }

    public void setData(List<MoreItem> data) {
        this.data = data;
    }
}
