/*
 * Response wrapper on BaseResponse whose data payload is a list of PrerecordMessage entries;
 * nothing defaults it, so it may be null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.PrerecordMessage;

import java.util.List;

public class PrerecordMessageResponse extends BaseResponse {
    private List<PrerecordMessage> data;

    public List<PrerecordMessage> getData() {
        return data;
    }

    public void setData(List<PrerecordMessage> data) {
        this.data = data;
    }
}
