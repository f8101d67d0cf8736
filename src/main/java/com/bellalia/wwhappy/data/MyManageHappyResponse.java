/*
 * Response body whose list of activity items is private behind a getter and setter, unlike the
 * other responses, which use public fields.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class MyManageHappyResponse extends BaseResponse {

    private List<HappyItemModel> data;

    public List<HappyItemModel> getData() {
        return data;
    }

    public void setData(List<HappyItemModel> data) {
        this.data = data;
    }
}
