package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import java.util.List;

/**
 * Response of the bound-courseware check: the ids already in use.
 */
public class HasBindCourseWareResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    /**
     * The request went through and the server reported success.
     */
    public boolean isRequestSuccess() {
        return isSuccess();
    }

}
