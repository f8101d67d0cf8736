/*
 * Wraps the discussion list as data on top of the result fields from BaseResponse. data is null if
 * it was never set.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.db.Discuss;
import java.util.List;

/**
 * Response holding a course's discussion list.
 */
public class DiscussResponse extends BaseResponse {
    private List<Discuss> data;

    public List<Discuss> getData() {
        return data;
    }

    public void setData(List<Discuss> data) {
        this.data = data;
    }

}
