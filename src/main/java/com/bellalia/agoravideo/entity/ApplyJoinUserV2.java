package com.bellalia.agoravideo.entity;

public class ApplyJoinUserV2 {

//    "applyId": "string",
//            "isCompanyUser": true,
//            "ts": 0,
//            "userId": "string",
//            "userName": "string"

    public String applyId;
    /**
     * Boxed Boolean, so it can stay null when the JSON omits it.
     */
    public Boolean isCompanyUser;
    public long ts;
    public String userId;
    public String userName;
}
