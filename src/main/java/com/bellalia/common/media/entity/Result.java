package com.bellalia.common.media.entity;

import java.io.Serializable;

/** Envelope of the HttpManager replies: resultCode 1 is success. */
public class Result implements Serializable {

    public int resultCode;
    public String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
