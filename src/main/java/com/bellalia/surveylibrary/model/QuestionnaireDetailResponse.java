/*
 * Reply model carrying a QuestionnaireModel in data on top of the inherited BaseResponse status
 * fields.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

public class QuestionnaireDetailResponse extends BaseResponse{
    private QuestionnaireModel data;

    public QuestionnaireModel getData() {
        return data;
    }

    public void setData(QuestionnaireModel data) {
        this.data = data;
    }

}
