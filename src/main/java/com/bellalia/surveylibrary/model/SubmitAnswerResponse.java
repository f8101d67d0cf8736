/*
 * Reply model for submitAnswerSheetNew2, adding a SubmitAnswerModel payload to the inherited
 * BaseResponse fields.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

public class SubmitAnswerResponse extends BaseResponse {

    private SubmitAnswerModel data;

    public SubmitAnswerModel getData() {
        return data;
    }

    public void setData(SubmitAnswerModel data) {
        this.data = data;
    }
}
